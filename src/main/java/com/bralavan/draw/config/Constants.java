package com.bralavan.draw.config;

public class Constants {
    // 北子广告 SDK 的应用 ID
    public static final String APPID = "YOUR_BEIZI_APP_ID";
}
