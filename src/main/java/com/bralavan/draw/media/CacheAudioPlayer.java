/*
 * Plays an audio URL from a local copy when one exists, otherwise streams it while the same URL is
 * downloaded into the app cache directory on an OkHttp thread. The downloaded file is only used by
 * a later call for the same URL; the current playback keeps streaming. Writes go to a .tmp file
 * that is renamed at the end, so the exists check only ever sees finished files.
 */
package com.bralavan.draw.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 带缓存的播放器：已缓存的音频从本地文件播放，否则在线播放并在后台下载到缓存
 */
public class CacheAudioPlayer extends MediaPlayer {
    private static final String TAG = "CacheAudioPlayer";
    /**
     * One client shared by all players, so downloads reuse its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public void setDataSourceWithDownload(Context context, String url) throws IOException {
        File dir = new File(context.getApplicationContext().getCacheDir(), "audio_cache");
        // The cache name comes from Sound.cacheFileName, so the same URL maps to the same file on
        // every call.
        File file = new File(dir, Sound.cacheFileName(url));
        if (file.exists()) {
            setDataSource(file.getAbsolutePath());
            return;
        }
        setDataSource(url);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "download failed: " + url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(dir, file.getName() + ".tmp");
                try (Response r = response) {
                    // The cache directory is created only once a download has succeeded; if it
                    // can't be made, nothing is written.
                    if (!r.isSuccessful() || r.body() == null || (!dir.exists() && !dir.mkdirs())) {
                        return;
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    // If the rename fails the partial copy is removed, leaving no stale temporary
                    // file.
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                    }
                } catch (IOException e) {
                    // Any read or write error also drops the temporary file, so the next call for
                    // this URL downloads it again.
                    tmp.delete();
                    Log.d(TAG, "cache failed: " + url, e);
                }
            }
        });
    }
}
