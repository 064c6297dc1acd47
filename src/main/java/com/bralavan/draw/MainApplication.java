/*
 * Process-wide startup. It fills config values, builds the shared Jackson mapper and restores the
 * login token from the "userInfo" preferences that LoginActivity writes. It then configures the
 * Nlu singleton and schedules a background token refresh when the stored token is more than a day
 * old. BeiZis, UMeng init, TTS and speech recognition start only when the stored privacy agreement
 * is true, so a first launch runs just the UMConfigure pre-init and the Nlu setup.
 */
package com.bralavan.draw;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.beizi.fusion.BeiZis;
import com.bralavan.draw.config.Constants;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.AliyunAsrClient;
import com.bralavan.draw.media.DefaultTTS;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.TtsEngine;
import com.bralavan.draw.media.onTtsListener;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

public class MainApplication extends Application {

    /**
     * Shared Jackson mapper with org.json support; it ignores unknown JSON properties instead of
     * failing.
     */
    public static ObjectMapper mapper;

    private static final String TAG = "MainApplication";

    protected final Handler mHandler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();

        // PACKAGE_NAME must be set before initNlu, which passes it to setAppPackage.
        config.PACKAGE_NAME = config.channel.toLowerCase(Locale.US);

        config.APP_SCHEME = "draw";
        mapper = new ObjectMapper().registerModule(new JsonOrgModule());
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        registerActivityLifecycleCallbacks(new com.bralavan.draw.ActivityLifecycleCallbacks());
        UMConfigure.preInit(this, config.umeng_key, config.channel);

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);


        config.show_open_screen_ads = sharedPreferences.getBoolean("show_open_screen_ads", false);
        config.show_personalized_ads = sharedPreferences.getBoolean("show_personalized_ads", true);

        String token;

        // The token is read only when versionCode was also stored, which LoginActivity does at
        // login; otherwise it starts empty.
        if (sharedPreferences.getInt("versionCode", -1) == -1) {
            token = "";
        } else {
            token = sharedPreferences.getString("token", "");
        }

        boolean agreePrivacy = sharedPreferences.getBoolean("agreePrivacy", false);
        config.setAgreePrivacy(agreePrivacy);

        initNlu();

        long timestamp = sharedPreferences.getLong("timestamp", 0);
        // 29L keeps the product in long range, since 29 days is 2,505,600,000 ms, above
        // Integer.MAX_VALUE. A missing timestamp defaults to 0, so the age is huge and this branch
        // is taken; it removes the stored token and never calls config.setToken.
        if (System.currentTimeMillis() - timestamp > 29L * 86400 * 1000) {
            Log.d(TAG, "token time out");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("token");
            editor.apply();
        } else {
            config.setToken(token);
            if (!token.equals("")) {
                // The one-day limit, 86,400,000 ms, fits in an int; tokens between one and 29 days
                // old are refreshed in the background.
                if (System.currentTimeMillis() - timestamp > 24 * 3600 * 1000) {
                    // Posted so the request starts after onCreate finishes rather than during it.
                    mHandler.post(() -> {
                        Nlu.getInstance().requestFunPark(MainApplication.this, "RefreshToken", new JSONObject(), new NluCallback() {
                            @Override
                            public void onFailure(Call call, IOException ex) {
                                Log.d(TAG, ex.toString());
                            }

                            @Override
                            public void onNluResponse(Call call, NluResponse nluResponse) {
                                try {

                                    // Any failure, such as a response without a token, is only
                                    // logged and leaves the current token and timestamp in place.
                                    JSONObject jsonObject = new JSONObject(nluResponse.data.toString());
                                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                                    editor.putString("token", jsonObject.getString("token"));
                                    editor.putLong("timestamp", System.currentTimeMillis());
                                    editor.apply();
                                    config.setToken(jsonObject.getString("token"));
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }

                            @Override
                            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                                return null;
                            }
                        });
                    });
                }
            }
        }

        initNlu();

        // Everything below depends on the stored privacy agreement; without it BeiZis, UMeng init,
        // TTS and ASR are not started.
        if (agreePrivacy) {
            BeiZis.init(this, Constants.APPID);
            // Personalization is turned off only when the stored flag is false; the flag defaults
            // to true.
            if (!config.show_personalized_ads) {
                BeiZis.setSupportPersonalized(false);
            }
            initUMengSDK();
            initTTS();
            initAsrTTS();
        }
    }

    public void initUMengSDK() {
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        UMConfigure.init(this, config.umeng_key, config.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void initNlu() {
        Nlu nlu = Nlu.getInstance();

        nlu.setIntentId(config.INTENT_ID).setSkillId(config.SKILL_ID).setCity("").setEndpoint("https://draw-api.example/api/skills/tmall/fingerGraffiti");
        // Stays 0.0.0 if the package lookup throws, and the skill name is then left unset as well.
        String version = "0.0.0";
        try {
            PackageManager manager = getPackageManager();
            version = manager.getPackageInfo(getPackageName(), 0).versionName;

            ApplicationInfo applicationInfo = getApplicationInfo();
            // 技能的展示名称
            String applicationName = (String) getPackageManager().getApplicationLabel(applicationInfo);
            nlu.setSkillName(applicationName);
        } catch (Exception e) {
            Log.e(TAG, "get package info failed", e);
        }

        nlu.setAppPackage(config.PACKAGE_NAME).setAppVersion(version);
    }

    public void initTTS() {
        TTS.initAudio();
    }

    public void initAsrTTS() {
        // The ASR client is initialised and attached to the engine before that engine is installed
        // into the TTS singleton.
        TtsEngine defaultTTS = DefaultTTS.getInstance(this.getApplicationContext());
        AliyunAsrClient asrClient = new AliyunAsrClient();
        asrClient.initAsr(this.getApplicationContext());
        defaultTTS.setAsrClient(asrClient);
        TTS.instance().setEngine(defaultTTS);
    }
}
