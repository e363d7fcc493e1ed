/*
 * Holds the ad unit ids of one platform, which Configure.getIdModel fills from the remote config.
 * The app id is a single string, and every other kind of id is a list. Each String getter returns
 * a random entry of its list, so repeated calls can spread requests over several ids. A list with
 * no entries yields "" rather than throwing.
 */
package com.callevex.entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Ad unit ids of one platform; each String getter picks one id of its list at random. */
public class AdIdModel {
    /**
     * Shared by all instances and not seeded, so the picks differ between runs.
     */
    private static final Random random = new Random();

    private String appid = "";
    private List<String> awardid = new ArrayList<>();
    private List<String> bid = new ArrayList<>();
    private List<String> spsid = new ArrayList<>();
    private List<String> spoid = new ArrayList<>();
    private List<String> huaweispoid = new ArrayList<>();
    private List<String> nativeid = new ArrayList<>();
    private List<String> nativebannerid = new ArrayList<>();

    /**
     * Picks uniformly: with three ids, nextInt(3) returns 0, 1 or 2. An empty list gives "", which
     * callers such as SplashActivity test with TextUtils.isEmpty. The list must not be null,
     * because isEmpty is called on it.
     */
    private static String pick(List<String> list) {
        return list.isEmpty() ? "" : list.get(random.nextInt(list.size()));
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Keeps the given list reference as is; Configure.list always passes a non-null list.
     */
    public void setAwardid(List<String> awardid) {
        this.awardid = awardid;
    }

    public void setBid(List<String> bid) {
        this.bid = bid;
    }

    public void setSpsid(List<String> spsid) {
        this.spsid = spsid;
    }

    public void setSpoid(List<String> spoid) {
        this.spoid = spoid;
    }

    public void setHuaweispoid(List<String> huaweispoid) {
        this.huaweispoid = huaweispoid;
    }

    public void setNativeid(List<String> nativeid) {
        this.nativeid = nativeid;
    }

    public void setNativebannerid(List<String> nativebannerid) {
        this.nativebannerid = nativebannerid;
    }

    public String getAwardid() {
        return pick(awardid);
    }

    public String getBid() {
        return pick(bid);
    }

    public String getSpoid() {
        return pick(spoid);
    }

    public String getHuaweispoid() {
        return pick(huaweispoid);
    }

    public String getNativeid() {
        return pick(nativeid);
    }

    public String getNativeBannerid() {
        return pick(nativebannerid);
    }

    /**
     * Returns the stored list itself, so any change the caller makes reaches this model.
     */
    public List<String> getNativeidList() {
        return nativeid;
    }
}
