package com.dalneno.eurovision_spain;

import a.a.g2;
import a.a.s2;
import a.a.w3;

import android.content.Context;

import e.d.b.Intrinsics;

public final class NotificationServiceExtension implements w3.v {
    @Override
    public void remoteNotificationReceived(Context context, s2 notificationReceivedEvent) {
        Intrinsics.e(context, "context");
        Intrinsics.e(notificationReceivedEvent, "notificationReceivedEvent");
        // Every received event is passed straight to a with a new g2 built from its own d.
        notificationReceivedEvent.a(new g2(notificationReceivedEvent.d));
    }
}
