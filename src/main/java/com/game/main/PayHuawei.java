/*
 * Connects the game to Huawei Mobile Services for sign-in, anti-addiction exit, the floating buoy,
 * update checks and in-app purchases. init waits one second, then checks for updates and
 * initializes JosApps. When inittype is 0, a successful init opens sign-in, and the result returns
 * through onActivityResult as request code 1000. A purchase runs action, isPay, getGameGoodsID,
 * getGoodsSend, checkShpop and setPay, which gets the store product ID and an order number from
 * the game server and then opens the payment UI as code 6666. The paid item is consumed in
 * setConsumeOwnedPurchase, which reports to BaseMain on the GL thread, using the action code and
 * order number saved in SpUtils between steps.
 */
package com.game.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.util.EventLog;
import com.util.JsUtil;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.EventTypeEnum;
import com.xy.httpreq.HttpReqUtils;
import com.xy.utils.AES;
import com.xy.utils.DataCleanManager;
import com.xy.utils.SpUtils;
import com.zl.properties.ICall;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity that every HMS client, dialog and SpUtils call uses. It also holds the login
 * flag, which decides whether a purchase or redelivery check can start.
 */
public class PayHuawei extends IPay {
    private static String TAG = "PayHuawei";
    //登录模式，取自配置 "initial" 的 type，老用户固定为1：
    //0、初始化成功后主动拉起华为帐号登录，登录失败时弹出重新登录提示
    //1、不主动登录，也不弹出登录提示
    private int inittype = 0;
    /**
     * Assigned only in init, so onResume and onPause rely on init having run before them.
     */
    BuoyClient buoyClient;
    private Activity act;

    /**
     * Only stores the activity; no HMS client is touched until init.
     */
    public PayHuawei(Activity act) {
        this.act = act;
    }

