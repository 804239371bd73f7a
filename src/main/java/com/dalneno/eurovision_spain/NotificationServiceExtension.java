/*
 * Lets every incoming OneSignal notification through unchanged: the handler completes each
 * received event with a mutable copy of that event's own notification.
 */
package com.dalneno.eurovision_spain;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        // Null arguments throw here, before the event is touched.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(notificationReceivedEvent, "notificationReceivedEvent");
        // Every received event is completed at once with a copy of its own notification.
        notificationReceivedEvent.complete(notificationReceivedEvent.getNotification().mutableCopy());
    }
}
