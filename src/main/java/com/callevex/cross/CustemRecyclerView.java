/*
 * A list that keeps smooth-scrolling toward its last position and pauses while touched. A press
 * stops the scroll at once. A lift restarts the scroll toward Integer.MAX_VALUE after 500 ms, and
 * a shared 800 ms window makes a lift seen by both onInterceptTouchEvent and onTouchEvent schedule
 * only one restart.
 */
package com.callevex.cross;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustemRecyclerView extends RecyclerView {
    private final static long TIME =800;
    /**
     * Static, so the window is shared by every instance and by any other caller of isFastClick.
     */
    private static long lastClickTime;
    /**
     * Returns true within 800 ms of the last accepted call and leaves the stored time alone;
     * otherwise it stores now. Calls at 0, 500 and 900 ms return false, true and false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            smoothScrollToPosition(Integer.MAX_VALUE);
        }
    };

    public CustemRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustemRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustemRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN){
            // Any touch stops the auto-scroll immediately, cancels a pending resume, and opens the
            // window again so this touch's lift resumes it.
            stopScroll();
            handler.removeCallbacks(runnable);
            lastClickTime = 0;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The lift can arrive here, in onTouchEvent, or in both; whichever sees it first inside
        // the window posts the restart.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if(!isFastClick()) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    // Replacing any pending post keeps exactly one restart queued.
                    handler.postDelayed(runnable, 500);
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (!isFastClick()) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 500);
                }
            }
        }
        return super.onTouchEvent(e);
    }
}
