/*
 * Shows the user's saved paintings one page at a time in a grid and lets them enter a painting
 * into a competition. initList asks the Nlu service for the current page, stores the returned
 * list, token, page and page count, and then, through mHandler, switches between the empty view
 * and the grid and shows or hides the page buttons. An entry runs through joinCompetition (VIP
 * check, image download, Ocr check), then joinCompetitionContinue (server image check using the
 * token), then a JoinCompetition Nlu call that returns a fresh token and list. The lock flag stops
 * a second entry from starting while one is still running.
 */
package com.bralavan.draw.pictureAlbum;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.DrawActivity;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.Ocr;
import com.bralavan.draw.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPictureAlbumActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "DrawMyPictureAlbumActivity";

    /**
     * Replaced by a new ArrayList on each reply rather than cleared, and handed to a new
     * PaintingAdapter each time.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Set when an entry starts and cleared on the Ocr rejection, on a download failure, on a
     * network failure and as soon as the image-check response arrives; while it is true,
     * joinCompetition returns right after the click sound.
     */
    private boolean lock = false;
    /**
     * Taken from each album or entry reply, sent with the image check, and passed on to the detail
     * screen.
     */
    private String token = "";
    /**
     * Current page, starting at 1, together with the page count; both are overwritten by each
     * reply, so the button checks use the server's values.
     */
    private int page = 1;
    private int pages = 1;

    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_picture_album);

        // Each button gets the press-dimming touch listener before its click listener; that touch
        // listener returns false, so the click still fires.
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(
                (View v) -> {
                    finish();
                }
        );

        clickStatusChange(findViewById(R.id.jumpDraw));
        findViewById(R.id.jumpDraw).setOnClickListener(
                (View v) -> {
                    Intent intent = new Intent(this, DrawActivity.class);
                    startActivity(intent);
                    // Finishes the album after launching the drawing screen, so going back from
                    // drawing does not return here.
                    finish();
                }
        );

        // 上一页
        clickStatusChange(findViewById(R.id.preBtn));
        findViewById(R.id.preBtn).setOnClickListener(
                (View v) -> {
                    // The bounds are checked before the page changes, which keeps page within
                    // 1..pages; initList also hides the buttons at either end.
                    if (page <= 1) {
                        ToastUtils.show(this, "没有上一页了哦", Toast.LENGTH_LONG);
                        return;
                    }
                    page--;
                    initList();
                }
        );

        // 下一页
        clickStatusChange(findViewById(R.id.nextBtn));
        findViewById(R.id.nextBtn).setOnClickListener(
                (View v) -> {
                    if (page >= pages) {
                        ToastUtils.show(this, "没有下一页了哦", Toast.LENGTH_LONG);
                        return;
                    }
                    // The page is advanced locally first, then requested; the page number in the
                    // reply replaces it.
                    page++;
                    initList();
                }
        );

        initList();
        MobclickAgent.onEvent(this, "MyPictureAlbumActivity");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the current page each time the activity returns from the stopped state.
        initList();
    }

    private void initList() {
        JSONObject params = new JSONObject();
        // A failed put is only logged, and the request is still sent.
        try {
            params.put("page", page);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        Nlu.getInstance().click(this, "Album", params, new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                try {
                    JSONObject data = response.data;
                    Log.d(TAG, data.toString());

                    // If the "list" key is missing, getJSONArray throws and the catch below shows
                    // the busy toast, so token, page and pages keep their old values.
                    list = new ArrayList();
                    for (int i = 0; i < data.getJSONArray("list").length(); i++) {
                        list.add(data.getJSONArray("list").getJSONObject(i));
                    }
                    if (list.size() > 0) {
                        // Ocr is prepared only when the page has paintings; onDestroy releases it.
                        Ocr.init(MyPictureAlbumActivity.this);
                    }
                    token = data.getString("token");
                    page = data.getInt("page");
                    pages = data.getInt("pages");
                    Log.d(TAG, "pages：" + pages);
                    // All view changes for this reply go through mHandler rather than running
                    // inside the callback.
                    mHandler.post(() -> {
                        if (list.size() > 0) {
                            findViewById(R.id.empty_bg).setVisibility(View.INVISIBLE);
                            findViewById(R.id.picture_album).setVisibility(View.VISIBLE);

                            PaintingAdapter paintingAdapter = new PaintingAdapter(
                                    MyPictureAlbumActivity.this,
                                    list
                            );
                            ((GridView) findViewById(R.id.gridView)).setAdapter(paintingAdapter);

                            // 控制上一页下一页的显示
                            if (page > 1) {
                                findViewById(R.id.preBtn).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.preBtn).setVisibility(View.GONE);
                            }
                            if (page < pages) {
                                findViewById(R.id.nextBtn).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.nextBtn).setVisibility(View.GONE);
                            }
                        } else {
                            // For an empty reply, the empty background replaces the grid and TTS
                            // speaks a prompt to go and draw a picture.
                            findViewById(R.id.empty_bg).setVisibility(View.VISIBLE);
                            findViewById(R.id.picture_album).setVisibility(View.INVISIBLE);
                            TTS.speak(MyPictureAlbumActivity.this, "你还没有作品哦，现在快去画一幅吧！");
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        });

    }

    /**
     * Called from PaintingAdapter's join button with the painting's id and image URL. The click
     * sound plays before the lock check, so a repeated tap still plays it. A non-VIP user is sent
     * to membership payment without lock being set.
     */
    public void joinCompetition(Integer id, String imageUrl) {
        Sound.playAudio(this, "https://cdn.sketchapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
        if (lock) return;
        if (!config.isVip) {
            jumpMemberPay(MyPictureAlbumActivity.this);
            return;
        }
        // The lock is taken before the loading dialog and the download start; each failure path
        // below releases it and closes the dialog.
        lock = true;
        loadingDialog = LoadingUtil.createLoadingDialog(MyPictureAlbumActivity.this, "审核中...");
        // Glide downloads the painting as a Bitmap so that Ocr can inspect it.
        Glide.with(this).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Ocr.run reports through two callbacks. A false result from the first ends the
                // entry with a toast saying writing on the painting is not allowed. A true result,
                // or the second callback, moves on to the server check.
                Ocr.run(bitmap,
                        (isSuccess) -> {
                            if (!isSuccess) {
                                lock = false;
                                LoadingUtil.closeDialog(loadingDialog);
                                ToastUtils.show(
                                        MyPictureAlbumActivity.this,
                                        "参加失败，画作上不能写字哦～",
                                        Toast.LENGTH_SHORT);
                            } else {
                                joinCompetitionContinue(id, imageUrl);
                            }
                        },
                        () -> {
                            joinCompetitionContinue(id, imageUrl);
                        }
                );
            }

            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            // A failed download releases the lock and closes the dialog so that another entry can
            // be tried.
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
                ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * Posts the image URL and the token from the latest reply as JSON to the image-check endpoint,
     * building a new OkHttpClient for each call.
     */
    private void joinCompetitionContinue(Integer id, String imageUrl) {
        OkHttpClient client = new OkHttpClient();
        JSONObject params = new JSONObject();
        try {
            params.put("image", imageUrl);
            params.put("token", token);
        } catch (JSONException e) {
            Log.e(TAG, "joinCompetitionContinue error: " + e.toString());
        }
        Log.i(TAG, params.toString());
        RequestBody requestBody = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://www.sketchapp.example/api/gptapp/graffiti/checkDrawImage")
                .post(requestBody)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, e.toString());
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
                ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The lock is cleared as soon as any response arrives, before the body is parsed,
                // so the JoinCompetition step below runs unlocked.
                lock = false;
                try {
                    String body = Objects.requireNonNull(response.body()).string();
                    Log.i(TAG, body);
                    JSONObject obj = new JSONObject(body);
                    // The painting passes only when data.result.pass is true. A missing "data"
                    // makes requireNonNull throw, and a missing "result" leaves a null that throws
                    // on optBoolean; both are caught below and shown as the busy toast.
                    if (Objects.requireNonNull(obj.optJSONObject("data"))
                            .optJSONObject("result")
                            .optBoolean("pass", false)) {

                        JSONObject params = new JSONObject();
                        try {
                            params.put("id", id);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                        // Registers the entry by painting id; the reply carries a new token and a
                        // refreshed list.
                        Nlu.getInstance().click(MyPictureAlbumActivity.this, "JoinCompetition", params, new NluCallback() {
                            @Override
                            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                                return null;
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e(TAG, e.toString());
                                LoadingUtil.closeDialog(loadingDialog);
                                ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onNluResponse(Call call, NluResponse response) {
                                try {
                                    LoadingUtil.closeDialog(loadingDialog);
                                    JSONObject data = response.data;
                                    Log.i(TAG, response.data.toString());
                                    token = data.getString("token");
                                    TTS.speak(MyPictureAlbumActivity.this, "参加成功");
                                    list = new ArrayList();
                                    for (int i = 0; i < data.getJSONArray("list").length(); i++) {
                                        list.add(data.getJSONArray("list").getJSONObject(i));
                                    }

                                    // The grid is redrawn only for a non-empty list; the page
                                    // buttons keep their current state.
                                    if (list.size() > 0) {
                                        mHandler.post(() -> {
                                            findViewById(R.id.empty_bg).setVisibility(View.INVISIBLE);
                                            findViewById(R.id.picture_album).setVisibility(View.VISIBLE);

                                            PaintingAdapter paintingAdapter = new PaintingAdapter(
                                                    MyPictureAlbumActivity.this,
                                                    list
                                            );
                                            ((GridView) findViewById(R.id.gridView)).setAdapter(paintingAdapter);
                                        });
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, e.toString());
                                    ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    } else {
                        // A rejected image closes the dialog and shows the server's result message
                        // after the failure prefix.
                        LoadingUtil.closeDialog(loadingDialog);
                        ToastUtils.show(
                                MyPictureAlbumActivity.this,
                                "参加失败，" + Objects.requireNonNull(obj.optJSONObject("data")).optJSONObject("result").optString("msg"),
                                Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Also covers a non-JSON body, so the dialog still closes.
                    LoadingUtil.closeDialog(loadingDialog);
                    Log.i(TAG, e.toString());
                    ToastUtils.show(MyPictureAlbumActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Opens the detail screen with the painting id and the current token.
     */
    public void jumpDetail(Integer id) {
        Intent intent = new Intent(this, PictureDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * Dims the view to half opacity on press, then restores it and plays the click sound on
     * release. Returning false leaves the event unconsumed, so click listeners still receive it.
     */
    private void clickStatusChange(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiHandler.post(() -> view.setAlpha(0.5f));
                        break;
                    case MotionEvent.ACTION_UP:
                        uiHandler.post(() -> view.setAlpha(1f));
                        Sound.playAudio(MyPictureAlbumActivity.this, "https://cdn.sketchapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases what Ocr.init prepared in initList before the activity is torn down.
        Ocr.release();
        super.onDestroy();
    }

    @Override
    public float getSizeInDp() {
        // Together with isBaseOnWidth, scales layouts so that the screen width counts as 640 dp.
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
