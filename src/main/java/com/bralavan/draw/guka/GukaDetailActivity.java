package com.bralavan.draw.guka;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.togetherDraw.DebounceHandler;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.SaveUtils;
import com.bralavan.draw.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.IOException;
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

/**
 * 咕卡作品详情：作品、作者、点赞，下载到相册，删除自己的作品；作品 ID 由 extra "id" 传入
 */
public class GukaDetailActivity extends ChatableActivity implements CustomAdapt {

    @Override
    public float getSizeInDp() {
        // Layout units are scaled against a 1280-wide design.
        return 1280;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    private final String TAG = "DrawGukaDetailActivity";
    private int id;
    private JSONObject detail;
    private TextView like_num;
    private Dialog loadingDialog;
    /**
     * Set on the main thread when a delete starts and cleared in either callback, so only one
     * delete request is in flight at a time.
     */
    private boolean lock = false;

    /**
     * Taps counted since the last batch was sent.
     */
    private int clickLikeNum = 0;
    private DebounceHandler debounceHandler = new DebounceHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guka_detail);
        // Falls back to 0 when the extra is missing, and 0 is then sent as the id.
        id = getIntent().getIntExtra("id", 0);
        like_num = findViewById(R.id.like_num);

        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(view -> finish());

        clickChange(findViewById(R.id.like_btn));
        findViewById(R.id.like_btn).setOnClickListener(view -> {
            // detail stays null until the detail request has succeeded, so like and download do
            // nothing before then.
            if (detail == null) return;
            // optBoolean gives false when "is_mine" is absent, so the like goes ahead.
            if (detail.optBoolean("is_mine")) {
                TTS.speak(this, "不能给自己送爱心哦");
                ToastUtils.show(this, "不能给自己送爱心哦", Toast.LENGTH_SHORT);
                return;
            }
            clickLove();
        });

        clickChange(findViewById(R.id.download_btn));
        findViewById(R.id.download_btn).setOnClickListener(view -> {
            if (detail == null) return;
            // saveImg runs only after the storage permission is granted; a denial only shows a
            // toast.
            XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    saveImg();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    ToastUtils.show(GukaDetailActivity.this, "请开启图片存储权限，否则无法使用保存功能！", Toast.LENGTH_LONG);
                }
            });
        });

        clickChange(findViewById(R.id.delete_btn));
        findViewById(R.id.delete_btn).setOnClickListener(view -> delete());

        getDetail();
    }

    /**
     * Each request uses a new OkHttpClient and an Authorization header of config.token. The
     * callback runs on OkHttp's background thread.
     */
    private void post(String path, JSONObject data, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/guka/" + path).addHeader("Authorization", config.token).post(requestBody).build();
        client.newCall(request).enqueue(callback);
    }

    private void getDetail() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            Log.e(TAG, "get detail error: ", e);
        }
        post("detail", data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get detail fail:", e);
                uiHandler.post(() -> ToastUtils.show(GukaDetailActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String text = Objects.requireNonNull(response.body()).string();
                    Log.d(TAG, text);
                    // The JSON is parsed off the main thread, and detail is assigned on the main
                    // thread, where the click handlers read it.
                    JSONObject guka = new JSONObject(text).getJSONObject("data").getJSONObject("guka");
                    uiHandler.post(() -> {
                        try {
                            // detail is set before the fields are read, so a missing field stops
                            // the view updates but still enables like and download.
                            detail = guka;
                            Glide.with(GukaDetailActivity.this).load(guka.getString("image")).into((ImageView) findViewById(R.id.image));
                            Glide.with(GukaDetailActivity.this).load(guka.getJSONObject("profile").getString("avatar")).into((ImageView) findViewById(R.id.avatar));
                            ((TextView) findViewById(R.id.nickName)).setText(guka.getJSONObject("profile").getString("nickname"));
                            like_num.setText(guka.getString("love_str"));
                            // The delete button is shown only for the user's own work; a missing
                            // "is_mine" throws here and leaves the button unchanged.
                            findViewById(R.id.delete_btn).setVisibility(guka.getBoolean("is_mine") ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            Log.e(TAG, "update detail error", e);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "detail response error: ", e);
                    uiHandler.post(() -> ToastUtils.show(GukaDetailActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG));
                }
            }
        });
    }

    private void clickLove() {
        clickLikeNum++;

        // Clicks are counted and sent together once they stop for a second
        debounceHandler.debounce(1000L, () -> {
            try {
                JSONObject data = new JSONObject();
                data.put("guka_id", id);
                // For example, five taps within a second send one request with num 5. The counter
                // is reset before the request, so taps made during it start a new batch.
                data.put("num", clickLikeNum);
                clickLikeNum = 0;
                post("love", data, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "click love fail", e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String text = Objects.requireNonNull(response.body()).string();
                            Log.d(TAG, text);
                            String love = new JSONObject(text).getJSONObject("data").getString("love");
                            // The count shown is always the server's "love" string; taps do not
                            // change the display before the reply arrives.
                            uiHandler.post(() -> like_num.setText(love));
                        } catch (Exception e) {
                            Log.e(TAG, "love response error: ", e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    private void saveImg() {
        try {
            // A work without "image" throws JSONException, which is logged. If saveBitmapToAlbum
            // returns false, the user is not told.
            Glide.with(this).asBitmap().load(detail.getString("image")).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (SaveUtils.saveBitmapToAlbum(GukaDetailActivity.this, resource)) {
                        TTS.speak(GukaDetailActivity.this, "保存成功，请到相册查看保存画作");
                        ToastUtils.show(GukaDetailActivity.this, "保存成功，请到相册查看保存画作", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void delete() {
        // Repeated taps while a delete is pending are ignored.
        if (lock) return;
        lock = true;
        loadingDialog = LoadingUtil.createLoadingDialog(this, "删除中...");
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        post("delete", data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "delete fail", e);
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
                uiHandler.post(() -> ToastUtils.show(GukaDetailActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
                try {
                    String text = Objects.requireNonNull(response.body()).string();
                    Log.d(TAG, text);
                    JSONObject json = new JSONObject(text);
                    uiHandler.post(() -> {
                        ToastUtils.show(GukaDetailActivity.this, json.optString("message"), Toast.LENGTH_LONG);
                        // status defaults to 1 when it is missing, so only an explicit 0 closes
                        // the page. The server message is shown in every case.
                        if (json.optInt("status", 1) == 0) finish();
                    });
                } catch (Exception e) {
                    Log.e(TAG, "delete response error: ", e);
                }
            }
        });
    }
}
