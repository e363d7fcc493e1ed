/*
 * The main game activity. In onCreate it sets up pay, the banner and spot ads, reward video, the
 * float menu, the audit view and the float cross-promotion. It passes lifecycle calls and activity
 * results on to the IPay instance. The static methods turn pay outcomes into JavaScript calls on
 * window through the Cocos2d-x bridge. The back key goes through the exit cross-promotion and the
 * pay exit before the process ends.
 */
package com.game.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callevex.cross.ExitCrossView;
import com.callevex.cross.FloatCrossView;
import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.callevex.video.common.VideoADManager;
import com.xy.customview.ViewUtils;
import com.xy.floatview.FloatUtils;
import com.xy.utils.SpUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/** The game's main activity: starts the SDK parts and hands pay results to the game's script. */
public class BaseMain extends Activity {
    public static final int REQUEST_SCAN = 8888;
    /**
     * Static and replaced on each onCreate, so other classes can reach the pay object without the
     * activity.
     */
    public static IPay iPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 引擎的视图不在工程里，这里只放一个空的容器
        setContentView(new FrameLayout(this));
        // iPay is created first because onActivityResult, onResume and onPause all use it.
        // SdkManager.init comes after setContentView because it layers its bar over that content.
        iPay = new PayHuawei(this);
        iPay.init();
        SdkManager.getInstance().init(this);
        VideoADManager.getInstance().init(this);
        FloatUtils.addFloat(this);
        ViewUtils.setAuditview(this);
        FloatCrossView.getInstance(this).showFloatCross();
        // gameMain runs last, after every part above has been set up.
        iPay.gameMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            // A scan result is copied to the clipboard before the pay class sees the same result.
            if (data != null && data.getStringExtra("SCAN_RESULT") != null) {
                Configure.copy(data.getStringExtra("SCAN_RESULT"), this);
            }
        }
        // Every result, from a scan or not, also goes to iPay.
        iPay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        iPay.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        iPay.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spot is destroyed before the ad setup's own teardown.
        SdkManager.getInstance().destorySpot();
        SdkManager.getInstance().onDestory();
    }

    @Override
    public void onBackPressed() {
        // The exit cross view runs first. Its callback calls iPay.exit, and that callback finishes
        // the activity and ends the process. If either step never calls back, the app stays open.
        ExitCrossView.getInstance(this).showExitCross(() -> iPay.exit(() -> {
            finish();
            System.exit(0);
        }));
    }

    public static void payCallResult(String orderInfo, int actionCode, boolean ok) {
        // The arguments are pasted into the script text, with orderInfo in single quotes: ("A1",
        // 2, true) becomes window.payCallResult('A1',2,true).
        toScript("payCallResult('" + orderInfo + "'," + actionCode + "," + ok + ")");
    }

    public static void payResultCall(int actionCode, boolean ok, String msg) {
        // For example, (3, false, "x") becomes window.payResult(3,false,'x').
        toScript("payResult(" + actionCode + "," + ok + ",'" + msg + "')");
    }

    public static void payResultByLost(int actionCode) {
        toScript("payResultByLost(" + actionCode + ")");
    }

    private static void toScript(String call) {
        Cocos2dxJavascriptJavaBridge.evalString("window." + call);
    }

    public String getPayResultOrderInfo() {
        return SpUtils.getStr(this, "orderSn");
    }

    /** 没有引擎就没有 GL 线程：在 UI 线程执行 */
    public void runOnGLThread(Runnable runnable) {
        // Activity.runOnUiThread runs the task at once when already on the main thread and posts
        // it otherwise.
        runOnUiThread(runnable);
    }

    /** 调试菜单的扫一扫：交给扫码应用，返回的文字复制到剪贴板 */
    public void doScan() {
        try {
            // Sends an implicit intent with the scan action. The result comes back to
            // onActivityResult with REQUEST_SCAN.
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的扫码应用", Toast.LENGTH_SHORT).show();
        }
    }
}
