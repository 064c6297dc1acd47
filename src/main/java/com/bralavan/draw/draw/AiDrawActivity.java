/*
 * Runs a drawing screen: the user sketches on a whiteboard driven by ShaderNative with pens,
 * colours, an eraser or seals, picks a theme, and sends the board snapshot with the theme to a
 * server that returns an AI-drawn image shown alongside. Themes come from a server prompt grid, a
 * random pick, or typed or spoken text that is safety-checked and translated. A server token
 * balance gates each draw, with member payment or in-app payment when it runs out. Result pairs
 * collect in drawHistory, and ticked pairs are uploaded and published from there. Network
 * callbacks post UI work through uiHandler or mHandler.
 */
package com.bralavan.draw.draw;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.ShaderNative;
import com.bralavan.draw.WebViewActivity;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.pen.page.BrushInfoConfig;
import com.bralavan.draw.pen.page.BrushManager;
import com.bralavan.draw.pen.page.BrushRes;
import com.bralavan.draw.util.CircleProgressView;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.PermissionDialog;
import com.bralavan.draw.util.SaveUtils;
import com.bralavan.draw.util.ToastUtils;
import com.bralavan.draw.widget.TouchView;
import com.bralavan.draw.widget.WhiteboardTextureView;
import com.bralavan.draw.widget.WhiteboardView;
import com.bralavan.draw.widget.onTouchUpListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiDrawActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "MyAiDrawActivity";
    private WhiteboardView white_board;
    private RelativeLayout clear_btn;
    private RelativeLayout eraser_btn;
    private RelativeLayout brush_btn;
    private LinearLayout color_select_btn;
    private LinearLayout brush_select_btn;
    private LinearLayout color_select_box;
    private LinearLayout brush_select_box;
    private View select_color;
    private EditText themeText;
    private ImageView sure_theme;
    private ImageView draw_casually;
    private TextView current_theme_text;
    private ImageView change_theme;
    private ImageView codeView;
    private ImageView aiImageView;
    private TextView token_text;
    private BrushWidthSeekBar brush_width_seek_bar;
    private int brushTypeId;
    /**
     * Brush catalogue from getDrawBrush. Each entry supplies a texture drawable (drawId), a list
     * icon (showId), a density and an isColour flag, and brushTypeIdIndex picks the active entry,
     * starting at the first.
     */
    private List<DrawBrush> brushTypeList = getDrawBrush();
    private int brushTypeIdIndex = 0;
    private BrushInfoConfig currentBrushInfo;
    private ImageView draw_pre_btn;
    private ImageView draw_next_btn;
    private ImageView select_brush;
    private CardView checkedView;
    private CircleProgressView progress_view;
    private final List<String> bgList = new ArrayList<>();
    private final List<JSONObject> sealList = new ArrayList<>();
    private ImageView aiDrawBtn;
    private List<String> saveImagePathList = new ArrayList<>();
    /**
     * Busy flag shared by checkText and getAiDraw. Each returns at once while it is true and sets
     * it before sending its request. Every response and failure path of those requests, and of the
     * photo check, sets it back to false.
     */
    private boolean lock = false;
    private String theme = "";
    /**
     * Purchase options shown in the payment popup. showPayIndex is the highlighted one, and it is
     * the option whose order id both payment buttons submit.
     */
    private List<JSONObject> payList = new ArrayList<>();
    private int showPayIndex = 0;
    private Dialog dialog;
    private String aiDraw = "";
    /**
     * Image string returned by the last AI draw. Glide loads it directly as a model, and
     * base64ToBitmap decodes it for saving and for copying onto the board. While it is empty, the
     * download and copy-to-board buttons only prompt or return.
     */
    private String aiDrawBase64 = "";
    /**
     * Remaining AI draws as last reported by GetAiToken or the payment poll. A value of zero or
     * less sends getAiDraw into the payment flow instead of to the server. totalToken is stored
     * alongside it, but only myToken is displayed.
     */
    private int myToken = 0;
    private int totalToken = 0;

    /**
     * Id of the chosen seal, sent by addSealUse. It stays -1 until a seal in the seal list is
     * tapped.
     */
    private int sealId = -1;
    /**
     * Payment popup data; updatePayPopup draws nothing while this is null.
     */
    private JSONObject orderList = null;

    /**
     * English form of the theme from the translate endpoint. getAiDraw sends it as the prompt when
     * it is not empty and falls back to the raw theme otherwise. checkText clears it before asking
     * for a new translation.
     */
    private String themeEnglish = "";

    /**
     * Palette for the colour picker. initColors lays it out six per row, so these 14 entries fill
     * two full rows and two cells of a third.
     */
    private final String[] colors = new String[]{"#000000", "#ffffff", "#FE2712", "#FD5308", "#FB9902", "#FABC02", "#FEFE33", "#D0EA2B", "#66B032", "#0391CE", "#0247FE", "#4500BB", "#8601AF", "#A7194B"};
    private Dialog loadingDialog;
    /**
     * Plain background bitmap, decoded once here and reused by every reset of the board.
     */
    private Bitmap whitebgBitmap;
    /**
     * Set when any stroke ends and cleared by the confirmed clear. With no theme, getAiDraw
     * refuses to run until this is true.
     */
    private boolean userHasDraw = false;

    private String user_id_encrypt = "";
    private Player player;

    private PlayerView video;
    private ImageView videoBtn;
    /**
     * True only for the autoplay of the intro video from getData. Closing that video then opens
     * theme entry, while replays from the video button do not.
     */
    private boolean isFirstVideo = false;

    /**
     * Wires the views and starts the whiteboard with the default brush. It then prepares the
     * bundled intro video and starts the server calls for tokens and theme data.
     * setWhiteBoardConfig at the end reads white_board and currentBrushInfo, so it must stay after
     * init and after the brush config is fetched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_draw);
        whitebgBitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.whitebg);

        clear_btn = findViewById(R.id.clear_btn);
        eraser_btn = findViewById(R.id.eraser_btn);
        brush_btn = findViewById(R.id.brush_btn);
        themeText = findViewById(R.id.theme_str);
        sure_theme = findViewById(R.id.sure_theme);
        draw_casually = findViewById(R.id.draw_casually);

        current_theme_text = findViewById(R.id.current_theme_text);
        change_theme = findViewById(R.id.change_theme);
        codeView = findViewById(R.id.code);

        aiImageView = findViewById(R.id.ai_image);
        token_text = findViewById(R.id.token_text);
        toast_image = findViewById(R.id.toast_image);
        aiDrawBtn = findViewById(R.id.start_ai_draw);

        video = findViewById(R.id.video);
        videoBtn = findViewById(R.id.btn_video);

        color_select_btn = findViewById(R.id.color_select_btn);
        select_color = findViewById(R.id.select_color);
        color_select_box = findViewById(R.id.color_select_box);
        brush_width_seek_bar = findViewById(R.id.brush_width_seek_bar);
        draw_pre_btn = findViewById(R.id.draw_pre_btn);
        draw_next_btn = findViewById(R.id.draw_next_btn);
        select_brush = findViewById(R.id.select_brush);
        brush_select_btn = findViewById(R.id.brush_select_btn);
        brush_select_box = findViewById(R.id.brush_select_box);

        //画笔样式
        currentBrushInfo = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
        white_board = findViewById(R.id.white_view);
        TouchView touch_view = findViewById(R.id.touch_view);

        // The white background is applied from the init-finished callback rather than right after
        // init. This way it is drawn once the board reports its setup has ended.
        white_board.setInitListener(new onTouchUpListener() {
            @Override
            public void onEnd() {
                Log.i(TAG, "init end");
                white_board.glBackground(whitebgBitmap);
            }
        });
        white_board.init(touch_view, new WhiteboardTextureView.IWhiteboardStatus() {
            @Override
            public void hasPen(boolean hasPen, boolean canRedo) {

            }
        }, currentBrushInfo);


        // Each finished stroke marks the board as drawn on and hides the take-photo button. The
        // confirmed clear shows the button again.
        white_board.setTouchUpListener(new onTouchUpListener() {
            @Override
            public void onEnd() {
                Log.i(TAG, "onTouchUp");
                userHasDraw = true;
                uiHandler.post(() -> {
                    findViewById(R.id.btn_takephoto).setVisibility(View.GONE);
                });

            }
        });


        // A theme passed in by the caller is shown at once and its English form is fetched.
        // getData later sees the non-empty theme and keeps the theme popup hidden.
        if (getIntent().hasExtra("theme")) {
            this.theme = getIntent().getStringExtra("theme");
            getThemeEnglish();
            current_theme_text.setText("当前主题：" + this.theme);
        }

        getAiToken();
        initClickEvent();
        initColors();
        initBrushList();

        // Encrypted user id from local preferences, sent with every AI draw request. It is empty
        // when nothing is stored.
        this.user_id_encrypt = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user_id_encrypt", "");

        player = new ExoPlayer.Builder(this).build();


        // When the intro video reaches STATE_ENDED, a voice line invites the user to start drawing
        // and the video popup is hidden.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Log.i(TAG, "onPlaybackStateChanged: " + playbackState);
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    TTS.speak(AiDrawActivity.this, "视频播放结束，现在快来和我一起画画吧。");
                    uiHandler.post(() -> {
                        findViewById(R.id.video_popup).setVisibility(View.GONE);
                    });
                }
                Player.Listener.super.onPlaybackStateChanged(playbackState);
            }
        });

        video.setPlayer(player);
        // A single bundled asset. prepare starts loading it now, so the later play calls from
        // getData or the video button start from a prepared player.
        player.addMediaItem(MediaItem.fromUri(Uri.parse("file:///android_asset/video/ai_draw.mp4")));
        player.prepare();

        getData();
        // Session start time. updateRemainingTime subtracts it from the current time when the
        // screen is destroyed.
        startGameTime = System.currentTimeMillis();
        setWhiteBoardConfig(0);
        MobclickAgent.onEvent(this, "AiDrawActivity");
    }

    //获取服务器数据
    private void getData() {
        // Loads the prompt list and the choosePrompt switch, then picks the first screen. No popup
        // is shown when a theme or a draw image came in the intent. The prompt grid is shown when
        // choosePrompt is set. Otherwise the typed-theme popup is shown, or the intro video plays
        // on the first visit while config.showAiDrawVideo is on. A failed request closes the
        // activity.
        Nlu.getInstance().click(AiDrawActivity.this, "GetAiPrompts", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                finish();
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                JSONObject data = response.data;
                Log.i(TAG, data.toString());
                try {
                    choosePrompt = data.getBoolean("choosePrompt");
                    prompts = data.getJSONArray("prompts");

                    if (!theme.isEmpty() || getIntent().hasExtra("draw")) {
                        uiHandler.post(() -> {
                            findViewById(R.id.theme_popup).setVisibility(View.GONE);
                        });
                    } else if (choosePrompt) {
                        updateThemeList();
                        TTS.speak(AiDrawActivity.this, "请选择想画的主题", () -> {
                            TTS.openMic(AiDrawActivity.this);
                        });
                    } else {
                        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // hasPlayVideo is written just below when the video autoplays, so autoplay
                        // happens at most once per stored preferences. After that, or when config
                        // turns the video off, the theme input opens directly with a spoken prompt
                        // and the microphone.
                        if (sharedPreferences.getBoolean("hasPlayVideo", false) || !config.showAiDrawVideo) {
                            uiHandler.post(() -> {
                                findViewById(R.id.theme_popup).setVisibility(View.VISIBLE);
                            });
                            TTS.speak(AiDrawActivity.this, "请输入想画的主题", () -> {
                                TTS.openMic(AiDrawActivity.this);
                            });
                        } else {
                            uiHandler.post(() -> {
                                player.setPlayWhenReady(true);
                                // isFirstVideo marks this run, so closing the popup leads into
                                // theme entry.
                                isFirstVideo = true;
                                findViewById(R.id.video_popup).setVisibility(View.VISIBLE);
                                player.play();
                            });

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("hasPlayVideo", true);
                            editor.apply();
                        }
                    }


                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }
        });
    }

    private int checkedTheme = 0;

    //刷新主题列表
    private void updateThemeList() {
        // Rebuilds the whole prompt grid on each call. There is one tile per prompt, placed by
        // left margin inside a RelativeLayout, and the tile at checkedTheme is overlaid and
        // ticked. Tapping any other tile stores its index and rebuilds, so selection state lives
        // only in checkedTheme.
        uiHandler.post(() -> {
            try {
                RelativeLayout theme_list = findViewById(R.id.theme_list);
                theme_list.removeAllViews();
                for (int i = 0; i < prompts.length(); i++) {
                    RelativeLayout child = new RelativeLayout(this);
                    LinearLayout.LayoutParams child_param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // Tiles step 110 design units apart from a 14-unit start. On a 1280-pixel-wide
                    // screen, tile 2 sits at 1280 × (14 + 220) / 640 = 468 px. All sizes built in
                    // code scale screenWidth by n / 640.
                    child_param.setMargins(screenWidth * (14 + i * 110) / 640, 0, screenWidth * 20 / 640, 0);
                    child.setLayoutParams(child_param);

                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            screenWidth * 90 / 640,
                            screenWidth * 90 / 640
                    );
                    imageView.setLayoutParams(params);
                    try {
                        Glide.with(this)
                                .load(prompts.getJSONObject(i).getString("image"))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    child.addView(imageView);

                    TextView text = new TextView(this);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            screenWidth * 90 / 640,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // The label sits 15 units below the bottom of the 90-unit image.
                    textParams.setMargins(0, screenWidth * (90 + 15) / 640, 0, 0);
                    text.setLayoutParams(textParams);
                    text.setGravity(Gravity.CENTER);
                    text.setText(prompts.getJSONObject(i).getString("prompt"));
                    text.setTextSize(14);
                    text.setTextColor(Color.parseColor("#000000"));
                    child.addView(text);

                    //增加选中回调
                    if (i == checkedTheme) {
                        View select_bg = new View(this);
                        select_bg.setLayoutParams(new LinearLayout.LayoutParams(
                                screenWidth * 90 / 640,
                                screenWidth * 90 / 640
                        ));
                        select_bg.setBackground(getDrawable(R.drawable.transparent5_bg));
                        child.addView(select_bg);

                        ImageView checkedView = new ImageView(this);
                        LinearLayout.LayoutParams checkedViewParams = new LinearLayout.LayoutParams(
                                screenWidth * 46 / 640,
                                screenWidth * 46 / 640
                        );
                        checkedViewParams.setMargins(screenWidth * 22 / 640, screenWidth * 22 / 640, 0, 0);
                        checkedView.setLayoutParams(checkedViewParams);
                        checkedView.setImageDrawable(getDrawable(R.drawable.ic_checked));
                        child.addView(checkedView);
                    } else {
                        int finalI = i;
                        child.setOnClickListener(view -> {
                            checkedTheme = finalI;
                            updateThemeList();
                        });
                    }

                    theme_list.addView(child);
                }
                // A JSON error from any prompt entry outside the image load jumps to the outer
                // catch. In that case the popup stays hidden.
                findViewById(R.id.choose_theme_popup).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        });

    }

    /**
     * Filled by getData. choosePrompt decides between the prompt grid and typed entry. Each prompt
     * entry holds the image, prompt and promptEnglish fields read in this class.
     */
    private boolean choosePrompt = false;
    private JSONArray prompts = new JSONArray();


    private long startGameTime = 0;

    /**
     * Guards onResume so its setup runs only on the first resume. Without it, each return to this
     * screen would reset the board background.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            return;
        }
        firstResume = false;
        try {
            // With no draw extra, the board is reset to the plain background after 100 ms. With
            // one, the image is loaded into bg_image and copied into the board 200 ms later,
            // because copyByCanvas reads the view's laid-out size.
            if (!getIntent().hasExtra("draw")) {
                mHandler.postDelayed(this::setWhiteBg, 100);
            } else {
                Glide.with(this).load(getIntent().getStringExtra("draw")).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ImageView imageView = findViewById(R.id.bg_image);
                        imageView.setImageDrawable(resource);

                        uiHandler.postDelayed(() -> {
                            // white_board is nulled in onDestroy, so delayed posts check it before
                            // use.
                            if (white_board == null) return;
                            white_board.glBackground(copyByCanvas(imageView));
                        }, 200);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //设置白色背景
    private void setWhiteBg() {
        // Clears strokes and redraws the white background on the main thread. The null check
        // covers a post that runs after onDestroy.
        try {
            uiHandler.post(() -> {
                if (white_board == null) return;
                white_board.glClearAll();
                white_board.glBackground(whitebgBitmap);
            });
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    //获取印章列表
    private void getSealList() {
        // Appends every stamp entry from the server to sealList, then builds the seal column. A
        // second call appends the entries again and adds another set of views.
        Nlu.getInstance().click(AiDrawActivity.this, "GetStamp", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                try {
                    JSONObject data = response.data;
                    Log.i(TAG, data.toString());
                    // The stamp array is looked up on every pass. A missing key throws and leaves
                    // any entries added so far in sealList without building the views.
                    for (int i = 0; i < data.getJSONArray("stamp").length(); i++) {
                        sealList.add(data.getJSONArray("stamp").getJSONObject(i));
                    }
                    mHandler.post(AiDrawActivity.this::initSealList);

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }
        });
    }

    /**
     * Refreshes myToken and totalToken from the server and updates the counter text. It is called
     * at start, after each AI draw and as the follow-up of the payment flow. Failures only log,
     * leaving the old count on screen.
     */
    private void getAiToken() {
        Nlu.getInstance().click(AiDrawActivity.this, "GetAiToken", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                try {
                    JSONObject data = response.data;
                    Log.i(TAG, data.toString());
                    myToken = data.getInt("token");
                    totalToken = data.getInt("allTokens");
                    uiHandler.post(AiDrawActivity.this::updateProgress);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }
        });
    }


    /**
     * Shows the balance as x followed by the count, so 5 draws left reads x5.
     */
    private void updateProgress() {
        token_text.setText("x" + myToken);
    }

    /**
     * Pushes the active brush to both the board and the native shader: colour, density, texture
     * mode, out type and a mirrored copy of the brush texture at the current width. Call sites
     * pass outType 0 for the pen and 1 for the eraser.
     */
    private void setWhiteBoardConfig(int outType) {
        brushTypeId = brushTypeList.get(brushTypeIdIndex).drawId;
        // Brushes not flagged isColour take the picked colour, and isColour brushes are painted
        // with black. Channels are scaled to 0..1 floats, so #FE2712 gives red 254/255 ≈ 0.996,
        // green 39/255 ≈ 0.153, blue 18/255 ≈ 0.071 and alpha 1.
        if (!brushTypeList.get(brushTypeIdIndex).isColour) {
            currentBrushInfo.setCurrColorInt(checkedColor);
            ShaderNative.glPaintColor(Color.alpha(checkedColor) * 1f / 255, Color.red(checkedColor) * 1f / 255, Color.green(checkedColor) * 1f / 255, Color.blue(checkedColor) * 1f / 255);
            currentBrushInfo.setCurrColorInt(checkedColor);
        } else {
            int colour = Color.parseColor("#000000");
            ShaderNative.glPaintColor(Color.alpha(colour) * 1f / 255, Color.red(colour) * 1f / 255, Color.green(colour) * 1f / 255, Color.blue(colour) * 1f / 255);
            currentBrushInfo.setCurrColorInt(colour);
        }

        white_board.setDensity(brushTypeList.get(brushTypeIdIndex).density);
        white_board.setMode("texture");

        currentBrushInfo.setOutType(outType);
        // The brush resource is named by its one-based position, so index 0 is passed as 1.
        currentBrushInfo.setRes(new BrushRes("" + (brushTypeIdIndex + 1), brushTypeId, true));
        white_board.setBrushInfoConfig(currentBrushInfo);

        Matrix matrix = new Matrix();
        // preScale(-1, 1) flips the texture left to right before it goes to the shader.
        matrix.preScale(-1f, 1f);
        Bitmap texture = BitmapFactory.decodeResource(getResources(), brushTypeId);

        // Both the decoded texture and its flipped copy are built fresh from the resource on every
        // call, using the current brushWidth.
        ShaderNative.glSetPaintTexture(Bitmap.createBitmap(texture, 0, 0, texture.getWidth(), texture.getHeight(), matrix, false), true, brushWidth, outType);
    }

    /**
     * Current stroke width. It starts at 15, and the seek bar maps it to 15 + progress × 60 / 100.
     */
    private float brushWidth = 15;


    /**
     * Attaches every static button handler. Most buttons also get clickStatusChange for press
     * feedback, and most handlers post their view changes through uiHandler. It runs from onCreate
     * after all views have been looked up.
     */
    private void initClickEvent() {
        //返回
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            finish();
        });
        clickStatusChange(findViewById(R.id.btn_takephoto));
        findViewById(R.id.btn_takephoto).setOnClickListener(view -> {
            getPhoto();
        });

        clickStatusChange(draw_pre_btn);
        draw_pre_btn.setOnClickListener(v -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            white_board.undo();
        });

        clickStatusChange(draw_next_btn);
        draw_next_btn.setOnClickListener(v -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            white_board.redo();
        });

        //画笔粗细
        brush_width_seek_bar.setOnStateChangeListener(new BrushWidthSeekBar.OnStateChangeListener() {
            @Override
            public void onStateChangeListener(View seekBar, float value, float indicatorOffset) {

            }

            @Override
            public void onStartTouch(View seekBar) {

            }

            @Override
            public void onStopTrackingTouch(View seekBar, float progress) {
                Log.i(TAG, "progress:" + progress);
                // Width grows linearly with the bar: progress 20 gives 15 + 12 = 27, and progress
                // 100 gives 75. Releasing the bar also switches back from eraser to pen, since
                // setWhiteBoardConfig(0) is applied.
                brushWidth = 15 + progress * 60 / 100;
                uiHandler.post(() -> {
                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                    currentBrushInfo.setBrushWidth(brushWidth);
                    setWhiteBoardConfig(0);
                });


            }
        });
        brush_width_seek_bar.setProgress(20f);


        //选颜色
        color_select_btn.setOnClickListener(view -> {
            if (color_select_box.getVisibility() != View.VISIBLE) {
                color_select_box.setVisibility(View.VISIBLE);
                brush_select_box.setVisibility(View.GONE);
            } else {
                color_select_box.setVisibility(View.GONE);
            }
        });

        //选笔刷
        brush_select_btn.setOnClickListener(view -> {
            if (brush_select_box.getVisibility() != View.VISIBLE) {
                brush_select_box.setVisibility(View.VISIBLE);
                color_select_box.setVisibility(View.GONE);
            } else {
                brush_select_box.setVisibility(View.GONE);
            }
        });

        //橡皮擦
        eraser_btn.setOnClickListener(view -> {
            // Eraser mode keeps the current brush texture and colour but applies it with outType
            // 1.
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            uiHandler.post(() -> {
                eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                brush_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                setWhiteBoardConfig(1);
            });


        });

        //画笔
        brush_btn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            uiHandler.post(() -> {
                brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                setWhiteBoardConfig(0);
            });
        });

        //清空按钮
        clear_btn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            uiHandler.post(() -> {
                findViewById(R.id.confirm_popup).setVisibility(View.VISIBLE);
                TTS.speak(AiDrawActivity.this, "确认全部清空吗？");
            });
        });

        //确认全部清空
        clickStatusChange(findViewById(R.id.sure_clear));
        // The confirmed clear wipes strokes and redraws the white background. It also resets
        // userHasDraw, so getAiDraw again needs a stroke or a theme, and the take-photo button
        // comes back.
        findViewById(R.id.sure_clear).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            userHasDraw = false;
            uiHandler.post(() -> {
                white_board.glClearAll();
                white_board.glBackground(whitebgBitmap);
                findViewById(R.id.confirm_popup).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_takephoto).setVisibility(View.VISIBLE);
            });
        });

        //关闭确认清空弹出
        clickStatusChange(findViewById(R.id.close_confirm_popup));
        findViewById(R.id.close_confirm_popup).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            uiHandler.post(() -> {
                findViewById(R.id.confirm_popup).setVisibility(View.INVISIBLE);
            });
        });

        clickStatusChange(findViewById(R.id.btn_download));
        findViewById(R.id.btn_download).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            // Download needs an AI result first. Storage permission is explained through a
            // PermissionDialog and then requested through XXPermissions, and a refusal leads to
            // the settings prompt via goSetting(1).
            if (aiDrawBase64.isEmpty()) {
                TTS.speak(AiDrawActivity.this, "请点击开始画，画作完成后再点击下载哦～");
                return;
            }

            if (!XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionDialog dialog = new PermissionDialog(this);
                dialog.setTitle(getString(R.string.app_name) + "申请存储权限");
                dialog.setContent("申请的存储权限将用于下载保存图片功能");
                dialog.setCancelText("取消");
                dialog.setSureText("去授权");
                dialog.setSureListener(new PermissionDialog.SureListener() {
                    @Override
                    public void onClick() {
                        XXPermissions.with(AiDrawActivity.this)
                                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        Log.i(TAG, "grant");
                                        saveImage();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        Log.i(TAG, "Denied");
                                        goSetting(1);

                                    }
                                });
                    }

                });
                dialog.show();

            } else {
                saveImage();
            }
        });

        //关闭弹出
        findViewById(R.id.code_popup).setOnClickListener(view -> {
            uiHandler.post(() -> {
                findViewById(R.id.code_popup).setVisibility(View.GONE);
            });
        });

        // Confirms the grid pick: theme and themeEnglish come from the entry at checkedTheme. The
        // board background is reset at once, while the text changes are posted. Here the label
        // shows the bare theme.
        findViewById(R.id.choose_theme_sure).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            white_board.glBackground(whitebgBitmap);
            uiHandler.post(() -> {
                try {
                    if (prompts.length() > 0) {
                        theme = prompts.getJSONObject(checkedTheme).getString("prompt");
                        current_theme_text.setText(theme);

                        themeEnglish = prompts.getJSONObject(checkedTheme).getString("promptEnglish");
                    } else {
                        current_theme_text.setText("当前无主题");
                    }
                    findViewById(R.id.choose_theme_popup).setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            });
        });

        clickStatusChange(draw_casually);
        // Random theme: nextInt(length) gives an index from 0 to length − 1, so with 5 prompts any
        // of entries 0..4 can be picked. drawHistory is emptied, so pairs drawn under the earlier
        // theme can no longer be published.
        draw_casually.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            white_board.glBackground(whitebgBitmap);
            uiHandler.post(() -> {
                try {
                    if (prompts.length() > 0) {
                        int ranNum = new Random().nextInt(prompts.length());
                        theme = prompts.getJSONObject(ranNum).getString("prompt");
                        current_theme_text.setText("当前主题：" + theme);
                        themeEnglish = prompts.getJSONObject(ranNum).getString("promptEnglish");
                    } else {
                        current_theme_text.setText("当前无主题");
                    }
                    findViewById(R.id.theme_popup).setVisibility(View.GONE);
                    drawHistory = new ArrayList<>();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            });
        });

        //保存主题
        clickStatusChange(sure_theme);
        // Typed theme. A non-empty entry goes through checkText, which closes the popup only when
        // the safety check accepts it. An empty entry just closes the popup with no theme.
        sure_theme.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            theme = themeText.getText().toString().trim();
            uiHandler.post(() -> {
                if (!theme.equals("")) {
                    checkText();
                } else {
                    current_theme_text.setText("当前无主题");
                    findViewById(R.id.theme_popup).setVisibility(View.GONE);
                }
            });
        });

        clickStatusChange(findViewById(R.id.sure_theme2));
        // Same as sure_theme, but it also resets the board background and empties drawHistory,
        // whatever the check result.
        findViewById(R.id.sure_theme2).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            white_board.glBackground(whitebgBitmap);
            theme = themeText.getText().toString().trim();
            uiHandler.post(() -> {
                if (!theme.equals("")) {
                    checkText();
                } else {
                    current_theme_text.setText("当前无主题");
                    findViewById(R.id.theme_popup).setVisibility(View.GONE);
                }
                drawHistory = new ArrayList<>();
            });
        });

        //重新设置主题
        clickStatusChange(change_theme);
        // Reopens theme choice in the mode getData found: the prompt grid, or the text popup
        // prefilled with the current theme. Both open the microphone after the spoken prompt.
        change_theme.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            if (choosePrompt) {
                updateThemeList();
                TTS.speak(this, "请选择想画的主题", () -> {
                    TTS.openMic(this);
                });
            } else {
                uiHandler.post(() -> {
                    themeText.setText(theme);
                    findViewById(R.id.theme_popup).setVisibility(View.VISIBLE);
                });
                TTS.speak(this, "请输入想画的主题", () -> {
                    TTS.openMic(this);
                });
            }
        });

        findViewById(R.id.hide_pay_popup).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            findViewById(R.id.pay_popup).setVisibility(View.GONE);
        });


        clickStatusChange(findViewById(R.id.change_draw));
        findViewById(R.id.change_draw).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            // Copies the AI result onto the board, replacing all strokes and stretching it to the
            // board's full width and height.
            if (aiDrawBase64.isEmpty()) return;
            white_board.glClearAll();
            white_board.glDrawImage(0, 0, white_board.getWidth(), white_board.getHeight(), base64ToBitmap(aiDrawBase64));
        });

        clickStatusChange(aiDrawBtn);
        // All gating happens inside getAiDraw: tokens, strokes or theme, and lock.
        aiDrawBtn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            getAiDraw();
        });

        ImageView aliPayBtn = findViewById(R.id.aliPayBtn);
        clickStatusChange(aliPayBtn);
        // Asks the server for a signed order for the option at showPayIndex, then calls
        // PayTask.payV2 on a new thread, since payV2 blocks until the payment UI returns. The
        // loading dialog is closed once the thread starts, on code 0.
        aliPayBtn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            MobclickAgent.onEvent(this, "GoAliPay");
            loadingDialog = LoadingUtil.createLoadingDialog(this, "支付宝支付...");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pay_type", "alipay");
                jsonObject.put("order_id", payList.get(showPayIndex).getInt("order"));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            Nlu.getInstance().click(this, "GetAppPayOrder", jsonObject, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    JSONObject data = response.data;
                    Log.i(TAG, data.toString());
                    try {
                        if (data.getInt("code") == 0) {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(AiDrawActivity.this);
                                    String orderInfo = null;
                                    try {
                                        orderInfo = data.getString("order_info");
                                    } catch (JSONException e) {
                                        Log.e(TAG, e.toString());
                                    }

                                    alipay.payV2(orderInfo, true);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            LoadingUtil.closeDialog(loadingDialog);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        });

        ImageView wxPayBtn = findViewById(R.id.wxPayBtn);

        clickStatusChange(wxPayBtn);
        // The server's order_info fields map one to one onto PayReq, and sendReq hands the request
        // to the WeChat app. The timestamp arrives as a number and is turned into the string
        // PayReq holds.
        wxPayBtn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            MobclickAgent.onEvent(this, "GoWXPay");
            loadingDialog = LoadingUtil.createLoadingDialog(this, "微信支付...");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pay_type", "wechat");
                jsonObject.put("order_id", payList.get(showPayIndex).getInt("order"));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            Nlu.getInstance().click(this, "GetAppPayOrder", jsonObject, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    JSONObject data = response.data;
                    Log.i(TAG, data.toString());
                    try {
                        if (data.getInt("code") == 0) {
                            JSONObject orderInfo = data.getJSONObject("order_info");
                            IWXAPI api = WXAPIFactory.createWXAPI(AiDrawActivity.this, "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq req = new PayReq();
                            req.appId = orderInfo.getString("appid");
                            req.partnerId = orderInfo.getString("partnerid");
                            req.prepayId = orderInfo.getString("prepayid");
                            req.packageValue = orderInfo.getString("package");
                            req.nonceStr = orderInfo.getString("noncestr");
                            req.timeStamp = orderInfo.getInt("timestamp") + "";
                            req.sign = orderInfo.getString("sign");
                            api.sendReq(req);

                            LoadingUtil.closeDialog(loadingDialog);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }

                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        });

        clickStatusChange(findViewById(R.id.hide_video_popup));
        findViewById(R.id.hide_video_popup).setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            // Closing the video pauses it. Theme entry follows only when the autoplayed intro is
            // closed, and isFirstVideo is cleared so this happens once.
            findViewById(R.id.video_popup).setVisibility(View.GONE);
            player.pause();

            if (!isFirstVideo) return;
            isFirstVideo = false;
            findViewById(R.id.theme_popup).setVisibility(View.VISIBLE);
            TTS.speak(this, "请输入想画的主题", () -> {
                TTS.openMic(this);
            });
        });

        clickStatusChange(videoBtn);
        // Replays the intro from the start. isFirstVideo is left as it is, so closing a replay
        // does not open theme entry.
        videoBtn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            findViewById(R.id.video_popup).setVisibility(View.VISIBLE);
            player.seekTo(0);
            player.play();
        });

        TextView member_explain = findViewById(R.id.member_explain);
        //为设置文本添加下划线
        member_explain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        member_explain.getPaint().setAntiAlias(true);
        clickStatusChange(member_explain);
        member_explain.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", config.memberExplainUrl);
            startActivity(intent);
        });

        clickStatusChange(findViewById(R.id.voice_btn));
        findViewById(R.id.voice_btn).setOnClickListener(view -> {
            asrDialogOpenmic();
        });

        clickStatusChange(findViewById(R.id.btn_upload2));
        findViewById(R.id.btn_upload2).setOnClickListener(view -> {
            Log.i(TAG, "length: " + drawHistory.size());
            // Publishing needs at least one AI result pair in drawHistory.
            if (drawHistory.size() > 0) {
                showPublishPopup();
            } else {
                ToastUtils.show(this, "点击开始画后才可以发布哦", Toast.LENGTH_SHORT);
            }
        });

        clickStatusChange(findViewById(R.id.publish_cancel_btn));
        findViewById(R.id.publish_cancel_btn).setOnClickListener(view -> {
            uiHandler.post(() -> {
                findViewById(R.id.publish_popup).setVisibility(View.GONE);
            });
        });

        clickStatusChange(findViewById(R.id.publish_sure_btn));
        // Counts ticked groups, then uploads both images of each ticked group. Every finished
        // upload calls publishCheckedPainting, which sends the publish request only once all URLs
        // are in. publishPaintingUrls is recreated first, so URLs from an earlier batch are not
        // counted.
        findViewById(R.id.publish_sure_btn).setOnClickListener(view -> {
            try {
                int selectedCount = 0;
                for (int check : this.publishCheckedList) {
                    if (check == 1) {
                        selectedCount++;
                    }
                }
                if (selectedCount < 1) {
                    ToastUtils.show(this, "请选择一组图片后再发布", Toast.LENGTH_LONG);
                    return;
                }
                publishPaintingUrls = new ConcurrentHashMap<>();

                loadingDialog = LoadingUtil.createLoadingDialog(this, "发布中...");

                // isUploadImages lets exactly one of the concurrent upload callbacks trigger the
                // publish request.
                isUploadImages = true;
                for (int i = 0; i < this.publishCheckedList.length; i++) {
                    if (this.publishCheckedList[i] == 1) {
                        for (int j = 0; j < drawHistory.get(i).size(); j++) {
                            // Each stored image string is decoded back to a bitmap. i and j become
                            // the key under which uploadImage records the URL.
                            uploadImage(base64ToBitmap(drawHistory.get(i).get(j)), i, j, new okhttp3.Callback() {
                                @Override
                                public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                                    LoadingUtil.closeDialog(loadingDialog);
                                    ToastUtils.show(AiDrawActivity.this, "发布失败，请稍后再试", Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                                    // The upload body is not needed here, so it is closed before
                                    // the publish check.
                                    response.close();
                                    publishCheckedPainting();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }


    /**
     * Picks one photo from the gallery and sends it through the image check. The first tap without
     * the images permission shows an explanation dialog. Its confirm sets hasShowDialog and calls
     * getPhoto again, which then requests storage, images and camera together. A denial opens the
     * settings prompt in its camera form.
     */
    public void getPhoto() {
        try {
            if (hasShowDialog || XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)) {
                XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.CAMERA)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Log.i(TAG, "grant");
                                PictureSelector.create(AiDrawActivity.this)
                                        .openGallery(SelectMimeType.ofImage())
                                        .setSelectionMode(SelectModeConfig.SINGLE)
                                        .setMaxSelectNum(1)
                                        .setImageEngine(new ImageEngine() {
                                            @Override
                                            public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
                                                Glide.with(context).load(url).into(imageView);
                                            }

                                            @Override
                                            public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int maxWidth, int maxHeight) {
                                                Glide.with(context).load(url).into(imageView);
                                            }

                                            @Override
                                            public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
                                                Glide.with(context).load(url).into(imageView);
                                            }

                                            @Override
                                            public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
                                                Glide.with(context).load(url).into(imageView);
                                            }

                                            @Override
                                            public void pauseRequests(@NonNull Context context) {

                                            }

                                            @Override
                                            public void resumeRequests(@NonNull Context context) {

                                            }
                                        })
                                        .isPreviewImage(false)
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(ArrayList<LocalMedia> result) {
                                                for (LocalMedia media : result) {
                                                    // Selection is single with a maximum of one, so the
                                                    // loop runs at most once. The file is passed to
                                                    // resizeBitmap with 800, 800 before the check.
                                                    Bitmap bitmap = resizeBitmap(media.getRealPath(), 800, 800);
                                                    checkImage(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Log.i(TAG, "Denied");
                                goSetting(2);

                            }
                        });
            } else {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.setTitle(getString(R.string.app_name) + "申请相册权限");
                permissionDialog.setContent("申请的相册权限将用于图片上传功能");
                permissionDialog.setCancelText("取消");
                permissionDialog.setSureText("去授权");
                permissionDialog.setSureListener(new PermissionDialog.SureListener() {
                    @Override
                    public void onClick() {
                        hasShowDialog = true;
                        getPhoto();
                    }
                });
                permissionDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * True from the start of a publish batch until publishCheckedPainting sends it.
     */
    private boolean isUploadImages = false;

    /**
     * Two-step moderation of a picked photo. uploadCheckImage stores the photo on the CDN and
     * records its URL in checkImage, then that URL is posted to the check endpoint with del set to
     * true. Only when data.result.pass is true does the photo become bg_image and, through
     * copyByCanvas, the board background. Otherwise the server's msg is shown.
     */
    private void checkImage(Bitmap bitmap) {
        loadingDialog = LoadingUtil.createLoadingDialog(this, "图片审核中...");
        uploadCheckImage(bitmap, new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                LoadingUtil.closeDialog(loadingDialog);
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                response.close();
                // With no recorded URL there is nothing to check, so the dialog just closes.
                if (checkImage.isEmpty()) {
                    LoadingUtil.closeDialog(loadingDialog);
                    return;
                }
                OkHttpClient client = new OkHttpClient();
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("image", checkImage);
                    paramsJson.put("token", config.checkImageToken);
                    paramsJson.put("del", true);
                } catch (JSONException e) {
                    Log.e(TAG, "joinCompetitionContinue error: " + e.toString());
                }
                Log.i(TAG, paramsJson.toString());
                RequestBody body = RequestBody.create(paramsJson.toString(), MediaType.parse("application/json; charset=utf-8"));
                Request request = new Request.Builder()
                        .url("https://www.drawapp.example/api/gptapp/graffiti/checkDrawImage")
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                        Log.i(TAG, e.toString());
                        lock = false;
                        LoadingUtil.closeDialog(loadingDialog);
                        ToastUtils.show(AiDrawActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                        // Reading the body as a string consumes it. requireNonNull throws if
                        // OkHttp gave no body.
                        String body = Objects.requireNonNull(response.body()).string();
                        Log.i(TAG, body);
                        lock = false;
                        LoadingUtil.closeDialog(loadingDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A missing data or result object makes requireNonNull throw, and that
                            // is only logged. In that case the photo is neither applied nor
                            // reported.
                            if (Objects.requireNonNull(Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("result")).optBoolean("pass", false)) {
                                uiHandler.post(() -> {
                                    if (white_board == null) return;
                                    ImageView imageView = findViewById(R.id.bg_image);
                                    imageView.setImageBitmap(bitmap);
                                    white_board.glBackground(copyByCanvas(imageView));
                                });
                            } else {
                                uiHandler.post(() -> {
                                    Toast.makeText(AiDrawActivity.this, "上传失败，" + Objects.requireNonNull(Objects.requireNonNull(jsonObject.optJSONObject("data")).optJSONObject("result")).optString("msg"), Toast.LENGTH_LONG).show();
                                });
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * CDN URL of the most recent photo uploaded for moderation.
     */
    private String checkImage = "";


    /**
     * One slot per drawHistory group, 1 for ticked and 0 otherwise. It is rebuilt each time the
     * publish popup opens.
     */
    private int[] publishCheckedList;
    /**
     * Request code shared by checkPermission and onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private final static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionDialog permissionDialog;
    /**
     * Set once the user confirms the photo-permission explanation, so later taps go straight to
     * the system request.
     */
    private boolean hasShowDialog = false;

    /**
     * Builds one card per drawHistory group, showing its sketch and AI image side by side with a
     * tick toggle. At most three groups can be ticked. The tick array is sized to drawHistory when
     * the popup opens.
     */
    private void showPublishPopup() {
        publishCheckedList = new int[drawHistory.size()];
        uiHandler.post(() -> {
            try {

                RelativeLayout paintingList = findViewById(R.id.paintingList);
                paintingList.removeAllViews();
                for (int i = 0; i < drawHistory.size(); i++) {
                    CardView paintingImageView = new CardView(this);
                    LinearLayout.LayoutParams paintingImageViewParams = new LinearLayout.LayoutParams(
                            screenWidth * 240 / 640,
                            screenWidth * 120 / 640
                    );
                    // Cards step 250 units from a 20-unit start, so card index 3 sits at 20 + 750
                    // = 770 units, which is 1540 px on a 1280-px screen.
                    int margin = (20 + i * 250) * screenWidth / 640;
                    paintingImageViewParams.setMargins(margin, 0, screenWidth * 10 / 640, 0);
                    paintingImageView.setLayoutParams(paintingImageViewParams);
                    paintingImageView.setRadius(24);

                    RelativeLayout paintingImageViewLayout = new RelativeLayout(this);
                    paintingImageViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            screenWidth * 240 / 640,
                            screenWidth * 120 / 640
                    ));
                    for (int j = 0; j < drawHistory.get(i).size(); j++) {
                        ImageView paintingImage = new ImageView(this);
                        LinearLayout.LayoutParams paintingImageParams = new LinearLayout.LayoutParams(
                                screenWidth * 120 / 640,
                                screenWidth * 120 / 640
                        );
                        // The second image of a pair is shifted right by one image width, 120
                        // units.
                        paintingImageParams.setMargins(screenWidth * 120 * j / 640, 0, 0, 0);
                        paintingImage.setLayoutParams(paintingImageParams);
                        paintingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(this).load(drawHistory.get(i).get(j)).into(paintingImage);
                        paintingImageViewLayout.addView(paintingImage);
                    }

                    ImageView select_image = new ImageView(this);
                    LinearLayout.LayoutParams select_image_params = new LinearLayout.LayoutParams(
                            screenWidth * 22 / 640,
                            screenWidth * 22 / 640
                    );
                    // The tick sits near the card's top-right corner: 213 + 22 = 235 of the
                    // 240-unit card width.
                    int select_image_margin = 213 * screenWidth / 640;
                    select_image_params.setMargins(select_image_margin, 5 * screenWidth / 640, 0, 0);
                    select_image.setLayoutParams(select_image_params);
                    select_image.setImageDrawable(getDrawable(R.drawable.ic_d_select));
                    paintingImageViewLayout.addView(select_image);

                    paintingImageView.addView(paintingImageViewLayout);

                    int finalI = i;
                    paintingImageView.setOnClickListener(view -> {
                        if (publishCheckedList[finalI] == 1) {
                            publishCheckedList[finalI] = 0;
                            select_image.setImageDrawable(getDrawable(R.drawable.ic_d_select));
                        } else {
                            // Ticking counts the current ticks first. A fourth tick is refused
                            // with a toast while three are set.
                            int checkedCount = 0;
                            for (int check : publishCheckedList) {
                                if (check == 1) {
                                    checkedCount++;
                                }
                            }
                            if (checkedCount < 3) {
                                publishCheckedList[finalI] = 1;
                                select_image.setImageDrawable(getDrawable(R.drawable.ic_d_selected));
                            } else {
                                ToastUtils.show(this, "最多选择3组", Toast.LENGTH_LONG);
                            }
                        }
                    });
                    paintingList.addView(paintingImageView);
                }

                TextView publish_theme_text = findViewById(R.id.publish_theme_text);
                publish_theme_text.setText(theme.isEmpty() ? "请选择作品去社区发布" : theme);

                findViewById(R.id.publish_popup).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Runs once per finished upload from OkHttp threads, so it is synchronized. Each ticked group
     * contributes two URLs, so with 2 ticked groups the request waits for 4 entries. The first
     * call that sees enough URLs while isUploadImages is still true clears the flag and sends the
     * topic and images.
     */
    private synchronized void publishCheckedPainting() {
        try {
            int checkedCount = 0;
            for (int check : publishCheckedList) {
                if (check == 1) {
                    checkedCount++;
                }
            }

            Log.i(TAG, checkedCount + ", size:" + publishPaintingUrls.size());
            if (publishPaintingUrls.size() >= checkedCount * 2 && isUploadImages) {

                isUploadImages = false;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("topic", theme);
                JSONArray images = new JSONArray();
                // Only groups with both URLs present are sent. Keys are pairIndex then imageIndex
                // as text, so group 2's AI image is stored under 21.
                for (int i = 0; i < drawHistory.size(); i++) {
                    JSONArray subImages = new JSONArray();
                    for (int j = 0; j < drawHistory.get(i).size(); j++) {
                        if (publishPaintingUrls.get("" + i + j) != null) {
                            Log.i(TAG, publishPaintingUrls.get("" + i + j));
                            subImages.put(publishPaintingUrls.get("" + i + j));
                        }
                    }
                    if (subImages.length() == 2) {
                        images.put(subImages);
                    }
                }
                jsonObject.put("images", images);
                Log.i(TAG, jsonObject.toString());
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
                Request request = new Request.Builder()
                        .url("https://www.drawapp.example/api/gptapp/graffiti/planet/publish")
                        .addHeader("Authorization", config.token)
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                        Log.e(TAG, e.toString());
                        LoadingUtil.closeDialog(loadingDialog);
                        ToastUtils.show(AiDrawActivity.this, "发布失败，请稍后再试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                        try {
                            Log.i(TAG, response.toString());
                            response.close();
                            LoadingUtil.closeDialog(loadingDialog);
                            publishPaintingUrls = new HashMap<>();
                            publishCheckedList = new int[0];
                            uiHandler.post(() -> {
                                drawHistory = new ArrayList<>();
                                findViewById(R.id.publish_popup).setVisibility(View.GONE);
                            });
                            TTS.speak(AiDrawActivity.this, "作品审核中，审核通过后会显示在创作星球中。");
                            ToastUtils.show(AiDrawActivity.this, "作品审核中，审核通过后会显示在创作星球中。", Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Press feedback: half opacity on touch down, full opacity on touch up. Returning false leaves
     * the event unconsumed, so the view's click listener still fires.
     */
    private void clickStatusChange(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiHandler.post(() -> {
                            view.setAlpha(0.5f);
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        uiHandler.post(() -> {
                            view.setAlpha(1f);
                        });
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Safety-checks the typed theme with the check endpoint. Status 2 rejects it: theme,
     * themeEnglish and the input are cleared and the user is told to retype. Any other status
     * accepts it, shows it, closes the popup and starts getThemeEnglish. lock makes a second tap
     * ignored while the check runs.
     */
    private void checkText() {
        if (lock) return;
        lock = true;
        loadingDialog = LoadingUtil.createLoadingDialog(this, "确认主题...");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(HttpUrl.get("https://www.drawapp.example/api/gptapp/graffiti/check").newBuilder()
                        .addQueryParameter("subject", theme)
                        .build())
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .addHeader("token", config.token)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                Log.i(TAG, e.toString());
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                String body = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, body);
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
                try {
                    JSONObject data = new JSONObject(body);
                    if (data.optInt("status") == 2) {
                        TTS.speak(AiDrawActivity.this, "主题未通过安全检测，请重新输入主题");
                        ToastUtils.show(AiDrawActivity.this, "主题未通过安全检测，请重新输入主题", Toast.LENGTH_LONG);
                        theme = "";
                        themeEnglish = "";
                        uiHandler.post(() -> {
                            themeText.setText("");
                            current_theme_text.setText("当前无主题");
                        });
                        return;
                    } else {
                        uiHandler.post(() -> {
                            current_theme_text.setText("当前主题：" + theme);
                            findViewById(R.id.theme_popup).setVisibility(View.GONE);
                        });
                    }
                    // Cleared before the fetch, so a draw started before the translation arrives
                    // sends the theme itself rather than an older translation.
                    themeEnglish = "";
                    getThemeEnglish();
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Fetches a translation of theme into themeEnglish in the background. A failure or a missing
     * data object leaves themeEnglish as it was. Nothing waits for this, so the value can arrive
     * after other code has read the field.
     */
    private void getThemeEnglish() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(HttpUrl.get("https://www.drawapp.example/api/gptapp/graffiti/translate?sensitive=no").newBuilder()
                        .addQueryParameter("subject", theme)
                        .build())
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .addHeader("token", config.token)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                String body = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, body);
                try {
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    if (data != null) {
                        themeEnglish = data.optString("subject");
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Decodes the AI result and writes it to the photo album through SaveUtils. Only success is
     * announced, by voice and by toast.
     */
    private void saveImage() {
        boolean saveResult = SaveUtils.saveBitmapToAlbum(this, base64ToBitmap(aiDrawBase64));
        Log.i(TAG, "saveImage: " + saveResult);
        if (saveResult) {
            TTS.speak(this, "保存成功，请到相册查看保存画作");
            ToastUtils.show(this, "保存成功，请到相册查看保存画作", Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns true when storage writing is allowed. Otherwise it starts the system request and
     * returns false, and the answer arrives in onRequestPermissionsResult. API levels up to and
     * including M report true without checking.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //先判断所需权限是否已经授权
            int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                //未授权，申请权限
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            } else {//已经授权
                return true;
            }
        }
        return true;
    }

    /**
     * Handles the storage request. A grant saves the image. A refusal replaces any open dialog
     * with one that can open this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "resolve");
                        saveImage();
                    } else {
                        Log.i(TAG, "reject");
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        dialog = new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("请开启存储权限，否则无法使用下载功能！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                                        // startActivity runs only when some activity resolves the
                                        // settings intent. NEW_TASK is needed because the intent
                                        // is started from the application context.
                                        if (intent.resolveActivity(getApplication().getPackageManager()) != null) {
                                            getApplication().startActivity(intent);
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;

        }
    }


    //画画
    private void getAiDraw() {
        // Checks run in this order: no tokens opens payment; no stroke and no theme is refused by
        // voice; then the voice reply plays and lock stops a second run. The board is read on the
        // UI thread and sent with the prompt and user ids. The reply is handled by status: 3 means
        // the sketch was not understood, 2 means no draws are left, and anything else with data
        // carries the image.
        if (myToken <= 0) {
            getTokenOrder();
            return;
        }

        // Either a stroke or a theme is enough. A drawn board with no theme passes, and so does a
        // blank board with a theme.
        if (!userHasDraw && Objects.equals(theme, "")) {
            TTS.speak(this, "请先在左边画板画几笔或者换个主题后再继续");
            return;
        }

        TTS.speak(this, "好的，接下来轮到我画了，请稍等");


        if (lock) return;
        lock = true;


        this.runOnUiThread(() -> {
            // Snapshot of the board as a base64 string. A null result releases the lock and stops.
            sketchBase64 = bitmapToBase64(white_board.getBitmap());
            if (sketchBase64 == null) {
                lock = false;
                return;
            }
            // Connect, read and write each time out after 20 seconds.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("user_union_id", Nlu.getInstance().getUserOpenId());
                jsonBody.put("user_id_encrypt", this.user_id_encrypt);


                // Sends the English prompt when a translation exists, else the theme as entered.
                // An empty theme sends an empty prompt.
                jsonBody.put("prompt", Objects.equals(this.themeEnglish, "") ? theme : this.themeEnglish);
                jsonBody.put("image_url", sketchBase64);

                Log.i(TAG, "length: " + jsonBody.getString("image_url").length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, jsonBody.toString());
            MobclickAgent.onEvent(this, "GetAiDraw");
            loadingDialog = LoadingUtil.createLoadingDialog(this, "绘画中...");
            RequestBody body = RequestBody.create(jsonBody.toString(), MediaType.parse("application/json; charset=utf-8"));
            Request request = new Request.Builder()
                    .url("https://www.drawapp.example/api/gptapp/graffiti/aiDraw")
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                    Log.i(TAG, e.toString());
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                    ToastUtils.show(AiDrawActivity.this, "服务繁忙，请稍后再试", Toast.LENGTH_LONG);
                }

                @Override
                public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                    String body = Objects.requireNonNull(response.body()).string();
                    Log.i(TAG, body);
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.optInt("status") == 3) {
                            TTS.speak(AiDrawActivity.this, "我不太明白你要画什么，多画几笔再试试吧");
                            getAiToken();//更新剩余token显示
                            MobclickAgent.onEvent(AiDrawActivity.this, "GetBlackDraw");
                            return;
                        } else if (jsonObject.optInt("status") == 2) {//次数不足
                            getTokenOrder();
                            return;
                        } else {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                aiDrawBase64 = data.optString("image");
                                // The pair is stored with the sketch at index 0 and the result at
                                // index 1. Publishing expects every pair to hold exactly these two
                                // entries.
                                List<String> images = new ArrayList<>();
                                images.add(sketchBase64);
                                images.add(aiDrawBase64);

                                // 只在主线程改列表：发布弹窗也在主线程读它
                                uiHandler.post(() -> {
                                    // History keeps the six latest pairs. With six stored, the
                                    // oldest is dropped before the new one is added.
                                    if (drawHistory.size() == 6) {
                                        drawHistory.remove(0);
                                    }

                                    drawHistory.add(images);
                                });


                                aiDraw = "";
                                uiHandler.post(() -> {
                                    videoBtn.setVisibility(View.GONE);
                                    toast_image.setVisibility(View.GONE);
                                    try {
                                        Glide.with(AiDrawActivity.this)
                                                .load(aiDrawBase64)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(aiImageView);
                                    } catch (Exception e) {
                                        Log.e(TAG, e.toString());
                                    }

                                    findViewById(R.id.btn_download).setVisibility(View.VISIBLE);
                                    // The result frame's background becomes fully transparent once
                                    // an image is shown.
                                    findViewById(R.id.ai_image_box).setBackgroundColor(Color.parseColor("#00000000"));
                                });

                                // The balance is refreshed after each successful draw.
                                getAiToken();
                            }
                        }
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }
            });
        });
    }

    //增加印章使用数量
    private void addSealUse() {
        // Reports a use of the seal in sealId to the server. A failure to build the body is only
        // logged, and the request still goes out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sealId);

        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        Nlu.getInstance().click(AiDrawActivity.this, "AddHot", jsonObject, new NluCallback() {
            @Override
            public void onNluResponse(Call call, NluResponse response) {
                Log.i(TAG, response.data.toString());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }
        });
    }

    /**
     * Board snapshot from the latest AI draw, kept so the result pair can hold it.
     */
    private String sketchBase64 = "";
    /**
     * Each entry is a sketch and its AI result as image strings, oldest first. It is emptied after
     * a publish and when some theme buttons change the theme.
     */
    private List<List<String>> drawHistory = new ArrayList<>();
    /**
     * CDN URLs of finished publish uploads, keyed by group index followed by image index. It is a
     * concurrent map because upload callbacks write to it from several threads.
     */
    private Map<String, String> publishPaintingUrls = new ConcurrentHashMap<>();

    /**
     * Opens the inherited member payment flow, with getAiToken as the follow-up action.
     */
    private void getTokenOrder() {
        jumpMemberPay(this, this::getAiToken);
    }

    /**
     * Adds one rounded swatch per palette colour in a six-column grid. Swatch i goes to column i %
     * 6 and row i / 6, stepping 39 units across and 40 down. Swatch 7 lands at column 1, row 1:
     * left 20 + 39 = 59 units, top 6 + 40 = 46 units.
     */
    private void initColors() {
        RelativeLayout colorList = findViewById(R.id.colorList);
        for (int i = 0; i < colors.length; i++) {
            String color = colors[i];
            CardView colorView = new CardView(this);
            LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(
                    screenWidth * 30 / 640,
                    screenWidth * 30 / 640
            );
            int margin = (20 + i % 6 * 39) * screenWidth / 640;
            colorViewParams.setMargins(margin, (6 + i / 6 * 40) * screenWidth / 640, 0, screenWidth * 10 / 640);
            colorView.setLayoutParams(colorViewParams);
            colorView.setRadius(screenWidth * 8 / 640f);

            RelativeLayout colorLayout = new RelativeLayout(this);
            colorLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth * 30 / 640, screenWidth * 30 / 640));

            View bgColor = new View(this);
            bgColor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            bgColor.setBackgroundColor(Color.parseColor(color));

            colorLayout.addView(bgColor);
            colorView.addView(colorLayout);
            // Picking a colour sets the shader colour at once. It then switches to pen mode,
            // updates the preview and the seek-bar colour, and reapplies the brush, which uses
            // checkedColor unless the brush is isColour.
            colorView.setOnClickListener(view -> {
                checkedColor = Color.parseColor(color);
                ShaderNative.glPaintColor(Color.alpha(checkedColor) * 1f / 255, Color.red(checkedColor) * 1f / 255, Color.green(checkedColor) * 1f / 255, Color.blue(checkedColor) * 1f / 255);
                Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                mHandler.post(() -> {
                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                    select_color.setBackgroundColor(checkedColor);
                    color_select_box.setVisibility(View.GONE);
                    brush_width_seek_bar.setProgressColor(color);
                    setWhiteBoardConfig(0);
                });
            });
            colorList.addView(colorView);
        }
    }

    /**
     * Colour used by brushes that are not isColour; starts as black.
     */
    private int checkedColor = Color.parseColor("#000000");

    /**
     * Lays the brush icons in the same six-column grid as the colours. Without VIP, brushes from
     * index 4 on get a lock badge offset 8 units into the icon, and tapping them opens member
     * payment instead of selecting them.
     */
    private void initBrushList() {
        RelativeLayout brushList = findViewById(R.id.brushList);
        for (int i = 0; i < brushTypeList.size(); i++) {
            int brush = brushTypeList.get(i).showId;
            ImageView brushView = new ImageView(this);
            LinearLayout.LayoutParams brushViewParams = new LinearLayout.LayoutParams(
                    screenWidth * 30 / 640,
                    screenWidth * 30 / 640
            );
            int margin = (20 + i % 6 * 39) * screenWidth / 640;
            brushViewParams.setMargins(margin, (6 + i / 6 * 40) * screenWidth / 640, 0, screenWidth * 10 / 640);
            brushView.setLayoutParams(brushViewParams);
            brushView.setImageDrawable(getDrawable(brush));
            int finalI = i;
            brushView.setOnClickListener(view -> {
                if (!config.isVip && finalI > 3) {
                    jumpMemberPay(this);
                } else {
                    brushTypeIdIndex = finalI;
                    brushTypeId = brushTypeList.get(brushTypeIdIndex).drawId;
                    Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                    mHandler.post(() -> {
                        brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                        eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                        select_brush.setImageDrawable(getDrawable(brushTypeId));
                        brush_select_box.setVisibility(View.GONE);
                        setWhiteBoardConfig(0);
                    });
                }
            });
            brushList.addView(brushView);

            if (!config.isVip && i > 3) {
                ImageView lockView = new ImageView(this);
                LinearLayout.LayoutParams lockViewParams = new LinearLayout.LayoutParams(
                        screenWidth * 14 / 640,
                        screenWidth * 14 / 640
                );
                int margin_left = (20 + 8 + i % 6 * 39) * screenWidth / 640;
                int margin_top = (6 + i / 6 * 40 + 8) * screenWidth / 640;
                lockViewParams.setMargins(margin_left, margin_top, 0, 0);
                lockView.setLayoutParams(lockViewParams);
                lockView.setImageResource(R.drawable.ic_lock);
                brushList.addView(lockView);
            }
        }
    }

    /**
     * Builds a vertical list of background cards from bgList, spaced 120 units apart. An empty
     * entry shows no image and clears the board background when tapped. Other entries are loaded
     * by Glide into bg_image and copied into the board. Without VIP, cards from index 4 on get a
     * dark mask and lock icon and open member payment.
     */
    private void initBgList() {
        RelativeLayout colorList = findViewById(R.id.bg_list);
        for (int i = 0; i < bgList.size(); i++) {
            CardView colorView = new CardView(this);

            LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(
                    screenWidth * 140 / 640,
                    screenWidth * 100 / 640
            );
            colorViewParams.setMargins(0, i * 120 * screenWidth / 640, 0, screenWidth * 20 / 640);
            colorView.setLayoutParams(colorViewParams);
            colorView.setRadius(screenWidth * 8 / 640f);

            RelativeLayout colorLayout = new RelativeLayout(this);
            colorLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            if (bgList.get(i) != null && !bgList.get(i).equals("")) {
                ImageView bgImage = new ImageView(this);
                bgImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(this).load(bgList.get(i)).into(bgImage);
                colorLayout.addView(bgImage);
            }

            if (!config.isVip && i > 3) {
                View mask = new View(this);
                mask.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mask.setBackgroundColor(Color.parseColor("#4f000000"));
                colorLayout.addView(mask);

                ImageView lockView = new ImageView(this);

                LinearLayout.LayoutParams lockViewParams = new LinearLayout.LayoutParams(
                        screenWidth * 60 / 640,
                        screenWidth * 60 / 640
                );
                lockViewParams.setMargins(screenWidth * 40 / 640, screenWidth * 20 / 640, 0, 0);
                lockView.setLayoutParams(lockViewParams);
                lockView.setImageResource(R.drawable.ic_lock);
                colorLayout.addView(lockView);
            }

            colorView.addView(colorLayout);
            int finalI = i;
            colorView.setOnClickListener(view -> {
                if (!config.isVip && finalI > 3) {
                    jumpMemberPay(this);
                } else {
                    if (bgList.get(finalI).equals("")) {
                        white_board.glClearBackground();
                    } else {
                        ImageView bg_image = findViewById(R.id.bg_image);

                        try {
                            Glide.with(this).load(bgList.get(finalI)).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    bg_image.setImageDrawable(resource);
                                    white_board.glBackground(copyByCanvas(bg_image));
                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                    }
                    findViewById(R.id.bg_popup).setVisibility(View.INVISIBLE);

                }
            });
            colorList.addView(colorView);
        }
    }

    private ImageView toast_image;
    /**
     * Highlight square drawn behind the chosen seal, moved by margin on each pick.
     */
    private CardView sealCheckedView;

    /**
     * Builds the seal column: a highlight square first, then one thumbnail per sealList entry, 34
     * units apart. Tapping a seal loads it as a bitmap and puts the board in image mode with a
     * 60-unit stamp. It also deselects both the pen and eraser buttons, moves the highlight and
     * records sealId.
     */
    private void initSealList() {
        RelativeLayout colorList = findViewById(R.id.seal_list);

        //创建选中按钮
        sealCheckedView = new CardView(this);
        LinearLayout.LayoutParams sealViewParams = new LinearLayout.LayoutParams(
                screenWidth * 29 / 640,
                screenWidth * 29 / 640
        );
        // The highlight starts 50 units above the list (8 − 58), out of view, until a seal is
        // picked.
        sealViewParams.setMargins(screenWidth * 8 / 640, 0 + screenWidth * (8 - 58) / 640, 0, 0);
        sealCheckedView.setLayoutParams(sealViewParams);
        sealCheckedView.setRadius(screenWidth * 5 / 640f);

        View bgColor = new View(this);
        bgColor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bgColor.setBackgroundColor(Color.parseColor("#3E73EF"));
        sealCheckedView.addView(bgColor);

        colorList.addView(sealCheckedView);

        for (int i = 0; i < sealList.size(); i++) {
            CardView colorView = new CardView(this);
            LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(
                    screenWidth * 24 / 640,
                    screenWidth * 24 / 640
            );
            int margin = (10) * screenWidth / 640;
            colorViewParams.setMargins(margin, (10 + i * 34) * screenWidth / 640, 0, screenWidth * 20 / 640);
            colorView.setLayoutParams(colorViewParams);
            colorView.setRadius(screenWidth * 3 / 640f);
            RelativeLayout colorLayout = new RelativeLayout(this);
            colorLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            ImageView bgImage = new ImageView(this);
            bgImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                Glide.with(this).load(sealList.get(i).getString("image")).into(bgImage);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            colorLayout.addView(bgImage);

            colorView.addView(colorLayout);

            int finalI = i;
            //点击事件
            colorView.setOnClickListener(view -> {
                try {
                    Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                    Glide.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(sealList.get(finalI).getString("image")).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            white_board.setPenWidth(screenWidth * 60 / 640);
                            white_board.setPenHeight(screenWidth * 60 / 640);
                            white_board.setPenImage(resource);
                            white_board.setMode("image");
                            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                            uiHandler.post(() -> {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sealCheckedView.getLayoutParams();
                                // The highlight top is 8 + 34 × i units, so for seal 2 it sits at
                                // 76 units, 2 above that seal's 10 + 68 = 78. Being 29 units wide
                                // against the 24-unit seal, it frames the seal.
                                params.setMargins(screenWidth * 8 / 640, (8 + finalI * 34) * screenWidth / 640, 0, 0);
                                sealCheckedView.setLayoutParams(params);
                            });

                        }
                    });
                    // sealId is recorded as soon as the seal is tapped, before its bitmap finishes
                    // loading.
                    sealId = sealList.get(finalI).getInt("id");

                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            });
            colorList.addView(colorView);
        }
    }

    //渲染支付弹窗
    private void updatePayPopup() {
        // Redraws the payment popup from orderList and payList: a title, a code panel on the
        // right, and one option row per plan, 70 units apart. The row at showPayIndex gets the
        // checked background, white text and its own payment code image. Tapping another row
        // stores its index and redraws everything.
        if (orderList == null) return;
        try {
            RelativeLayout payBox = findViewById(R.id.pay_box);
            payBox.removeAllViews();

            TextView priceView = new TextView(this);
            LinearLayout.LayoutParams priceViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            priceViewParams.setMargins(0, screenWidth * 10 / 640, 0, 0);
            priceView.setLayoutParams(priceViewParams);
            priceView.setGravity(Gravity.CENTER);
            priceView.setTextSize(18);
            priceView.setTextColor(Color.parseColor("#000000"));
            priceView.setText(orderList.getString("title"));
            payBox.addView(priceView);

            //二维码容器背景
            View code_bg = new View(this);
            LinearLayout.LayoutParams codeBgParams = new LinearLayout.LayoutParams(
                    screenWidth * 180 / 640,
                    screenWidth * 200 / 640
            );
            // The code panel starts at 290 units, to the right of the option rows, which end at 50
            // + 216 = 266.
            codeBgParams.setMargins(screenWidth * 290 / 640, screenWidth * 60 / 640, 0, 0);
            code_bg.setLayoutParams(codeBgParams);
            code_bg.setBackgroundResource(R.drawable.bg_gray_radius4);
            payBox.addView(code_bg);

            //二维码框
            View code_view = new View(this);
            LinearLayout.LayoutParams code_viewParams = new LinearLayout.LayoutParams(
                    screenWidth * 110 / 640,
                    screenWidth * 115 / 640
            );
            // The code frame sits 35 units inside the panel (325 − 290), and the code image sits
            // 50 units inside it (340 − 290).
            int margin_left = 325 * screenWidth / 640;
            code_viewParams.setMargins(margin_left, screenWidth * 70 / 640, 0, 0);
            code_view.setLayoutParams(code_viewParams);
            code_view.setBackgroundResource(R.drawable.member_code_bg);
            payBox.addView(code_view);

            //二维码文字
            TextView text_view = new TextView(this);
            LinearLayout.LayoutParams text_viewParams = new LinearLayout.LayoutParams(
                    screenWidth * 110 / 640,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            text_viewParams.setMargins(screenWidth * 325 / 640, screenWidth * 168 / 640, 0, 0);
            text_view.setLayoutParams(text_viewParams);
            text_view.setGravity(Gravity.CENTER);
            text_view.setTextSize(10);
            text_view.setTextColor(Color.parseColor("#ffffff"));
            text_view.setText("找他人扫码代付");

            payBox.addView(text_view);

            for (int i = 0; i < payList.size(); i++) {
                RelativeLayout payView = new RelativeLayout(this);
                RelativeLayout.LayoutParams payViewParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                payViewParams.setMargins(screenWidth * 50 / 640, (61 + i * 70) * screenWidth / 640, 0, 0);
                payView.setLayoutParams(payViewParams);

                ImageView payBg = new ImageView(this);
                LinearLayout.LayoutParams payBgParams = new LinearLayout.LayoutParams(
                        screenWidth * 210 / 640,
                        screenWidth * 60 / 640
                );
                // The selected row's background is 6 units wider than the others.
                if (i == showPayIndex) {
                    payBgParams = new LinearLayout.LayoutParams(
                            screenWidth * 216 / 640,
                            screenWidth * 60 / 640
                    );
                }
                payBgParams.setMargins(0, 0, 0, 0);
                payBg.setLayoutParams(payBgParams);
                payBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (i == showPayIndex) {
                    payBg.setImageDrawable(getDrawable(R.drawable.pay_checked_bg));
                } else {
                    payBg.setImageDrawable(getDrawable(R.drawable.pay_bg));
                }

                payView.addView(payBg);

                TextView name = new TextView(this);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                nameParams.setMargins(screenWidth * 20 / 640, screenWidth * 9 / 640, 0, 0);
                name.setLayoutParams(nameParams);
                name.setGravity(Gravity.LEFT);
                name.setTextSize(14);
                if (i == showPayIndex) {
                    name.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    name.setTextColor(Color.parseColor("#000000"));
                }

                name.setText(payList.get(i).getString("name"));
                payView.addView(name);

                TextView desc = new TextView(this);
                LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                descParams.setMargins(screenWidth * 20 / 640, screenWidth * (9 + 24) / 640, 0, 0);
                desc.setLayoutParams(descParams);
                desc.setGravity(Gravity.LEFT);
                desc.setTextSize(12);
                if (i == showPayIndex) {
                    desc.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    desc.setTextColor(Color.parseColor("#000000"));
                }
                desc.setText(payList.get(i).getString("desc"));
                payView.addView(desc);

                clickStatusChange(payView);
                int finalI = i;
                payView.setOnClickListener(view -> {
                    Sound.playAudio(this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                    showPayIndex = finalI;
                    try {
                        updatePayPopup();
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                });

                payBox.addView(payView);

                if (i == this.showPayIndex) {
                    //支付二维码
                    ImageView codeView = new ImageView(this);
                    LinearLayout.LayoutParams codeViewParams = new LinearLayout.LayoutParams(
                            screenWidth * 80 / 640,
                            screenWidth * 80 / 640
                    );
                    codeViewParams.setMargins(screenWidth * 340 / 640, screenWidth * (60 + 25) / 640, 0, 0);
                    codeView.setLayoutParams(codeViewParams);
                    codeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    try {
                        Glide.with(this).load(payList.get(i).getString("code")).into(codeView);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    payBox.addView(codeView);
                }
            }

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    //检查是否支付成功
    protected void checkPayStatus() {
        // Polls the payment status every 3 seconds while the payment popup stays visible. A reply
        // with token updates the balance and hides the popup. Any other reply schedules the next
        // poll, and each poll checks the popup first, so closing the popup ends the loop. A failed
        // request schedules nothing, which also ends polling.
        if (findViewById(R.id.pay_popup).getVisibility() != View.VISIBLE) return;

        Log.i(TAG, "checkPayStatus");
        mHandler.postDelayed(() -> {
            Nlu.getInstance().click(getApplicationContext(), "PullPayTokenStatus", new JSONObject(), new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    if (response == null || response.data == null) return;
                    Log.i(TAG, "checkPayStatus: " + response.data.toString());
                    if (response.data.has("token")) {
                        try {
                            MobclickAgent.onEvent(AiDrawActivity.this, "PayAiTokenSuccess");
                            myToken = response.data.getInt("token");
                            totalToken = response.data.getInt("allTokens");
                            uiHandler.post(() -> {
                                //显示本地token进度
                                updateProgress();
                                //隐藏支付页面
                                findViewById(R.id.pay_popup).setVisibility(View.GONE);
                            });
                        } catch (Exception e) {
                            Log.i(TAG, e.toString());
                        }

                    } else {
                        checkPayStatus();
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        }, 3000);
    }

    /**
     * Uploads one publish image. It fetches a signed upload policy with GetCdnToken, halves the
     * bitmap in each dimension, encodes it as JPEG at quality 75 and posts a multipart form to the
     * returned host. Only a successful HTTP reply records the URL under pairIndex followed by
     * imageIndex. Failures at any step reach callback.onFailure.
     */
    public void uploadImage(Bitmap bitmap, int pairIndex, int imageIndex, okhttp3.Callback callback) {
        saveImagePathList = new ArrayList<>();
        Nlu.getInstance().click(this, "GetCdnToken", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                JSONObject data = response.data;
                Log.d(TAG, data.toString());
                try {
                    OkHttpClient client = new OkHttpClient();
                    String img_name = UUID.randomUUID().toString() + ".jpeg";

                    Matrix matrix = new Matrix();
                    matrix.setScale(0.5f, 0.5f); //长和宽放大缩小的比例
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // A 1080 × 1920 bitmap becomes 540 × 960, with filtering on for the downscale.
                    Bitmap scale_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    scale_bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);

                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("OSSAccessKeyId", "" + data.getString("accessid"))
                            .addFormDataPart("policy", data.getString("policy"))
                            .addFormDataPart("Signature", data.getString("signature"))
                            .addFormDataPart("success_action_status", "201")
                            .addFormDataPart("key", data.getString("dir") + img_name)
                            .addFormDataPart("file", img_name, RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()))
                            .build();

                    Log.d(TAG, data.getString("dir") + img_name);
                    // The public URL is built from the same dir and generated file name used as
                    // the object key.
                    String url = "https://cdn.drawapp.example/" + data.getString("dir") + img_name;


                    Request request = new Request.Builder()
                            .url(data.getString("host"))
                            .post(requestBody)
                            .build();
                    // 上传完成后才记下地址：全部上传完才发布
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                            callback.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                response.close();
                                callback.onFailure(call, new IOException("upload failed: " + response.code()));
                                return;
                            }
                            publishPaintingUrls.put("" + pairIndex + imageIndex, url);
                            callback.onResponse(call, response);
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // This path has no IOException to pass, so the callback receives null as the
                    // exception.
                    callback.onFailure(call, null);
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }
        });
    }

    /**
     * Charges the time since onCreate against config.remainingTime and reports it to the server.
     * Elapsed milliseconds are cast to int, so 90 seconds gives a useTime of 90000.
     */
    private void updateRemainingTime() {
        try {
            int useTime = (int) (System.currentTimeMillis() - startGameTime);
            config.setRemainingTime(config.remainingTime - useTime);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("useTime", useTime);
            Log.e("updateRemainingTime_http_resp", jsonObject.toString());
            Nlu.getInstance().click(this, "UpdateTime", jsonObject, new NluCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("updateRemainingTime_http_fail", e.toString());
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    Log.d("updateRemainingTime_http_resp", response.data.toString());
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });

        } catch (Exception e) {
            Log.d("updateRemainingTime_fail", e.toString());
        }
    }

    /**
     * Same signed upload as uploadImage, but at full size with an identity matrix and JPEG quality
     * 100. The URL goes into checkImage before the upload is sent. The raw upload response is
     * handed to the callback whatever its status.
     */
    public void uploadCheckImage(Bitmap bitmap, okhttp3.Callback callback) {

        Nlu.getInstance().click(this, "GetCdnToken", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                JSONObject data = response.data;
                Log.d(TAG, data.toString());
                try {
                    OkHttpClient client = new OkHttpClient();
                    String img_name = UUID.randomUUID().toString() + ".jpeg";

                    Matrix matrix = new Matrix();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Bitmap scale_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    scale_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("OSSAccessKeyId", "" + data.getString("accessid"))
                            .addFormDataPart("policy", data.getString("policy"))
                            .addFormDataPart("Signature", data.getString("signature"))
                            .addFormDataPart("success_action_status", "201")
                            .addFormDataPart("key", data.getString("dir") + img_name)
                            .addFormDataPart("file", img_name, RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()))
                            .build();

                    Log.d(TAG, data.getString("dir") + img_name);
                    checkImage = "https://cdn.drawapp.example/" + data.getString("dir") + img_name;


                    Request request = new Request.Builder()
                            .url(data.getString("host"))
                            .post(requestBody)
                            .build();
                    client.newCall(request).enqueue(callback);

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    callback.onFailure(call, null);
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }
        });


    }

    /**
     * Releases the player, clears the board and nulls white_board so pending posts that check it
     * stop, then reports play time. The try keeps super.onDestroy running even if a step throws.
     */
    @Override
    protected void onDestroy() {
        try {
            player.release();
            white_board.glClearAll();
            white_board.destroyDrawingCache();
            white_board = null;
            updateRemainingTime();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        super.onDestroy();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at its current laid-out size; width and height
     * are read from the last layout, not from the measure call. The view must already have a
     * non-zero size, because createBitmap rejects a zero width or height.
     */
    private Bitmap copyByCanvas(@NonNull View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getWidth();
        int h = view.getHeight();
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);
        view.draw(c);
        c.save();
        return dest;
    }

    /**
     * While the theme box is on screen, a voice result fills it and the method returns false.
     * Otherwise the method returns true.
     */
    @Override
    protected boolean onNLUQuery(String query) {
        if (themeText.isShown()) {
            uiHandler.post(() -> {
                themeText.setText(query);
            });
            return false;
        }
        return true;
    }

    /**
     * Scans every pixel and stops at the first with any non-zero red, green or blue. Alpha is
     * ignored, so a fully transparent image counts as black.
     */
    private boolean isImageAllBlack(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (!isPixelColorBlack(pixel)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isPixelColorBlack(int pixelColor) {
        int red = Color.red(pixelColor);
        int green = Color.green(pixelColor);
        int blue = Color.blue(pixelColor);
        return red == 0 && green == 0 && blue == 0;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Explains a refused permission, with 1 for storage and any other value for camera. It then
     * offers to open this app's system settings page, if an activity resolves that intent.
     */
    private void goSetting(int type) {
        try {
            PermissionDialog dialog = new PermissionDialog(AiDrawActivity.this);

            if (type == 1) {
                dialog.setTitle(getString(R.string.app_name) + "申请存储权限");
                dialog.setContent("请开启存储权限，否则无法使用下载保存功能！");
            } else {
                dialog.setTitle(getString(R.string.app_name) + "申请拍照权限");
                dialog.setContent("请开启相机权限，否则无法使用拍照上传功能！");
            }
            dialog.setCancelText("取消");
            dialog.setSureText("去开启");
            dialog.setSureListener(new PermissionDialog.SureListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                    if (intent.resolveActivity(getApplication().getPackageManager()) != null) {
                        getApplication().startActivity(intent);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Design width for screen adaptation: 640 units across, the same base as the screenWidth × n /
     * 640 sizing used for every view built in code.
     */
    @Override
    public float getSizeInDp() {
        return 640;
    }

    /**
     * Adaptation scales by screen width rather than height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
