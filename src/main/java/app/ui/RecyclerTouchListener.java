package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import c.i.j.e_2;
import e.d.b.b_2;

public final class RecyclerTouchListener implements RecyclerView.o {
    public final e_2 gestureDetector;
    public final ItemTouchCallbacks listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ItemTouchCallbacks itemTouchCallbacks) {
        b_2.e(recyclerView, "recyclerView");
        this.listener = itemTouchCallbacks;

        this.gestureDetector = new e_2(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
                b_2.e(startEvent, "e1");
                b_2.e(endEvent, "e2");
                try {
                    // Mostly vertical movements are not swipes.
                    if (Math.abs(startEvent.getY() - endEvent.getY()) > ((float) 250)) {
                        return false;
                    }
                    View child = recyclerView.B(startEvent.getX(), startEvent.getY());
                    b_2.c(child);
                    RecyclerView.z holder = RecyclerView.J(child);
                    int position = holder != null ? holder.h() : -1;
                    if ((startEvent.getX() - endEvent.getX()) <= ((float) 120) || Math.abs(velocityX) <= ((float) 200)) {
                        if ((endEvent.getX() - startEvent.getX()) <= ((float) 120) || Math.abs(velocityX) <= ((float) 200)) {
                            return false;
                        }
                        ItemTouchCallbacks callbacks = RecyclerTouchListener.this.listener;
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
                b_2.e(motionEvent, "e");
                View child = recyclerView.B(motionEvent.getX(), motionEvent.getY());
                if (child == null) {
                    return false;
                }
                b_2.c(child);
                RecyclerView.z holder = RecyclerView.J(child);
                int position = holder != null ? holder.h() : -1;
                ItemTouchCallbacks callbacks = RecyclerTouchListener.this.listener;
                b_2.c(callbacks);
                callbacks.onItemClick(child, position);
                return false;
            }
        });
    }

    public void b(RecyclerView recyclerView, MotionEvent motionEvent) {
        b_2.e(recyclerView, "rv");
        b_2.e(motionEvent, "e");
    }

    public void c(boolean z) {
    }

    public boolean a(RecyclerView recyclerView, MotionEvent motionEvent) {
        b_2.e(recyclerView, "rv");
        b_2.e(motionEvent, "e");
        ((e_2.b_2) this.gestureDetector.a).a.onTouchEvent(motionEvent);
        return false;
    }

    public interface ItemTouchCallbacks {
        void onItemClick(View view, int i);

        void onSwipeLeft(View view, int i);

        void onSwipeRight(View view, int i);
    }
}
