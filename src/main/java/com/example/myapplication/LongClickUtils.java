/*
 * Runs a long-click listener only after a press has lasted the given delay. setLongClick wraps the
 * listener in one runnable and installs a touch listener that posts it to the handler on press.
 * Release, cancel or leaving the view's bounds removes the runnable, so the listener runs only if
 * none of these arrive before the delay ends.
 */
package com.example.myapplication;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

//长按指定时间后触发：按下时延时回调，抬起、取消或移出控件时取消
public class LongClickUtils {
    public static void setLongClick(final Handler handler, final View view, final long delayMillis,
                                    final View.OnLongClickListener longClickListener) {
        final Runnable longClick = new Runnable() {
            @Override
            public void run() {
                longClickListener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Removing any pending runnable first keeps a repeated press from leaving
                        // two callbacks queued.
                        handler.removeCallbacks(longClick);
                        handler.postDelayed(longClick, delayMillis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Coordinates are relative to the view. Moving back inside does not
                        // re-post, so the press stays cancelled until the next ACTION_DOWN.
                        if (event.getX() < 0 || event.getY() < 0
                                || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                            handler.removeCallbacks(longClick);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longClick);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
        });
    }
}
