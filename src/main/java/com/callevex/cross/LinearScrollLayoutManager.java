/*
 * A LinearLayoutManager whose smooth scrolls run at a fixed, slow rate measured in dp rather than
 * in pixels.
 */
package com.callevex.cross;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearScrollLayoutManager extends LinearLayoutManager {
    public LinearScrollLayoutManager(Context context) {
        super(context);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(
                recyclerView.getContext()) {
            protected float calculateSpeedPerPixel(
                    DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel: 30 / density comes to 30 ms per dp on any
                // screen, so at density 3 a 300 px scroll takes 3000 ms.
                return 30.0F / displayMetrics.density;
            }

            // The direction comes from the enclosing layout manager's own vector for the target.
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LinearScrollLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
