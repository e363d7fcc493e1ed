/*
 * Shows a full-screen cross-promotion overlay over the activity's content, with an auto-scrolling
 * list and a close icon. showSpotsCross first removes any overlay it already shows, then returns
 * without logging if HttpjsonUtils has no play data. Otherwise it inflates the layout, sizes the
 * list for the current orientation, wires the close icon and item clicks, and logs request, show
 * and click events to RecordAd and AdReqUtils. The adapter is created once per instance and reused
 * on later shows, and closeSpotsCross is the only place Crossview is cleared.
 */
package com.callevex.cross;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callevex.manager.RecordAd;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;

public class SpotsCrossView {
    public static SpotsCrossView spotsCrossView;
    private CrossDialogAdapter adapter;
    private CustemRecyclerView custemRecyclerView;
    private Activity activity;
    Handler handler = new
            Handler();
    private View Crossview;

    public SpotsCrossView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazy singleton tied to the activity given; another activity gets a new instance.
     */
    public static SpotsCrossView getInstance(Activity activity) {
        if (spotsCrossView == null || spotsCrossView.activity != activity) {
            spotsCrossView = new SpotsCrossView(activity);
        }
        return spotsCrossView;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void showSpotsCross() {
        closeSpotsCross();
        if (HttpjsonUtils.getInstance().getDataPlay() == null || HttpjsonUtils.getInstance().getDataPlay().length() < 1) {
            return;
        }
        RecordAd.record(activity, RecordAd.Type.Cross_Spot, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.cross_spot, AdType.request, AdType.unknown, null, null);
        // The 50 dp top margin is used only in portrait.
        int topMargin = dip2px(activity, 50);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        Crossview = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "view_spotscross"), null);
        activity.addContentView(Crossview, layoutParams);
        LinearLayout main = Crossview.findViewById(Utils.getfindId(activity, "view_spotscross_lay"));
        custemRecyclerView = Crossview.findViewById(Utils.getfindId(activity, "view_spotscross_ry"));
        // The cast requires the list's parent in view_spotscross to be a LinearLayout.
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) custemRecyclerView.getLayoutParams();
        // Landscape removes the margin and fixes the list at 310 dp tall, 620 px at density 2;
        // portrait keeps the layout's height and adds the 50 dp top margin.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listParams.setMargins(0, 0, 0, 0);
            listParams.height = dip2px(activity, 310);
        } else {
            listParams.setMargins(0, topMargin, 0, 0);
        }
        ImageView dismiss = Crossview.findViewById(Utils.getfindId(activity, "view_spotscross_dismss"));
        custemRecyclerView.setLayoutManager(new AutoScrollLayoutManager(activity, 3));
        if (adapter == null) {
            adapter = new CrossDialogAdapter(activity, "spot");
        }
        custemRecyclerView.setAdapter(adapter);
        //取消
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSpotsCross();

            }
        });
        //点击挡住
        main.setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the container clickable, so taps on the overlay are
            // consumed instead of reaching the content beneath.
            @Override
            public void onClick(View v) {

            }
        });
        // After 200 ms this scrolls toward Integer.MAX_VALUE whichever list the field holds at
        // that time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                custemRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 200);
        if (adapter != null) {
            // Because the adapter is reused, this listener replaces the previous one on every
            // show; an item click logs the click and closes the overlay.
            adapter.setOnItemclick(new CrossDialogAdapter.OnItemclick() {
                @Override
                public void Click() {
                    RecordAd.record(activity, RecordAd.Type.Cross_Spot, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.cross_spot, AdType.onclick, AdType.unknown, null, null);
                    closeSpotsCross();
                }

            });
        }
        RecordAd.record(activity, RecordAd.Type.Cross_Spot, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.cross_spot, AdType.show, AdType.unknown, null, null);

    }

    public void closeSpotsCross() {
        // Any exception during removal is swallowed, so closing never throws; if removal fails,
        // Crossview is left unchanged.
        try {
            if (Crossview != null) {
                ViewGroup vp = (ViewGroup) Crossview.getParent();
                vp.removeView(Crossview);
                Crossview = null;
            }
        } catch (Exception e) {
        }
    }


}
