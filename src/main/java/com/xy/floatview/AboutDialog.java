/*
 * Shows an About dialog: it loads its layout and finds its views by resource names looked up at
 * runtime, fills in the app's version name, and wires each text view to an action. Cancel closes
 * the dialog, feedback opens FeedBackActivity, the two agreement links open Agreement with a
 * different "type" extra, and the account entry swaps this dialog for a LogoutDialog. The context
 * given to the constructor is kept and used for every lookup and every launch, so all clicks
 * depend on it.
 */
package com.xy.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callevex.protocol.Agreement;
import com.callevex.util.Utils;
import com.xy.act.FeedBackActivity;

/**
 * 关于
 */
public class AboutDialog extends Dialog {


    private TextView version;
    private TextView feekbace;
    private TextView party;
    private TextView privacy;
    private TextView cancle;
    private TextView logout;


    private Context mContext;

    public AboutDialog(Context context) {
        // The context is kept because onCreate resolves the layout and view ids through it; the
        // logout action also casts it to Activity, so that entry needs an Activity context.
        super(context, Utils.getId(context,"style","dialog"));
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayoutId(mContext,"dialog_about"));
        cancle = findViewById(Utils.getfindId(mContext,"dialog_about_cancle"));
        version = findViewById(Utils.getfindId(mContext,"dialog_about_version"));
        feekbace = findViewById(Utils.getfindId(mContext,"dialog_about_feekbace"));
        party = findViewById(Utils.getfindId(mContext,"dialog_about_party"));
        privacy = findViewById(Utils.getfindId(mContext,"dialog_about_privacy"));
        logout = findViewById(Utils.getfindId(mContext,"dialog_cancel_account"));

        version.setText("Versions " + getAppVersionName(mContext));
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }


        });

        feekbace.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, FeedBackActivity.class));
            }

        });

        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext ,Agreement.class);
                // Only the "type" extra differs between the two agreement links: 0 here, 1 for the
                // privacy link.
                intent.putExtra("type" ,0);
                mContext.startActivity(intent);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext ,Agreement.class);
                intent.putExtra("type" ,1);
                mContext.startActivity(intent);
            }
        });

        // The LogoutDialog is shown before this dialog is dismissed, and it is built on the same
        // activity.
        logout.setOnClickListener(view -> {
            new LogoutDialog((Activity)mContext).show();
            dismiss();
        });

    }


    /**
     * 获取应用程序的版本名称
     */
    public String getAppVersionName(Context context) {
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks only for the basic package info; the result is "" when no info comes
            // back and null when the package name is not found.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi == null) {
                return "";
            }
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


}
