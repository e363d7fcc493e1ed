package com.xy.httpreq;

import static com.hx.game.ttamj.huawei.TestApp.backend;
import static com.hx.game.ttamj.huawei.TestApp.idle;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;
import android.view.View;

import cn.gravity.android.GravityEngineSDK;

import com.callevex.manager.SdkManager;
import com.callevex.manager.huawei.SplashActivity;
import com.callevex.protocol.SharedInfoService;
import com.game.main.BaseMain;
import com.game.main.CmgameApplication;
import com.hx.game.ttamj.huawei.TestApp;
import com.umeng.analytics.game.UMGameAgent;
import com.util.EventLog;
import com.xy.backend.Backend.Req;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {

    /**
     * A body that is not JSON is rethrown with the body itself as the message, so the failing test
     * shows it.
     */
    private static JSONObject body(Req r) {
        try {
            return new JSONObject(r.body);
        } catch (Exception e) {
            throw new IllegalStateException(r.body, e);
        }
    }

    /** One field of each kept request's body (or of its query when the body lacks it). */
    private static List<String> field(String path, String key) {
        List<String> list = new ArrayList<>();
        // The query wins over the body; a key missing from the body gives an empty string through
        // optString.
        for (Req r : backend.requests(path)) list.add(r.query.containsKey(key) ? r.query.get(key) : body(r).optString(key));
        return list;
    }

    private static List<String> sorted(List<String> values) {
        // A copy is sorted, so the list passed in keeps its order.
        List<String> copy = new ArrayList<>(values);
        java.util.Collections.sort(copy);
        return copy;
    }

    private static int got(String path) {
        return TestApp.requests(path);
    }

    private static void click(Activity activity, String description) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches descriptions that contain the text, ignoring case, so the
        // exact check below keeps only views whose description is the whole text.
        activity.getWindow().getDecorView().findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : views) if (description.contentEquals(v.getContentDescription())) v.performClick();
    }

    private static void click(int times) {
        for (int i = 0; i < times; i++) {
            // Records a spot click straight through AdReqUtils, with no ad view involved; the ad
            // id passed is "spot01".
            AdReqUtils.getInstance().setRecord(AdType.spot, AdType.onclick, AdType.unknown, AdType.unknown, "spot01");
        }
    }

    /** A spot shown and clicked from BaseMain reports to the backend, Umeng and GravityEngine. */
    @Test
    public void spotShownAndClickedIsReported() throws Exception {
        seed();
        BaseMain main = TestApp.startMain();
        GravityEngineSDK gravity = new GravityEngineSDK(main);
        // The recorder is put in the static field, so the reports made below land in
        // gravity.events.
        SplashActivity.gravityEngineSDKInstance = gravity; // as the launcher makes it
        SdkManager.getInstance().showSpot();
        idle(0);
        // The shown spot's view is found by its content description "ad" and clicked.
        click(main, "ad");
        // Waits for the click record, three normal events and one common event, which all come
        // from the background.
        waitFor(() -> field("/app/events/adRecord", "action").contains("onclick")
                && got("/app/events/normalevent") == 3 && got("/app/events/commonEvent") == 1);

        List<String> actions = new ArrayList<>();
        for (Req r : backend.requests("/app/events/adRecord")) {
            JSONObject b = body(r);
            // Only the spot's records are checked; records of other types are skipped.
            if (!"spot".equals(b.optString("type"))) continue;
            actions.add(b.optString("action"));
            // The advertId is the config's spot id, not "spot01".
            assertEquals("hwspot01", b.optString("advertId"));
            assertEquals(20230101L, b.optLong("bundleId"));
            assertEquals("CNY", b.optString("unit"));
        }
        // Sorted, because the three posts may arrive in any order.
        assertEquals(Arrays.asList("onclick", "request", "show"), sorted(actions));
        assertEquals(Arrays.asList("1004", "1005", "1006"), sorted(field("/app/events/normalevent", "eventId")));
        assertEquals(Arrays.asList("80001"), field("/app/events/commonEvent", "eventCode"));
        // The one click is counted in SpUtils.
        assertEquals(1, SpUtils.getInt(main, "clickcount_AD"));
        assertTrue(UMGameAgent.events.containsAll(Arrays.asList("spot_onclick,unknown", "commonEvent,80001")));
        // The GravityEngine calls are compared in the order they were recorded.
        assertEquals(Arrays.asList(
                "trackAdLoadEvent,self,hwspot01,ad_source_id,interstitial,other",
                "trackAdShowEvent,self,hwspot01,ad_source_id,interstitial,huawei,0.0",
                "trackAdClickEvent,self,hwspot01,ad_source_id,interstitial,huawei,0.0"), gravity.events);
    }

    /** The game's own reporting calls reach their endpoints with their bodies. */
    @Test
    public void gameEventsReachBackend() throws Exception {
        seed();
        AdReqUtils r = AdReqUtils.getInstance();
        String level = "{\"progress\":\"12\",\"level\":3}";
        r.onLevelEvent(level);
        r.setlevelRecord("{\"level\":3}");
        r.onCustomEvent("{\"action\":\"buy\",\"eventName\":\"shop\"}");
        r.setEventsOther(Action.gameEvent, Action.start);
        r.setEventsOther("boss");
        r.setExtendRecord("{\"x\":1}");
        r.onConsumeOutputEvents("{\"coin\":5}");
        r.getPlatform();
        EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_PAY_CODE);
        // Nine calls are made above, and one request is expected from each.
        waitFor(() -> backend.requests.size() == 9);

        Req pro = backend.requests("/app/events/levelRecordPro").get(0);
        // progress is copied from the JSON into the query, while the body stays as given.
        assertEquals("12", pro.query.get("progress"));
        assertEquals(level, pro.body);
        assertEquals("{\"level\":3}", backend.requests("/app/events/levelRecord").get(0).body);
        JSONObject custom = body(backend.requests("/app/events/customEventsPro").get(0));
        assertEquals("shop", custom.getString("eventName"));
        // The customEventsPro body gets gameVersion and dataVersion added to the given JSON.
        assertEquals(DeviceUtils.getAppVersionCode(CmgameApplication.mContext), custom.getInt("gameVersion"));
        assertTrue(custom.has("dataVersion"));
        assertEquals(Arrays.asList("boss", "start"), sorted(field("/app/events/customEvents", "action")));
        // Both setEventsOther calls post with type gameEvent; their actions, start and boss, are
        // checked in sorted order above.
        assertEquals(Arrays.asList("gameEvent", "gameEvent"), field("/app/events/customEvents", "type"));
        assertEquals("{\"x\":1}", backend.requests("/app/events/extendRecord").get(0).body);
        assertEquals("{\"coin\":5}", backend.requests("/app/events/consumeOutputEvents").get(0).body);
        assertEquals(1, got("/app/login/platformCallBack"));
        Req event = backend.requests("/app/events/normalevent").get(0);
        // The first-pay event goes to normalevent as eventId 1001 with pos 1 and an empty JSON
        // body.
        assertEquals("1001", event.query.get("eventId"));
        assertEquals("1", event.query.get("pos"));
        assertEquals("{}", event.body);
        // Umeng's list is kept in call order, so it is compared without sorting.
        assertEquals(Arrays.asList("gameEvent," + level, "buy,shop", "gameEvent,start", "boss", "gameEvent,boss"),
                UMGameAgent.events);
    }

    /**
     * Google Play services on the device as its advertising id client checks them: Play Store and Play services
     * signed with Google's key (read from the client library), and the id service answering getId (1) and
     * isLimitAdTrackingEnabled (2).
     */
    private static void googlePlayServices(String gaid) throws Exception {
        Field keys = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzf");
        keys.setAccessible(true);
        bytes.setAccessible(true);
        // The first entry of zzl's zza array is passed to zzi's zzf, and the bytes it returns
        // become the Signature given to both packages.
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) keys.get(null))[0]));
        // Both packages are installed with the same signature, enabled, through the shadow package
        // manager.
        for (String pkg : new String[] {"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 230000000;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.enabled = true;
            shadowOf(CmgameApplication.mContext.getPackageManager()).installPackage(info);
        }
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The exception header is written first, as the client reads it before the result.
                reply.writeNoException();
                if (code == 1) reply.writeString(gaid);
                else reply.writeInt(0);
                return true;
            }
        };
        // A bindService for this action and package is answered with the binder above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
    }

    /** The Google advertising id, once fetched in the background (null before). */
    private static Object gaid() {
        try {
            // Gaid is a private static field of AdReqUtils.
            Field gaid = AdReqUtils.class.getDeclaredField("Gaid");
            gaid.setAccessible(true);
            return gaid.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks send codes 80001.. up to ascribeto ckcount (5 when 0), even with ad_track_log off; later ones carry the gaid. */
    @Test
    public void clickCodesUpToCkcount() throws Exception {
        // ad_track_log is off, so the backend gets no adRecord while the click codes are still
        // sent.
        seed(TestApp.game("ad_track_log", false)); // ckcount 3
        SharedInfoService.getInstance(CmgameApplication.mContext).setIsAgreeProtocol(true);
        googlePlayServices("gaid-of-this-device");
        // Four clicks with ckcount 3: clicks 1 to 3 send 80001 to 80003, the fourth sends nothing,
        // and the counter still reaches 4.
        click(4);
        assertEquals(Arrays.asList("commonEvent,80001", "commonEvent,80002", "commonEvent,80003"), UMGameAgent.events);
        assertEquals(4, SpUtils.getInt(CmgameApplication.mContext, "clickcount_AD"));
        // Waits for the three posts and for the background fetch to fill the gaid.
        waitFor(() -> got("/app/events/commonEvent") == 3 && gaid() != null);

        // seed keeps SpUtils' click counter but clears the Umeng list. With ckcount removed the
        // limit is 5, so click 5 sends 80005 and click 6 sends nothing.
        seed(data -> {
            TestApp.game("ad_track_log", false).accept(data);
            data.optJSONObject("ascribeto").remove("ckcount");
        });
        click(2);
        assertEquals(Arrays.asList("commonEvent,80005"), UMGameAgent.events);
        assertEquals(6, SpUtils.getInt(CmgameApplication.mContext, "clickcount_AD"));
        waitFor(() -> got("/app/events/commonEvent") == 1);
        // This post came after the fetch, so it carries the device's gaid.
        assertEquals(Arrays.asList("gaid-of-this-device"), field("/app/events/commonEvent", "gaid"));
        assertEquals(0, got("/app/events/adRecord"));
    }

    /** Each switch off stops its report: the marker request sent last is the only one to arrive. */
    @Test
    public void switchesStopReports() throws Exception {
        seed(data -> {
            TestApp.game("reqprotocol", 1).andThen(TestApp.game("constantEventNum", 1))
                    .andThen(TestApp.game("trackNum", 99)).andThen(TestApp.game("loginchannel", 0))
                    .andThen(TestApp.game("ad_track_log", false)).accept(data);
            // Removing ascribeto's isopen is one of the switches that turns a report off.
            data.optJSONObject("ascribeto").remove("isopen");
        });
        AdReqUtils r = AdReqUtils.getInstance();
        // Every report below is turned off by a switch set above; the extendRecord marker at the
        // end is the only one left on.
        click(1);
        r.setCommonEvent("10001");
        r.setEventsOther(Action.gameEvent, Action.fail);
        r.setEventsOther("boss");
        r.onCustomEvent("{\"action\":\"buy\",\"eventName\":\"shop\"}");
        EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_PAY_CODE);
        r.onLevelEvent("{\"progress\":\"12\"}");
        r.setlevelRecord("{\"level\":3}");
        r.getPlatform();
        r.onConsumeOutputEvents(null);
        r.setExtendRecord("{\"marker\":1}");
        waitFor(() -> got("/app/events/extendRecord") == 1);
        // The marker is the only request at all.
        assertEquals(1, backend.requests.size());
        // The click counter still counts, even though no report goes out.
        assertEquals(1, SpUtils.getInt(CmgameApplication.mContext, "clickcount_AD"));
        // Umeng still gets the events sent before their switch
        assertEquals(Arrays.asList("boss", "buy,shop", "gameEvent,{\"progress\":\"12\"}"), UMGameAgent.events);
    }
}
