/*
 * Adds a hidden developer menu to an activity when the "isLog" configuration switch is on. An
 * empty view at the right edge of the content counts taps, and the sixth tap copies the device's
 * unique ID and opens a list of tools. A chosen item runs one second later on a shared static
 * Handler. Most items write an override into SpUtils ("inAudits" or "isTest") and then finish the
 * activity, so the new value takes effect after a manual restart. The tap counter and audit flag
 * are static and shared by every activity that installs the view, while setAdIdModelTest
 * separately builds an ad-id model filled with fixed test ids.
 */
package com.xy.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.main.BaseMain;
import com.game.main.CmgameApplication;
import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.util.JniUtil;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
  /**
   * Created without a Looper argument, so it binds to the Looper of the thread that first loads
   * this class, and every menu action is posted to it.
   */
  static Handler handler = new Handler();

  public static void setAuditview(final Activity context) {
    // Returns before adding any view unless Configure reports "isLog" open, so without that switch
    // there is no tap target.
    if (!Configure.isOpen(context, "isLog")) return;
    LinearLayout ll = new LinearLayout(context);
    ll.setGravity(Gravity.RIGHT);
    // Invisible tap target; more than five taps opens the debug menu
    TextView tv = new TextView(context);
    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    // The TextView has no text, so this 30x45 dp box is the only hit area. Right gravity places it
    // at the right edge, and addContentView lays it over the activity's existing content.
    ll.addView(tv, new LinearLayout.LayoutParams(Utils.dip2px(CmgameApplication.mContext, 30), Utils.dip2px(CmgameApplication.mContext, 45)));
    context.addContentView(ll, llp);
    tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // count is static and never reset by time, so taps add up across activities. The menu
        // opens on the sixth tap, and count then returns to 0.
        count++;
        if (count > 5) {
          copyUUID(context);
          count = 0;
          final AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle("当前bundle：" + JniUtil.getBundleId("bundleId"));
          int inaudis = SpUtils.getInt(context, "inAudits");
          // An inAudits value of 0 follows the server: audit is true when the installed version
          // code differs from "serverVersion". A value of 1 forces false and 2 forces true, and
          // any other value, such as the 3 written by setErrorReq, leaves audit as it was.
          if (inaudis == 0) {
            if (DeviceUtils.getAppVersionCode(context) != HttpjsonUtils.getInstance().getInt("serverVersion")) {
              audit = true;
            } else audit = false;
          } else if (inaudis == 1) {
            audit = false;
          } else if (inaudis == 2) {
            audit = true;
          }
          // The seventh entry appears only when audit is true. The switch below maps list
          // positions directly, so case 6 can be reached only from the longer list.
          String[] sts = new String[]{"审核模式", "接口错误", "参数详情", "清除缓存", "查看版本", "显示区域", "扫一扫"};
          if (!audit) {
            sts = new String[]{"审核模式", "接口错误", "参数详情", "清除缓存", "查看版本", "显示区域"};
          }
          builder.setItems(sts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, final int i) {
              // The chosen action runs one second after the dialog is cancelled. Case 6 casts the
              // activity, so it must be a BaseMain.
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  switch (i) {
                    case 0:
                      setisAudit(context);
                      break;
                    case 1:
                      setErrorReq(context);
                      break;
                    case 2:
                      setParams(context);
                      break;
                    case 3:
                      // Clears every stored preference, including the inAudits and isTest
                      // overrides, then closes the activity.
                      SpUtils.clear(context);
                      context.finish();
                      break;
                    case 4:
                      setVersion(context);
                      break;
                    case 5:
                      setTestReq(context);
                      break;
                    case 6:
                      ((BaseMain) context).doScan();
                      break;
                    default:
                      break;
                  }
                }
              }, 1000);
              dialogInterface.cancel();
            }
          });
          builder.setCancelable(false).create().show();
        }
      }
    });
  }

  static int count = 0;
  static boolean audit = false;


  /**
   * Recomputes audit by the same rules as the tap handler, then offers to flip it. Confirming
   * stores the opposite state as a forced override, 2 for audit on and 1 for off, so the server
   * version comparison stops applying until preferences are cleared. For example, a version
   * mismatch makes audit true, and confirming stores 1.
   */
  private static void setisAudit(final Activity context) {
    int inaudis = SpUtils.getInt(context, "inAudits");
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (inaudis == 0) {
      if (DeviceUtils.getAppVersionCode(context) != HttpjsonUtils.getInstance().getInt("serverVersion")) {
        audit = true;
      } else audit = false;
    } else if (inaudis == 1) {
      audit = false;
    } else if (inaudis == 2) {
      audit = true;
    }
    builder.setTitle(audit ? "是否切换为正式模式" : "是否切换审核模式").setPositiveButton(
        "是，请手动重启", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface,
                              int i) {
            audit = !audit;
            SpUtils.put(context, "inAudits", audit ? 2 : 1);
            context.finish();
          }
        }
    ).setNegativeButton(
        "否", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();

          }
        }
    ).setCancelable(false).create().show();
  }

  /**
   * Stores 3 in inAudits, a value none of this class's audit checks match, so within this class
   * audit keeps its last value.
   */
  private static void setErrorReq(final Activity context) {
    new AlertDialog.Builder(context).setTitle("是否切换成错误接口模式").setPositiveButton(
        "是,请手动重启", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface,
                              int i) {
            SpUtils.put(context, "inAudits", 3);
            context.finish();
          }
        }
    ).setNegativeButton(
        "否", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();

          }
        }
    ).setCancelable(false).create().show();

  }

  /**
   * isTest switches between 0 and 1, and the title offers test ids when the value is 0. Any
   * non-zero value is treated like 1 and toggles back to 0.
   */
  private static void setTestReq(final Activity context) {
    int istest = SpUtils.getInt(context, "isTest");
    new AlertDialog.Builder(context).setTitle(istest == 0 ?
        "切换测试广告id" : "切换正式广告id").setPositiveButton(
        "是,请手动重启", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface,
                              int i) {
            SpUtils.put(context, "isTest", istest == 0 ? 1 : 0);
            context.finish();
          }
        }
    ).setNegativeButton(
        "否", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
          }
        }
    ).setCancelable(false).create().show();
  }


  /**
   * Only appid is carried over from the given model, and it is skipped when that model is null.
   * The lists get fixed test ids: one each for award, bid and spsid, two for spoid and three for
   * native.
   */
  public static AdIdModel setAdIdModelTest(AdIdModel adIdModel) {
    AdIdModel admodel = new AdIdModel();
    if (adIdModel != null)
      admodel.setAppid(adIdModel.getAppid());
    List<String> aw = new ArrayList<>();
    aw.add("testx9dtjwj8hp");
    admodel.setAwardid(aw);
    List<String> bid = new ArrayList<>();
    bid.add("testw6vs28auh3");
    admodel.setBid(bid);
    List<String> sp = new ArrayList<>();
    sp.add("testd7c5cewoj6");
    admodel.setSpsid(sp);
    List<String> spo = new ArrayList<>();
    spo.add("teste9ih9j0rc3");
    spo.add("testb4znbuh3n2");
    admodel.setSpoid(spo);
    List<String> nativeid = new ArrayList<>();
    nativeid.add("testu7m3hc4gvm");
    nativeid.add("testb65czjivt9");
    nativeid.add("testy63txaom86");
    admodel.setNativeid(nativeid);
    return admodel;
  }

  /**
   * Uses the stored "loginjson" when it is present, otherwise HttpjsonUtils.jsonstr, and decodes
   * either with AES. Concatenating with "" turns a null result into the text "null" for the copy
   * and the dialog.
   */
  private static void setParams(Activity context) {
    String par = SpUtils.getStr(CmgameApplication.mContext, "loginjson");
    if (par == null || "".equals(par)) {
      par = AES.decode(HttpjsonUtils.jsonstr);
    } else par = AES.decode(par);
    Configure.copy("" + par, context);
    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    new AlertDialog.Builder(context).setMessage("" + par).create().show();
  }

  /**
   * The ID from HttpReqUtils is passed to Configure.copy, and a toast confirms the copy before the
   * menu appears.
   */
  private static void copyUUID(Activity context) {
    String uuId = HttpReqUtils.getInstance().getUniqueID(context);
    Configure.copy("" + uuId, context);
    Toast.makeText(context, "uuid已复制", Toast.LENGTH_SHORT).show();
  }

  private static String name = "huawei";

  /**
   * Shows fixed details alongside the installed version code and name. Tapping any row only closes
   * the dialog.
   */
  private static void setVersion(Activity context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(new String[]{
        "" + name, "SDK版本: " + 18,
        "更新时间:" + "2022年10月19", "版本号：" + DeviceUtils.getAppVersionCode(context),
        "版本名称：" + DeviceUtils.getAppVersionName(context),
        "广告平台：" + "huawei"
        , "广告SDK版本: " + "13.4.54.300"
        , "游戏服务版本:" + "6.4.0.301"
    }, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
      }
    });
    builder.setCancelable(false).create().show();
  }
}
