/*
 * Adds a draggable floating icon over an activity and handles the About entry of its popup menu.
 * addFloat waits eight seconds on a shared Handler, then lays a full-screen LinearLayout over the
 * activity's content and puts a 45 dp MoveView in it, 100 dp from the top. The popup click
 * listener reacts to the "关于我们" label, which is the one label MenuViewPopupWindow.setMenuView
 * adds, and shows the shared AboutDialog. dip2px and getId are small helpers for pixel sizes and
 * resource ids.
 */
package com.xy.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.LinearLayout;

import com.callevex.sdk.Configure;
import com.callevex.util.Utils;

public class FloatUtils {

    /**
     * The About dialog is created once per activity and reused while that activity opens it.
     */
    static AboutDialog dialog;
    /**
     * Created once when the class initialises, so posted work runs on the looper of that thread.
     */
    static Handler handler=new Handler();

    public static int dip2px( Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 45 dp at density 1.5 gives 67.5 + 0.5
        // = 68 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getId (Context context, String key, String type){
        Resources res=context.getResources();
        // Returns 0 when no resource named key of the given type exists in this package.
        int id=res.getIdentifier(key, type, context.getPackageName());
        return id;
    }

    /**
     * The float is added only when the "isFloat" switch is on. It appears 8 seconds later, unless
     * the activity is finishing by then, so calling this twice stacks two overlays.
     */
    public static void addFloat(final Activity activity){
        if(Configure.isOpen(activity,"isFloat")){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) return;
                    LinearLayout ll_root_layout = new LinearLayout(activity);
                    ll_root_layout.setBackgroundResource(Utils.getId(activity,"color","slide_color"));
                    activity.addContentView(ll_root_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));

                    MoveView mv_main = new MoveView(activity);
                    mv_main.setBackgroundResource(Utils.getId(activity,"drawable","yy_float_icon"));
                    mv_main.setClickable(true);
                    mv_main.OnPopupClick(new MenuViewPopupWindow.OnPopupClickListener() {

                        @Override
                        public void OnPopupClick(int position, String itemName) {
                            switch (itemName){

                                case "关于我们":
                                    // A dialog created for another activity is replaced, so the
                                    // dialog always shows over the activity that owns this icon.
                                    if(dialog == null || dialog.getOwnerActivity() != activity){
                                        dialog = new AboutDialog(activity);
                                        dialog.setOwnerActivity(activity);
                                    }
                                    dialog.show();
                                    break;
                            }

                        }
                    });
                    ll_root_layout.addView(mv_main);


                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(activity,45),
                            dip2px(activity,45));
                    layoutParams.topMargin = dip2px(activity,100);
                    mv_main.setLayoutParams(layoutParams);
                }
            },8000);
        }
    }
}
