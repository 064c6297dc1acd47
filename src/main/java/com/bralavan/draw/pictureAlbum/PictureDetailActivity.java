/*
 * Shows one saved painting, chosen by the integer "id" intent extra, and lets the user delete it,
 * save it to the device album, or enter it in a competition. onCreate reads the "token" extra,
 * wires the buttons, then requests the "Share" detail through Nlu; the returned JSON is kept in
 * data, and the join and save handlers read it later. Deletion and competition entry share the
 * lock flag and the loadingDialog field, so repeated taps return early while a delete or check
 * request is pending. Competition entry first posts the image URL and token to a checking service
 * with OkHttp, and only a passing reply leads to the Nlu "JoinCompetition" request.
 */
package com.bralavan.draw.pictureAlbum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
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
 * Implements CustomAdapt so the screen-size adaptation scales this layout against a design width
 * given by getSizeInDp and isBaseOnWidth.
 */
public class PictureDetailActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "DrawPictureDetailActivity";
    /**
     * Detail JSON from the "Share" reply, replaced by the "Delete" reply just before the activity
     * finishes. It is null until the first reply arrives, and it is read for "painting", "id" and
     * "competition".
     */
    private JSONObject data;
    /**
     * Re-entry guard. It is set when a delete or competition check starts and cleared when that
     * request's reply or failure arrives. It is written from network callbacks as well as click
     * handlers.
     */
    private boolean lock = false;
    /**
     * Session token from the launching intent, sent in the competition check body; getStringExtra
     * replaces this empty default with null if the extra is absent.
     */
    private String token = "";
    /**
     * Loading dialog shared by delete and competition entry. Each new request overwrites the
     * reference, and callbacks close whichever dialog it holds at that moment.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        token = this.getIntent().getStringExtra("token");
        this.initClickEvent();
        // The detail load starts after the listeners are attached, so a tap before the reply
        // arrives finds data null; the handlers' catch blocks log the resulting exception.
        this.getDetail();
    }

    /**
     * Each button first gets clickStatusChange for press feedback, then its click listener; the
     * touch listener returns false, so clicks still fire.
     */
    private void initClickEvent() {
        this.clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        this.clickStatusChange(findViewById(R.id.deleteBtn));
        findViewById(R.id.deleteBtn).setOnClickListener(v -> {
            // The visibility change is posted to uiHandler, which is inherited from
            // ChatableActivity.
            uiHandler.post(() -> {
                View confirmPopup = findViewById(R.id.confirm_popup);
                confirmPopup.setVisibility(View.VISIBLE);
            });
        });

        this.clickStatusChange(findViewById(R.id.close_confirm_popup));
        findViewById(R.id.close_confirm_popup).setOnClickListener(v -> {
            uiHandler.post(() -> {
                View confirmPopup = findViewById(R.id.confirm_popup);
                confirmPopup.setVisibility(View.GONE);
            });
        });

        this.clickStatusChange(findViewById(R.id.sure_delete));
        findViewById(R.id.sure_delete).setOnClickListener(v -> {
            // Drops the tap while another delete or competition check is pending.
            if (
                    lock
            ) {
                return;
            }
            ;
            lock = true;

            JSONObject params = new JSONObject();
            try {
                // A missing "id" extra defaults to 0, which is sent unchanged.
                params.put("id", getIntent().getIntExtra("id", 0));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            Log.i(TAG, params.toString());

            loadingDialog = LoadingUtil.createLoadingDialog(this, "删除中...");

            // Nlu "Delete" action. onTtsEnd returns null here, so no listener is supplied for the
            // end of speech.
            Nlu.getInstance().click(
                    this,
                    "Delete",
                    params,
                    new NluCallback() {
                        @Override
                        public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                            return null;
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, e.toString());
                            lock = false;
                            LoadingUtil.closeDialog(loadingDialog);
                            ToastUtils.show(PictureDetailActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onNluResponse(Call call, NluResponse nluResponse) {
                            try {
                                // The lock is cleared and the dialog closed before the reply is
                                // read, so an exception on a bad reply still leaves later taps
                                // working; finish runs only if logging the reply succeeds.
                                lock = false;
                                LoadingUtil.closeDialog(loadingDialog);

                                data = nluResponse.data;
                                Log.d(TAG, data.toString());
                                finish();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        }
                    }
            );
        });

        this.clickStatusChange(findViewById(R.id.joinMatch));
        findViewById(R.id.joinMatch).setOnClickListener(v -> {
            try {
                // A positive "competition" value means the painting has already been entered.
                // isNull is checked first because getInt throws on a missing or null field.
                // Otherwise the detail's id and painting URL go to joinCompetition.
                if (!data.isNull("competition") && data.getInt("competition") > 0) {
                    TTS.speak(this, "每幅画作只能参加一次比赛哦，快去广场查看吧！");
                } else {
                    this.joinCompetition(data.getInt("id"), data.getString("painting"));
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });

        this.clickStatusChange(findViewById(R.id.save_btn));
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            try {
                // Requests storage write permission through XXPermissions. Grant leads to saveImg
                // and denial leads to the settings prompt.
                XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Log.i(TAG, "onGranted");

                        saveImg();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Log.i(TAG, "onDenied");

                        goSetting();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Holds the permission prompt, so a repeated denial dismisses the previous dialog before
     * showing a new one.
     */
    private Dialog dialog;

    private void goSetting() {
        try {
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请开启图片存储权限，否则无法使用保存功能！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens this app's system details page. resolveActivity prevents starting an
                    // intent that no activity can handle, and the dialog is dismissed first in
                    // either case.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                    if (intent.resolveActivity(getApplication().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Loads the painting URL as a Bitmap through Glide, using the disk cache strategy also used
     * when the detail was shown, and writes it to the album. Only a true return from SaveUtils
     * gives spoken and toast feedback; a false return produces nothing.
     */
    private void saveImg() {
        try {
            Glide.with(this)
                    .asBitmap()
                    .load(data.getString("painting"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (SaveUtils.saveBitmapToAlbum(PictureDetailActivity.this, resource)) {
                                TTS.speak(PictureDetailActivity.this, "保存成功，请到相册查看保存画作");
                                ToastUtils.show(PictureDetailActivity.this, "保存成功，请到相册查看保存画作", Toast.LENGTH_LONG);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Fetches the painting through Nlu "Share" with the intent id and stores the reply in data. It
     * then fills in the image, the joined state, the flower count and the creation time. On
     * failure it shows a toast and closes the activity after 1000 ms, using mHandler.
     */
    private void getDetail() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", getIntent().getIntExtra("id", 0));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        Log.i(TAG, params.toString());

        Nlu.getInstance().click(
                this,
                "Share",
                params,
                new NluCallback() {
                    @Override
                    public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                        return null;
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, e.toString());
                        ToastUtils.show(PictureDetailActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG);
                        mHandler.postDelayed(() -> finish(), 1000);
                    }

                    @Override
                    public void onNluResponse(Call call, NluResponse nluResponse) {
                        try {
                            data = nluResponse.data;
                            Log.d(TAG, data.toString());
                            // View updates are posted to uiHandler. Any exception inside is logged
                            // there and does not reach the outer catch.
                            uiHandler.post(() -> {
                                try {
                                    ImageView view = findViewById(R.id.painting);

                                    Glide
                                            .with(PictureDetailActivity.this)
                                            .load(data.getString("painting"))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(view);
                                    // Only swaps the join button to its joined image; when
                                    // competition is 0, null or missing, the image from the layout
                                    // stays.
                                    if (!data.isNull("competition") && data.getInt("competition") > 0) {
                                        ((ImageView) findViewById(R.id.joinMatch)).setImageDrawable(getDrawable(R.drawable.btn_bigjoined));
                                    }
                                    ((TextView) findViewById(R.id.flower_number)).setText(data.optInt("flower_num") + "");
                                    ((TextView) findViewById(R.id.draw_time)).setText(data.optString("create_time") + "");
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
        );
    }

    /**
     * Design width in dp for the AutoSize adaptation; with isBaseOnWidth true, 640 dp spans the
     * screen width.
     */
    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Non-VIP users are sent to jumpMemberPay and nothing is posted. For VIP users, entry takes
     * two steps: a POST of the image URL and token to the check endpoint, then, if
     * data.result.pass is true, Nlu "JoinCompetition" with the id. The lock is held only across
     * the check request.
     */
    public void joinCompetition(Integer id, String imageUrl) {
        if (lock) {
            return;
        }

        if (!config.isVip) {
            this.jumpMemberPay(this);
        } else {
            lock = true;
            final OkHttpClient okHttpClient = new OkHttpClient();
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("image", imageUrl);
                jsonData.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, jsonData.toString());

            loadingDialog = LoadingUtil.createLoadingDialog(this, "审核中...");

            // The body is the JSON text, sent with an application/json UTF-8 media type.
            RequestBody requestBody = RequestBody.create(jsonData.toString(), MediaType.parse("application/json; charset=utf-8"));
            final Request request = new Request.Builder()
                    .url("https://www.draw-service.example/api/gptapp/graffiti/checkDrawImage")
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.i(TAG, e.toString());
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                    ToastUtils.show(PictureDetailActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The lock is released as soon as the check answers, before the Nlu entry
                    // request; the loading dialog stays open until that second reply or a failure
                    // closes it.
                    lock = false;
                    try {
                        // requireNonNull turns a missing body into an exception, which the outer
                        // catch handles by closing the dialog and showing a toast.
                        String responseContent = Objects.requireNonNull(response.body()).string();
                        Log.i(TAG, responseContent);
                        JSONObject resp = new JSONObject(responseContent);
                        // A missing "data" or "result" object throws into the outer catch. A
                        // missing "pass" counts as false and goes to the rejection branch.
                        if (Objects.requireNonNull(Objects.requireNonNull(resp.optJSONObject("data")).optJSONObject("result")).optBoolean("pass", false)) {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("id", id);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }

                            Nlu.getInstance().click(
                                    PictureDetailActivity.this,
                                    "JoinCompetition",
                                    params,
                                    new NluCallback() {
                                        @Override
                                        public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                                            return null;
                                        }

                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.e(TAG, e.toString());
                                            LoadingUtil.closeDialog(loadingDialog);
                                            ToastUtils.show(PictureDetailActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                                        }

                                        @Override
                                        public void onNluResponse(Call call, NluResponse nluResponse) {
                                            try {
                                                LoadingUtil.closeDialog(loadingDialog);
                                                JSONObject data = nluResponse.data;
                                                Log.i(TAG, nluResponse.data.toString());
                                                // Copies the new competition value into the
                                                // activity's detail JSON, so a later joinMatch tap
                                                // gets the already-entered message. The local data
                                                // variable shadows the field, hence the qualified
                                                // reference.
                                                PictureDetailActivity.this.data.put("competition", data.getInt("competition"));
                                                TTS.speak(PictureDetailActivity.this, "参加成功");
                                                // The button image is switched through mHandler
                                                // here, while the detail load uses uiHandler.
                                                mHandler.post(() -> ((ImageView) findViewById(R.id.joinMatch)).setImageDrawable(getDrawable(R.drawable.btn_bigjoined)));
                                            } catch (Exception e) {
                                                Log.i(TAG, e.toString());
                                                ToastUtils.show(PictureDetailActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                            );
                        } else {
                            LoadingUtil.closeDialog(loadingDialog);
                            // The rejection toast appends result.msg; optString gives an empty
                            // string if msg is absent.
                            ToastUtils.show(PictureDetailActivity.this, "参加失败，" + Objects.requireNonNull(Objects.requireNonNull(resp.optJSONObject("data")).optJSONObject("result")).optString("msg"), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        LoadingUtil.closeDialog(loadingDialog);
                        Log.i(TAG, e.toString());
                        ToastUtils.show(PictureDetailActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Press feedback sets half opacity on ACTION_DOWN, and full opacity plus a click sound on
     * ACTION_UP. Returning false leaves the event unconsumed, so the view's click listener still
     * runs.
     */
    private void clickStatusChange(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiHandler.post(() -> view.setAlpha(0.5f));
                        break;
                    case MotionEvent.ACTION_UP:
                        uiHandler.post(() -> view.setAlpha(1f));
                        // The sound plays on every release, whether or not a click follows.
                        Sound.playAudio(PictureDetailActivity.this, "https://cdn.draw-service.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                }
                return false;
            }
        });
    }
}
