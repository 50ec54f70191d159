/*
 * Callback set for list items: taps and long presses report the view and its position, while
 * touches pass the raw MotionEvent.
 */
package br.com.melrorex.melrorex.Interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface RecyclerViewOnClickListenerHack {
    public void onClickListenerRecycler(View view, int position);
    public void onLongClickListener(View view, int position);
    public void onTouchClickListener(View view, MotionEvent event);
}
