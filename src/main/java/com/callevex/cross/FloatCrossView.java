/*
 * Adds a floating button (BuoyView) over the activity and, when it is clicked, a narrow side panel
 * listing cross-promotion entries. showFloatCross() does nothing unless Configure.isCroosFloat()
 * is true. Otherwise it overlays a full-size LinearLayout holding the button and routes the
 * button's callbacks into the private showFloatCross(boolean) and into drawable and visibility
 * changes. The private overload replaces any existing panel through closeFloatCross, which also
 * drops the adapter, so each panel gets a new CrossDialogAdapter. Crossview is shared between the
 * panel code and the button's state callback; dismissing hides the panel but leaves it attached
 * until the next button click removes it.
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
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.callevex.manager.RecordAd;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.floatview.FloatUtils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;

public class FloatCrossView {
    public static FloatCrossView floatCrossView;
    private CrossDialogAdapter adapter;
    private CustemRecyclerView custemRecyclerView;
    private Activity activity;
    /**
     * The panel currently attached, or null; a hidden panel stays referenced here until
     * closeFloatCross removes it.
     */
    private View Crossview = null;
    Handler handler = new Handler();
    private BuoyView buoyView;


    public FloatCrossView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazy singleton bound to the activity passed in; another activity gets a new instance.
     */
    public static FloatCrossView getInstance(Activity activity) {
        if (floatCrossView == null || floatCrossView.activity != activity) {
            floatCrossView = new FloatCrossView(activity);
        }
        return floatCrossView;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void showFloatCross() {
        if (!Configure.isCroosFloat()) return;
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundResource(Utils.getId(activity, "color", "slide_color"));
        // Each call that passes the check adds another full-size layer with the slide_color
        // background on top of the content, and that layer holds the button.
        activity.addContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        buoyView = new BuoyView(activity, new BuoyView.OnClickLitser() {
            @Override
            public void onClick(boolean isLocation) {
                // isLocation picks the side for the panel: true places it on the right edge, false
                // on the left.
                showFloatCross(isLocation);

            }

            @Override
            public void onState(boolean isHide, boolean isLocation) {
                // Hidden with isLocation true uses floatcross_hide_right, hidden otherwise uses
                // floatcross_hide, and visible uses floatcross_show; the panel, if there is one,
                // is hidden or shown to match.
                String name = isHide ?
                        (isLocation ? "floatcross_hide_right" : "floatcross_hide")
                        :
                        "floatcross_show";
                buoyView.setBackgroundResource(Utils.getId(activity, "drawable", name));
                if (Crossview != null) {
                    Crossview.setVisibility(isHide ? View.GONE : View.VISIBLE);
                }
            }
        });
        buoyView.setBackgroundResource(Utils.getId(activity, "drawable", "floatcross_show"));
        buoyView.setAlpha(0.8f);
        buoyView.setClickable(true);
        linearLayout.addView(buoyView);
        // The button is 45 by 38 dp, 160 dp below the container's top; at density 2 that is 90 by
        // 76 px with a 320 px margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FloatUtils.dip2px(activity, 45), FloatUtils.dip2px(activity, 38));
        layoutParams.topMargin = FloatUtils.dip2px(activity, 160);
        buoyView.setLayoutParams(layoutParams);

    }

    private void showFloatCross(boolean islocation) {
        // Runs before the data check, so a click with no play data still removes the previous
        // panel and then shows nothing.
        closeFloatCross();
        if (HttpjsonUtils.getInstance().getDataPlay() == null || HttpjsonUtils.getInstance().getDataPlay().length() < 1) {
            return;
        }
        RecordAd.record(activity, RecordAd.Type.Cross_Float, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.cross_float, AdType.request, AdType.unknown, null, null);
        // The panel is 110 by 320 dp, so 330 by 960 px at density 3; its gravity pins it to the
        // chosen edge and centres it vertically.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dip2px(activity, 110), dip2px(activity, 320));
        layoutParams.gravity = islocation ? Gravity.RIGHT | Gravity.CENTER : Gravity.LEFT | Gravity.CENTER;
        Crossview = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "view_floatcross"), null);
        activity.addContentView(Crossview, layoutParams);
        LinearLayout main = Crossview.findViewById(Utils.getfindId(activity, "view_floatcross_lay"));
        custemRecyclerView = Crossview.findViewById(Utils.getfindId(activity, "view_floatcross_ry"));
        final ImageView dismiss_right = Crossview.findViewById(Utils.getfindId(activity, "view_floatcross_dismss_rigth"));
        final ImageView dismiss_left = Crossview.findViewById(Utils.getfindId(activity, "view_floatcross_dismss_left"));
        // Only one close icon is visible: the right one when the panel is on the right, the left
        // one otherwise.
        dismiss_left.setVisibility(islocation ? View.GONE : View.VISIBLE);
        dismiss_right.setVisibility(islocation ? View.VISIBLE : View.GONE);
        LinearLayoutManager layoutManager = new LinearScrollLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        custemRecyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new CrossDialogAdapter(activity, "float");
        }
        custemRecyclerView.setAdapter(adapter);

        //取消
        dismiss_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel instead of removing it, so Crossview keeps its reference and a
                // later onState call can make it visible again.
                if (Crossview != null) {
                    Crossview.setVisibility(View.GONE);
                }

            }
        });
        //取消
        dismiss_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Crossview != null) {
                    Crossview.setVisibility(View.GONE);
                }
            }
        });
        //点击挡住
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // After 200 ms the current list starts a slow scroll toward Integer.MAX_VALUE at the speed
        // set in LinearScrollLayoutManager.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                custemRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 200);
        // Item clicks are only logged; unlike the exit and spot views, the panel stays open.
        adapter.setOnItemclick(new CrossDialogAdapter.OnItemclick() {
            @Override
            public void Click() {
                RecordAd.record(activity, RecordAd.Type.Cross_Float, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.cross_float, AdType.onclick, AdType.unknown, null, null);
            }

        });

        RecordAd.record(activity, RecordAd.Type.Cross_Float, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.cross_float, AdType.show, AdType.unknown, null, null);
    }

    /**
     * Detaches the panel if there is one and always clears the adapter, so the next
     * showFloatCross(boolean) builds a new one.
     */
    private void closeFloatCross() {
        if (Crossview != null) {
            ViewGroup vp = (ViewGroup) Crossview.getParent();
            vp.removeView(Crossview);
            Crossview = null;
        }
        adapter = null;
    }
}
