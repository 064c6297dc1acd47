/*
 * Holds static state readable from anywhere in the process: channel and app settings, the login
 * token, privacy consent, the user record, VIP fields and feature switches. The setters keep a few
 * rules: setToken stores "" for null, and setUserInfo(null) resets the VIP status, title and
 * expiry. updateVipInfo refreshes all five VIP fields from a response's memberInfo.
 */
package com.bralavan.draw.config;

import org.json.JSONObject;

/**
 * 全局配置与登录、会员状态（内存中；登录信息由 SharedPreferences "userInfo" 持久化）
 */
public class config {

    // 渠道（huawei / xiaomi 显示对应的账号快捷登录），PACKAGE_NAME 为其小写
    public static String channel = "Android";
    public static String PACKAGE_NAME = "android";
    public static String APP_SCHEME = "draw";
    public static boolean isEducationTablet = false;

    public static Integer SKILL_ID = 379;
    public static Integer INTENT_ID = 0;

    public static String umeng_key = "YOUR_UMENG_APP_KEY";

    public static String privacyUrl = "https://www.draw-app.example/privacy.html";
    public static String memberExplainUrl = "https://www.draw-app.example/member-explain.html";

    // 登录凭证，未登录时为 ""
    public static String token = "";
    /**
     * ActivityLifecycleCallbacks starts speech recognition on resumed screens only while this is
     * true.
     */
    public static boolean agreePrivacy = false;
    // HomeData 的 data，其中 memberInfo 为当前用户
    public static JSONObject userInfo = null;

    /**
     * Written by updateVipInfo. setUserInfo(null) clears only isVip, memberTitle and vipExpireAt,
     * leaving the two code fields as they were.
     */
    public static boolean isVip = false;
    public static String memberTitle = "";
    public static String vipExpireAt = "";
    public static String vipWXCode = "";
    public static String vipQQCode = "";
    // 非会员剩余的体验时长（毫秒）
    public static int remainingTime = 0;

    public static String checkImageToken = "";
    public static boolean allow_no_vip_save_share = false;
    public static boolean show_incentive_ads = false;
    public static boolean show_open_screen_ads = false;
    public static boolean show_personalized_ads = true;
    public static boolean showHomeVideo = false;
    public static boolean showAiDrawVideo = false;
    // 是否播放 NLU 返回的 TTS
    public static boolean playNluTTS = true;

    public static void setToken(String token) {
        // Null becomes "", which keeps the empty-string meaning of a logged-out state.
        config.token = token == null ? "" : token;
    }

    public static void setAgreePrivacy(boolean agreePrivacy) {
        config.agreePrivacy = agreePrivacy;
    }

    public static void setUserInfo(JSONObject userInfo) {
        config.userInfo = userInfo;
        if (userInfo == null) {
            isVip = false;
            memberTitle = "";
            vipExpireAt = "";
        }
    }

    public static void setRemainingTime(int remainingTime) {
        config.remainingTime = remainingTime;
    }

    /**
     * 会员信息：data.memberInfo 的 is_VIP、member_title、member_expire、wechat_code、qq_code
     */
    public static void updateVipInfo(JSONObject data) {
        // A missing or non-object memberInfo is treated as empty, so every field falls back to its
        // default: not VIP and empty strings.
        JSONObject memberInfo = data.optJSONObject("memberInfo");
        if (memberInfo == null) {
            memberInfo = new JSONObject();
        }
        isVip = memberInfo.optBoolean("is_VIP", false);
        memberTitle = memberInfo.optString("member_title", "");
        vipExpireAt = memberInfo.optString("member_expire", "");
        vipWXCode = memberInfo.optString("wechat_code", "");
        vipQQCode = memberInfo.optString("qq_code", "");
    }
}
