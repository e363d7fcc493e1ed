package com.callevex.cross;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list manager whose smooth scroll runs at a fixed, slow pace.
 */
public class LinearScrollLayoutManager extends LinearLayoutManager {
    public LinearScrollLayoutManager(Context paramContext) {
        super(paramContext);
    }

    public void smoothScrollToPosition(RecyclerView paramRecyclerView,
                                       RecyclerView.State paramState, int paramInt) {
        LinearSmoothScroller localLinearSmoothScroller = new LinearSmoothScroller(
                paramRecyclerView.getContext()) {
            // 30 ms per dp, divided by density so the visual speed is the same on all screens. At
            // density 2 that is 15 ms per pixel.
            protected float calculateSpeedPerPixel(
                    DisplayMetrics paramDisplayMetrics) {
                return 30.0F / paramDisplayMetrics.density;
            }

            // Delegates to the manager so the scroller knows which way the target lies, even for a
            // target that is off-screen.
            public PointF computeScrollVectorForPosition(int paramInt) {
                return LinearScrollLayoutManager.this
                        .computeScrollVectorForPosition(paramInt);
            }
        };
        localLinearSmoothScroller.setTargetPosition(paramInt);
        startSmoothScroll(localLinearSmoothScroller);
    }
}
