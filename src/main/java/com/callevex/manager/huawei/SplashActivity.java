/*
 * Starts the remote config request and holds the first run behind a consent dialog whose answer
 * SharedInfoService stores. It then shows a native splash ad and moves on through an
 * onSplashListener. The listener decides what happens next: toMain opens BaseMain and finishes,
 * while the in-game path (the "type" extra 1) only finishes and skips both the config request and
 * the consent step. When the config gives no native id, the listener runs at once and no ad is
 * shown.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.gravity.android.GravityEngineSDK;

import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.game.main.BaseMain;
import com.xy.httpreq.HttpjsonUtils;

/**
 * Launcher: loads the config, asks for consent on the first run, shows the splash ad, then starts
 * BaseMain. With the "type" extra 1 it only shows the splash ad over the game and finishes.
 */
public class SplashActivity extends Activity {
    /**
     * Created once per process from the application context and kept static, so later launches
     * reuse it.
     */
    public static GravityEngineSDK gravityEngineSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (gravityEngineSDKInstance == null) {
            gravityEngineSDKInstance = new GravityEngineSDK(getApplicationContext());
        }
        // SplashNative 用 addContentView 把广告盖在这个容器上
        setContentView(new FrameLayout(this));
        // The early return means type 1 sends no config request and does no consent check.
        if (getIntent().getIntExtra("type", 0) == 1) {
            // 游戏中的开屏：展示完就关闭
            showSplash(new SplashNative.onSplashListener() {
                @Override
                public void nextStep() {
                    finish();
                }
            });
            return;
        }
        // The config request starts on every normal launch, before the consent check.
        HttpjsonUtils.getInstance().gethttp();
        if (SharedInfoService.getInstance(this).getIsAgreeProtocol()) {
            showSplash(toMain);
        } else {
            showConsent();
        }
    }

    /**
     * The agreed path and the just-consented path share this listener, so both reach BaseMain the
     * same way.
     */
    private final SplashNative.onSplashListener toMain = new SplashNative.onSplashListener() {
        @Override
        public void nextStep() {
            startActivity(new Intent(SplashActivity.this, BaseMain.class));
            finish();
        }
    };

    // 首次启动：同意用户协议和隐私政策才继续
    private void showConsent() {
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // the user must press one of the two buttons.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎！请阅读并同意《用户协议》和《隐私政策》，我们将据此为您提供服务。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The consent is stored before the splash, so a later launch skips the
                        // dialog even if this one ends during the ad.
                        SharedInfoService.getInstance(SplashActivity.this).setIsAgreeProtocol(true);
                        showSplash(toMain);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining finishes the activity without storing anything, so the dialog
                        // appears again on the next launch.
                        finish();
                    }
                })
                .show();
    }

    private void showSplash(SplashNative.onSplashListener listener) {
        // 没有原生广告 id 时直接下一步，不创建 SplashNative（它创建时只读一次 id）
        if (TextUtils.isEmpty(Configure.getIdModel("huawei").getNativeid())) {
            listener.nextStep();
            return;
        }
        SplashNative.getInstance().load(this, listener);
    }
}
