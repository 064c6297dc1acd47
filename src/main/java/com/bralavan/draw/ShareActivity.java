package com.bralavan.draw;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.config.config;
import com.bralavan.draw.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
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

import org.json.JSONObject;

/**
 * 分享：邀请二维码，分享链接、分享二维码图片，以及可以直接分享到的应用
 */
public class ShareActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "DrawShareActivity";
    private ImageView code_img;
    private RelativeLayout apks_list;
    /**
     * Empty until the share-app request succeeds. While empty, shareText() does nothing, and while
     * codeUrl is empty, shareImage() does nothing.
     */
    private String shareText = "";
    private String codeUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        code_img = findViewById(R.id.code_img);
        apks_list = findViewById(R.id.apks_list);

        clickChange(findViewById(R.id.back_btn));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());

        clickChange(findViewById(R.id.share_btn));
        findViewById(R.id.share_btn).setOnClickListener(v -> shareText(null));

        clickChange(findViewById(R.id.shareimg_btn));
        findViewById(R.id.shareimg_btn).setOnClickListener(v -> shareImage());

        getShareData();
    }

    private void getShareData() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", config.channel);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/share-app").addHeader("Authorization", config.token).post(body).build();
        // OkHttp runs these callbacks on a background thread, so views are only touched through
        // uiHandler.post.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                uiHandler.post(() -> ToastUtils.show(ShareActivity.this, "当前网络不好，请稍后再试", Toast.LENGTH_LONG));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = Objects.requireNonNull(response.body()).string();
                Log.d(TAG, text);
                try {
                    // data.text and data.qrcode must both be present. If qrcode is missing,
                    // shareText may already be set while codeUrl stays empty, and the network
                    // toast is shown.
                    JSONObject data = new JSONObject(text).getJSONObject("data");
                    shareText = data.getString("text");
                    codeUrl = data.getString("qrcode");
                    uiHandler.post(() -> {
                        Glide.with(ShareActivity.this).load(codeUrl).into(code_img);
                        // showApps runs after shareText is set, so textIntent() is built from the
                        // loaded text.
                        showApps();
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    uiHandler.post(() -> ToastUtils.show(ShareActivity.this, "当前网络不好，请稍后再试", Toast.LENGTH_LONG));
                }
            }
        });
    }

    // 能接收分享的应用，每行 6 个，点击直接分享到该应用
    private void showApps() {
        apks_list.removeAllViews();
        PackageManager pm = getPackageManager();
        // The grid lists exactly the activities that accept a plain-text ACTION_SEND, the same
        // intent used to share.
        List<ResolveInfo> apps = pm.queryIntentActivities(textIntent(), 0);
        for (int i = 0; i < apps.size(); i++) {
            ActivityInfo info = apps.get(i).activityInfo;

            LinearLayout item = new LinearLayout(this);
            // Sizes are proportions of a 1024-wide design, multiplied before dividing to keep
            // precision. With screenWidth 2048, each cell is 280x320, item i=5 sits 1500 px from
            // the left, and i=6 starts a second row 340 px down.
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(screenWidth * 140 / 1024, screenWidth * 160 / 1024);
            itemParams.setMargins((i % 6) * 150 * screenWidth / 1024, (i / 6) * 170 * screenWidth / 1024, 0, 0);
            item.setLayoutParams(itemParams);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.share_apk_transparent_bg);

            ImageView icon = new ImageView(this);
            icon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 80 / 1024, screenWidth * 80 / 1024));
            icon.setImageDrawable(info.loadIcon(pm));
            item.addView(icon);

            TextView name = new TextView(this);
            name.setText(info.loadLabel(pm));
            name.setTextColor(Color.parseColor("#666666"));
            name.setTextSize(14);
            name.setLines(1);
            name.setEllipsize(TextUtils.TruncateAt.END);
            item.addView(name);

            clickChange(item);
            // Setting the ComponentName sends the text straight to that activity without a
            // chooser.
            item.setOnClickListener(v -> shareText(new ComponentName(info.packageName, info.name)));
            apks_list.addView(item);
        }
    }

    private Intent textIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    private void shareText(ComponentName app) {
        if (shareText.isEmpty()) return;
        Intent intent = textIntent();
        if (app != null) {
            intent.setComponent(app);
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, "分享给朋友"));
        }
    }

    // 二维码图片存到缓存目录，再交给系统分享
    private void shareImage() {
        if (codeUrl.isEmpty()) return;
        // Glide delivers the bitmap to onResourceReady on the main thread.
        Glide.with(this).asBitmap().load(codeUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                try {
                    File dir = new File(getCacheDir(), "share_image_cache");
                    dir.mkdirs();
                    // The same file name is used every time, so each share overwrites the previous
                    // image.
                    File file = new File(dir, "share_code.png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The authority must match a FileProvider declared as package name +
                    // ".provider" whose paths cover cache/share_image_cache; otherwise
                    // getUriForFile throws, and the error is only logged.
                    Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // The read grant lets the receiving app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "分享给朋友"));
                } catch (Exception e) {
                    Log.e(TAG, "share image: " + e);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public float getSizeInDp() {
        // Layout units are scaled against a 1024-wide design.
        return 1024;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
