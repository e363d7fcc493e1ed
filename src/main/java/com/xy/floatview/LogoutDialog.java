/*
 * Asks the user to confirm account deletion. onCreate loads the layout and three HTML-formatted
 * string resources by name, wires the buttons, and starts a 60-second countdown that shows the
 * remaining seconds on the confirm button. Confirming clears local data, asks AGConnectAuth to
 * delete the current user, and closes the app once that call completes; either cancel control just
 * dismisses.
 */
package com.xy.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.callevex.util.Utils;
import com.xy.utils.DataCleanManager;
import com.xy.utils.SpUtils;

public class LogoutDialog extends Dialog {

    private TextView dialog_logout_cancle;

    private Activity mContext;
    private Button btnCancel;
    private Button btnSure;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_content3;

    CountDownTimer count;


    /**
     * An Activity is required because confirming finishes it.
     */
    public LogoutDialog(Activity context) {
        super(context, Utils.getId(context,"style","dialog"));

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutId(mContext,"dialog_logout"));
        btnSure = findViewById(Utils.getfindId(mContext,"btnSure"));
        btnCancel = findViewById(Utils.getfindId(mContext,"btnCancel"));

        tv_content1 = findViewById(Utils.getfindId(mContext,"tv_content1"));
        tv_content2 = findViewById(Utils.getfindId(mContext,"tv_content2"));
        tv_content3 = findViewById(Utils.getfindId(mContext,"tv_content3"));
        dialog_logout_cancle = findViewById(Utils.getfindId(mContext,"dialog_logout_cancle"));

        // Each resource is parsed with Html.fromHtml, so tags in it render as formatting rather
        // than as text.
        tv_content1.setText(Html.fromHtml(mContext.getResources().getString(Utils.getStringId(mContext,"dialog_account_title1"))));

        tv_content2.setText(Html.fromHtml(mContext.getResources().getString(Utils.getStringId(mContext,"dialog_account_title2"))));

        tv_content3.setText(Html.fromHtml(mContext.getResources().getString(Utils.getStringId(mContext,"dialog_account_title3"))));


        // Local preferences and app data are cleared before the account deletion is requested.
        // Once the deletion has finished, whatever its result, the activity is finished and the
        // process exits.
        btnSure.setOnClickListener(view -> {

            SpUtils.clearCache(mContext);

            DataCleanManager.cleanApplicationData(mContext);

            Runnable quit = () -> {
                mContext.finish();
                System.exit(0);
            };
            AGConnectAuth.getInstance().deleteUser()
                    .addOnSuccessListener(v -> quit.run())
                    .addOnFailureListener(e -> quit.run());
            // dismiss runs at once, without waiting for deleteUser; the quit runnable fires later
            // from one of its listeners.
            dismiss();
        });

        btnCancel.setOnClickListener(view -> {
               dismiss();
        });

        dialog_logout_cancle.setOnClickListener(view -> {
            dismiss();
        });

        startTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog's countdown stops with it.
        count.cancel();
    }


    private void startTime() {
        // Any earlier timer is cancelled first so two countdowns never write to the same button.
        if (count != null) {
            count.cancel();
            count = null;
        }

        count = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {

                // Integer division truncates: 59,400 ms left shows as 确定(59).
                btnSure.setText("确定" + "(" + l / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // When the count reaches zero the label goes back to plain 确定 and the button is
                // enabled.
                btnSure.setEnabled(true);
                btnSure.setText("确定");
            }
        }.start();

    }

}
