/*
 * Recognizes taps and horizontal swipes on RecyclerView rows and reports them to an
 * ItemTouchCallbacks with the row view and its adapter position. Every touch event reaches a
 * GestureDetectorCompat through onInterceptTouchEvent, which always returns false. So the
 * RecyclerView keeps scrolling and its rows keep receiving touches as usual.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;
import kotlin.jvm.internal.Intrinsics;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public final GestureDetectorCompat gestureDetector;
    public final ItemTouchCallbacks listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ItemTouchCallbacks itemTouchCallbacks) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.listener = itemTouchCallbacks;

        this.gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
                Intrinsics.checkNotNullParameter(startEvent, "e1");
                Intrinsics.checkNotNullParameter(endEvent, "e2");
                try {
                    // Mostly vertical movements are not swipes.
                    if (Math.abs(startEvent.getY() - endEvent.getY()) > 250) {
                        return false;
                    }
                    View child = recyclerView.findChildViewUnder(startEvent.getX(), startEvent.getY());
                    // With no row under the start point this throws; the catch below swallows it
                    // and the fling is ignored.
                    Intrinsics.checkNotNull(child);
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    // A null holder gives -1, the same value getAdapterPosition reports for an
                    // unbound row, so callbacks must cope with -1.
                    int position = holder != null ? holder.getAdapterPosition() : -1;
                    // This is the negation of a left swipe, which needs over 120 pixels of
                    // leftward travel and horizontal speed over 200. From x 400 to 200 at
                    // velocityX -900, the travel is 200 and the speed 900, so onSwipeLeft runs.
                    // From x 400 to 350, the travel is 50 leftward, and the inner test also
                    // returns false.
                    if ((startEvent.getX() - endEvent.getX()) <= 120 || Math.abs(velocityX) <= 200) {
                        if ((endEvent.getX() - startEvent.getX()) <= 120 || Math.abs(velocityX) <= 200) {
                            return false;
                        }
                        ItemTouchCallbacks callbacks = RecyclerTouchListener.this.listener;
                        // Without callbacks, swipes are dropped silently.
                        if (callbacks != null) {
                            callbacks.onSwipeRight(child, position);
                        }
                    } else {
                        ItemTouchCallbacks callbacks = RecyclerTouchListener.this.listener;
                        if (callbacks != null) {
                            callbacks.onSwipeLeft(child, position);
                        }
                    }
                } catch (Exception ignored) {
                }
                return false;
            }

            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child == null) {
                    return false;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                int position = holder != null ? holder.getAdapterPosition() : -1;
                ItemTouchCallbacks callbacks = RecyclerTouchListener.this.listener;
                // Unlike swipes, a tap requires callbacks; a null listener throws here.
                Intrinsics.checkNotNull(callbacks);
                callbacks.onItemClick(child, position);
                return false;
            }
        });
    }

    /**
     * Left empty because RecyclerView calls this only after onInterceptTouchEvent returns true,
     * which never happens here.
     */
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(motionEvent, "e");
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Receives tap and swipe reports; the position may be -1 when no adapter position is known.
     */
    public interface ItemTouchCallbacks {
        void onItemClick(View view, int position);

        void onSwipeLeft(View view, int position);

        void onSwipeRight(View view, int position);
    }
}
