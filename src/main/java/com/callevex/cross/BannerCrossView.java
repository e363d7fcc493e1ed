/*
 * Shows a strip of promoted entries docked at the bottom of an activity's content, 85 dp high, in
 * a horizontal list that starts crawling toward its far end 200 ms after it appears.
 * showBannerCross first tears down any earlier strip, then builds the view only when the
 * played-data array has at least one entry, and records request, show and click events through
 * RecordAd and AdReqUtils. closeBannerCross removes the view from its parent and drops the
 * adapter. The static instance belongs to one activity at a time.
 */
package com.callevex.cross;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.callevex.manager.RecordAd;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;

public class BannerCrossView {

    private Activity activity;
    private View Crossview = null;

    private CrossDialogAdapter adapter;
    private CustemRecyclerView custemRecyclerView;
    Handler handler = new Handler();
    public static BannerCrossView bannerCrossView;

    public BannerCrossView(Activity activity) {
        this.activity = activity;

    }

    /**
     * Lazily created for the caller's activity; another activity passed here gets a new
     * instance.
     */
    public static BannerCrossView getInstance(Activity activity) {
        if (bannerCrossView == null || bannerCrossView.activity != activity) {
            bannerCrossView = new BannerCrossView(activity);
        }
        return bannerCrossView;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 85 dp at density 2.75 gives
     * 233.75 + 0.5 = 234.25, so 234.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void showBannerCross() {
        // Closing first stops a second strip from stacking on the content, and in the usual case
        // it clears adapter, so the null check below builds a fresh adapter that shuffles the
        // entries again.
        closeBannerCross();
        // When the data is null or empty, nothing is shown or recorded.
        if (HttpjsonUtils.getInstance().getDataPlay() != null && HttpjsonUtils.getInstance().getDataPlay().length() >= 1) {
            RecordAd.record(activity, RecordAd.Type.Cross_Banner, RecordAd.Action.req);
            AdReqUtils.getInstance().setRecord(AdType.cross_banner, AdType.request, AdType.unknown, null, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(activity, 85));
            params.gravity = Gravity.BOTTOM;
            Crossview = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "view_bannercross"), null);
            // addContentView lays the strip over the existing content using the bottom-gravity
            // params rather than replacing the layout.
            activity.addContentView(Crossview, params);
            RelativeLayout bannercross_lay = Crossview.findViewById(Utils.getfindId(activity, "view_bannercross_lay"));
            custemRecyclerView = Crossview.findViewById(Utils.getfindId(activity, "view_bannercross_ry"));

            ImageView view_bannercross_dismss = Crossview.findViewById(Utils.getfindId(activity, "view_bannercross_dismss"));
            LinearLayoutManager layoutManager = new LinearScrollLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            custemRecyclerView.setLayoutManager(layoutManager);
            if (adapter == null)adapter = new CrossDialogAdapter(activity, "banner");
            custemRecyclerView.setAdapter(adapter);


            view_bannercross_dismss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeBannerCross();
                }
            });
            // An empty listener makes the strip's background clickable, so taps on it are consumed
            // instead of reaching the content beneath.
            bannercross_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Scrolling toward Integer.MAX_VALUE matches the adapter's near-endless item count, so
            // the strip keeps moving until a touch stops it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    custemRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
                }
            }, 200);
            adapter.setOnItemclick(new CrossDialogAdapter.OnItemclick() {
                @Override
                public void Click() {
                    RecordAd.record(activity, RecordAd.Type.Cross_Banner, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.cross_banner, AdType.onclick, AdType.unknown, null, null);
                }
            });
            // The show event is recorded as soon as the view is added, before any item has been
            // tapped.
            RecordAd.record(activity, RecordAd.Type.Cross_Banner, RecordAd.Action.show);
            AdReqUtils.getInstance().setRecord(AdType.cross_banner, AdType.show, AdType.unknown, null, null);
        }


    }

    public void closeBannerCross() {
        try {
            // If the strip has no parent, the removal throws and the catch swallows it; the
            // adapter reset below is then skipped.
            if (Crossview != null) {
                ((ViewGroup) Crossview.getParent()).removeView(Crossview);
                Crossview = null;
            }
            adapter=null;
        } catch (Exception e) {

        }
    }
}
