/*
 * Posts to the main thread's looper; each call removes the runnable still waiting from the
 * previous call before posting the new one.
 */
package com.bralavan.draw.togetherDraw;

import android.os.Handler;
import android.os.Looper;

/**
 * 防抖：延迟执行，延迟内再次调用时只执行最后一次
 */
public class DebounceHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void debounce(long delayMillis, Runnable runnable) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = runnable;
        handler.postDelayed(runnable, delayMillis);
    }
}