    @Override
    public void init() {
        super.parse(act);
        // If "initial" is missing, isn't JSON or has no int "type", the exception is swallowed and
        // inittype keeps 0. In mode 0, sign-in starts on its own and a failed login shows the
        // retry prompt.
        try {
            String inital = Configure.getString(act,"initial");
            JSONObject obj = new JSONObject(inital);
            inittype = obj.getInt("type");
        }catch (Exception ex){

        }
        // Old users get mode 1 whatever the config says, so sign-in is never started for them and
        // the anti-addiction exit doesn't close the app.
        if (Configure.isOldUser(act)) {
            inittype = 1;
        }
        buoyClient = Games.getBuoyClient(act);
        // A Handler created this way binds to the calling thread's looper, so init must run on a
        // thread that has one, normally the main thread. The update check and JosApps init then
        // run one second later on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                updateClient();
                setJosApps();
            }
        }, 1000);
    }

    /**
     * Set to true only by a successful sign-in result and back to false by a failed one. action
     * and gameMain start IAP work only while it is true.
     */
    boolean isLogin = false;
    /**
     * Serves as the price type in every request that takes one, and gameMain passes it as the
     * action ID. This class never assigns it, so both uses get 0.
     */
    int type = 0;
    @Override
    public void action(final int type, final ICall call) {
        if (isLogin == false) {
            setJosApps();
            return;
        }
        isPay(type, true);
    }

    private boolean isGame = false;
    @Override
    public void gameMain() {
        isGame = true;
        if (isLogin)
            isPay(type, false);
    }
    @Override
    public void callPayBack(final int code) {
        if (code == 1) {
            final String orderSn = SpUtils.getStr(act, "orderSn");
            SpUtils.put(act, "orderSn", "");

            // Toast must be shown on the UI thread, and the order update is sent from the same
            // runnable.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, "商品已发放", Toast.LENGTH_SHORT).show();
                    setUpAppOrder(orderSn, 4);
                }
            });

        }

    }



    // 更新客户端
    private void updateClient() {
        // checkAppUpdate reports through this callback. Only onUpdateInfo does anything; the
        // market and store error callbacks are left empty.
        AppUpdateClient updateClient = JosApps.getAppUpdateClient(this.act);
        updateClient.checkAppUpdate(this.act, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                //有新版本的回调
                if (intent != null) {
                    // The update SDK puts the upgrade details under this extra key. A missing
                    // extra gives null, which fails the instanceof test, so no dialog appears.
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        AppUpdateClient mUpdateClient = JosApps.getAppUpdateClient(act);
                        mUpdateClient.showUpdateDialog(act, (ApkUpgradeInfo) info, false);
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int errorCode) {

            }

            @Override
            public void onUpdateStoreError(int errorCode) {

            }
        });
    }

    // HMS-SDK接入JosApps
    private void setJosApps() {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(this.act);
        ResourceLoaderUtil.setmContext(this.act);

        // setJosApps is also the retry path, since action before login and the re-login button in
        // setTips both call it. The anti-addiction callback registered here closes the app only in
        // mode 0.
        appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                //防沉迷系统通知用户下线
                Log.e("===================", "onExit");
                // In mode 1 the exit notice is only logged and play continues.
                if (inittype == 0) {
                    act.finish();
                    // finish alone would leave the process running, so System.exit ends it right
                    // after.
                    System.exit(0);
                }
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 游戏初始化成功
                Log.e("===================", "游戏初始化成功");
                if (buoyClient != null) {
                    buoyClient.showFloatWindow();
                }

                // Mode 0 opens sign-in as soon as init succeeds; mode 1 skips it.
                if (inittype == 0) {
                    startLogin();

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 游戏初始化失败。错误信息异常：e.toString()
                Log.e("===================", "游戏初始化失败" + e.toString());
                // Only ApiException failures bring up the re-login prompt, and setTips returns at
                // once in mode 1. Any other exception is only logged.
                if (e instanceof ApiException) {
                    setTips();
                }
            }
        });

    }

    // 启动华为帐号登录界面
    private void startLogin() {

        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        HuaweiIdAuthParams authParams = authParamsHelper.createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(act, authParams);
        // The result arrives through onActivityResult, which the host activity has to forward here
        // so that code 1000 reaches setSignInResult.
        act.startActivityForResult(service.getSignInIntent(), 1000);

    }

    public void getGamePlayer() {
        // Stores the player's openId in SpUtils under "openId". Within this class it runs only
        // after a successful sign-in, and a failure shows the re-login prompt.
        Games.getPlayersClient(act).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                SpUtils.put(act, "openId", player.getOpenId());

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setTips();
                // 获取玩家信息失败。错误信息异常：e.toString()
            }
        });
    }

    /**
     * Shared failure prompt for init, sign-in and player lookup. The dialog can't be cancelled, so
     * the player must retry through setJosApps or quit, which finishes the activity and ends the
     * process.
     */
    private void setTips() {
        if (inittype == 1) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(act, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false).setTitle("登录提示")
                .setMessage("您没有登录成功，是否重新登录 ?")
                .setNegativeButton(" 重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setJosApps();
                    }
                }).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                act.finish();
                System.exit(0);
            }
        }).create().show();
    }


    // 调起华为支付
    private void isPay(final int actionId, final boolean isPay) {

        // Checks that the IAP environment is ready, then branches on isPay. True starts a purchase
        // for actionId unless it is -1; false runs the redelivery check. Sign-in calls this with
        // -1 and true only to check the environment, which also triggers the sign-in resolution
        // below when the account isn't ready.
        Iap.getIapClient(this.act).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                if (isPay) {
                    if (actionId != -1) {
                        getGameGoodsID(actionId);
                    }
                } else {
                    actionOrderByLost(actionId);
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                if (e instanceof IapApiException) {
                    Log.e(TAG, "不能支付" + e.toString());
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // 60050：未登录华为帐号
                    if (status.getStatusCode() == 60050) {
                        // The resolution opens account sign-in, and its result returns as request
                        // code 7777, which onActivityResult answers with startLogin. If the intent
                        // can't be sent, nothing further happens.
                        if (status.hasResolution()) {
                            try {
                                // 7777为用户自定义常量。
                                status.startResolutionForResult(act, 7777);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    // 60054：所在地区不支持华为服务
                    } else if (status.getStatusCode() == 60054) {
                        // Unsupported region is only logged, and the flow stops there.
                        Log.e(TAG, "不支持华为服务");
                    }
                }
            }
        });
    }

    private void checkShpop(final String shopid, final String orderSn) {
        // Queries product details for the one store product ID from the game server, then starts
        // the purchase with the server order number as the payload. The returned list is only
        // logged, and any successful query goes on to setPay. A failed query stops the flow
        // without notifying the game.
        final List<String> productIdList = new ArrayList<>();
        productIdList.add(shopid);
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品, 1：非消耗型商品, 2：订阅型商品
        req.setPriceType(type);
        req.setProductIds(productIdList);

        // 获取商品详情
        Task<ProductInfoResult> task = Iap.getIapClient(act).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // 获取商品信息
                List<ProductInfo> productList = result.getProductInfoList();
                Log.e(TAG, "商品列表" + productList);

                if (productIdList != null && productIdList.size() > 0) {
                    setPay(shopid, orderSn);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "商品列表错误" + e.toString());
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatusCode();
                    Log.e(TAG, "商品列表错误returnCode" + returnCode);
                    // 华为侧错误码，用于标识相应错误。
                } else {
                    Log.e(TAG, "商品列表错误" + e.toString());
                }
            }
        });
    }

    private void setPay(final String productid, final String payload) {

        // Each analytics event fires at most once per calendar day and key. The stored yyyy-MM-dd
        // string is compared with today's, and a missing or different value fires the event and
        // saves today. The success and fail events below follow the same pattern.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String old = SpUtils.getStr(act, "setPayEvent");
        if (old == null || old.equals("") || !old.equals(dateStr)) {
            EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_PAY_CODE);
            SpUtils.put(act, "setPayEvent", dateStr);
        }

        Toast.makeText(act, "即将调起华为官方支付!", Toast.LENGTH_LONG).show();
        PurchaseIntentReq req = new PurchaseIntentReq();
        // 接入华为联运时，该参数设置为当前应用存储在华为开发者联盟网站商品管理处的商品ID
        req.setProductId(productid);
        // priceType: 0：消耗型商品, 1：非消耗型商品, 2：订阅型商品
        req.setPriceType(type);
        // 开发者侧订单号
        req.setDeveloperPayload(payload);
        // The payload is the server orderSn. It comes back in the purchase data as
        // developerPayload and is sent with the store's payOrderId in onActivityResult.
        Task<PurchaseIntentResult> task = Iap.getIapClient(act).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 获取创建商品订单的结果
                Status status = result.getStatus();
                // Without a resolution the result is dropped, so no payment screen opens and the
                // game isn't notified.
                if (status.hasResolution()) {
                    try {
                        Log.e(TAG, "发起购买成功" + status);
                        // 6666为用户自定义常量。
                        status.startResolutionForResult(act, 6666);
                        // This success event fires once the payment screen has been launched,
                        // before the player pays. The real outcome arrives later as request code
                        // 6666.
                        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        String old = SpUtils.getStr(act, "PaySuccessEvent");
                        if (old == null || old.equals("") || !old.equals(dateStr)) {
                            EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_PAY_SUCCESS_CODE);
                            SpUtils.put(act, "PaySuccessEvent", dateStr);
                        }
                    } catch (IntentSender.SendIntentException exp) {
                        // 开发者处理异常。
                        Log.e(TAG, "发起购买成功错误" + exp.toString());

                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "发起购买失败" + e.toString());
                String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String old = SpUtils.getStr(act, "PayFailEvent");
                if (old == null || old.equals("") || !old.equals(dateStr)) {
                    EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_PAY_FAIL_CODE);
                    SpUtils.put(act, "PayFailEvent", dateStr);
                }
                // A purchase intent that can't be created is reported to the game as failed at
                // once. islib() == 2 picks payCallResult with BaseMain's order info; otherwise
                // payResultCall gets a message. Both read the action code that getGoodsSend saved.
                if (JsUtil.islib() == 2) {
                    BaseMain.payCallResult(((BaseMain) act).getPayResultOrderInfo(), SpUtils.getInt(act, "pay_actioncode"), false);
                } else {
                    BaseMain.payResultCall(SpUtils.getInt(act, "pay_actioncode"), false, "pay fail");
                }
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    // 华为侧错误码，用于标识相应错误。
                }
            }
        });

    }

    /**
     * 消耗已购买的商品，isByLost 为 true 时表示补单
     */
    public void setConsumeOwnedPurchase(final String inAppPurchaseData, final boolean isByLost) {
        // 创建消耗凭证
        String tokenKey = "";
        // Consuming a consumable is what lets it be bought again. isByLost is true when called
        // from the redelivery dialog and false after a fresh payment. If the purchase JSON can't
        // be parsed, tokenKey keeps its initial value and the request is still sent.
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            tokenKey = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException exp) {
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(tokenKey);
        // 调用消耗商品接口。
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(act).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // 消耗商品成功。
                Log.e(TAG, "确认交易成功" + result.toString());
                ((BaseMain) act).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results go through runOnGLThread so the game engine gets them on its own
                        // thread. Redelivery calls payResultByLost; a fresh payment uses the same
                        // islib() switch as the failure paths. Both use the action code last saved
                        // by getGoodsSend, not a value read from the purchase data.
                        if (isByLost) {
                            BaseMain.payResultByLost(SpUtils.getInt(act, "pay_actioncode"));
                        } else {
                            if (JsUtil.islib() == 2) {
                                BaseMain.payCallResult(((BaseMain) act).getPayResultOrderInfo(), SpUtils.getInt(act, "pay_actioncode"), true);
                            } else {
                                BaseMain.payResultCall(SpUtils.getInt(act, "pay_actioncode"), true, "pay success");
                            }
                        }
                    }
                });

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "确认交易失败" + e.toString());
                ((BaseMain) act).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed consume during redelivery isn't reported to the game. The item
                        // stays in the owned list, so the next actionOrderByLost finds it again.
                        if (!isByLost) {
                            if (JsUtil.islib() == 2) {
                                BaseMain.payCallResult(((BaseMain) act).getPayResultOrderInfo(), SpUtils.getInt(act, "pay_actioncode"), false);
                            } else {
                                BaseMain.payResultCall(SpUtils.getInt(act, "pay_actioncode"), false, "pay fail");
                            }
                        }
                    }
                });
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "确认交易失败returnCode=" + returnCode);
                    // 华为侧错误码，用于标识相应错误。
                }
            }
        });

    }

    private void actionOrderByLost(final  int actionId) {
        // Lists purchases of the current price type that were paid but not consumed. Each gets its
        // own dialog that can't be cancelled, whose single button consumes it with isByLost true,
        // so three leftovers stack three dialogs. Only when none are found does it go on to buy
        // actionId, and -1 means check only.
        Log.e(TAG, "====order  actionId: " + actionId);
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        // 查看用户已购买但未消耗的商品信息。
        Task<OwnedPurchasesResult> task = Iap.getIapClient(act).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                Log.e(TAG, result.getInAppPurchaseDataList() + "调起补单");
                //未消耗品
                if (result != null && result.getInAppPurchaseDataList() != null && result.getInAppPurchaseDataList().size() > 0) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        final String str = result.getInAppPurchaseDataList().get(i);
                        // Each pass of the loop captures its own final str, so every dialog's
                        // button consumes the purchase shown in that dialog.
                        new AlertDialog.Builder(act)
                                .setTitle(Utils.getStringId(act, "hw_str_pay_get_title"))
                                .setMessage(Utils.getStringId(act, "hw_str_pay_get_msg"))
                                .setNegativeButton(Utils.getStringId(act, "hw_str_pay_get"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        setConsumeOwnedPurchase(str, true);
                                    }
                                }).setCancelable(false).create().show();
                    }
                } else {
                    if (actionId != -1) {
                        getGameGoodsID(actionId);
                    }
                }

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failure is only logged; the game isn't told and no purchase for actionId
                // follows.
                Log.e(TAG, e.toString() + "补单失败");
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });

    }


    /**
     * 获取商品信息
     */
    private void getGameGoodsID(final int actionId) {
        // Asks the game server for the goods behind actionId. Only a response with code 200
        // proceeds: its data is AES-decoded, saved whole under "paydata", and its threeGoodsId
        // becomes the store product ID. Any parse or decode exception is swallowed, so the flow
        // stops silently.
        AdReqUtils.getInstance().getGameGoodsID("" + actionId, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("--order---->查询商品成功", "" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200) {
                        String data = object.getString("data");
                        data = AES.decode(data);
                        SpUtils.put(act, "paydata", data);
                        JSONObject object2 = new JSONObject(data);
                        getGoodsSend(actionId, object2.getString("threeGoodsId"));
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void OnFailure(final String error) {
                Log.i("------------>查询商品失败",""+error);
            }
        });

    }

    /**
     * 创建订单
     */
    private void getGoodsSend(final int action, final String threeGoodsId) {
        Log.i("--order---->创建订单", "" + action);
        // Creates a server order for the action. On code 200 the decoded orderSn is saved for
        // callPayBack and passed on as the purchase payload.
        AdReqUtils.getInstance().getGoodsSend("" + action, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("---order--->创建订单成功", "" + json);
                try {
                    // The action code is saved before the response is checked, so it changes even
                    // when order creation fails. Later payment callbacks read it from here.
                    SpUtils.put(act, "pay_actioncode", action);
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200) {
                        String data = object.getString("data");
                        data = AES.decode(data);
                        JSONObject object2 = new JSONObject(data);
                        String orderid = object2.getString("orderSn");
                        SpUtils.put(act, "orderSn", orderid);
                        checkShpop(threeGoodsId, orderid);
                    }

                } catch (Exception ex) {

                }
            }

            @Override
            public void OnFailure(final String error) {
                Log.i("------------>创建订单失败", "" + error);
            }
        });

    }

    /**
     * Reports an order status to the game server; the response is only logged.
     */
    private void setUpAppOrder(final String orderSn, final int status) {
        AdReqUtils.getInstance().setUpAppOrder(orderSn, status, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("------------>修改订单成功", "" + json);
            }

            @Override
            public void OnFailure(final String error) {
                Log.i("------------>消耗失败", "" + error);
            }
        });

    }

    /**
     * Sends the server order number (developerPayload) and the store's payOrderId in one request.
     * The response is only logged.
     */
    private void setHuaweiThreeId(final String developerPayload, final String payOrderId) {
        AdReqUtils.getInstance().setHuaweiThreeId(developerPayload, payOrderId, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("------------>上传订单", "" + json);
            }

            @Override
            public void OnFailure(final String error) {
                Log.i("------------>上传订单失败", "" + error);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the three request codes this class starts. 7777 follows the not-signed-in
        // resolution and restarts sign-in, 6666 carries the payment result, and 1000 carries the
        // sign-in result. Any other code is left to the base class.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7777) {
            startLogin();
        } else if (requestCode == 6666) {
            // A payment result with no intent returns here without notifying the game.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(act).parsePurchaseResultInfoFromIntent(data);
            // 60000 is reported to the game as a failure with a cancel toast. -1 and 60051 ask the
            // player whether to restart, 0 is a completed payment, and any other code falls to
            // default without telling the game.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    if (JsUtil.islib() == 2) {
                        BaseMain.payCallResult(((BaseMain) act).getPayResultOrderInfo(), SpUtils.getInt(act, "pay_actioncode"), false);
                    } else {
                        BaseMain.payResultCall(SpUtils.getInt(act, "pay_actioncode"), false, "pay fail");
                    }
                    Toast.makeText(act, "支付取消", Toast.LENGTH_LONG).show();
                    // 用户取消支付。
                    return;
                case -1:
                case 60051:
                    // 检查是否存在未交付的产品
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    AlertDialog dialog = builder.setTitle("支付异常").setMessage("您有一笔订单出现了问题，请检查你的网络是否正常，是否需要重启游戏").setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing no runs the redelivery check with -1, which offers to
                            // consume leftover purchases without starting a new one.
                            actionOrderByLost(-1);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing yes ends the process without finishing the activity. An
                            // unconsumed purchase is then found by the redelivery check on a later
                            // run, when gameMain is called after login.
                            System.exit(0);
                        }
                    })
                            .show();
                    Log.e(TAG, "检查是否存在未交付的产品");

                    break;
                case 0:
                    // 用户已支付成功。
                    try {
                        // developerPayload is the orderSn set in setPay, and payOrderId comes from
                        // the store. A JSON error here is rethrown unchecked, so the consume below
                        // doesn't run.
                        JSONObject object2 = new JSONObject(purchaseResultInfo.getInAppPurchaseData());
                        String developerPayload = object2.getString("developerPayload");
                        String payOrderId = object2.getString("payOrderId");
                        setHuaweiThreeId(developerPayload, payOrderId);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    //开始调接口发货
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    Log.e(TAG, "支付成功");
                    // The pay-order event is sent before consumption, so it marks the payment, not
                    // delivery to the game.
                    AdReqUtils.getInstance().setCommonEvent(EventTypeEnum.CALL_PAY_ORDER.getType());
                    // The game hears of the success only from the consume callback, not from this
                    // branch.
                    setConsumeOwnedPurchase(inAppPurchaseData, false);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1000) {
            setSignInResult(data);
        }

    }

    /**
     * Handles request code 1000, and a null intent shows the re-login prompt. On success it sets
     * isLogin, runs the environment check, asks the server for the platform and stores the openId.
     * On failure it clears isLogin and shows the prompt.
     */
    public void setSignInResult(Intent data) {
        if (data == null) {
            setTips();
        } else {
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                @Override
                public void onSuccess(AuthHuaweiId authHuaweiIds) {
                    // 获取华为帐号信息成功。
                    Log.e("============", "登录成功");
                    isLogin = true;
                    // -1 keeps isPay from starting a purchase. It only checks the IAP environment
                    // and starts the 7777 resolution if the account still can't use IAP.
                    isPay(-1, true);

                    AdReqUtils.getInstance().getPlatform();
                    getGamePlayer();


                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // 获取华为帐号信息失败。
                    // 错误信息异常：e.toString()
                    isLogin = false;
                    Log.e("===========", "登录失败" + e.toString());
                    setTips();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the buoy again when the activity comes back; buoyClient must already be set by
        // init.
        buoyClient.showFloatWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the buoy while the activity is in the background.
        buoyClient.hideFloatWindow();

    }

    @Override
    public void exit(final IPay.ExitListener eListener) {
        // The listener, when given, is called right after the base class handles exit.
        super.exit(eListener);
        if (eListener != null)
            eListener.exit();
    }


    // 注销账号
    public void showCancelAccount() {
        // Confirmation that can't be cancelled, for deleting the account. Confirm clears SpUtils
        // and the app's data, asks AGConnectAuth to delete the current user and finishes the
        // activity; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(act, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false).setTitle("注销账号")
                .setMessage("继续此操作将会导致：\n" +
                        "您的道具等物品将会被删除\n" +
                        "您的关卡、游戏进度等游戏数据及个人信息将被删除\n" +
                        "如您为误操作，请点击右上角关闭按钮，您的游戏资料将被保留")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtils.clearCache(act);
                        DataCleanManager.cleanApplicationData(act);
                        // The returned result isn't checked, and the activity finishes straight
                        // after.
                        AGConnectAuth.getInstance().deleteUser();
                        dialog.dismiss();
                        act.finish();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();

            }
        }).create().show();
    }
}
