/*
 * Static process-wide SDK state and parameters: the saved account list and current user, the
 * config fetched at init, values set from a login reply, and manifest meta-data lookups. The
 * account list is stored through SPUtil under "user_list" as a JSON array. loadUserModelList reads
 * it at init, and setUserModelList writes it back on every change. The meta-data getters go
 * through XiPuUtil.mActivity, so they work only after XiPuSDK.init has set it.
 */
package com.valtavo.msdk.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamUtil {

    /**
     * Starts as an empty list, so getUserModelList does not return null before loading.
     */
    private static List<UserModel> userModelList = new ArrayList<>();
    private static UserModel userModel;
    private static ConfigModel configModel;
    // 登录回复中的配置
    private static List<BallMenuModel> menuModelList;
    private static AnnouncementModel announcementModel;
    private static MarqueeModel marqueeModel;
    private static String needIdentity, forceIdentity, identityStatus, needBind, showIdentity;

    public static List<UserModel> getUserModelList() {
        return userModelList;
    }

    public static void loadUserModelList(Context context) {
        List<UserModel> list = JSON.parseArray(SPUtil.getString(context, "user_list"), UserModel.class);
        // A null parse result becomes an empty list, so later iteration needs no null check.
        userModelList = list == null ? new ArrayList<>() : list;
    }

    public static void setUserModelList(Context context, List<UserModel> list) {
        userModelList = list;
        // The whole list is rewritten each time, keeping the stored JSON in step with the field.
        SPUtil.putString(context, "user_list", JSON.toJSONString(list));
    }

    public static UserModel getUserModel() {
        return userModel;
    }

    public static void setUserModel(UserModel model) {
        userModel = model;
    }

    /**
     * 当前用户移到列表末尾（替换同名账号）并保存
     */
    public static void saveUserEntityList(Context context) {
        // Builds a new list instead of editing in place. With saved [a, b, c] and current user b,
        // the result is [a, c, b], so the newest account is last and duplicates never build up.
        List<UserModel> list = new ArrayList<>();
        for (UserModel model : userModelList) {
            // Needs a current user, and both it and every saved entry need a non-null username,
            // because equals is called on each one.
            if (!model.getUsername().equals(userModel.getUsername())) {
                list.add(model);
            }
        }
        list.add(userModel);
        setUserModelList(context, list);
    }

    public static ConfigModel getConfigModel() {
        return configModel;
    }

    public static void setConfigModel(ConfigModel model) {
        configModel = model;
    }

    public static void setMenuModelList(List<BallMenuModel> list) {
        menuModelList = list;
    }

    public static void setAnnouncementModel(AnnouncementModel model) {
        announcementModel = model;
    }

    public static void setMarqueeModel(MarqueeModel model) {
        marqueeModel = model;
    }

    public static void setNeedIdentity(String value) {
        needIdentity = value;
    }

    public static void setForceIdentity(String value) {
        forceIdentity = value;
    }

    public static void setIdentityStatus(String value) {
        identityStatus = value;
    }

    public static void setNeedBind(String value) {
        needBind = value;
    }

    public static void setShowIdentity(String value) {
        showIdentity = value;
    }

    /**
     * Every request starts from this map: the device id as kid and the manifest channel. A new map
     * is returned on each call, so callers can add fields freely.
     */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("kid", SPUtil.getDeviceId());
        params.put("xp_channel", getChannel());
        return params;
    }

    private static String meta(String name) {
        return XiPuUtil.getMetaData(XiPuUtil.mActivity, name);
    }

    /**
     * Boolean.parseBoolean is true only for "true", ignoring case, so a missing key or any other
     * value reads as false.
     */
    private static boolean use(String name) {
        return Boolean.parseBoolean(meta(name));
    }

    public static String getAppID() {
        return meta("app_id");
    }

    public static String getAppsecret() {
        return meta("app_secret");
    }

    public static String getChannel() {
        return meta("xp_channel");
    }

    public static boolean isUseSplash() {
        return use("use_splash");
    }

    public static boolean isUseJrtt() {
        return use("use_jrtt");
    }

    public static String getJrttAid() {
        return meta("jrtt_id");
    }

    public static String getJrttAppName() {
        return meta("jrtt_appname");
    }

    public static String getJrttChannel() {
        return meta("jrtt_channel");
    }

    public static boolean isUseUC() {
        return use("use_uc");
    }

    public static String getUCAppId() {
        return meta("uc_id");
    }

    public static String getUCAppName() {
        return meta("uc_appname");
    }

    public static String getUCAppChannel() {
        return meta("uc_appchannel");
    }

    public static boolean isUseGDT() {
        return use("use_gdt");
    }

    public static boolean isUseKS() {
        return use("use_ks");
    }

    public static boolean isUseBaiDu() {
        return use("use_baidu");
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order and skips IPv6. If the
     * interfaces cannot be listed or none matches, it returns an empty string.
     */
    public static String getIP() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }

    /**
     * OAID 来自厂商的广告标识服务，本模块没有：占位，为空
     */
    public static String getOaid() {
        return "";
    }
}
