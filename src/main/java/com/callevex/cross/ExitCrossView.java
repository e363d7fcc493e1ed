/*
 * Shows a full-screen exit prompt over the activity's content, with a list of cross-promotion
 * entries from CrossDialogAdapter, a confirm button and a cancel button. When HttpjsonUtils has no
 * play data, showExitCross skips the prompt and calls the exit callback straight away. Otherwise
 * it inflates the layout, wires the buttons and list, and logs request, show and item-click events
 * to both RecordAd and AdReqUtils. Confirm closes the prompt and then exits; cancel and item
 * clicks only close it, through closeExitCross, which shares Crossview and isshow with the show
 * path.
 */
package com.callevex.cross;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.manager.RecordAd;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;

public class ExitCrossView {
    public static ExitCrossView exitCrossView;
    private CrossDialogAdapter adapter;
    private CustemRecyclerView custemRecyclerView;
    private Activity activity;
    Handler handler = new
            Handler();
    private View Crossview;
    /**
     * Set once the overlay is attached and cleared by closeExitCross; while it is true, another
     * showExitCross does nothing.
     */
    boolean isshow;

    public ExitCrossView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazy singleton that keeps the activity it is given; another activity gets a new instance.
     * Not synchronized, so call it from the main thread.
     */
    public static ExitCrossView getInstance(Activity activity) {
        if (exitCrossView == null || exitCrossView.activity != activity) {
            exitCrossView = new ExitCrossView(activity);
        }
        return exitCrossView;
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before the int cast: at density 2.75, 10 dp
     * gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void showExitCross(final OnExitClick onExitClick) {
        // With null or empty play data the exit goes ahead at once, with no overlay and no
        // logging.
        if (HttpjsonUtils.getInstance().getDataPlay() == null || HttpjsonUtils.getInstance().getDataPlay().length() < 1) {
            if (onExitClick != null) {
                onExitClick.exit();
            }
            return;
        }
        if (isshow) return;
        RecordAd.record(activity, RecordAd.Type.Cross_Exit, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.cross_exit, AdType.request, AdType.unknown, null, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        Crossview = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "view_exitcross"), null);
        activity.addContentView(Crossview, layoutParams);
        isshow = true;
        LinearLayout main = Crossview.findViewById(Utils.getfindId(activity, "view_exitcross_lay"));
        custemRecyclerView = Crossview.findViewById(Utils.getfindId(activity, "view_exitcross_ry"));
        TextView sure = Crossview.findViewById(Utils.getfindId(activity, "view_exitcross_sure"));
        TextView dismiss = Crossview.findViewById(Utils.getfindId(activity, "view_exitcross_dismsss"));
        custemRecyclerView.setLayoutManager(new AutoScrollLayoutManager(activity,3));

        if (adapter == null) {
            adapter = new CrossDialogAdapter(activity, "exit");
        }
        custemRecyclerView.setAdapter(adapter);
        //确定
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the overlay is removed and isshow reset before the caller acts
                // on the exit.
                closeExitCross();
                if (onExitClick != null) {
                    onExitClick.exit();
                }


            }
        });
        //取消
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeExitCross();
            }
        });
        //点击挡住
        main.setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the container clickable, so taps on the overlay are
            // consumed instead of reaching the views underneath.
            @Override
            public void onClick(View v) {

            }
        });
        // After 200 ms this starts a smooth scroll toward Integer.MAX_VALUE; the runnable reads
        // the field when it runs, so it scrolls whichever list the latest show set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                custemRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 200);
        if (adapter != null) {
            // The adapter is kept across shows, so this listener replaces the previous one; an
            // item click logs a click and closes the prompt without calling exit.
            adapter.setOnItemclick(new CrossDialogAdapter.OnItemclick() {
                @Override
                public void Click() {
                    RecordAd.record(activity, RecordAd.Type.Cross_Exit, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.cross_exit, AdType.onclick, AdType.unknown, null, null);
                    closeExitCross();
                }

            });
        }
        RecordAd.record(activity, RecordAd.Type.Cross_Exit, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.cross_exit, AdType.show, AdType.unknown, null, null);

    }

    /**
     * Detaches the overlay and drops the reference, so a second close only resets isshow.
     */
    public void closeExitCross() {
        if (Crossview != null) {
            ViewGroup vp = (ViewGroup) Crossview.getParent();
            vp.removeView(Crossview);
            Crossview = null;
        }
        isshow = false;
    }

    public interface OnExitClick {
        void exit();
    }
}
