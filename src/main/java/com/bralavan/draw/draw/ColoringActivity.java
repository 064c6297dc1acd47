/*
 * Screen where the user picks a line picture from a paged server list and fills it in, either by
 * drawing on a whiteboard view (mode 0) or in a ColourImageView that takes the checked colour
 * (mode 1). The list request posts a page number, and updateList rebuilds a three-column thumbnail
 * grid. Picking a thumbnail loads that image onto the board, first uploading the previous picture
 * if it was drawn on. Brush, colour and width choices all go through setWhiteBoardConfig, which
 * pushes colour and a mirrored texture to ShaderNative. Saving runs through uploadDraw and
 * uploadImage: a form upload with server-issued fields, whose storage key then goes to saveDraft,
 * while the shared userHasDraw and lock flags decide whether an upload is needed and block
 * overlapping saves.
 */
package com.bralavan.draw.draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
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
import com.bralavan.draw.util.GlideRoundTransform;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.PermissionDialog;
import com.bralavan.draw.util.SaveUtils;
import com.bralavan.draw.util.ToastUtils;
import com.bralavan.draw.widget.TouchView;
import com.bralavan.draw.widget.WhiteboardView;
import com.bralavan.draw.widget.onTouchUpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColoringActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "DrawColoringActivity";

    /**
     * Palette swatches in display order. initColors lays them out two per row, so the 26 entries
     * fill 13 rows, and each one is parsed with Color.parseColor when tapped.
     */
    private final String[] colors = {
            "#000000",
            "#ffffff",
            "#FF004C",
            "#FB1C31",
            "#FC4025",
            "#FF580A",
            "#FD7F03",
            "#FFB300",
            "#FEE806",
            "#CCFE04",
            "#57D12E",
            "#34FF1A",
            "#00E580",
            "#00CDA6",
            "#00BEED",
            "#0073FC",
            "#0046FF",
            "#0003FF",
            "#4D1CFF",
            "#7201E5",
            "#B100CC",
            "#EE31C2",
            "#FF2F86",
            "#FF9BCB",
            "#FF5C7F",
            "#11BE7C",
    };

    /**
     * Resource id of the current brush's drawing texture, copied from brushTypeList at
     * brushTypeIdIndex whenever a brush is picked or the config is reapplied.
     */
    private int brushTypeId;

    private int checkedColor = Color.parseColor("#000000");
    /**
     * Start width 15 is also the lowest width the seek bar can give, since it maps progress 0 to
     * 15 + 0 * 60 / 100.
     */
    private float brushWidth = 15;

    private BrushInfoConfig currentBrushInfo;
    private WhiteboardView white_board;
    private Bitmap whiteBitmap;

    private RelativeLayout clear_btn;
    private RelativeLayout brush_btn;
    private RelativeLayout eraser_btn;
    private RelativeLayout coloring_btn;


    private ImageView color_select_btn;

    private BrushWidthSeekBar brush_width_seek_bar;

    private ImageView draw_pre_btn;
    private ImageView draw_next_btn;

    private ImageView brush_select_btn;

    private List<DrawBrush> brushTypeList = getDrawBrush();

    /**
     * Index into brushTypeList. The eraser resets it to 0, and without VIP only indexes 0 to 3 can
     * be selected.
     */
    private int brushTypeIdIndex = 0;

    private ColourImageView coloring_image;

    /**
     * Set while a save is in flight so repeated taps on the save button are ignored; cleared on
     * upload failure, on a null bitmap, or on either outcome of the SaveImage call.
     */
    private boolean lock = false;

    private Dialog loadingDialog;

    private long startGameTime = 0;

    /**
     * True once a stroke or fill ends after the last upload, clear or picture change; it decides
     * whether switching picture or leaving uploads the current picture first, and whether saving
     * is allowed.
     */
    private boolean userHasDraw = false;
    /**
     * Storage key of the latest upload (dir plus a random file name), written by uploadImage
     * before the upload request is queued and read afterwards by saveDraft.
     */
    private String saveImagePath;

    private int mode = 0;  // 绘图模式和涂色模式 0为绘图模式，1为涂色模式

    /**
     * Server page of the picture list; it is replaced by the page the response reports, so the
     * pager buttons change it only for the duration of one request.
     */
    private int page = 0;
    private JSONArray coloringList;

    /**
     * Picture being coloured, null until one is chosen. Its "ID" is the dye id passed to
     * saveDraft, and its "image" is reloaded on clear.
     */
    private JSONObject currentColoring = null;

    /**
     * Posts the page as JSON to the list endpoint with the user agent and token headers. OkHttp
     * runs the callback off the UI thread, so updateList hops back through uiHandler. Failures and
     * malformed replies are only logged, and in that case the list popup never appears.
     */
    private void getList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://www.draw-app.example/api/gptapp/graffiti/dye-list")
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .addHeader("Authorization", config.token)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String res = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, res);
                try {
                    // Only the "data" object is passed on; a reply without it throws here and is
                    // logged.
                    updateList(new JSONObject(res).getJSONObject("data"));
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Replaces the thumbnail grid with the new page's pictures, sets pager button visibility from
     * page and pages, and shows the list popup. Everything runs in one posted block, so a bad
     * field stops the rest and the popup is left as it was.
     */
    private void updateList(JSONObject data) {
        uiHandler.post(() -> {
            try {
                coloringList = data.getJSONArray("dyes");
                page = data.getInt("page");
                int pages = data.getInt("pages");

                RelativeLayout coloring_list = findViewById(R.id.coloring_list);
                coloring_list.removeAllViews();
                for (int i = 0; i < coloringList.length(); i++) {
                    ImageView coloring = new ImageView(this);
                    LinearLayout.LayoutParams colorImageParams;
                    // Thumbnails are 152 by 114 units of a 640-wide design, three per row with
                    // 20-unit gaps. For i = 4 at screenWidth 640, the left margin is 1 * 172 = 172
                    // and the top margin is 1 * 134 + 20 = 154.
                    colorImageParams = new LinearLayout.LayoutParams(screenWidth * 152 / 640, screenWidth * 114 / 640);
                    colorImageParams.setMargins(i % 3 * screenWidth * (152 + 20) / 640, ((i / 3) * (114 + 20) + 20) * screenWidth / 640, 0, 20 * screenWidth / 640);
                    coloring.setLayoutParams(colorImageParams);
                    String url;
                    // A non-empty user_image is shown in preference to the stock image; an empty
                    // string falls back to "image".
                    if (coloringList.getJSONObject(i).getString("user_image").equals("")) {
                        url = coloringList.getJSONObject(i).getString("image");
                    } else {
                        url = coloringList.getJSONObject(i).getString("user_image");
                    }
                    Glide.with(this).load(url).transform(new GlideRoundTransform(this, screenWidth * 8 / 1024, "#ffffff", 0)).into(coloring);
                    // Copy of the loop index for the click lambda, which selects the entry by its
                    // position in coloringList.
                    int finalI = i;
                    clickStatusChange(coloring);
                    coloring.setOnClickListener(view -> {
                        chooseColoring(finalI);
                    });
                    coloring_list.addView(coloring);

                }
                // Previous is offered only past page 1, and next only while page is below the
                // reported page count. For example, page 2 of 2 shows previous only.
                if (page > 1) {
                    findViewById(R.id.pre_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.pre_btn).setVisibility(View.GONE);
                }
                if (page < pages) {
                    findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.next_btn).setVisibility(View.GONE);
                }
                findViewById(R.id.list_popup).setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Switches the board to the picture at index in coloringList. If the current picture was drawn
     * on, its dye id is captured first, and uploadDraw reads the board before it is cleared below,
     * so the draft goes to the old picture even though currentColoring changes right after. An
     * empty or missing list makes getJSONObject throw, which is logged and leaves the board
     * untouched.
     */
    private void chooseColoring(Integer index) {
        try {
            Log.i(TAG, "index: " + index);
            if (userHasDraw) {
                int dyeId = this.currentColoring.getInt("ID");
                uploadDraw(() -> {
                    saveDraft(this.saveImagePath, dyeId);
                });
            }
            this.currentColoring = coloringList.getJSONObject(index);
            // Hiding the colouring view puts the screen back in board mode; changeMode tests this
            // visibility to know which mode is shown.
            coloring_image.setVisibility(View.GONE);
            white_board.glClearAll();
            String url;
            if (this.currentColoring.getString("user_image").equals("")) {
                url = this.currentColoring.getString("image");
            } else {
                url = this.currentColoring.getString("user_image");
            }
            Log.i(TAG, "index: " + url);

            // Glide loads asynchronously, so the board is cleared at once and the picture is drawn
            // full-size and kept as the board background only when the bitmap arrives.
            Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    white_board.glDrawImage(0, 0, white_board.getWidth(), white_board.getHeight(), resource);
                    white_board.setDrawBgBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

            // Clicking the brush button runs its listener, which reapplies the brush config and
            // switches to mode 0, before the list popup closes.
            uiHandler.post(() -> {
                brush_btn.performClick();
                findViewById(R.id.list_popup).setVisibility(View.GONE);
            });
            // The fresh picture counts as untouched until the next touch-up.
            userHasDraw = false;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Lets onResume set up the white background only once.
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
            // The board is cleared and given the white background 100 ms after the first resume;
            // later resumes leave the drawing alone.
            mHandler.postDelayed(this::setWhiteBg, 100);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void setSimulateClick(View view, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 1000;
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Clears the board and paints whiteBitmap as its background, posted to the UI thread.
     */
    private void setWhiteBg() {
        try {
            uiHandler.post(() -> {
                white_board.glClearAll();
                white_board.glBackground(whiteBitmap);
            });
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Pushes the selected brush to the board and the native shader: paint colour, density, texture
     * mode, width and texture. With outType 0, the current brush is registered as a BrushRes named
     * by its one-based index (index 2 gives "3"). The eraser button passes 1, which uses brush 0's
     * show texture and leaves the BrushRes as it was.
     */
    private void setWhiteBoardConfig(int outType) {
        this.brushTypeId = brushTypeList.get(brushTypeIdIndex).drawId;

        if (!(brushTypeList.get(brushTypeIdIndex).isColour)) {
            currentBrushInfo.setCurrColorInt(checkedColor);

            // ShaderNative takes each channel as a float from 0 to 1, so 255 becomes 1.0 and 128
            // about 0.502.
            ShaderNative.glPaintColor(Color.alpha(checkedColor) * 1.0f / 255.0f,
                    Color.red(checkedColor) * 1.0f / 255.0f,
                    Color.green(checkedColor) * 1.0f / 255.0f,
                    Color.blue(checkedColor) * 1.0f / 255.0f);

            currentBrushInfo.setCurrColorInt(checkedColor);

        } else {
            // Brushes with isColour set ignore the checked colour and always paint black.
            int blackColor = Color.parseColor("#000000");
            ShaderNative.glPaintColor(Color.alpha(blackColor) * 1.0f / 255.0f,
                    Color.red(blackColor) * 1.0f / 255.0f,
                    Color.green(blackColor) * 1.0f / 255.0f,
                    Color.blue(blackColor) * 1.0f / 255.0f);
            currentBrushInfo.setCurrColorInt(blackColor);
        }

        white_board.setDensity(brushTypeList.get(brushTypeIdIndex).density);
        white_board.setMode("texture");

        currentBrushInfo.setOutType(outType);
        int textureId = this.brushTypeId;
        if (outType == 0) {
            currentBrushInfo.setRes(new BrushRes((brushTypeIdIndex + 1) + "", textureId, true));
        } else {
            textureId = brushTypeList.get(0).showId;
        }

        white_board.setBrushInfoConfig(currentBrushInfo);

        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors the texture left to right before it reaches the shader.
        matrix.preScale(-1, 1);

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), textureId);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        // brushWidth is only handed to the shader here, so a new width takes effect when this
        // method runs again, as onStopTrackingTouch makes it do.
        ShaderNative.glSetPaintTexture(bitmap, true, brushWidth, outType);
    }


    /**
     * Records the mode at once but swaps views on the UI thread. Going to 0 from the colouring
     * view resets the board to white and paints the colouring view's bitmap onto it as the new
     * background. Going to 1 from the board copies the board bitmap into the colouring view along
     * with the checked colour. The visibility tests make a call for the mode already shown do
     * nothing.
     */
    private void changeMode(int mode) {
        this.mode = mode;
        uiHandler.post(() -> {
            try {
                if (this.mode == 0 && coloring_image.getVisibility() == View.VISIBLE) {
                    this.white_board.glClearAll();
                    this.white_board.glBackground(whiteBitmap);

                    // The cast relies on the colouring view holding a BitmapDrawable, as
                    // setImageBitmap gives; any other drawable throws and is logged.
                    Bitmap bitmap = ((BitmapDrawable) coloring_image.getDrawable()).getBitmap();
                    white_board.glDrawImage(0, 0, white_board.getWidth(), white_board.getHeight(), bitmap);
                    white_board.setDrawBgBitmap(bitmap);

                    this.coloring_image.setVisibility(View.GONE);
                } else if (this.mode == 1 && coloring_image.getVisibility() == View.GONE) {

                    this.coloring_image.setImageBitmap(this.white_board.getBitmap());
                    this.coloring_image.setNewColor(this.checkedColor);
                    this.coloring_image.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Wires every button, each also getting clickStatusChange so a release plays the click sound.
     * It must run after onCreate has looked up the views, since the listeners use those fields
     * directly.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initClickEvent() {
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener((view) -> {
            try {
                // Leaving with unsaved strokes starts an upload and a draft save; finish() is not
                // held back, so both run on after the screen is asked to close.
                if (userHasDraw) {
                    int dyeId = this.currentColoring.getInt("ID");
                    uploadDraw(() -> {
                        saveDraft(this.saveImagePath, dyeId);
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            finish();
        });
        clickStatusChange(draw_pre_btn);
        draw_pre_btn.setOnClickListener((view) -> {
            white_board.undo();
        });
        clickStatusChange(draw_next_btn);
        draw_next_btn.setOnClickListener((view) -> {
            white_board.redo();
        });
        brush_width_seek_bar.setBgColor(Color.parseColor("#129E6D"));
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
                // Maps seek bar progress 0..100 to widths 15..75; for example, progress 20 gives
                // 15 + 12 = 27.
                brushWidth = 15 + progress * 60.0f / 100.0f;
                uiHandler.post(() -> {
                    // In board mode a width change also highlights the brush over the eraser,
                    // because setWhiteBoardConfig(0) below puts the brush texture back.
                    if (mode == 0) {
                        brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                        eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                    }

                    currentBrushInfo.setBrushWidth(brushWidth);

                    setWhiteBoardConfig(0);
                });
            }
        });
        brush_width_seek_bar.setProgress(20);
        clickStatusChange(color_select_btn);
        color_select_btn.setOnClickListener((view) -> {
            // ic_bg1 and ic_bg2 mark which panel fills the shared colorList container, and the
            // panel is rebuilt only when switching to it.
            if (findViewById(R.id.ic_bg1).getVisibility() != View.VISIBLE) {
                findViewById(R.id.ic_bg1).setVisibility(View.VISIBLE);
                findViewById(R.id.ic_bg2).setVisibility(View.GONE);
                initColors();
            }
        });
        clickStatusChange(brush_select_btn);
        brush_select_btn.setOnClickListener((view) -> {
            if (findViewById(R.id.ic_bg2).getVisibility() != View.VISIBLE) {
                findViewById(R.id.ic_bg2).setVisibility(View.VISIBLE);
                findViewById(R.id.ic_bg1).setVisibility(View.GONE);
                initBrushList();
            }
        });

        clickStatusChange(eraser_btn);
        eraser_btn.setOnClickListener(view -> {
            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            coloring_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            // The eraser always uses the first brush entry, so afterwards the brush index stays 0
            // until another brush is picked.
            brushTypeIdIndex = 0;
            setWhiteBoardConfig(1);
            changeMode(0);
        });
        clickStatusChange(brush_btn);
        brush_btn.setOnClickListener(view -> {
            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            coloring_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            setWhiteBoardConfig(0);
            changeMode(0);
        });

        clickStatusChange(coloring_btn);
        // Colouring mode leaves the brush config as it is and moves the board bitmap into the
        // colouring view.
        coloring_btn.setOnClickListener(view -> {
            brush_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
            coloring_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
            changeMode(1);
        });

        clickStatusChange(clear_btn);
        clear_btn.setOnClickListener(view -> {
            uiHandler.post(() -> {
                //布局最顶层
                findViewById(R.id.confirm_popup).bringToFront();
                findViewById(R.id.confirm_popup).setVisibility(View.VISIBLE);
            });
            // The clear confirmation is also spoken aloud.
            TTS.speak(this, "确认全部清空吗？");

        });
        clickStatusChange(findViewById(R.id.sure_clear));
        findViewById(R.id.sure_clear).setOnClickListener(view -> {
            uiHandler.post(() -> {
                try {
                    // Clearing reloads the stock "image", not user_image. In mode 0 the board is
                    // reset and redrawn; in mode 1 only the colouring view is replaced. If no
                    // picture is chosen, currentColoring throws, which is logged, and the popup
                    // stays open.
                    userHasDraw = false;
                    if (mode == 0) {
                        white_board.glClearAll();

                        Glide.with(this).asBitmap().load(currentColoring.getString("image")).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                white_board.glDrawImage(0, 0, white_board.getWidth(), white_board.getHeight(), resource);
                                white_board.setDrawBgBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                    } else {

                        Glide.with(this).asBitmap().load(currentColoring.getString("image")).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                coloring_image.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                    }
                    findViewById(R.id.confirm_popup).setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }


            });
        });

        clickStatusChange(findViewById(R.id.close_confirm_popup));
        findViewById(R.id.close_confirm_popup).setOnClickListener(view -> {
            findViewById(R.id.confirm_popup).setVisibility(View.INVISIBLE);
        });

        clickStatusChange(findViewById(R.id.save_btn));
        findViewById(R.id.save_btn).setOnClickListener(view -> {
            // Checks run in order: non-VIP users go to the pay screen, a save in flight is
            // ignored, and an untouched picture only shows a hint.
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

            // 保存涂色
            // 调用接口
            lock = true;
            loadingDialog = LoadingUtil.createLoadingDialog(this, "保存中...");
            // Once the upload succeeds, saveImagePath holds the new storage key. It is reported
            // through SaveImage, whose reply message is toasted on the UI thread, and it is also
            // stored as the picture's draft.
            uploadDraw(() -> {
                try {
                    JSONObject data = new JSONObject();
                    data.put("image", saveImagePath);
                    Nlu.getInstance().click(this, "SaveImage", data,
                            new NluCallback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.e(TAG, e.toString());
                                    lock = false;
                                    LoadingUtil.closeDialog(loadingDialog);
                                }

                                @Override
                                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                                    return null;
                                }

                                @Override
                                public void onNluResponse(Call call, NluResponse nluResponse) {
                                    lock = false;
                                    LoadingUtil.closeDialog(loadingDialog);
                                    JSONObject data = nluResponse.data;
                                    try {
                                        String message = data.getString("message");
                                        runOnUiThread(() -> Toast.makeText(ColoringActivity.this, message, Toast.LENGTH_LONG).show());
                                    } catch (Exception e) {
                                        Log.e(TAG, e.toString());
                                    }
                                }
                            }
                    );
                    saveDraft(this.saveImagePath, currentColoring.getInt("ID"));
                    MobclickAgent.onEvent(this, "SaveColoringDraw");

                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            });
        });

        clickStatusChange(findViewById(R.id.download_sd_btn));
        findViewById(R.id.download_sd_btn).setOnClickListener(view -> {
            // 判断是否有存储权限
            if (!XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                // Without write permission, an explanation dialog comes first. Granting saves
                // right away, while a denial leads to goSetting to open the app's system settings.
                PermissionDialog permissionDialog = new PermissionDialog(this);
                permissionDialog.setTitle(getString(R.string.app_name) + "申请存储权限");
                permissionDialog.setContent("申请的存储权限将用于下载保存图片功能");
                permissionDialog.setCancelText("取消");
                permissionDialog.setSureText("去授权");
                permissionDialog.setSureListener(() -> {
                    XXPermissions.with(this)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> obtain, boolean all) {
                                    Log.i(TAG, "grant");
                                    saveImage();
                                }

                                @Override
                                public void onDenied(List<String> obtain, boolean all) {
                                    Log.i(TAG, "Denied");
                                    goSetting();
                                }
                            });
                });
                permissionDialog.show();
            } else {
                saveImage();
            }


        });

        clickStatusChange(findViewById(R.id.draw_list_btn));
        findViewById(R.id.draw_list_btn).setOnClickListener(view -> {
            getList();
        });

        clickStatusChange(findViewById(R.id.pre_btn));
        findViewById(R.id.pre_btn).setOnClickListener(view -> {
            // For example, on page 3 the request asks for page 2 while page reads 3 again until
            // updateList stores the page from the reply.
            page -= 1;
            getList();
            page += 1; // 请求已带上新页码，列表更新时 page 才换成返回的页码
        });

        clickStatusChange(findViewById(R.id.next_btn));
        findViewById(R.id.next_btn).setOnClickListener(view -> {
            page += 1;
            getList();
            page -= 1; // 请求已带上新页码，列表更新时 page 才换成返回的页码
        });

        clickStatusChange(findViewById(R.id.hide_list_btn));
        findViewById(R.id.hide_list_btn).setOnClickListener(view -> {
            // Closing the list with nothing chosen picks the first entry, so the board gets a
            // picture. If the list never loaded, chooseColoring logs the failure.
            if (currentColoring == null) {
                chooseColoring(0);
            }
            findViewById(R.id.list_popup).setVisibility(View.GONE);
        });
    }


    /**
     * Uploads the current picture and calls listener.onEnd only after a successful response, on
     * OkHttp's callback thread. The bitmap is read synchronously, from the colouring view in mode
     * 1 and from the board otherwise, so a clear that follows the call does not affect it. A null
     * bitmap just unlocks and closes the loading dialog.
     */
    private void uploadDraw(onTouchUpListener listener) {
        Bitmap bitmap;
        if (mode == 1) {
            bitmap = ((BitmapDrawable) coloring_image.getDrawable()).getBitmap();
        } else {
            bitmap = white_board.getBitmap();
        }

        runOnUiThread(new Runnable() {
            public void run() {
                if (bitmap != null) {
                    userHasDraw = false; // 之后画的笔画不在这次上传里
                    JSONObject drawn = currentColoring;
                    uploadImage(bitmap, new okhttp3.Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            Log.e(TAG, e.toString());
                            if (drawn == currentColoring) { // 画板上还是这一页：没传上的笔画仍算未保存
                                userHasDraw = true;
                            }
                            lock = false;
                            LoadingUtil.closeDialog(loadingDialog);
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            Log.e(TAG, response.toString());
                            response.close();
                            // A non-success status is sent through onFailure, so flag restore,
                            // unlock and dialog close all happen in one place.
                            if (!response.isSuccessful()) {
                                onFailure(call, new IOException(response.toString()));
                                return;
                            }
                            listener.onEnd();
                        }
                    });
                } else {
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                }
            }
        });
    }

    /**
     * Posts dye_id and the uploaded image key to the draft endpoint. The reply is only logged, so
     * a failed draft save shows nothing to the user.
     */
    private void saveDraft(String image, Integer dyeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dye_id", dyeId);
            jsonObject.put("image", image);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://www.draw-app.example/api/gptapp/graffiti/save-dye")
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .addHeader("Authorization", config.token)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i(TAG, e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String res = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, res);
            }
        });
    }

    // 保存图片到本地
    private void saveImage() {
        // Writes the visible picture to the album: the board in mode 0, the colouring view in mode
        // 1. Only a true result is announced; false is just logged.
        try {
            boolean result;
            if (mode == 0) {
                result = SaveUtils.saveBitmapToAlbum(this, white_board.getBitmap());
            } else {
                result = SaveUtils.saveBitmapToAlbum(this, ((BitmapDrawable) coloring_image.getDrawable()).getBitmap());
            }
            Log.i(TAG, "saveImage: " + result);
            if (result) {
                TTS.speak(this, "保存成功，请到相册查看保存画作");
                ToastUtils.show(this, "保存成功，请到相册查看保存画作", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Fills colorList with one rounded swatch per colors entry. A tap sets checkedColor and the
     * shader paint colour straight away, then on mHandler tints the seek bar, reapplies the brush
     * config and passes the colour to the colouring view, so both modes use it.
     */
    private void initColors() {
        uiHandler.post(() -> {
            try {
                RelativeLayout colorList = findViewById(R.id.colorList);
                colorList.removeAllViews();
                for (int i = 0; i < colors.length; i++) {
                    String color = colors[i];
                    CardView colorImage = new CardView(this);
                    LinearLayout.LayoutParams colorImageParams;
                    colorImageParams = new LinearLayout.LayoutParams(screenWidth * 30 / 640, screenWidth * 30 / 640);
                    // Two columns 39 units apart and rows 38 units apart on the 640-wide design;
                    // for example, i = 3 at screenWidth 640 sits at left 6 + 39 = 45 and top 38 +
                    // 8 = 46.
                    colorImageParams.setMargins((6 + (i % 2) * 39) * screenWidth / 640, ((i / 2) * 38 + 8) * screenWidth / 640, 0, 10 * screenWidth / 640);
                    colorImage.setLayoutParams(colorImageParams);
                    colorImage.setRadius(8 * screenWidth / 640f);

                    RelativeLayout card = new RelativeLayout(this);
                    card.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth * 30 / 640, screenWidth * 30 / 640));

                    View colorCell = new View(this);
                    colorCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    colorCell.setBackgroundColor(Color.parseColor(color));

                    card.addView(colorCell);
                    colorImage.addView(card);
                    colorImage.setOnClickListener(view -> {
                        {
                            checkedColor = Color.parseColor(color);

                            ShaderNative.glPaintColor(
                                    1.0f * Color.alpha(checkedColor) / 255.0f,
                                    1.0f * Color.red(checkedColor) / 255.0f,
                                    1.0f * Color.green(checkedColor) / 255.0f,
                                    1.0f * (Color.blue(checkedColor)) / 255.0f);
                            Sound.playAudio(this, "https://cdn.draw-app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                            mHandler.post(() -> {
                                if (mode == 0) {
                                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                                }
                                brush_width_seek_bar.setProgressColor(color);
                                // Reapplying with outType 0 also takes the board off the eraser
                                // texture.
                                setWhiteBoardConfig(0);
                                coloring_image.setNewColor(this.checkedColor);
                            });
                        }
                    });
                    colorList.addView(colorImage);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        });
    }

    /**
     * Fills the same colorList container with brush icons in the colour grid's layout, replacing
     * the swatches. Without VIP, entries after index 3 are locked: a lock icon is laid over them,
     * and a tap opens the pay screen instead of selecting the brush.
     */
    private void initBrushList() {
        uiHandler.post(() -> {
            try {
                RelativeLayout colorList = findViewById(R.id.colorList);
                colorList.removeAllViews();
                for (int i = 0; i < brushTypeList.size(); i++) {
                    int brushId = brushTypeList.get(i).showId;
                    ImageView brushImage = new ImageView(this);
                    LinearLayout.LayoutParams brushImageParams;
                    brushImageParams = new LinearLayout.LayoutParams(screenWidth * 30 / 640, screenWidth * 30 / 640);
                    brushImageParams.setMargins((6 + (i % 2) * 39) * screenWidth / 640, ((i / 2) * 38 + 8) * screenWidth / 640, 0, 10 * screenWidth / 640);
                    brushImage.setLayoutParams(brushImageParams);
                    brushImage.setImageDrawable(getDrawable(brushId));

                    int finalI = i;
                    brushImage.setOnClickListener(view -> {
                        {
                            if (!config.isVip && finalI > 3) {
                                jumpMemberPay(this);
                                return;
                            }
                            brushTypeIdIndex = finalI;

                            brushTypeId = brushTypeList.get(finalI).drawId;
                            Sound.playAudio(this, "https://cdn.draw-app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");

                            mHandler.post(() -> {
                                if (mode == 0) {
                                    brush_btn.setBackground(getDrawable(R.drawable.draw_btn_checked));
                                    eraser_btn.setBackground(getDrawable(R.drawable.draw_btn_not_checked));
                                }
                                setWhiteBoardConfig(0);
                            });
                        }
                    });
                    colorList.addView(brushImage);
                    if (!config.isVip && i > 3) {
                        ImageView lockImage = new ImageView(this);
                        LinearLayout.LayoutParams lockImageParams;
                        lockImageParams = new LinearLayout.LayoutParams(screenWidth * 14 / 640, screenWidth * 14 / 640);
                        // The lock sits 22 units right of and 6 below its cell's corner; for
                        // example, i = 4 at screenWidth 640 gives left 28 and top 2 * 38 + 14 =
                        // 90.
                        lockImageParams.setMargins((28 + (i % 2) * 39) * screenWidth / 640, ((i / 2) * 38 + 14) * screenWidth / 640, 0, 0);
                        lockImage.setLayoutParams(lockImageParams);
                        lockImage.setImageResource(R.drawable.ic_lock);
                        colorList.addView(lockImage);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        });
    }

    /**
     * Works in two steps. A GetCdnToken call returns host, dir and signed form fields, then the
     * bitmap is JPEG-encoded at quality 100 and posted as a multipart form to host under dir plus
     * a random UUID file name. saveImagePath is set before the request is queued, so callBack sees
     * this upload's key. A failure in either step, including a missing field, reaches
     * callBack.onFailure.
     */
    public void uploadImage(Bitmap bitmap, okhttp3.Callback callBack) {
        Nlu.getInstance().click(ColoringActivity.this, "GetCdnToken", new JSONObject(),
                new NluCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onFailure(call, e);
                    }

                    @Override
                    public onTtsListener onTtsEnd(Call call, NluResponse response) {
                        return null;
                    }

                    @Override
                    public void onNluResponse(Call call, NluResponse nluResponse) {
                        JSONObject data = nluResponse.data;
                        Log.d(TAG, data.toString());
                        try {
                            OkHttpClient okHttpClient = new OkHttpClient();
                            String fileName = UUID.randomUUID().toString() + ".jpeg";
                            Matrix matrix = new Matrix();

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            copy.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                            // success_action_status "201" asks the storage host to answer 201 on
                            // success, a status that isSuccessful in uploadDraw accepts.
                            MultipartBody multipartBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("OSSAccessKeyId", "" + data.getString("accessid"))
                                    .addFormDataPart("policy", data.getString("policy"))
                                    .addFormDataPart("Signature", data.getString("signature"))
                                    .addFormDataPart("success_action_status", "201")
                                    .addFormDataPart("key", data.getString("dir") + fileName)
                                    .addFormDataPart("file", fileName, RequestBody.create(
                                            MediaType.parse("image/jpeg"),
                                            baos.toByteArray()))
                                    .build();

                            Log.d(TAG, data.getString("dir") + fileName);

                            ColoringActivity.this.saveImagePath = data.getString("dir") + fileName;
                            Request request = new Request.Builder()
                                    .url(data.getString("host"))
                                    .post(multipartBody)
                                    .build();
                            okHttpClient.newCall(request).enqueue(callBack);

                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            callBack.onFailure(call, new IOException(e));
                        }
                    }
                }
        );
    }

    /**
     * Plays the click sound when a touch is released and returns false, so the view's own click
     * handling still runs.
     */
    private void clickStatusChange(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Sound.playAudio(ColoringActivity.this, "https://cdn.draw-app.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                }
                return false;
            }
        });
    }

    /**
     * 更新时长
     */
    private void updateRemainingTime() {
        try {
            // Elapsed milliseconds since onCreate, narrowed to int. For example, 90 s gives 90000,
            // which is subtracted from config.remainingTime locally and also reported as useTime.
            int usetime = (int) (System.currentTimeMillis() - startGameTime);
            config.setRemainingTime(config.remainingTime - usetime);
            JSONObject updateParams = new JSONObject();
            updateParams.put("useTime", usetime);
            Log.e("updateRemainingTime_http_resp", updateParams.toString());
            Nlu.getInstance().click(this, "UpdateTime", updateParams,
                    new NluCallback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("updateRemainingTime_http_fail", e.toString());
                        }

                        @Override
                        public onTtsListener onTtsEnd(Call call, NluResponse response) {
                            return null;
                        }

                        @Override
                        public void onNluResponse(Call call, NluResponse nluResponse) {
                            Log.d("updateRemainingTime_http_resp", nluResponse.data.toString());
                        }
                    }
            );
        } catch (Exception e) {
            Log.d("updateRemainingTime_fail", e.toString());
        }
    }

    /**
     * The try keeps super.onDestroy running even if the board fails to clear, and the elapsed time
     * is reported on the way out.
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
     * Gives the board its white background when it reports that init has ended; onCreate sets it
     * before calling init so the callback is in place.
     */
    private onTouchUpListener initListener = new onTouchUpListener() {
        @Override
        public void onEnd() {
            Log.i(TAG, "init end");
            white_board.glBackground(whiteBitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        clear_btn = findViewById(R.id.clear_btn);
        eraser_btn = findViewById(R.id.eraser_btn);
        brush_btn = findViewById(R.id.brush_btn);
        coloring_btn = findViewById(R.id.coloring_btn);
        color_select_btn = findViewById(R.id.color_select_btn);
        brush_width_seek_bar = findViewById(R.id.brush_width_seek_bar);
        draw_pre_btn = findViewById(R.id.draw_pre_btn);
        draw_next_btn = findViewById(R.id.draw_next_btn);
        brush_select_btn = findViewById(R.id.brush_select_btn);
        coloring_image = findViewById(R.id.coloring_image);

        // On screens shorter than the 371/640 design ratio, the board card is fitted to the height
        // at 4:3. For example, screenWidth 1280 and screenHeight 700 give 742 > 700, so the card
        // becomes 880 by 660, centred.
        if (screenHeight < screenWidth * 371 / 640) {
            CardView cardView = findViewById(R.id.board_cardview);
            int cardHeight = screenHeight - screenWidth * 20 / 640;
            RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(4 * cardHeight / 3, cardHeight);
            cardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cardView.setLayoutParams(cardViewParams);
        }

        // currentBrushInfo must exist before white_board.init receives it and before
        // setWhiteBoardConfig runs.
        currentBrushInfo = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
        whiteBitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.whitebg);

        white_board = findViewById(R.id.white_view);
        TouchView touchView = findViewById(R.id.touch_view);

        white_board.setInitListener(initListener);
        white_board.init(touchView, (hasPen, canRedo) ->

                {
                }, currentBrushInfo);

        // Each ended stroke on the board, or each touch on the colouring view, marks the picture
        // as changed.
        white_board.setTouchUpListener(() -> {
            userHasDraw = true;
        });

        coloring_image.setOnTouchListener(() -> {
            userHasDraw = true;
        });

        initClickEvent();

        // Requests the first list page, which opens the list popup when it arrives; the palette is
        // shown and the default brush is applied meanwhile.
        getList();
        initColors();
        setWhiteBoardConfig(0);
        startGameTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this, "DrawActivity");

        // Speaks one greeting picked at random from startTtsList.
        TTS.speak(this, startTtsList[new Random().nextInt(startTtsList.length)]);
    }

    private String[] startTtsList = {
            "欢迎来到涂涂色！选择一个开始吧。",
            "选择你喜欢的画，然后开始吧。",
            "选择一个图片，开始涂色吧！",
            "给你喜欢的图片上色吧。",
            "你喜欢哪张画？选一个涂涂看。",
    };

    /**
     * 前往系统设置界面
     */
    private void goSetting() {
        // Explains why storage access is needed and, on confirm, opens this app's system details
        // page. NEW_TASK is set because the page is started from the application context, and
        // nothing happens if no activity resolves the intent.
        try {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.setTitle(getString(R.string.app_name) + "申请存储权限");
            dialog.setContent("请开启存储权限，否则无法使用下载保存功能！");
            dialog.setCancelText("取消");
            dialog.setSureText("去开启");
            dialog.setSureListener(() -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                if (intent.resolveActivity(getApplication().getPackageManager()) != null) {
                    getApplication().startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private Bitmap copyByCanvas(View view) {
        int widthMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMS, heightMS);
        int width = view.getWidth();
        int height = view.getHeight();
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //这玩意才是关键，有些View不能截，例如SurfaceView
        view.draw(canvas);
        canvas.save();
        return bitmap;
    }

    /**
     * With isBaseOnWidth true, the screen is laid out as 640 dp wide, the same 640 that the manual
     * layout maths divides screenWidth by.
     */
    @Override
    public float getSizeInDp() {
        return 640f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

}
