/*
 * Hooks into the RecyclerView's touch stream without taking it over. Every event over a row is fed
 * to a GestureDetector. A tap reports onItemClick from onInterceptTouchEvent, and a long press
 * reports onItemLongClick from the detector's callback.
 */
package util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Turns taps and long presses on a RecyclerView's rows into row clicks with the row's position. */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestures;

    public ItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        // Because onSingleTapUp returns true, the detector's onTouchEvent returns true on the
        // finger-up of a tap. That is the signal onInterceptTouchEvent uses to fire onItemClick.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) ItemClickListener.this.listener.onItemLongClick(row, recyclerView.getChildAdapterPosition(row));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Events reach the detector only while a row lies under the touch point. A gesture that
        // starts on empty space is not tracked, and the click goes to the row under the finger-up.
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row != null && gestures.onTouchEvent(e)) listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
        // Returning false never claims the stream, so the RecyclerView still scrolls and its rows
        // still get their own touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
