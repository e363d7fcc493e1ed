/*
 * Feeds a list of promoted entries. It copies each object from the played-data JSON array, marks
 * it unclicked, and shuffles the copy once when built. Positions wrap with a modulo over a
 * near-endless item count, so the shuffled entries repeat as the list scrolls. Each bound item
 * loads its image with Glide from baseurl plus the entry's uri, gets a label based on whether the
 * target package is installed, and on tap hides its badge and acts on the jumpData detailType: it
 * opens a link or a web page, launches the app, or requests a download link.
 */
package com.callevex.cross;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.game.main.CmgameApplication;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossDialogAdapter extends RecyclerView.Adapter<CrossDialogAdapter.CrossViewHolder> {
    private Context context;
    /**
     * Holds the same JSONObject instances as the source array, so writing state here also changes
     * the array's entries.
     */
    private List<JSONObject> list = new ArrayList<>();
    private JSONArray jsonArray;
    /**
     * This prefix is replaced by baseUrl from the recommended game data. If that lookup throws,
     * the rest of the try is skipped, list stays empty and the adapter reports no items.
     */
    private String baseurl = "http://cdn.example/";
    /**
     * Reused across taps; each download request overwrites the same three keys.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Chooses the item layout: banner, float, or any other value for the default layout.
     */
    private String location = "";

    public CrossDialogAdapter(Context context, String location) {
        this.context = context;
        this.location = location;
        try {
            baseurl = HttpjsonUtils.getInstance().getRecommendGameData().getString("baseUrl");
            jsonArray = HttpjsonUtils.getInstance().getDataPlay();

            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element makes the cast throw, which ends the loop and skips the
                    // shuffle, keeping only the entries read up to that point.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject != null) {
                        // Every entry starts unclicked, so its state badge shows until the item is
                        // tapped.
                        jsonObject.put("state", false);
                        list.add(jsonObject);
                    }
                }

            }
            if (list != null && list.size() > 0) {
                // Shuffled only here, so each adapter has its own order, which stays fixed for its
                // lifetime.
                Collections.shuffle(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CrossViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (location.equals("banner")) {
            view = LayoutInflater.from(context).inflate(Utils.getLayoutId(context, "adapter_bannercross"), parent, false);
        } else if (location.equals("float")) {
            view = LayoutInflater.from(context).inflate(Utils.getLayoutId(context, "adapter_floatcross"), parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(Utils.getLayoutId(context, "adapter_viewscross"), parent, false);
        }
        return new CrossViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CrossViewHolder holder, int position) {
        try {
            // Wraps the huge position into the list; with 4 entries, position 10 binds entry 10 %
            // 4 = 2.
            final JSONObject jsonObject = list.get(position % list.size());

            // Recycled holders read the flag again on every bind, so a tapped entry stays without
            // its badge wherever it repeats.
            holder.stateimg.setVisibility(jsonObject.getBoolean("state")?View.GONE:View.VISIBLE);

            final String url = baseurl + jsonObject.getString("uri");

            if (com.xy.utils.Utils.isContext(context))
                Glide.with(context).load(url).into(holder.imageView);
            final JSONObject object = jsonObject.getJSONObject("jumpData");
            final String pkgName = object.getString("pkgName");
            // The label depends only on whether pkgName is installed at bind time.
            holder.textView.setText(com.xy.utils.Utils.isInstallApp(context, pkgName) ? "点击打开" : "点击下载");
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick taps return here before anything is marked or opened.
                    if (com.xy.utils.Utils.isFastClick())return;

                    try {
                        jsonObject.put("state",true);
                        holder.stateimg.setVisibility(jsonObject.getBoolean("state")?View.GONE:View.VISIBLE);
                        if (object != null) {
                            final String detailType = object.getString("detailType");
                            // Type 100 acts only when pkgName is installed and link is non-empty;
                            // otherwise the tap just marks the entry and notifies the listener.
                            if (detailType.equals("100")) {
                                if (com.xy.utils.Utils.isInstallApp(context, pkgName)) {
                                    String link = object.getString("link");
                                    if (link != null && !link.equals("")) {
                                        com.xy.utils.Utils.setSchemeUrl(context,link);
                                    }
                                }
                            } else if (detailType.equals("201")) {
                                // Type 201 opens link as a scheme URL whether or not the app is
                                // installed.
                                String link = object.getString("link");
                                com.xy.utils.Utils.setSchemeUrl(context,link);
                            } else if (detailType.equals("200")) {
                                String link = object.getString("link");
                                // Type 200 shows link in CrossWebActivity, passed as the extra
                                // named link.
                                Intent intent = new Intent(context, CrossWebActivity.class);
                                intent.putExtra("link", link);
                                context.startActivity(intent);
                            } else {
                                // Any other type launches the installed app, or else requests a
                                // download link and stores an extend record with the entry id, app
                                // version code, location and targetUniqueGame.
                                if (com.xy.utils.Utils.isInstallApp(context, pkgName)) {
                                    // A null launch intent makes startActivity throw; the catch
                                    // logs it, and the listener below is skipped.
                                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                                    context.startActivity(intent);
                                } else {
                                    map.put("callerPkgName", context.getPackageName());
                                    map.put("pkgName", pkgName);
                                    map.put("detailType", detailType);
                                    getDownloadLink(map);
                                    // The record is built and set right after the request call,
                                    // without waiting for its callback.
                                    JSONObject extendRecord = new JSONObject();
                                    extendRecord.put("adid", "" + jsonObject.getInt("id"));
                                    extendRecord.put("gameVersion", "" + DeviceUtils.getAppVersionCode(CmgameApplication.mContext));
                                    extendRecord.put("location", location);
                                    extendRecord.put("targetUniqueGame", "" + jsonObject.getString("targetUniqueGame"));
                                    AdReqUtils.getInstance().setExtendRecord(extendRecord.toString());
                                }
                            }
                            // Runs after any branch that finished without an exception, including
                            // branches that opened nothing.
                            if (onItemclick!=null){
                                onItemclick.Click();
                            }

                        }
                    } catch (Exception e) {
                     Log.e("===========",e.toString()+"==");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDownloadLink(Map<String, String> map) {
        // The callback keeps the adapter's context so the returned link can be opened after the
        // reply arrives.
        AdReqUtils.getInstance().getDownloadLink(map, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The response is AES-encoded. Only code 200 with a non-empty msg is opened, as a
                // scheme URL. Every other outcome, including failure, opens nothing; an unreadable
                // response is logged.
                if (result != null && !"".equals(result)) {
                    String decode = AES.decode(result);
                    try {
                        JSONObject jsonObject = new JSONObject(decode);
                        if (jsonObject.getInt("code") == 200) {
                            String msg = jsonObject.getString("msg");
                            if (msg != null && !"".equals(msg)) {
                                com.xy.utils.Utils.setSchemeUrl(context, msg);

                            }
                        }
                    } catch (Exception e) {
                        Log.e("===========", e.toString() + "==");
                    }
                }
            }

            @Override
            public void OnFailure(String error) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports an effectively endless count, or none without entries; onBindViewHolder wraps
        // positions with a modulo.
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Every layout chosen in onCreateViewHolder is searched for the same three ids.
     */
    public class CrossViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView,stateimg;
        private TextView textView;

        public CrossViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(Utils.getfindId(context, "adapter_viewscross_img"));
            textView = itemView.findViewById(Utils.getfindId(context, "adapter_viewscross_txt"));
            stateimg = itemView.findViewById(Utils.getfindId(context, "adapter_viewscross_state"));

        }
    }
    /**
     * A single listener, replaced by each set call; it may be null, which the tap handler checks.
     */
    private CrossDialogAdapter.OnItemclick onItemclick;
    public void setOnItemclick(CrossDialogAdapter.OnItemclick onItemclick){
        this.onItemclick=onItemclick;
    }
    public interface OnItemclick{
        void Click();
    }
}
