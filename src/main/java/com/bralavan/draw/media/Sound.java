/*
 * Plays short audio clips identified by URL through one SoundPool held by a static shared
 * instance. playAudio plays a clip that is already loaded; otherwise it sets autoplay and starts
 * loading it. preloadAudios loads a list on a background thread with autoplay off. Loading uses a
 * cached file named from a hash of the URL if one exists; otherwise it downloads the file
 * asynchronously with OkHttp, writes it to the cache and loads it from there. After release, the
 * next play or preload call builds a fresh instance.
 */
package com.bralavan.draw.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.google.common.hash.Hashing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Sound {
    private static final String TAG = "Sound";
    private SoundPool pool;
    /**
     * Maps each URL to the sample ID from SoundPool.load. A URL gets an entry only when load is
     * called, so a URL whose download is still in flight is absent and can trigger a second
     * download.
     */
    private Map<String, Integer> musics;
    /**
     * One flag covers every pending load and is read only when each load finishes. A preloadAudios
     * call made after playAudio therefore stops the earlier clip from playing when it arrives.
     */
    private boolean autoplay;

    private static Sound sound = new Sound();

    public Sound() {
        autoplay = false;

        // Up to 8 streams can play at once, and they are routed like the music stream.
        this.pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).build();
        this.pool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            Log.d(TAG, "onLoadComplete:" + sampleId + " Status:" + status);
            // Status 0 means the sample decoded successfully. Playback uses full left and right
            // volume, priority 1, no loop and normal rate.
            if (status == 0 && autoplay) {
                this.pool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
        this.musics = new ConcurrentHashMap<>();
    }

    private void loadUri(Context context, String url) {
        // Only URLs with no map entry go on to load, so a clip already loaded or already handed to
        // the pool is not loaded twice.
        if (!this.musics.containsKey(url)) {
            String cacheFileName = cacheFileName(url);

            Path cachePath = this.getCachePath(context);
            Path cacheFile = Paths.get(cachePath.toAbsolutePath().toString(), cacheFileName);

            if (Files.exists(cacheFile)) {
                this.musics.put(url, this.pool.load(cacheFile.toAbsolutePath().toString(), 1));
            } else {
                this.downloadFile(context, url);
            }
        }
    }

    /**
     * Returns without waiting. On the first call for a URL nothing plays here; the load-complete
     * listener starts playback later, if autoplay is still set by then. Any exception is only
     * logged.
     */
    public static void playAudio(Context context, String url) {
        try {
            if (sound == null) {
                sound = new Sound();
            }
            if (Sound.sound.musics.containsKey(url)) {
                Integer id = Sound.sound.musics.get(url);
                if (id != null) {
                    Log.d(TAG, "play url:" + url + " id:" + id);
                    Sound.sound.pool.play(id, 1, 1, 1, 0, 1);
                }
            } else {
                Log.d(TAG, "load url:" + url);
                Sound.sound.autoplay = true;
                Sound.sound.loadUri(context, url);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void preloadAudios(Context context, List<String> urls) {
        if (sound == null) {
            sound = new Sound();
        }
        Sound.sound.autoplay = false;
        // Runs on a new thread because the cache lookups and SoundPool.load calls in loadUri touch
        // the disk.
        new Thread(() -> {
            urls.forEach(url -> {
                Log.d(TAG, "preload url:" + url);
                Sound.sound.loadUri(context, url);
            });
        }).start();
    }

    private void downloadFile(Context ctx, final String url) {
        Log.d(TAG, "use okhttp to download url: " + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).addHeader("Connection", "close").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.d(TAG, "download failed: " + url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Path cachePath = getCachePath(ctx);

                // A non-success response is closed and not cached. The URL stays unmapped, so the
                // next request tries the download again.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                if (!Files.exists(cachePath)) {
                    String cacheDir = cachePath.toAbsolutePath().toString();
                    File dir = new File(cacheDir);
                    // mkdir creates only the last folder, which is enough because the app cache
                    // directory already exists. The isDirectory check lets the download go on if
                    // another download created the folder first.
                    if (!dir.mkdir() && !dir.isDirectory()) {
                        response.close();
                        return;
                    }
                }
                byte[] buffer = new byte[1024];
                InputStream is = null;
                FileOutputStream fos = null;
                File file = new File(cachePath.toAbsolutePath().toString(), cacheFileName(url));
                try {
                    is = Objects.requireNonNull(response.body()).byteStream();

                    fos = new FileOutputStream(file);
                    while (true) {
                        int len;
                        if ((len = is.read(buffer)) == -1) break;
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    // The map entry is added only after the whole body is written and flushed, so
                    // the pool never reads a partial file.
                    musics.put(url, pool.load(file.getAbsolutePath(), 1));
                    Log.d(TAG, "download success: " + url);
                } catch (Exception e) {
                    // Deletes the partial file so a later loadUri does not find a truncated clip
                    // in the cache.
                    file.delete();
                    Log.e(TAG, "download failed: " + url, e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close input stream failed : " + url, e);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close file output stream failed : " + url, e);
                        }
                    }
                }
            }
        });
    }

    private Path getCachePath(Context context) {
        return Paths.get(context.getApplicationContext().getCacheDir().getPath(), "sound_cache");
    }

    // Cache file name: SHA-256 of the URL followed by the URL's file extension
    public static String cacheFileName(String url) {
        // The extension comes after the last dot of the final path segment. For ".../click.mp3" it
        // is "mp3"; for ".../click.mp3?v=1" it is "mp3?v=1"; with no dot it is empty, and the name
        // ends in ".".
        String ext = com.google.common.io.Files.getFileExtension(url);
        return Hashing.sha256().hashString(url, StandardCharsets.UTF_8) + "." + ext;
    }

    /**
     * Frees the pool's native resources and clears the static reference, so the next playAudio or
     * preloadAudios starts over with an empty map.
     */
    public static void release() {
        if (Sound.sound == null) return;
        if (Sound.sound.pool != null) {
            Sound.sound.pool.release();
        }
        Sound.sound.pool = null;
        Sound.sound.musics = null;
        Sound.sound = null;
    }
}
