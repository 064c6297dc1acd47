/*
 * Runs a finger-drawing screen on top of a GL-backed whiteboard, where the user picks colors,
 * textured brushes, brush width and an eraser, and can undo, redo or clear the canvas. onCreate
 * binds the views and initialises the board. It then sends a BeginGraffiti request, whose response
 * fills bgList and sealList, and wires every control. Opening a popup the first time builds tabs
 * and paged tile grids from those lists. Picking a tile sets the board background or switches the
 * pen to stamp an image. Saving rasterises the board, uploads a JPEG with a token fetched by
 * GetCdnToken, and reports the stored path with SaveImage. Every brush or eraser change funnels
 * through setWhiteBoardConfig, which pushes color, texture and width into ShaderNative and the
 * shared currentBrushInfo.
 */
package com.bralavan.draw.draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.ShaderNative;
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
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.ToastUtils;
import com.bralavan.draw.widget.TouchView;
import com.bralavan.draw.widget.WhiteboardTextureView;
import com.bralavan.draw.widget.WhiteboardView;
import com.bralavan.draw.widget.onTouchUpListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawActivity extends ChatableActivity implements CustomAdapt {
    private static final String TAG = "DrawActivity";
    /**
     * Swatch colors parsed with Color.parseColor; array order is grid order in initColors, six per
     * row, so these 14 entries fill rows of 6, 6 and 2.
     */
    private final String[] colors = new String[]{"#000000", "#ffffff", "#FE2712", "#FD5308", "#FB9902", "#FABC02", "#FEFE33", "#D0EA2B", "#66B032", "#0391CE", "#0247FE", "#4500BB", "#8601AF", "#A7194B"};
    private RelativeLayout clear_btn, eraser_btn, brush_btn;
    private LinearLayout color_select_btn, color_select_box;
    private View select_color;
    private BrushWidthSeekBar brush_width_seek_bar;
    /**
     * Starts as black, the same value as the first swatch, and is applied whenever the selected
     * brush has isColour false.
     */
    private int checkedColor = Color.parseColor("#000000");
    /**
     * Initial width of 15 equals the seek bar formula's result at progress 0; it changes only when
     * a seek bar drag ends.
     */
    private float brushWidth = 15;
    private int brushTypeId;

    private Dialog loadingDialog;
    private BrushInfoConfig currentBrushInfo;
    private Bitmap whiteBitmap;
    private WhiteboardView white_board;

    private LinearLayout brush_select_box, brush_select_btn;
    private ImageView select_brush;
    /**
     * Brush catalogue; brushTypeIdIndex selects the active entry, whose drawId is the texture
     * resource and whose showId is the tile image.
     */
    private List<DrawBrush> brushTypeList = getDrawBrush();
    private int brushTypeIdIndex = 0;

    private ImageView draw_pre_btn, draw_next_btn;

    private final List<JSONObject> bgList = new ArrayList<>();
    private final List<JSONObject> sealList = new ArrayList<>();
    /**
     * Save guard: set once a save passes its checks, cleared on every failure path and on the
     * SaveImage response, so taps during an upload are ignored.
     */
    private boolean lock = false; // 防止重复点击
    /**
     * Wall-clock milliseconds at onCreate; updateRemainingTime subtracts it to get the session
     * length.
     */
    private long startGameTime = 0; // 进入页面时记录时间
    /**
     * Tiles per page in the background and stamp grids; being a multiple of the 5-column grid lets
     * column math use the absolute item index.
     */
    private int pageSize = 20;
    /**
     * Index into bgList, not into the server's bg_list_type array, because the color entry may be
     * inserted among them.
     */
    private int checkedBgTabIndex = 0;
    /**
     * Zero-based page in the current background tab; reset to 0 on tab change.
     */
    private int bgPageIndex = 0;
    private int checkedSealTabIndex = 0;
    private int sealPageIndex = 0;
    /**
     * Set to false only when the popup is opened with a non-empty bgList, so an open before the
     * BeginGraffiti response arrives is retried next time.
     */
    private boolean firstShowBg = true;
    private boolean firstShowSeal = true;
    /**
     * Set by the board's touch-up listener and cleared after a successful save, so each save needs
     * at least one new stroke.
     */
    private boolean userHasDraw = false;
    private CardView checkedView;
    /**
     * Upload object key written by uploadImage before the upload starts; sent as "image" in
     * SaveImage.
     */
    private String saveImagePath;
    /**
     * Position of the color background entry within bgList after onCreate's merge; updateBgList
     * compares it with checkedBgTabIndex to pick the target ImageView.
     */
    private int colorBgShowOrder = -1;
    /**
     * Makes onResume reset the board only on the first resume after creation.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        clear_btn = findViewById(R.id.clear_btn);
        eraser_btn = findViewById(R.id.eraser_btn);
        brush_btn = findViewById(R.id.brush_btn);
        color_select_btn = findViewById(R.id.color_select_btn);
        select_color = findViewById(R.id.select_color);
        color_select_box = findViewById(R.id.color_select_box);
        brush_width_seek_bar = findViewById(R.id.brush_width_seek_bar);
        draw_pre_btn = findViewById(R.id.draw_pre_btn);
        draw_next_btn = findViewById(R.id.draw_next_btn);

        select_brush = findViewById(R.id.select_brush);
        brush_select_btn = findViewById(R.id.brush_select_btn);
        brush_select_box = findViewById(R.id.brush_select_box);
        // One config object is shared with the board and mutated in place by setWhiteBoardConfig
        // and the width seek bar.
        currentBrushInfo = BrushManager.INSTANCE.getDefaultBrushInfoConfig();

        // Decoded once and reused as the board background on init end, on first resume, and after
        // a confirmed clear.
        whiteBitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.whitebg);
        white_board = findViewById(R.id.white_view);
        TouchView touchView = findViewById(R.id.touch_view);

        // The background is applied in the init-end callback, so it runs only after the board
        // reports its setup finished.
        white_board.setInitListener(new onTouchUpListener() {
            @Override
            public void onEnd() {
                Log.i(TAG, "init end");
                white_board.glBackground(whiteBitmap);
            }
        });
        // Init links the drawing surface to touchView for input; the pen/redo status callback is
        // left empty.
        white_board.init(touchView, new WhiteboardTextureView.IWhiteboardStatus() {
            @Override
            public void hasPen(boolean hasPen, boolean canRedo) {

            }
        }, currentBrushInfo);

        // Any completed stroke marks the canvas as drawn, enabling the save button path.
        white_board.setTouchUpListener(() -> userHasDraw = true);

        // The response merges bg_list_type and colorBgList into bgList and copies stamp_type into
        // sealList; the popups read these lists lazily when first opened.
        Nlu.getInstance().click(this, "BeginGraffiti", new JSONObject(), new NluCallback() {
            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                try {
                    JSONObject data = nluResponse.data;
                    Log.d(TAG, data.toString());
                    colorBgShowOrder = data.getInt("colorBgShowOrder");
                    // Inserts the color entry just before bg_list_type[colorBgShowOrder]. Example:
                    // 3 types and order 1 gives bgList [t0, color, t1, t2], so index 1 still
                    // points at the color entry.
                    for (int i = 0; i < data.getJSONArray("bg_list_type").length(); i++) {
                        if (colorBgShowOrder == i) {
                            bgList.add(data.getJSONObject("colorBgList"));
                            // A later entry marked "select" overrides an earlier one, because
                            // checkedBgTabIndex is simply overwritten as the loop goes.
                            if (data.getJSONObject("colorBgList").optBoolean("select")) {
                                checkedBgTabIndex = colorBgShowOrder;
                            }
                        }
                        bgList.add(data.getJSONArray("bg_list_type").getJSONObject(i));
                        if (data.getJSONArray("bg_list_type").getJSONObject(i).optBoolean("select")) {
                            // bgList.size() - 1 is this type's merged index, which is shifted by
                            // one once the color entry has been inserted before it.
                            checkedBgTabIndex = bgList.size() - 1;
                        }
                    }
                    // An order at or past the type count appends the color entry last and rewrites
                    // colorBgShowOrder to its real index. Example: order 5 with 3 types gives
                    // index 3. A negative order matches neither case, so no color entry is added.
                    if (colorBgShowOrder >= data.getJSONArray("bg_list_type").length()) {
                        colorBgShowOrder = bgList.size(); // 颜色背景排在最后一个
                        bgList.add(data.getJSONObject("colorBgList"));
                        if (data.getJSONObject("colorBgList").optBoolean("select")) {
                            checkedBgTabIndex = colorBgShowOrder;
                        }
                    }

                    for (int i = 0; i < data.getJSONArray("stamp_type").length(); i++) {
                        sealList.add(data.getJSONArray("stamp_type").getJSONObject(i));
                        if (data.getJSONArray("stamp_type").getJSONObject(i).optBoolean("select")) {
                            // Stamp tabs are copied one-to-one, so the server index i is also the
                            // sealList index.
                            checkedSealTabIndex = i;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });

        // setWhiteBoardConfig(0) runs after the controls exist and applies brush index 0 with the
        // current color in brush (not eraser) mode.
        initClickEvent();
        initColors();
        initBrushList();
        setWhiteBoardConfig(0);
        startGameTime = System.currentTimeMillis();
        // Records an analytics event for opening this screen.
        MobclickAgent.onEvent(this, "DrawActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from the payment screen, keep the user's drawing.
        if (!firstResume) {
            return;
        }
        firstResume = false;
        try {
            // The 100 ms delay lets the board's surface come up before clearing; setWhiteBg itself
            // posts the GL calls to uiHandler.
            mHandler.postDelayed(this::setWhiteBg, 100);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void setSimulateClick(View view, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 1000;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    private void setWhiteBg() {
        try {
            uiHandler.post(() -> {
                // Clearing removes the background too, so whiteBitmap is re-applied right after,
                // in the same posted runnable.
                white_board.glClearAll();
                white_board.glBackground(whiteBitmap);
            });
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Single place that pushes the active brush to the renderer; the eraser passes outType 1,
     * brush, color and width changes pass 0.
     */
    private void setWhiteBoardConfig(int outType) {
        brushTypeId = brushTypeList.get(brushTypeIdIndex).drawId;
        // Brushes with isColour true always paint with black, ignoring checkedColor, and the
        // config records black too.
        if (!brushTypeList.get(brushTypeIdIndex).isColour) {
            currentBrushInfo.setCurrColorInt(checkedColor);
            // Channels are normalised to 0..1; for "#FE2712" this sends alpha 1.0, red 254/255 ≈
            // 0.996, green 39/255 ≈ 0.153, blue 18/255 ≈ 0.071.
            ShaderNative.glPaintColor(Color.alpha(checkedColor) * 1.0f / 255.0f, Color.red(checkedColor) * 1.0f / 255.0f, Color.green(checkedColor) * 1.0f / 255.0f, Color.blue(checkedColor) * 1.0f / 255.0f);
            currentBrushInfo.setCurrColorInt(checkedColor);
        } else {
            final int normalColor = Color.parseColor("#000000");
            ShaderNative.glPaintColor(Color.alpha(normalColor) * 1.0f / 255.0f, Color.red(normalColor) * 1.0f / 255.0f, Color.green(normalColor) * 1.0f / 255.0f, Color.blue(normalColor) * 1.0f / 255.0f);
            currentBrushInfo.setCurrColorInt(normalColor);
        }

        white_board.setDensity(brushTypeList.get(brushTypeIdIndex).density);
        // Restores texture mode, undoing the "image" mode a stamp tile sets, so any brush, eraser,
        // color or width change ends stamping.
        white_board.setMode("texture");
        currentBrushInfo.setOutType(outType);
        // The BrushRes id is the one-based brush position as a string, so index 0 becomes "1".
        currentBrushInfo.setRes(new BrushRes(brushTypeIdIndex + 1 + "", brushTypeId, true));
        white_board.setBrushInfoConfig(currentBrushInfo);
        Matrix matrix = new Matrix();
        // The texture is mirrored horizontally (x scaled by -1) before upload to the renderer.
        matrix.preScale(-1f, 1f);
        Bitmap texture = BitmapFactory.decodeResource(getResources(), brushTypeId);
        texture = Bitmap.createBitmap(texture, 0, 0, texture.getWidth(), texture.getHeight(), matrix, false);
        // brushWidth and outType go to the renderer here, and separately into currentBrushInfo
        // elsewhere.
        ShaderNative.glSetPaintTexture(texture, true, brushWidth, outType);
    }

    private void initClickEvent() {
        // clickStatusChange only dims the view while pressed; the click listener set next does the
        // work.
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });

        clickStatusChange(draw_pre_btn);
        draw_pre_btn.setOnClickListener(view -> {
            // Undo and redo act on the board's own stroke history; the empty hasPen callback means
            // these buttons are not enabled or disabled by it.
            white_board.undo();
        });

        clickStatusChange(draw_next_btn);
        draw_next_btn.setOnClickListener(view -> {
            white_board.redo();
        });

        brush_width_seek_bar.setOnStateChangeListener(new BrushWidthSeekBar.OnStateChangeListener() {
            @Override
            public void onStateChangeListener(View view, float value, float indicatorOffset) {
            }

            @Override
            public void onStartTouch(View seekBar) {
            }

            @Override
            public void onStopTrackingTouch(View seekBar, float progress) {
                Log.i(TAG, "progress:" + progress);
                // Maps progress to width with float math: 15 + p * 60 / 100, so 0 gives 15, 50
                // gives 45 and 100 gives 75.
                brushWidth = 15 + progress * 60 / 100;
                uiHandler.post(() -> {
                    // Finishing a width drag also switches back to brush mode, so the eraser is
                    // deselected.
                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                    currentBrushInfo.setBrushWidth(brushWidth);
                    setWhiteBoardConfig(0);
                });
            }
        });
        // Initial progress 20 corresponds to width 27 under the formula above; brushWidth itself
        // changes only when onStopTrackingTouch runs.
        brush_width_seek_bar.setProgress(20);

        color_select_btn.setOnClickListener(view -> {
            // The color and brush popups are mutually exclusive: opening one hides the other,
            // while tapping its own button again closes it.
            if (color_select_box.getVisibility() != View.VISIBLE) {
                color_select_box.setVisibility(View.VISIBLE);
                brush_select_box.setVisibility(View.GONE);
            } else {
                color_select_box.setVisibility(View.GONE);
            }
        });

        brush_select_btn.setOnClickListener(view -> {
            if (brush_select_box.getVisibility() != View.VISIBLE) {
                brush_select_box.setVisibility(View.VISIBLE);
                color_select_box.setVisibility(View.GONE);
            } else {
                brush_select_box.setVisibility(View.GONE);
            }
        });

        // 橡皮擦
        eraser_btn.setOnClickListener(view -> {
            // Eraser mode is setWhiteBoardConfig with outType 1; the color and texture of the
            // current brush are still sent.
            Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            setWhiteBoardConfig(1);
        });

        brush_btn.setOnClickListener(view -> {
            Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            setWhiteBoardConfig(0);
        });

        clickStatusChange(clear_btn);
        clear_btn.setOnClickListener(view -> {
            // Clearing is two-step: this only shows the confirm popup and speaks the prompt;
            // sure_clear does the wipe.
            uiHandler.post(() -> {
                findViewById(R.id.confirm_popup).setVisibility(View.VISIBLE);
            });
            TTS.speak(this, "确认全部清空吗？");
        });

        clickStatusChange(findViewById(R.id.sure_clear));
        findViewById(R.id.sure_clear).setOnClickListener(view -> {
            uiHandler.post(() -> {
                // Wipe then re-apply the white background, in the same order as setWhiteBg.
                white_board.glClearAll();
                white_board.glBackground(whiteBitmap);
                findViewById(R.id.confirm_popup).setVisibility(View.INVISIBLE);
            });
        });

        clickStatusChange(findViewById(R.id.close_confirm_popup));
        findViewById(R.id.close_confirm_popup).setOnClickListener(view -> {
            findViewById(R.id.confirm_popup).setVisibility(View.INVISIBLE);
        });

        clickStatusChange(findViewById(R.id.btn_show_bg));
        findViewById(R.id.btn_show_bg).setOnClickListener(view -> {
            uiHandler.post(() -> {
                // Tabs and tiles are built once; later opens reuse the views, keeping the last tab
                // and page.
                if (firstShowBg) {
                    updateBgTab();
                    updateBgList();
                }
                firstShowBg = bgList.size() <= 0;
                findViewById(R.id.bg_popup).setVisibility(View.VISIBLE);
            });
        });

        clickStatusChange(findViewById(R.id.hide_bg_list));
        findViewById(R.id.hide_bg_list).setOnClickListener(view -> {
            findViewById(R.id.bg_popup).setVisibility(View.INVISIBLE);
        });

        clickStatusChange(findViewById(R.id.btn_show_seal));
        findViewById(R.id.btn_show_seal).setOnClickListener(view -> {
            uiHandler.post(() -> {
                // Same lazy build rule as the background popup, keyed on sealList.
                if (firstShowSeal) {
                    updateSealTab();
                    updateSealList();
                }
                firstShowSeal = sealList.size() <= 0;
                findViewById(R.id.seal_popup).setVisibility(View.VISIBLE);
            });
        });

        clickStatusChange(findViewById(R.id.hide_seal_list));
        findViewById(R.id.hide_seal_list).setOnClickListener(view -> {
            findViewById(R.id.seal_popup).setVisibility(View.INVISIBLE);
        });

        clickStatusChange(findViewById(R.id.save_btn));
        // Order of checks: VIP (else go to payment), an in-flight save, then at least one stroke
        // since the last save.
        findViewById(R.id.save_btn).setOnClickListener(view -> {
            if (!config.isVip) {
                jumpMemberPay(this);
                return;
            }
            if (lock) {
                return;
            }
            if (!userHasDraw) {
                ToastUtils.show(this, "请画几笔再点击保存", Toast.LENGTH_LONG);
                return;
            }
            lock = true;
            // The dialog is closed on every exit path below: null bitmap, upload failure,
            // SaveImage failure or SaveImage response.
            loadingDialog = LoadingUtil.createLoadingDialog(this, "保存中...");
            // The board is captured on the click thread before anything is posted, so later
            // strokes are not included.
            Bitmap bitmap = white_board.getBitmap();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        // uploadImage first fetches a token, then posts the JPEG; this callback
                        // gets the upload result.
                        uploadImage(bitmap, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e(TAG, e.toString());
                                lock = false;
                                LoadingUtil.closeDialog(loadingDialog);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only the status code is used; the body is not read, so closing
                                // the response first leaves isSuccessful usable.
                                Log.e(TAG, response.toString());
                                response.close();
                                if (!response.isSuccessful()) {
                                    // Non-2xx results reuse onFailure so the lock and dialog are
                                    // reset in one place.
                                    onFailure(call, new IOException(response.toString()));
                                    return;
                                }
                                JSONObject params = new JSONObject();
                                try {
                                    // saveImagePath was set by uploadImage just before the upload
                                    // started, so it names the object just stored.
                                    params.put("image", saveImagePath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Nlu.getInstance().click(DrawActivity.this, "SaveImage", params, new NluCallback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.e(TAG, e.toString());
                                        lock = false;
                                        LoadingUtil.closeDialog(loadingDialog);
                                    }

                                    @Override
                                    public void onNluResponse(Call call, NluResponse nluResponse) {
                                        // Success clears both guards: a new save is allowed, but
                                        // only after another stroke.
                                        lock = false;
                                        userHasDraw = false;
                                        LoadingUtil.closeDialog(loadingDialog);
                                        try {
                                            String message = nluResponse.data.getString("message");
                                            // runOnUiThread makes the toast show on the UI thread
                                            // whatever thread this callback runs on.
                                            runOnUiThread(() -> Toast.makeText(DrawActivity.this, message, Toast.LENGTH_LONG).show());
                                        } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                        }
                                    }

                                    @Override
                                    public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                                        return null;
                                    }
                                });
                            }
                        });
                    } else {
                        // No bitmap means nothing to upload; the guard and dialog are released
                        // right away.
                        lock = false;
                        LoadingUtil.closeDialog(loadingDialog);
                    }
                }
            });
        });
    }

    /**
     * Builds the swatch grid in 640-unit design coordinates scaled by screenWidth / 640, with 6
     * columns, a 39-unit column pitch and a 40-unit row pitch.
     */
    private void initColors() {
        final RelativeLayout colorList = findViewById(R.id.colorList);
        for (int i = 0; i < colors.length; i++) {
            final String color = colors[i];
            CardView cv = new CardView(this);
            LinearLayout.LayoutParams cv_p = new LinearLayout.LayoutParams(30 * screenWidth / 640, 30 * screenWidth / 640);
            // Worked position for i = 7: column 1, row 1, so left = 20 + 39 = 59 and top = 6 + 40
            // = 46 design units.
            cv_p.setMargins((20 + i % 6 * 39) * screenWidth / 640, (6 + i / 6 * 40) * screenWidth / 640, 0, 10 * screenWidth / 640);
            cv.setLayoutParams(cv_p);
            cv.setRadius(8 * screenWidth / 640f);
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(30 * screenWidth / 640, 30 * screenWidth / 640));
            View v = new View(this);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(Color.parseColor(color));
            rl.addView(v);
            cv.addView(rl);
            cv.setOnClickListener(view -> {
                // Picking a color sends it to the renderer at once, then setWhiteBoardConfig
                // re-sends it, or black for an isColour brush.
                checkedColor = Color.parseColor(color);
                ShaderNative.glPaintColor(Color.alpha(checkedColor) * 1.0f / 255.0f, Color.red(checkedColor) * 1.0f / 255.0f, Color.green(checkedColor) * 1.0f / 255.0f, Color.blue(checkedColor) * 1.0f / 255.0f);
                Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                mHandler.post(() -> {
                    // Choosing a color also leaves eraser mode and closes the popup; the seek bar
                    // takes the same color string.
                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                    select_color.setBackgroundColor(checkedColor);
                    color_select_box.setVisibility(View.GONE);
                    brush_width_seek_bar.setProgressColor(color);
                    setWhiteBoardConfig(0);
                });
            });
            colorList.addView(cv);
        }
    }

    /**
     * Lays out brush tiles on the same 6-column grid as the swatches, using each entry's showId
     * image.
     */
    private void initBrushList() {
        RelativeLayout brushList = findViewById(R.id.brushList);
        for (int i = 0; i < brushTypeList.size(); i++) {
            int brush = brushTypeList.get(i).showId;
            ImageView brushView = new ImageView(this);
            LinearLayout.LayoutParams brushView_p = new LinearLayout.LayoutParams(30 * screenWidth / 640, 30 * screenWidth / 640);
            brushView_p.setMargins((20 + i % 6 * 39) * screenWidth / 640, (6 + i / 6 * 40) * screenWidth / 640, 0, 10 * screenWidth / 640);
            brushView.setLayoutParams(brushView_p);
            brushView.setImageDrawable(getDrawable(brush));
            final int finalIndex = i;
            brushView.setOnClickListener(view -> {
                // Without VIP only indices 0 to 3 are usable; the check is repeated on click, not
                // just shown by the lock icon.
                if (!config.isVip && finalIndex > 3) {
                    jumpMemberPay(this);
                    return;
                }
                brushTypeIdIndex = finalIndex;
                brushTypeId = brushTypeList.get(finalIndex).drawId;
                Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                mHandler.post(() -> {
                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                    // The toolbar preview shows the drawId texture image, not the showId tile
                    // image used in the grid.
                    select_brush.setImageDrawable(getDrawable(brushTypeId));
                    brush_select_box.setVisibility(View.GONE);
                    setWhiteBoardConfig(0);
                });
            });
            brushList.addView(brushView);
            // The 14-unit lock is offset 8 units right and down from the tile's 20/6 origin, which
            // centers it in the 30-unit tile because (30 - 14) / 2 = 8.
            if (!config.isVip && i > 3) {
                ImageView lock = new ImageView(this);
                LinearLayout.LayoutParams lock_p = new LinearLayout.LayoutParams(14 * screenWidth / 640, 14 * screenWidth / 640);
                lock_p.setMargins((28 + i % 6 * 39) * screenWidth / 640, (14 + i / 6 * 40) * screenWidth / 640, 0, 0);
                lock.setLayoutParams(lock_p);
                lock.setImageResource(R.drawable.ic_lock);
                brushList.addView(lock);
            }
        }
    }

    /**
     * Rebuilds the background tab column from scratch; each tab is 34 units tall with a 43-unit
     * pitch, leaving 9 units between tabs.
     */
    private void updateBgTab() {
        RelativeLayout list = findViewById(R.id.bg_tab_list);
        list.removeAllViews();
        for (int i = 0; i < bgList.size(); i++) {
            try {
                TextView tab = new TextView(this);
                LinearLayout.LayoutParams tab_p = new LinearLayout.LayoutParams(56 * screenWidth / 640, 34 * screenWidth / 640);
                tab_p.setMargins(0, 43 * i * screenWidth / 640, 0, 0);
                tab.setLayoutParams(tab_p);
                // Only the tab at checkedBgTabIndex gets the checked drawable and darker text.
                if (checkedBgTabIndex == i) {
                    tab.setBackground(getDrawable(R.drawable.tab_checked_bg));
                    tab.setTextColor(Color.parseColor("#B65E1F"));
                } else {
                    tab.setBackground(getDrawable(R.drawable.tab_no_checked_bg));
                    tab.setTextColor(Color.parseColor("#D6B274"));
                }
                tab.setTextSize(14);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(0, 0, 10 * screenWidth / 640, 0);
                tab.setText(bgList.get(i).optString("tab"));
                final int finalIndex = i;
                tab.setOnClickListener(view -> {
                    Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                    try {
                        // Re-tapping the current tab does nothing, so its page is not reset.
                        if (checkedBgTabIndex == finalIndex) {
                            return;
                        }
                        checkedBgTabIndex = finalIndex;
                        // Switching tab returns to page 0 before both views are rebuilt.
                        bgPageIndex = 0;
                        updateBgTab();
                        updateBgList();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
                list.addView(tab);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateBgList() {
        if (bgList.size() <= 0) {
            return;
        }
        RelativeLayout list = findViewById(R.id.bg_list);
        list.removeAllViews();
        // Ends as (tiles on this page) - 1, used to put the pager below the last row.
        int showNum = -1;
        JSONArray dataList = bgList.get(checkedBgTabIndex).optJSONArray("list");
        for (int i = 0; i < dataList.length(); i++) {
            // Page window example: pageSize 20 and page 1 show items 20 to 39; others are skipped.
            if (i >= bgPageIndex * pageSize && i < (bgPageIndex + 1) * pageSize) {
                showNum++;
            } else {
                continue;
            }
            CardView cv = new CardView(this);
            LinearLayout.LayoutParams cv_p = new LinearLayout.LayoutParams(80 * screenWidth / 640, 80 * screenWidth / 640);
            // The column uses i % 5 directly because every page starts on a multiple of 5; the row
            // subtracts the page start, so item 27 on page 1 sits in column 2, row 1.
            cv_p.setMargins((20 + i % 5 * 90) * screenWidth / 640, (5 + (i - pageSize * bgPageIndex) / 5 * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            cv.setLayoutParams(cv_p);
            cv.setRadius(8 * screenWidth / 640f);
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // An entry with an empty image shows a blank card; clicking it clears the board
            // background instead.
            if (!dataList.optJSONObject(i).optString("image").equals("")) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Thumbnails are requested with an Accept header for WebP and cached on disk, the
                // same URL form used when a tile is applied.
                GlideUrl glideUrl = new GlideUrl(dataList.optJSONObject(i).optString("image"), new LazyHeaders.Builder()
                        .addHeader("Accept", "image/webp")
                        .build());
                Glide.with(this).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                rl.addView(iv);
            }

            // Locked tiles get a half-transparent black cover and a 36-unit lock centered with a
            // 22-unit margin, since (80 - 36) / 2 = 22.
            if (!config.isVip && dataList.optJSONObject(i).optBoolean("vip")) {
                View v = new View(this);
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setBackgroundColor(Color.parseColor("#7f000000"));
                rl.addView(v);
                ImageView lock = new ImageView(this);
                LinearLayout.LayoutParams lock_p = new LinearLayout.LayoutParams(36 * screenWidth / 640, 36 * screenWidth / 640);
                lock_p.setMargins(22 * screenWidth / 640, 22 * screenWidth / 640, 0, 0);
                lock.setLayoutParams(lock_p);
                lock.setImageResource(R.drawable.ic_lock);
                rl.addView(lock);
            }
            cv.addView(rl);
            final int finalIndex = i;
            cv.setOnClickListener(view -> {
                Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                if (!config.isVip && dataList.optJSONObject(finalIndex).optBoolean("vip")) {
                    jumpMemberPay(this);
                    return;
                }
                if (dataList.optJSONObject(finalIndex).optString("image").equals("")) {
                    white_board.glClearBackground();
                } else {
                    // The color tab loads into bg_image2, the others into bg_image, so the two
                    // sources draw into separate views.
                    final ImageView bg_image = findViewById(colorBgShowOrder == checkedBgTabIndex ? R.id.bg_image2 : R.id.bg_image);
                    GlideUrl glideUrl = new GlideUrl(dataList.optJSONObject(finalIndex).optString("image"), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp")
                            .build());
                    Glide.with(this).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bg_image.setImageDrawable(resource);
                            // The loaded image is rendered through its ImageView into a bitmap, so
                            // the board gets the view's FIT_CENTER rendering at the view's size.
                            white_board.glBackground(copyByCanvas(bg_image));
                        }
                    });
                }
                // The popup closes right away, before the image load completes.
                findViewById(R.id.bg_popup).setVisibility(View.INVISIBLE);
            });

            list.addView(cv);
        }

        boolean hasPre = bgPageIndex > 0;
        // Last page is (length - 1) / pageSize: 45 items give (44) / 20 = 2, so pages 0 to 2; 0
        // items give -1 / 20 = 0 in Java integer division, so no next button.
        boolean hasNext = bgPageIndex < (dataList.length() - 1) / pageSize;
        Log.i(TAG, "sealPageIndex: " + sealPageIndex + ", hasPre:" + hasPre + ", hasNext:" + hasNext + ", showNum:" + showNum);
        if (hasPre) {
            ImageView previous = new ImageView(this);
            LinearLayout.LayoutParams previous_p = new LinearLayout.LayoutParams(80 * screenWidth / 640, 30 * screenWidth / 640);
            if (hasNext) {
                // Pager row top is 10 + (showNum / 5 + 1) * 90: a full page of 20 gives showNum
                // 19, row 4, top 370. With both buttons they sit at 140 and 260, alone at 200.
                previous_p.setMargins(140 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            } else {
                previous_p.setMargins(200 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            }
            previous.setLayoutParams(previous_p);
            previous.setImageDrawable(getDrawable(R.drawable.btn_previous));
            list.addView(previous);
            clickStatusChange(previous);
            previous.setOnClickListener(view -> {
                // Page buttons only move within bounds, since each is added only when hasPre or
                // hasNext held for this page.
                bgPageIndex--;
                updateBgList();
            });
        }
        if (hasNext) {
            ImageView next = new ImageView(this);
            LinearLayout.LayoutParams next_p = new LinearLayout.LayoutParams(80 * screenWidth / 640, 30 * screenWidth / 640);
            if (hasPre) {
                next_p.setMargins(260 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            } else {
                next_p.setMargins(200 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            }
            next.setLayoutParams(next_p);
            next.setImageDrawable(getDrawable(R.drawable.btn_next));
            list.addView(next);
            clickStatusChange(next);
            next.setOnClickListener(view -> {
                bgPageIndex++;
                updateBgList();
            });
        }
        ScrollView scrollView = findViewById(R.id.bg_list_scroll);
        // Each rebuild scrolls back to the top so the new page starts from its first row.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Same tab layout and click rules as updateBgTab, but driven by sealList, checkedSealTabIndex
     * and sealPageIndex.
     */
    private void updateSealTab() {
        RelativeLayout list = findViewById(R.id.seal_tab_list);
        list.removeAllViews();
        for (int i = 0; i < sealList.size(); i++) {
            try {
                TextView tab = new TextView(this);
                LinearLayout.LayoutParams tab_p = new LinearLayout.LayoutParams(56 * screenWidth / 640, 34 * screenWidth / 640);
                tab_p.setMargins(0, 43 * i * screenWidth / 640, 0, 0);
                tab.setLayoutParams(tab_p);
                if (checkedSealTabIndex == i) {
                    tab.setBackground(getDrawable(R.drawable.tab_checked_bg));
                    tab.setTextColor(Color.parseColor("#B65E1F"));
                } else {
                    tab.setBackground(getDrawable(R.drawable.tab_no_checked_bg));
                    tab.setTextColor(Color.parseColor("#D6B274"));
                }
                tab.setTextSize(14);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(0, 0, 10 * screenWidth / 640, 0);
                tab.setText(sealList.get(i).optString("tab"));
                final int finalIndex = i;
                tab.setOnClickListener(view -> {
                    Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                    if (checkedSealTabIndex == finalIndex) {
                        return;
                    }
                    checkedSealTabIndex = finalIndex;
                    sealPageIndex = 0;
                    updateSealTab();
                    updateSealList();
                });
                list.addView(tab);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateSealList() {
        if (sealList.size() <= 0) {
            return;
        }
        RelativeLayout list = findViewById(R.id.seal_list);
        list.removeAllViews();
        int showNum = -1;
        JSONArray dataList = sealList.get(checkedSealTabIndex).optJSONArray("list");
        for (int i = 0; i < dataList.length(); i++) {
            if (i >= sealPageIndex * pageSize && i < (sealPageIndex + 1) * pageSize) {
                showNum++;
            } else {
                continue;
            }
            CardView cv = new CardView(this);
            LinearLayout.LayoutParams cv_p = new LinearLayout.LayoutParams(80 * screenWidth / 640, 80 * screenWidth / 640);
            cv_p.setMargins((20 + i % 5 * 90) * screenWidth / 640, (5 + (i - pageSize * sealPageIndex) / 5 * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            cv.setLayoutParams(cv_p);
            cv.setRadius(8 * screenWidth / 640f);
            RelativeLayout rl = new RelativeLayout(this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            if (!dataList.optJSONObject(i).optString("image").equals("")) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUrl glideUrl = new GlideUrl(dataList.optJSONObject(i).optString("image"), new LazyHeaders.Builder()
                        .addHeader("Accept", "image/webp")
                        .build());
                Glide.with(this).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                rl.addView(iv);
            }

            if (!config.isVip && dataList.optJSONObject(i).optBoolean("vip")) {
                View v = new View(this);
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setBackgroundColor(Color.parseColor("#7f000000"));
                rl.addView(v);
                ImageView lock = new ImageView(this);
                LinearLayout.LayoutParams lock_p = new LinearLayout.LayoutParams(36 * screenWidth / 640, 36 * screenWidth / 640);
                lock_p.setMargins(22 * screenWidth / 640, 22 * screenWidth / 640, 0, 0);
                lock.setLayoutParams(lock_p);
                lock.setImageResource(R.drawable.ic_lock);
                rl.addView(lock);
            }
            cv.addView(rl);
            final int finalIndex = i;
            cv.setOnClickListener(view -> {
                Sound.playAudio(this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                if (!config.isVip && dataList.optJSONObject(finalIndex).optBoolean("vip")) {
                    jumpMemberPay(this);
                    return;
                }
                // A stamp entry with an empty image clears the board background, as background
                // tiles do.
                if (dataList.optJSONObject(finalIndex).optString("image").equals("")) {
                    white_board.glClearBackground();
                } else {
                    GlideUrl glideUrl = new GlideUrl(dataList.optJSONObject(finalIndex).optString("image"), new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp")
                            .build());
                    // Loaded as a Bitmap because the board's pen takes the image directly, with no
                    // ImageView step.
                    Glide.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(glideUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Stamps are 80 by 80 design units, the same as the tile size; on a
                            // 1280-wide screen that is 160 px.
                            white_board.setPenWidth(screenWidth * 80 / 640);
                            white_board.setPenHeight(screenWidth * 80 / 640);
                            white_board.setPenImage(resource);
                            // Image mode stays on until setWhiteBoardConfig sets texture mode
                            // again through a brush, eraser, color or width change.
                            white_board.setMode("image");
                            findViewById(R.id.seal_popup).setVisibility(View.INVISIBLE);
                            // Both tool buttons are shown unchecked while stamping, and the popup
                            // closes only after the image has loaded.
                            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                        }
                    });
                }
            });

            list.addView(cv);
        }

        boolean hasPre = sealPageIndex > 0;
        boolean hasNext = sealPageIndex < (dataList.length() - 1) / pageSize;
        Log.i(TAG, "sealPageIndex: " + sealPageIndex + ", hasPre:" + hasPre + ", hasNext:" + hasNext + ", showNum:" + showNum);
        if (hasPre) {
            ImageView previous = new ImageView(this);
            LinearLayout.LayoutParams previous_p = new LinearLayout.LayoutParams(80 * screenWidth / 640, 30 * screenWidth / 640);
            if (hasNext) {
                previous_p.setMargins(140 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            } else {
                previous_p.setMargins(200 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            }
            previous.setLayoutParams(previous_p);
            previous.setImageDrawable(getDrawable(R.drawable.btn_previous));
            list.addView(previous);
            clickStatusChange(previous);
            previous.setOnClickListener(view -> {
                sealPageIndex--;
                updateSealList();
            });
        }
        if (hasNext) {
            ImageView next = new ImageView(this);
            LinearLayout.LayoutParams next_p = new LinearLayout.LayoutParams(80 * screenWidth / 640, 30 * screenWidth / 640);
            if (hasPre) {
                next_p.setMargins(260 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            } else {
                next_p.setMargins(200 * screenWidth / 640, (10 + (showNum / 5 + 1) * 90) * screenWidth / 640, 0, 20 * screenWidth / 640);
            }
            next.setLayoutParams(next_p);
            next.setImageDrawable(getDrawable(R.drawable.btn_next));
            list.addView(next);
            clickStatusChange(next);
            next.setOnClickListener(view -> {
                sealPageIndex++;
                updateSealList();
            });
        }
        ScrollView scrollView = findViewById(R.id.seal_list_scroll);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Two-stage upload: GetCdnToken returns form fields and a host, then a multipart POST goes to
     * that host; every outcome reaches the given callback.
     */
    public void uploadImage(Bitmap bitmap, Callback callback) {
        Nlu.getInstance().click(this, "GetCdnToken", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                JSONObject data = nluResponse.data;
                Log.d(TAG, data.toString());
                try {
                    // 初始化客户端
                    OkHttpClient client = new OkHttpClient();
                    // A random UUID name, so repeated saves never reuse an object key.
                    String fileName = UUID.randomUUID().toString() + ".jpeg";

                    Matrix matrix = new Matrix();
                    // The board bitmap is halved in both axes, so 1080 x 1920 becomes 540 x 960,
                    // with filtering on.
                    matrix.setScale(0.5f, 0.5f);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // JPEG quality 75; the bytes stay in memory and become the file part.
                    scaled.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    // 组装 multipartBody对象
                    MultipartBody multipartBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("OSSAccessKeyId", "" + data.getString("accessid"))
                            .addFormDataPart("policy", data.getString("policy"))
                            .addFormDataPart("Signature", data.getString("signature"))
                            .addFormDataPart("success_action_status", "201")
                            .addFormDataPart("key", data.getString("dir") + fileName)
                            .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()))
                            .build();

                    Log.d(TAG, data.getString("dir") + fileName);
                    // Set before the request is queued, so the save callback can read it once the
                    // upload returns.
                    saveImagePath = data.getString("dir") + fileName;

                    Request request = new Request.Builder()
                            .url(data.getString("host"))
                            .post(multipartBody)
                            .build();
                    // 把请求对象封装成call对象，并且执行异步任务
                    client.newCall(request).enqueue(callback);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    callback.onFailure(call, new IOException(e));
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void clickStatusChange(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiHandler.post(() -> view.setAlpha(0.5f));
                        break;
                    case MotionEvent.ACTION_UP:
                        uiHandler.post(() -> view.setAlpha(1f));
                        Sound.playAudio(DrawActivity.this, "https://cdn.app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click listener
                // still fires.
                return false;
            }
        });
    }

    /**
     * Charges this session's time against the remaining time, both locally in config and on the
     * server via UpdateTime.
     */
    private void updateRemainingTime() {
        try {
            // Elapsed milliseconds since onCreate: a 90-second session gives 90000.
            int usedTime = (int) (System.currentTimeMillis() - startGameTime);
            // The local deduction happens before the request and does not depend on its result.
            config.setRemainingTime(config.remainingTime - usedTime);
            JSONObject params = new JSONObject();
            params.put("useTime", usedTime);
            Log.e("updateRemainingTime_http_resp", params.toString());
            Nlu.getInstance().click(this, "UpdateTime", params, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("updateRemainingTime_http_fail", e.toString());
                }

                @Override
                public void onNluResponse(Call call, NluResponse nluResponse) {
                    Log.d("updateRemainingTime_http_resp", nluResponse.data.toString());
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                    return null;
                }
            });
        } catch (Exception e) {
            Log.d("updateRemainingTime_fail", e.toString());
        }
    }

    /**
     * Clears the board and drops the reference before reporting time; errors are logged so
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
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
     * Draws a view into a new bitmap the size of its current layout; it needs a non-zero laid-out
     * size, since Bitmap.createBitmap rejects width or height of 0.
     */
    private Bitmap copyByCanvas(View view) { // 获取图片
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int width = view.getWidth();
        int height = view.getHeight();
        view.layout(0, 0, view.getWidth(), view.getHeight());
        // ARGB_8888 takes 4 bytes per pixel, so a 640 x 640 view is about 1.6 MB.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        view.draw(canvas);
        canvas.save();
        return result;
    }

    /**
     * Screen adaptation scales by width against a 640-unit design width, matching the screenWidth
     * / 640 factors used in every layout above.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }
}
