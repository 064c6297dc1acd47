/*
 * Keeps one static looping player; each playBackground resets it, sets the new source through the
 * cache and prepares asynchronously, with the prepared listener starting playback. currentUrl lets
 * restart replay the last track after stop.
 */
package com.bralavan.draw.media;

import android.content.Context;
import android.util.Log;

/**
 * 循环播放的背景音乐
 */
public class Music {
    private static final String TAG = "Music";
    private static CacheAudioPlayer player;
    private static String currentUrl = "";

    public static void playBackground(Context context, String url) {
        try {
            if (player == null) {
                player = new CacheAudioPlayer();
                player.setOnPreparedListener(mp -> mp.start());
            }
            // Stored before the player is touched, so restart retries this URL even if this call
            // failed.
            currentUrl = url;
            // reset returns the player to its idle state, which setDataSource needs whether or not
            // something was playing.
            player.reset();
            player.setDataSourceWithDownload(context, url);
            player.setLooping(true);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play background music failed: " + url, e);
        }
    }

    // 停止后重新播放上一次的背景音乐
    public static void restart(Context context) {
        if (!currentUrl.isEmpty()) {
            playBackground(context, currentUrl);
        }
    }

    public static void stop() {
        try {
            if (player != null) {
                // stop keeps currentUrl so restart can pick the track up again.
                player.reset();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
