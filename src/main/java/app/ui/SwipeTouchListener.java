/*
 * Closes the menu screen on a leftward fling across the view this listener is attached to. onTouch
 * feeds events to a GestureDetector whose GestureListener judges the fling. On a leftward fling it
 * sets de_menu to si in the default SharedPreferences, finishes the menu activity and plays the
 * slide-out animation. The fling handler casts the listener to MenuScreen. For any other instance
 * the cast fails, and the exception is only printed.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.eurovision_spain.MenuScreen;
import com.dalneno.eurovision_spain.R;

import kotlin.jvm.internal.Intrinsics;

public class SwipeTouchListener implements View.OnTouchListener {
    public SwipeTouchListener() {
        this.gestureDetector = new GestureDetector(new GestureListener());
    }

    public final GestureDetector gestureDetector;

    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(event, "event");
        // A first pass only checks that the detector can handle the event.
        try {
            this.gestureDetector.onTouchEvent(event);
        } catch (Throwable ignored) {
            Log.i("event", "NO EXISTE");
            return false;
        }
        // After a successful first pass the event is fed again, and that result is returned. On a
        // down event it is true, from onDown, so the view keeps delivering the rest of the
        // gesture.
        return this.gestureDetector.onTouchEvent(event);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final int minDistance = 100;
        public final int minVelocity = 100;

        public boolean onDown(MotionEvent e) {
            Intrinsics.checkNotNullParameter(e, "e");
            // Returning true claims the gesture, which lets the later move and up events, and so
            // onFling, reach the detector.
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Intrinsics.checkNotNullParameter(e1, "e1");
            Intrinsics.checkNotNullParameter(e2, "e2");
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Requires more horizontal than vertical travel, with horizontal travel and speed
                // both over 100. From x 500 to 300 with y 400 to 420, diffX is -200 and diffY is
                // 20, so the left branch runs.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > minDistance && Math.abs(velocityX) > minVelocity) {
                    // A swipe to the left closes the menu; one to the right does nothing.
                    if (diffX < 0) {
                        MenuScreen menuScreen = (MenuScreen) SwipeTouchListener.this;
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(menuScreen.menuActivity);
                        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
                        // The flag is set before finish, so it is already in the preferences when
                        // the menu activity goes away.
                        defaultSharedPreferences.edit().putString("de_menu", "si").apply();
                        menuScreen.menuActivity.finish();
                        menuScreen.menuActivity.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_out);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            Intrinsics.checkNotNullParameter(e, "e");
            gestureDetector.onTouchEvent(e);
            return false;
        }
    }
}
