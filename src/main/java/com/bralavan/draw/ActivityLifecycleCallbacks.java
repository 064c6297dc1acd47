/*
 * Reacts to one lifecycle event only. Each time an activity resumes, it starts speech recognition
 * on it if it is a ChatableActivity and the user has agreed to the privacy terms; all other
 * callbacks do nothing.
 */
package com.bralavan.draw;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.draw.config.config;

/**
 * 前台页面接收语音识别结果：同意隐私协议后，每个回到前台的 ChatableActivity 绑定语音识别
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The flag is read on every resume, so an activity already open when consent is given only
        // gets recognition on its next resume.
        if (config.agreePrivacy && activity instanceof ChatableActivity) {
            ((ChatableActivity) activity).initASR();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
