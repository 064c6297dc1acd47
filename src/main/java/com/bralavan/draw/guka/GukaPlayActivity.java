/*
 * Runs a sticker-collage screen. Sticker sets and board backgrounds are fetched from the server,
 * one set at a time is laid out as draggable image views in a box on the left, and pieces dropped
 * onto the board on the right are tracked in drawImageList. Network callbacks parse on their own
 * thread and hand the results to uiHandler before views or shared lists are touched. Saving
 * snapshots draw_image into a JPEG, uploads it with a form-post token obtained through Nlu, then
 * publishes the stored path; on success it resets the board and opens the user's own works list.
 * On-screen sizes come from a 1280-unit design width scaled by screenWidth.
 */
package com.bralavan.draw.guka;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scales layouts against a 1280-wide design through CustomAdapt, and the same 1280 divisor is used
 * when sizing stickers and background thumbnails by hand below.
 */
public class GukaPlayActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "DrawGukaPlayActivity";
    private RelativeLayout page;
    private GukaDrawView draw_image;
    /**
     * Items of the set currently shown in the left box, including ones already placed on the
     * board; a placed item stays here so the cancel listener can tell whether it still belongs to
     * the visible set.
     */
    private List<GukaItem> showImageList = new ArrayList<>();
    /**
     * Sticker sets parsed from the decals response, each a non-empty list, kept in shuffled order
     * and replaced as a whole once a response is parsed.
     */
    private List<List<GukaItem>> imgs = new ArrayList<>();
    /**
     * Position in imgs of the set on screen; -1 means no set has been shown yet, which onResume
     * checks.
     */
    private int showImgsIndex = -1;
    /**
     * Items dropped on the board, in placement order; finish_btn draws this list and a successful
     * save empties it.
     */
    private List<GukaItem> drawImageList = new ArrayList<>();
    private View element_box;
    private GukaDrawView right_area;
    private ImageView point_image;
    /**
     * Set while a save is in flight so repeated taps on save_btn do nothing; the failure, refusal,
     * null-snapshot and publish-response paths reset it.
     */
    private boolean lock;
    private String[] saveTtsList = new String[]{"你贴得真棒！", "这真是太美了！", "你真是个小小艺术家！", "这幅画很好看！", "你很有创意！"};
    /**
     * Upload key (dir plus generated file name), written by uploadImage before the upload is sent
     * and read by the publish request once the upload succeeds.
     */
    private String saveImagePath;
    /**
     * Kept in a field so the asynchronous save callbacks can close the dialog they did not create.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guka_play);
        // Views must be bound before updateBgList and the decals callback use them.
        initViews();
        updateBgList();
        // Fetches the sticker sets; OkHttp runs the callbacks on a background thread, so only
        // parsing happens there.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.sketch-studio.example/api/gptapp/graffiti/guka/decals")
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .addHeader("Authorization", config.token)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Failure is only logged, so imgs stays empty and the change button keeps ignoring
                // taps.
                Log.i(TAG, "get decals error: " + e.toString());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String resp = response.body().string();
                Log.i(TAG, resp);
                try {
                    JSONObject json = new JSONObject(resp);
                    // optJSONObject yields null when data is absent, so a missing data object
                    // throws here and lands in the catch below, leaving imgs empty.
                    JSONArray decals = json.optJSONObject("data").getJSONArray("decals");
                    List<List<GukaItem>> sets = new ArrayList<>();
                    for (int i = 0; i < decals.length(); ++i) {
                        List<GukaItem> gukaItems = new ArrayList<>();

                        JSONArray pieces = decals.getJSONObject(i).getJSONArray("pieces");
                        for (int j = 0; j < pieces.length(); ++j) {
                            JSONObject piece = pieces.getJSONObject(j);
                            // Each piece keeps its design-space size and its offset inside the
                            // left box; these are scaled to pixels only when shown.
                            GukaItem gukaItem = new GukaItem(
                                    piece.getString("image"),
                                    piece.getInt("width"),
                                    piece.getInt("height"),
                                    piece.getInt("position_x"),
                                    piece.getInt("position_y")
                            );
                            gukaItems.add(gukaItem);
                        }
                        // Sets with no pieces are dropped so every entry of imgs has something to
                        // show.
                        if (gukaItems.size() > 0) {
                            sets.add(gukaItems);
                        }
                    }
                    // Shuffling gives a random set order per visit; with zero usable sets,
                    // sets.get(0) throws IndexOutOfBoundsException, which the catch logs, and
                    // nothing is shown.
                    Collections.shuffle(sets);
                    List<GukaItem> first = sets.get(0);
                    // 贴纸组和下标只在主线程改：换一换按钮在主线程读它们
                    uiHandler.post(() -> {
                        // Replacing imgs and setting the index in one posted block keeps them
                        // consistent for the change button and onResume.
                        imgs.clear();
                        imgs.addAll(sets);
                        showImgsIndex = 0;
                        updateGukaImages(first);
                        // The first-run hint starts only after there are stickers to point at.
                        pointAnimation();
                    });
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
        // Analytics event for opening this screen.
        MobclickAgent.onEvent(GukaPlayActivity.this, "GoGukaPlayActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Shows the first set if sets are loaded but none has been displayed; with imgs still
        // empty nothing happens, and the decals callback shows a set later.
        if (showImgsIndex == -1 && imgs.size() > 0) {
            showImgsIndex = 0;
            updateGukaImages(imgs.get(showImgsIndex));
        }
    }

    private void initViews() {
        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        page = findViewById(R.id.page);
        element_box = findViewById(R.id.element_box);
        right_area = findViewById(R.id.right_area);
        draw_image = findViewById(R.id.draw_image);
        point_image = findViewById(R.id.point_image);
        clickChange(findViewById(R.id.change_btn));
        findViewById(R.id.change_btn).setOnClickListener(v -> {
            // Before the decals response arrives imgs is empty and the tap is ignored.
            if (imgs.size() <= 0) {
                return;
            }
            // Cycles through the sets and wraps around: with 3 sets the index goes 0, 1, 2, 0.
            if (showImgsIndex < imgs.size() - 1) {
                showImgsIndex++;
            } else {
                showImgsIndex = 0;
            }
            updateGukaImages(imgs.get(showImgsIndex));
        });
        clickChange(findViewById(R.id.finish_btn));
        findViewById(R.id.finish_btn).setOnClickListener(v -> {
            // Shows the result popup and passes the board's screen origin along with the placed
            // items, in placement order, to draw_image.
            findViewById(R.id.draw_popup).setVisibility(View.VISIBLE);
            findViewById(R.id.draw_popup).bringToFront();
            int[] loc = new int[]{0, 0};
            right_area.getLocationOnScreen(loc);
            draw_image.drawImgs(drawImageList, loc[0], loc[1]);
        });
        clickChange(findViewById(R.id.close_popup_btn));
        findViewById(R.id.close_popup_btn).setOnClickListener(v -> findViewById(R.id.draw_popup).setVisibility(View.GONE));
        clickChange(findViewById(R.id.change_bg_btn));
        findViewById(R.id.change_bg_btn).setOnClickListener(v -> {
            findViewById(R.id.bg_popup).setVisibility(View.VISIBLE);
            findViewById(R.id.bg_popup).bringToFront();
            // The first opening of the background popup speaks a one-time voice hint; the flag in
            // the userInfo preferences stops it from repeating across launches.
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean("playShowGukaBgTts", false)) {
                TTS.speak(GukaPlayActivity.this, "这里有多种咕盘供你选择。");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("playShowGukaBgTts", true);
                editor.apply();
            }
        });
        // Tapping anywhere on the background popup dismisses it.
        findViewById(R.id.bg_popup).setOnClickListener(v -> findViewById(R.id.bg_popup).setVisibility(View.GONE));
        clickChange(findViewById(R.id.close_bg_popup_btn));
        findViewById(R.id.close_bg_popup_btn).setOnClickListener(v -> findViewById(R.id.bg_popup).setVisibility(View.GONE));
        clickChange(findViewById(R.id.draw_list_btn));
        findViewById(R.id.draw_list_btn).setOnClickListener(v -> {
            Intent intent = new Intent(GukaPlayActivity.this, GukaListActivity.class);
            // GukaListActivity receives type 1 from draw_list_btn and type 2 from my_draw_btn; the
            // save success path reuses the type 2 button.
            intent.putExtra("type", 1);
            startActivity(intent);
            MobclickAgent.onEvent(GukaPlayActivity.this, "LookAllGuka");
        });
        clickChange(findViewById(R.id.my_draw_btn));
        findViewById(R.id.my_draw_btn).setOnClickListener(v -> {
            Intent intent = new Intent(GukaPlayActivity.this, GukaListActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            MobclickAgent.onEvent(GukaPlayActivity.this, "LookMyGuka");
        });
        clickChange(findViewById(R.id.save_btn));
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            // Set before the dialog and snapshot so a second tap during the whole save chain is
            // ignored.
            if (lock) return;
            lock = true;
            loadingDialog = LoadingUtil.createLoadingDialog(GukaPlayActivity.this, "保存中...");
            // The snapshot comes from draw_image, the view finish_btn filled with the placed
            // stickers over the chosen background.
            Bitmap bitmap = convertViewToBitmap(draw_image);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        // Two requests in sequence: uploadImage sends the JPEG, and only a 2xx
                        // upload response triggers the publish call that records saveImagePath on
                        // the server.
                        uploadImage(bitmap, new Callback() {
                            @Override
                            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                Log.e(TAG, e.toString());
                                lock = false;
                                LoadingUtil.closeDialog(loadingDialog);
                                ToastUtils.show(GukaPlayActivity.this, "保存失败，请稍后再试", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                Log.d(TAG, response.toString());
                                // The upload body is never read; closing first frees the
                                // connection, and the status code stays readable afterwards.
                                response.close();
                                if (!response.isSuccessful()) {
                                    // A non-2xx upload reuses the failure path so the guard, the
                                    // dialog and the toast are handled in one place.
                                    onFailure(call, new IOException("upload refused: " + response.code()));
                                    return;
                                }
                                JSONObject json = new JSONObject();
                                try {
                                    // saveImagePath was set by uploadImage before this upload was
                                    // enqueued, so it names the file just uploaded.
                                    json.put("image", saveImagePath);
                                } catch (JSONException e) {
                                    Log.e(TAG, "get save image error: ", e);
                                }
                                OkHttpClient client = new OkHttpClient();
                                RequestBody requestBody = RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"));
                                Request request = new Request.Builder()
                                        .url("https://api.sketch-studio.example/api/gptapp/graffiti/guka/publish")
                                        .addHeader("Authorization", config.token)
                                        .post(requestBody)
                                        .build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                        Log.e(TAG, "save img fail", e);
                                        lock = false;
                                        LoadingUtil.closeDialog(loadingDialog);
                                        ToastUtils.show(GukaPlayActivity.this, "保存失败，请稍后再试", Toast.LENGTH_LONG);
                                    }

                                    @Override
                                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                        try {
                                            String resp = response.body().string();
                                            Log.d(TAG, resp);
                                            // The guard and dialog are released as soon as a body
                                            // arrives, whether or not the status means success.
                                            lock = false;
                                            LoadingUtil.closeDialog(loadingDialog);
                                            JSONObject result = new JSONObject(resp);
                                            int status = result.getInt("status");
                                            // Status 0 is the only value treated as success; any
                                            // other value shows the failure toast.
                                            if (status == 0) {
                                                uiHandler.post(() -> {
                                                    // Resets the board: sticker views are removed,
                                                    // placed items are unmarked so they can show again
                                                    // in the left box, and both lists are emptied.
                                                    for (GukaItem item : showImageList) {
                                                        page.removeView(item.image);
                                                    }
                                                    showImageList.clear();
                                                    for (GukaItem item : drawImageList) {
                                                        item.isDraw = false;
                                                        page.removeView(item.image);
                                                    }
                                                    drawImageList.clear();
                                                    // Rebuilding the background list also picks a new
                                                    // random board background.
                                                    updateBgList();
                                                    showImgsIndex = 0;
                                                    // Sets are reshuffled and the first is shown, so the
                                                    // next collage starts from a fresh order; the
                                                    // isEmpty check covers a failed decals load.
                                                    Collections.shuffle(imgs);
                                                    if (!imgs.isEmpty()) {
                                                        updateGukaImages(imgs.get(showImgsIndex));
                                                    }
                                                    // Closes the result popup and opens the user's own
                                                    // works list by simulating taps on the existing
                                                    // buttons.
                                                    findViewById(R.id.close_popup_btn).performClick();
                                                    findViewById(R.id.my_draw_btn).performClick();
                                                });
                                                MobclickAgent.onEvent(GukaPlayActivity.this, "SaveGuka");
                                                ToastUtils.show(GukaPlayActivity.this, "保存成功", Toast.LENGTH_LONG);
                                            } else {
                                                ToastUtils.show(GukaPlayActivity.this, "保存失败，请稍后再试", Toast.LENGTH_LONG);
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // A null snapshot ends the chain at once, releasing the guard and the
                        // dialog.
                        lock = false;
                        LoadingUtil.closeDialog(loadingDialog);
                    }
                }
            });
        });
    }

    private void pointAnimation() {
        // The hint runs once per install: the gukaShowPoint flag in the userInfo preferences is
        // set after the first showing.
        uiHandler.post(() -> {
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean("gukaShowPoint", false)) {
                TTS.speak(GukaPlayActivity.this, "欢迎来到咕卡，请将左边的贴纸移到右边的咕盘里，完成你的作品");
                findViewById(R.id.point_image).setVisibility(View.VISIBLE);
                // Slides the pointer right by 400 design units, e.g. 400 * 1920 / 1280 = 600 px on
                // a 1920 px screen.
                TranslateAnimation animation = new TranslateAnimation(0f, screenWidth * 400f / 1280f, 0f, 0f);
                animation.setDuration(1500);
                animation.setFillAfter(true);
                // Repeat count 1 plays the 1500 ms slide twice, 3000 ms in all, which the delayed
                // hide below matches; setFillAfter holds the end position until clearAnimation.
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.RESTART);
                findViewById(R.id.point_image).bringToFront();
                findViewById(R.id.point_image).startAnimation(animation);

                uiHandler.postDelayed(() -> {
                    findViewById(R.id.point_image).clearAnimation();
                    findViewById(R.id.point_image).setVisibility(View.GONE);
                }, 3000);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("gukaShowPoint", true);
                editor.apply();
            }
        });
    }

    private void updateGukaImages(List<GukaItem> items) {
        // page.post: once the page is laid out, as the places come from the boxes on screen
        page.post(() -> {
            try {
                // Views from the previous set are removed unless they were placed on the board,
                // where they must stay.
                for (GukaItem old : showImageList) {
                    if (!old.isDraw) {
                        page.removeView(old.image);
                    }
                }
                showImageList.clear();
                int[] boxLoc = new int[]{0, 0};
                element_box.getLocationOnScreen(boxLoc);
                int[] rightLoc = new int[]{0, 0};
                right_area.getLocationOnScreen(rightLoc);
                Log.d(TAG, "list size: " + items.size());
                for (int i = 0; i < items.size(); ++i) {
                    GukaItem item = items.get(i);
                    // A placed item already has a view on the board, so no second view is made,
                    // but it is still added to showImageList so it counts as part of the visible
                    // set.
                    if (!item.isDraw) {
                        GukaImage image = new GukaImage(GukaPlayActivity.this);
                        // Design units become pixels by multiplying first and dividing by 1280, so
                        // truncation happens once: width 200 on a 1920 px screen gives 200 * 1920
                        // / 1280 = 300 px.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width * screenWidth / 1280, item.height * screenWidth / 1280);
                        // Margins put the sticker at the box's on-screen corner plus its scaled
                        // offset, e.g. box at x 100 with position_x 40 on a 1920 px screen gives
                        // 100 + 60 = 160.
                        params.setMargins(boxLoc[0] + item.left * screenWidth / 1280, boxLoc[1] + item.top * screenWidth / 1280, 0, 0);
                        image.setLayoutParams(params);
                        Glide.with(GukaPlayActivity.this).load(item.src).into(image);
                        item.setImage(image);
                        image.setRightPosition(rightLoc[0], rightLoc[1], right_area.getWidth(), right_area.getHeight(), item);
                        // Removing before adding keeps each item in drawImageList once and moves a
                        // re-dropped sticker to the end.
                        image.setFinishListener(item1 -> {
                            removeDrawItem(item1);
                            addDrawItem(item1);
                        });
                        // A sticker taken off the board leaves drawImageList; if its set is no
                        // longer the one shown, its view is removed here because updateGukaImages
                        // only clears views of items in showImageList.
                        image.setCancelListener(item1 -> {
                            removeDrawItem(item1);
                            if (!showImageList.contains(item1)) {
                                page.removeView(item1.image);
                            }
                        });
                        page.addView(image);
                    }
                    showImageList.add(item);
                }
            } catch (Exception e) {
                // A failure while building views is only logged, which can leave the box partly
                // filled.
                Log.e(TAG, "updateGukaImages error:", e);
            }
        });
    }

    private void removeDrawItem(GukaItem item) {
        // List.remove has no effect for an item that was never placed.
        drawImageList.remove(item);
    }

    private void addDrawItem(GukaItem item) {
        drawImageList.add(item);
    }

    private void updateBgList() {
        // Fetches board backgrounds; as with the decals request, parsing happens on the callback
        // thread and the views are built in a posted block.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.sketch-studio.example/api/gptapp/graffiti/guka/gupan")
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .addHeader("Authorization", config.token)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // On failure the background list is left untouched.
                Log.i(TAG, e.toString());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String resp = response.body().string();
                Log.i(TAG, resp);
                try {
                    JSONObject json = new JSONObject(resp);
                    JSONArray gupan = json.optJSONObject("data").getJSONArray("gupan");

                    List<String> gupanUrls = new ArrayList<>();
                    // Slot 0 holds an empty string, which the loop below treats as the
                    // no-background choice and shows with a local drawable.
                    gupanUrls.add("");
                    for (int i = 0; i < gupan.length(); ++i) {
                        JSONObject item = gupan.getJSONObject(i);
                        gupanUrls.add(item.getString("image"));
                    }
                    // Picks a random real background, never slot 0, when any exist: with 3
                    // backgrounds the list has 4 entries and nextInt(3) + 1 yields 1 to 3; with
                    // none, index 0 selects the plain board.
                    int index = gupanUrls.size() > 1 ? new Random().nextInt(gupanUrls.size() - 1) + 1 : 0;
                    uiHandler.post(() -> {
                        // The response can arrive after the screen has closed, and then building
                        // views is skipped.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        LinearLayout bgListContent = findViewById(R.id.bg_list);
                        // Clearing first lets updateBgList run again after a save without
                        // duplicating thumbnails.
                        bgListContent.removeAllViews();
                        for (int i = 0; i < gupanUrls.size(); ++i) {
                            final String bgUrl = gupanUrls.get(i);
                            ImageView bgImg = new ImageView(GukaPlayActivity.this);
                            // Thumbnails are 120 design units square, 180 px on a 1920 px screen,
                            // with a left margin of 60 units and a bottom margin of 20 units.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 120 / 1280, screenWidth * 120 / 1280);
                            params.setMargins(screenWidth * 60 / 1280, 0, 0, screenWidth * 20 / 1280);
                            bgImg.setLayoutParams(params);
                            if (bgUrl.isEmpty()) {
                                bgImg.setImageDrawable(getDrawable(R.drawable.guka_no_bg_btn));
                            } else {
                                try {
                                    Glide.with(GukaPlayActivity.this).load(bgUrl)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(bgImg);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                            clickChange(bgImg, false);
                            bgImg.setOnClickListener(v -> {
                                // The click work is posted, so performClick below only queues it,
                                // and the thumbnail is added to the list before the background
                                // changes.
                                uiHandler.post(() -> {
                                    if (bgUrl.isEmpty()) {
                                        // For the plain board, right_area loses its background and
                                        // draw_image is painted white, which the saved snapshot
                                        // then shows.
                                        right_area.setBackground(null);
                                        draw_image.setBackgroundColor(Color.WHITE);
                                    } else {
                                        try {
                                            Glide.with(GukaPlayActivity.this).load(bgUrl)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .into(new CustomTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                            right_area.setBackground(resource);
                                                            draw_image.setBackground(resource);
                                                        }

                                                        @Override
                                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                        }
                                    }
                                    // The popup is hidden after any choice, including the
                                    // automatic one made at load time.
                                    findViewById(R.id.bg_popup).setVisibility(View.GONE);
                                });
                            });
                            // Selects the randomly chosen background once, as if it had been
                            // tapped.
                            if (index == i) {
                                bgImg.performClick();
                            }
                            bgListContent.addView(bgImg);
                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    public Bitmap getBitmapFromView(View view) {
        // Renders the view onto a new ARGB_8888 bitmap of its current size; a view with zero width
        // or height makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    private Bitmap convertViewToBitmap(View view) {
        // The drawing cache is turned on only long enough to copy it into a new bitmap, then
        // turned off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void uploadImage(Bitmap bitmap, Callback callback) {
        // The GetCdnToken action through Nlu returns the upload credentials in response.data:
        // accessid, policy, signature, dir and host.
        Nlu.getInstance().click(GukaPlayActivity.this, "GetCdnToken", new JSONObject(), new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(@NotNull Call call, @NotNull NluResponse response) {
                return null;
            }

            @Override
            public void onNluResponse(@NotNull Call call, @NotNull NluResponse response) {
                JSONObject data = response.data;
                Log.d(TAG, "GetCdnToken received");
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();

                    // A random UUID file name keeps uploads under the same dir from overwriting
                    // each other.
                    String imgName = UUID.randomUUID().toString() + ".jpeg";
                    Matrix matrix = new Matrix();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The identity Matrix makes this a same-size copy of the snapshot, which is
                    // then JPEG-encoded at quality 75 into memory.
                    Bitmap newImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    newImg.compress(Bitmap.CompressFormat.JPEG, 75, stream);

                    // Form-post upload: policy and signature authorize writing to the key, and
                    // success_action_status 201 requests a 201 reply, a 2xx code that the caller's
                    // isSuccessful check accepts.
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("OSSAccessKeyId", "" + data.getString("accessid"))
                            .addFormDataPart("policy", data.getString("policy"))
                            .addFormDataPart("Signature", data.getString("signature"))
                            .addFormDataPart("success_action_status", "201")
                            .addFormDataPart("key", data.getString("dir") + imgName)//保存的文件路径，用UUID为名称防止重名
                            .addFormDataPart("file", imgName, RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()))//这里是文件，参数分别是  key , "名字", 文件的 RequestBody
                            .build();//构建完成
                    Log.d(TAG, data.getString("dir") + imgName);
                    // Stored before the request is enqueued so it is already set when the caller's
                    // callback publishes it.
                    GukaPlayActivity.this.saveImagePath = data.getString("dir") + imgName;
                    //拼接，创建一个请求

                    Request request = new Request.Builder().url(data.getString("host"))//访问的接口
                            .post(requestBody)//传入请求参数
                            .build();

                    //创建一个Call
                    okHttpClient.newCall(request).enqueue(callback);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A missing credential field or an encoding error is passed to the caller as
                    // an IOException, so the failure path releases the save guard.
                    callback.onFailure(call, new IOException(e));
                }
            }

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Token request failures go straight to the caller's failure path.
                callback.onFailure(call, e);
            }
        });
    }

    @Override
    public float getSizeInDp() {
        // A design width of 1280 matches the divisor used in the pixel calculations throughout
        // this class.
        return 1280;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Scaling follows the screen width rather than its height.
        return true;
    }
}
