/*
 * Runs a jigsaw-puzzle screen: a picture and its grid size are fetched from the server, the
 * picture is cut into shaped pieces, and the pieces are fed into a four-slot tray from which the
 * player drags them onto a white board. getDetail loads the puzzle data, and its image-loader
 * callback calls getBitmapList. getBitmapList walks the edge table from initMap and calls
 * getItemBitmap once per piece in grid order, filling bList and drawing every outline onto the
 * shared pathBitmap. After bList is shuffled, addPuzzleOne places pieces into tray slots, and each
 * placement reported through finishNumAdd either refills the freed slot or, once every piece is
 * placed, posts the elapsed time and shows the star result. The replay and next buttons reset the
 * shared counters and piece views before rebuilding.
 */
package com.bralavan.draw.puzzle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.Music;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.pay.MemberPayActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomAdapt so the screen-adaptation library lays this screen out against a 1280-unit
 * design width; addPuzzleOne and onCreate use the same 1280 divisor to turn design units into
 * pixels.
 */
public class PuzzleDetailActivity extends ChatableActivity implements CustomAdapt {
    private static final String TAG = "MyPuzzleDetailActivity";
    /**
     * Puzzle id sent to the server. It starts from the "id" intent extra (1 when absent) and is
     * replaced by the ID of each loaded puzzle, so a later "next" request is made relative to the
     * puzzle last shown.
     */
    private int id;
    private RelativeLayout page;
    private ImageView show_btn, path_image;
    private View white_bg;
    private RoundedImageView origin_image;
    /**
     * originBitmap is the full picture that all pieces are cut from; pathBitmap is a transparent
     * layer of the same size that collects the outline of every piece and is shown on the board as
     * the placement guide.
     */
    private Bitmap originBitmap, pathBitmap;
    /**
     * Canvas bound to pathBitmap; it is recreated only when the picture size changes and is wiped
     * at the start of every getBitmapList run.
     */
    private Canvas pathCanvas;
    /**
     * Cut pieces, appended in grid order by getBitmapList and shuffled afterwards; a piece's
     * position in this list, not its BitmapItem.order, decides when it enters the tray.
     */
    private List<BitmapItem> bList = new ArrayList();
    /**
     * Piece views currently on the page, kept so the replay and next buttons can remove them
     * before building a new tray.
     */
    private List<DraggableImage> draggableImagesList = new ArrayList<>();

    /**
     * Highest bList index already handed to the tray; after the initial fill it is 3, and each
     * placement advances it by one until it reaches bList.size() - 1.
     */
    private int showPuzzleIndex = 0;//当前添加到第几张图
    private int finishNum = 0;//完成几张了
    /**
     * rows is the number of pieces across (the picture width is divided by it, and order % rows
     * gives the column) and columns is the number down; both are overwritten by each server
     * response.
     */
    private int rows = 2, columns = 2;//二行二列拼图
    /**
     * Mirrors whether origin_image is visible; code that wants the preview hidden calls
     * show_btn.performClick() only when this is true, so the flag, icon and view stay in step.
     */
    private boolean isShowOriginImage = false;//是否展示原图
    /**
     * Top margin in pixels for tray slot 0, set once in onCreate and shared by every addPuzzleOne
     * call.
     */
    private int puzzleOneMarginTop;
    /**
     * Reset whenever a fresh tray is built; finishNumAdd subtracts it from the current time to get
     * the seconds sent with the result.
     */
    private long startTime = 0;//开始时间
    /**
     * Set when a paid-only puzzle sends the user to the membership screen; onRestart clears it and
     * requests the next puzzle.
     */
    private boolean jumpPayStatus = false;
    /**
     * Tab depth in picture pixels, chosen by getBitmapList from the grid size; getItemBitmap
     * receives half of it as deviation and draws tabs 2 × deviation deep, so a protruding tab
     * extends exactly cDeviation beyond its cell.
     */
    private int cDeviation;
    /**
     * Chosen at random from 0 to 2 before each cut; in mode 0 each inner right or bottom edge
     * picks the arc or angular shape on its own, and the neighbour's matching top or left edge
     * copies that choice.
     */
    private int cutMode = 0;//切图模式 0 综合 1 圆弧 2 波浪

    /**
     * One of these phrases is spoken at random when moving on to the next puzzle.
     */
    private String[] nextTtsList = {"我们接着挑战，加油！", "新图案新挑战，继续加油！", "换个图片，接着挑战"};
    /**
     * Keyed by rows followed by columns as a string, for example "32" for three across and two
     * down; each list holds one array per piece in grid order, laid out as {top, right, bottom,
     * left}. getBitmapList needs the current grid size to be one of the keys that initMap fills.
     */
    private Map<String, List<Integer[]>> statusMap = new HashMap<>(); // 拼图凹凸状态：0 直边，1 凸角，-1 凹角

    /**
     * Builds the views and edge tables, requests the puzzle for the incoming id, computes the tray
     * offset, and starts the greeting and the background music.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_detail);
        // Views are looked up and listeners set first, because the asynchronous load started by
        // getDetail later writes into these views.
        initClickEvent();
        // The edge tables must exist before the first cut in getBitmapList reads statusMap.
        initMap();
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 1);
        // next=false asks for the puzzle with this exact id; the reply arrives on a background
        // callback.
        getDetail(false);
        // Centres a tray 520 design units tall: that height is scaled to pixels by screenWidth /
        // 1280, and half of the leftover screen height becomes the margin. On a 2560 × 1440
        // screen, 520 × 2560 / 1280 = 1040, so the margin is (1440 − 1040) / 2 = 200 pixels.
        puzzleOneMarginTop = (screenHeight - (520 * screenWidth / 1280)) / 2;
        TTS.speak(this, "欢迎来拼图挑战");
        Music.playBackground(this, "https://dbp-resource.cdn.bcebos.com/21958a28-c22c-15bf-4c0d-96899a76388a/A%20Day%20to%20Remember%20-%20FiftySounds.mp3");
    }

    /**
     * Binds the views and wires the back, preview, replay and next buttons; the replay and next
     * handlers both reset finishNum and showPuzzleIndex before rebuilding the tray.
     */
    private void initClickEvent() {
        page = findViewById(R.id.page);
        white_bg = findViewById(R.id.white_bg);
        show_btn = findViewById(R.id.show_btn);
        origin_image = findViewById(R.id.origin_image);
        path_image = findViewById(R.id.path_image);

        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        clickChange(show_btn);
        // Toggles the full-picture preview over the board and swaps the icon between the show and
        // hide drawables to match.
        show_btn.setOnClickListener(v -> {
            if (isShowOriginImage == true) {
                isShowOriginImage = false;
                show_btn.setImageDrawable(getDrawable(R.drawable.hide_icon));
                origin_image.setVisibility(View.GONE);
            } else {
                isShowOriginImage = true;
                show_btn.setImageDrawable(getDrawable(R.drawable.show_icon));
                origin_image.setVisibility(View.VISIBLE);
            }
        });
        // Replays the current picture: the same originBitmap is cut again with a new random
        // cutMode and reshuffled, so piece shapes and tray order can differ from the last round.
        findViewById(R.id.again_btn).setOnClickListener(v -> {
            showPuzzleIndex = 0;
            finishNum = 0;
            if (isShowOriginImage == true) {
                show_btn.performClick();
            }
            // A fresh list is required because getItemBitmap looks up neighbours by index (order −
            // 1 and order − rows) and expects bList to hold only this cut's pieces, in grid order.
            bList = new ArrayList<>();
            cutMode = new Random().nextInt(3);
            getBitmapList(originBitmap);
            // Shuffling waits until the whole cut is done, since the neighbour lookups during
            // cutting depend on grid order.
            Collections.shuffle(bList);
            // View removal and re-adding run on the UI thread; the old piece views are detached
            // before the new tray of four is built.
            uiHandler.post(() -> {
                //删除之前的元素
                for (int i = 0; i < draggableImagesList.size(); i++) {
                    page.removeView(draggableImagesList.get(i));
                }
                draggableImagesList = new ArrayList<>();
                //把结果弹窗收掉
                findViewById(R.id.result_popup).setVisibility(View.GONE);

                // Fills four tray slots, putting bList[i] into slot i; for a 2 × 2 grid this is
                // the whole puzzle, and larger grids receive the rest through finishNumAdd.
                for (int i = 0; i < 4; i++) {
                    // Leaves showPuzzleIndex at 3, marking bList[3] as the last piece handed out.
                    showPuzzleIndex = i;
                    addPuzzleOne(i, i);
                }
                // The timer restarts together with the new tray.
                startTime = System.currentTimeMillis();
            });
            TTS.speak(this, "再来一次，你真厉害！");
        });
        // Moves to another puzzle: clears the tray and the result popup on the UI thread, then
        // asks the server for the puzzle after the current id; the rebuild itself happens in the
        // getDetail callback.
        findViewById(R.id.next_btn).setOnClickListener(v -> {
            showPuzzleIndex = 0;
            finishNum = 0;
            if (isShowOriginImage == true) {
                show_btn.performClick();
            }
            uiHandler.post(() -> {
                //删除之前的元素
                for (int i = 0; i < draggableImagesList.size(); i++) {
                    page.removeView(draggableImagesList.get(i));
                }
                draggableImagesList = new ArrayList<>();
                //把结果弹窗收掉
                findViewById(R.id.result_popup).setVisibility(View.GONE);
                //获取网络的图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // next=true; the reply replaces id, rows, columns and the picture.
                        getDetail(true);
                    }
                }).start();
            });
            // Picks one of the nextTtsList phrases at random.
            TTS.speak(this, nextTtsList[new Random().nextInt(nextTtsList.length)]);
        });
    }

    /**
     * Returning from the membership screen with jumpPayStatus set requests the next puzzle; music
     * resumes on every restart, pairing with Music.stop() in onStop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (jumpPayStatus) {
            jumpPayStatus = false;
            getDetail(true);
        }
        Music.restart(this);
    }

    /**
     * Posts {"id", "next"} as JSON with the stored token and handles the reply asynchronously. If
     * the puzzle is marked vip while config.isVip is false, it opens MemberPayActivity and closes
     * this screen. Otherwise it takes the puzzle's ID, rows, columns and image_big URL and loads
     * the picture as a Bitmap, after which the whole cut-and-tray sequence runs in
     * onResourceReady. Network and JSON errors are only logged, and the screen stays as it was.
     */
    private void getDetail(Boolean next) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("next", next);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        Log.i(TAG, json.toString());
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder().url("https://www.draw-app.example/api/gptapp/graffiti/puzzle").addHeader("Authorization", config.token).post(body).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, data);
                //判断是否是vip
                try {
                    // The expected shape is {"data": {"puzzle": {...}}}; any missing key throws
                    // JSONException, which the catch below logs.
                    JSONObject j = new JSONObject(data);
                    JSONObject puzzleObj = j.getJSONObject("data").getJSONObject("puzzle");
                    if (puzzleObj.getBoolean("vip") && config.isVip == false) {
                        jumpPayStatus = true;
                        Intent intent = new Intent(PuzzleDetailActivity.this, MemberPayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // These three values must be set before the picture arrives, since
                        // getBitmapList reads rows and columns to pick the edge table and the cell
                        // size.
                        id = puzzleObj.getInt("ID");
                        rows = puzzleObj.getInt("rows");
                        columns = puzzleObj.getInt("columns");
                        // The picture is cached on disk in every form (DiskCacheStrategy.ALL) and
                        // delivered as a Bitmap to the CustomTarget below.
                        Glide.with(PuzzleDetailActivity.this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(puzzleObj.getString("image_big")).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // Order matters: the picture is stored, bList emptied and
                                    // cutMode chosen before getBitmapList cuts, and the shuffle
                                    // comes only after cutting.
                                    originBitmap = resource;
                                    bList = new ArrayList<>();
                                    cutMode = new Random().nextInt(3);
                                    // Fills bList with every piece and redraws pathBitmap with
                                    // their outlines.
                                    getBitmapList(originBitmap);
                                    Collections.shuffle(bList);
                                    // Previews the full picture briefly: the mask is hidden and
                                    // origin_image shown through show_btn, then 1500 ms later the
                                    // preview is toggled off (only if it is still on) and the mask
                                    // returns.
                                    uiHandler.post(() -> {
                                        findViewById(R.id.white_mask).setVisibility(View.GONE);
                                        origin_image.setImageBitmap(originBitmap);
                                        // path_image is given the outline layer on every load
                                        // because pathBitmap may have been recreated for a new
                                        // picture size.
                                        path_image.setImageBitmap(pathBitmap);
                                        show_btn.performClick();
                                        uiHandler.postDelayed(() -> {
                                            if (isShowOriginImage == true) {
                                                show_btn.performClick();
                                            }
                                            findViewById(R.id.white_mask).setVisibility(View.VISIBLE);
                                        }, 1500);
                                    });
                                    // Same four-slot initial fill as the replay button; each
                                    // addPuzzleOne call posts its own UI task, so these run after
                                    // the preview task posted above.
                                    for (int i = 0; i < 4; i++) {
                                        showPuzzleIndex = i;
                                        addPuzzleOne(i, i);
                                    }
                                    // The timer starts here, while the 1.5-second preview is still
                                    // showing.
                                    startTime = System.currentTimeMillis();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }

                            // Nothing loaded here is held by the target itself, so clearing needs
                            // no cleanup.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the view for bList[index] in tray row layoutIndex and tells it where its home cell
     * on the board is. Tray sizes are in 1280-wide design units converted with × screenWidth /
     * 1280; board sizes come from white_bg's measured size and on-screen position. All of this is
     * posted to the UI thread, and any exception, such as an index past the end of bList, is
     * logged and the piece is not added.
     */
    private void addPuzzleOne(int index, int layoutIndex) {
        uiHandler.post(() -> {
            try {
                // The tray box is 150 × 88 design units for the body, plus 19 units for each side
                // whose tab sticks out. A piece protruding right and down measures 169 × 107
                // units, which is 338 × 214 pixels on a 2560-pixel-wide screen.
                int newWidthInt = 88 + 62, newHeightInt = 88;
                if (bList.get(index).leftSideStatus == 1) newWidthInt += 19;
                if (bList.get(index).rightSideStatus == 1) newWidthInt += 19;
                if (bList.get(index).topSideStatus == 1) newHeightInt += 19;
                if (bList.get(index).bottomSideStatus == 1) newHeightInt += 19;
                // Tray pieces share a left edge at 1049 units; a piece with a left tab moves 19
                // units further left so its body lines up with the others.
                int leftX = 1049;
                if (bList.get(index).leftSideStatus == 1) leftX -= 19;
                DraggableImage draggableImage = new DraggableImage(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidthInt * screenWidth / 1280, newHeightInt * screenWidth / 1280);
                // Slots are stacked 140 units apart below puzzleOneMarginTop, so slot 2 starts 280
                // units lower than slot 0 (560 pixels at 2× scale).
                layoutParams.setMargins(leftX * screenWidth / 1280, puzzleOneMarginTop + layoutIndex * 140 * screenWidth / 1280, 0, 0);
                draggableImage.setImageBitmap(bList.get(index).bitmap);
                draggableImage.setLayoutParams(layoutParams);
                draggableImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // 拼图块在白色区域中的实际尺寸，含凸出部分
                int whiteViewRealWidth = white_bg.getWidth() / rows;
                // A board cell is white_bg's size divided by pieces across (rows) and down
                // (columns), plus the scaled tab depth for each protruding side, so the size given
                // to setRealSize grows with the knobs the same way the cut bitmap does. white_bg
                // must already be laid out, because an unmeasured view reports 0.
                int whiteViewRealHeight = white_bg.getHeight() / columns;
                if (bList.get(index).leftSideStatus == 1) whiteViewRealWidth += cDeviation * screenWidth / 1280;
                if (bList.get(index).rightSideStatus == 1) whiteViewRealWidth += cDeviation * screenWidth / 1280;
                if (bList.get(index).topSideStatus == 1) whiteViewRealHeight += cDeviation * screenWidth / 1280;
                if (bList.get(index).bottomSideStatus == 1) whiteViewRealHeight += cDeviation * screenWidth / 1280;
                draggableImage.setRealSize(whiteViewRealWidth, whiteViewRealHeight);

                int[] whiteLocation = new int[2];
                // getLocationOnScreen gives the board's top-left corner in screen pixels, and the
                // home positions below are built from it.
                white_bg.getLocationOnScreen(whiteLocation);

                // The home cell comes from the piece's grid order: column = order % rows, row =
                // order / rows. With rows = 3, order 4 is column 1, row 1, so its cell starts one
                // cell width right of and one cell height below the board's corner.
                int whiteViewAutoX = whiteLocation[0] + (bList.get(index).order % rows) * white_bg.getWidth() / rows;
                // A left or top knob sits outside the cell, so the bitmap's origin moves left or
                // up by the scaled tab depth to keep the body aligned with its cell.
                if (bList.get(index).leftSideStatus == 1) whiteViewAutoX -= cDeviation * screenWidth / 1280;
                int whiteViewAutoY = whiteLocation[1] + (bList.get(index).order / rows) * white_bg.getHeight() / columns;
                if (bList.get(index).topSideStatus == 1) whiteViewAutoY -= cDeviation * screenWidth / 1280;

                // The piece receives its home position, the screen size and its tray slot; the
                // listener forwards the slot value it reports to finishNumAdd.
                draggableImage.setRightPosition(whiteViewAutoX, whiteViewAutoY, screenWidth, screenHeight, layoutIndex);
                draggableImage.setListener((slot) -> {
                    finishNumAdd(slot);
                });
                // Added to the page and recorded so the replay and next buttons can remove it
                // later.
                page.addView(draggableImage);
                draggableImagesList.add(draggableImage);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Counts one placed piece and then either ends the round or refills the tray. Completion is
     * judged by finishNum reaching rows × columns; otherwise the next unshown bList entry goes
     * into the row given by index, so the tray never holds more than four pieces. With a 3 × 3
     * grid, four pieces start in the tray, the first five placements each bring in one more
     * (bList[4] to bList[8]), and the ninth placement triggers the result.
     */
    private void finishNumAdd(int index) {
        //增加
        finishNum++;
        //如果finishNum等于bList.size()，说明全部拼图完成了
        if (finishNum >= rows * columns) {
            Log.i(TAG, "全部完成了拼图");
            //结束
            int useTime = (int) (System.currentTimeMillis() - startTime) / 1000;

            // useTime is whole seconds truncated by integer division, so 83,900 ms since startTime
            // gives 83. The request body is {"puzzle_id", "seconds"}, and the reply decides the
            // star rating and the ranking text.
            JSONObject json = new JSONObject();
            try {
                json.put("puzzle_id", id);
                json.put("seconds", useTime);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            Log.i(TAG, json.toString());
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"));
            Request request = new Request.Builder().url("https://www.draw-app.example/api/gptapp/graffiti/puzzle-finish").addHeader("Authorization", config.token).post(body).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = Objects.requireNonNull(response.body()).string();
                    Log.i(TAG, data);
                    try {
                        // A completion sound plays as soon as a reply body has been read, before
                        // it is parsed.
                        Sound.playAudio(getApplicationContext(), "https://cdn.draw-app.example/audio/91ad4cfe-2837-407d-bfc3-f08c73a66731.MP3");
                        JSONObject j = new JSONObject(data);
                        JSONObject dataObj = j.getJSONObject("data");
                        // View updates are posted to the UI thread because this callback runs on
                        // the HTTP client's background thread.
                        uiHandler.post(() -> {
                            try {
                                ImageView starImage = findViewById(R.id.starImage);
                                // The reply's star value picks the result image and spoken praise
                                // for 1, 2 or 3; any other value leaves the previous image and
                                // speaks nothing.
                                if (dataObj.getInt("star") == 1) {
                                    starImage.setImageDrawable(getDrawable(R.drawable.puzzle_result_pop1));
                                    TTS.speak(PuzzleDetailActivity.this, "继续努力，你已收获一颗星星！再次挑战，争取更高的评价吧！");
                                } else if (dataObj.getInt("star") == 2) {
                                    starImage.setImageDrawable(getDrawable(R.drawable.puzzle_result_pop2));
                                    TTS.speak(PuzzleDetailActivity.this, "干得漂亮！你获得了两颗星星！下次挑战，争取更多星星吧！");
                                } else if (dataObj.getInt("star") == 3) {
                                    starImage.setImageDrawable(getDrawable(R.drawable.puzzle_result_pop3));
                                    TTS.speak(PuzzleDetailActivity.this, "太棒了！你获得了满分！速度和准确度都十分出色，继续保持吧！");
                                }
                                //用时
                                TextView useTimeText = findViewById(R.id.use_time_text);
                                // Shows the same whole-second value that was sent to the server.
                                useTimeText.setText(useTime + "秒");
                                //请超过了多少人
                                TextView overNumberText = findViewById(R.id.over_number_text);
                                // The reply's achievement number is shown as the count of people
                                // beaten.
                                overNumberText.setText("成功超过" + dataObj.getInt("achievement") + "人");

                                // The popup is made visible and moved to the end of the page's
                                // child order, above the piece views added after it.
                                findViewById(R.id.result_popup).setVisibility(View.VISIBLE);
                                findViewById(R.id.result_popup).bringToFront();

                                // The star image grows to 110% around its centre over 500 ms and,
                                // with one REVERSE repeat, shrinks back over another 500 ms;
                                // fill-after keeps the end state, which is back at full size.
                                // clearAnimation first stops any animation left from an earlier
                                // round.
                                AnimationSet animationSet = new AnimationSet(true);
                                ScaleAnimation scale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                scale.setDuration(500);
                                scale.setFillAfter(true);
                                scale.setRepeatCount(1);
                                scale.setRepeatMode(AnimationSet.REVERSE);
                                scale.setInterpolator(new AccelerateDecelerateInterpolator());
                                animationSet.addAnimation(scale);
                                animationSet.setFillAfter(true);
                                starImage.clearAnimation();
                                starImage.startAnimation(animationSet);

                                // Records an analytics event named FinishPuzzle.
                                MobclickAgent.onEvent(PuzzleDetailActivity.this, "FinishPuzzle");
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        } else if (showPuzzleIndex < bList.size() - 1) {
            //添加下一个
            showPuzzleIndex = showPuzzleIndex + 1;
            // The freed tray row index is reused, so the new piece appears in the row the placed
            // one came from.
            addPuzzleOne(showPuzzleIndex, index);
        }
    }

    /**
     * Stops the music when the screen leaves view; onRestart starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Music.stop();
    }

    /**
     * Drops the references to both bitmaps and empties bList so the activity no longer holds the
     * picture or its pieces; the music is stopped here as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap = null;
        }
        if (pathBitmap != null && !pathBitmap.isRecycled()) {
            pathBitmap = null;
        }
        if (bList != null) {
            bList.clear();
        }
        Music.stop();
    }

    /**
     * Cuts the picture into rows × columns pieces and appends them to bList in grid order. The tab
     * depth cDeviation shrinks as the grid gets denser: 64 pixels by default, 54 when either
     * dimension is 3, and 44 when either is 4, with the 4 test applied last, so a 4 × 3 grid uses
     * 44. bList must be empty on entry, because getItemBitmap expects bList[k] to be piece k when
     * it reads neighbours.
     */
    public void getBitmapList(Bitmap bitmap) {
        // The local names row and column hold the same across and down counts as rows and columns.
        int row = rows, column = columns;
        cDeviation = 64;
        if (row == 3 || column == 3) cDeviation = 54;
        if (row == 4 || column == 4) cDeviation = 44;

        // 清空路径遮罩
        if (pathCanvas != null) {
            // Wipes the outlines from the previous cut; CLEAR mode with a transparent colour
            // resets every pixel of pathBitmap.
            pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        Log.i(TAG, "cutMode:" + cutMode);

        // 切割每个拼图块
        List<Integer[]> statusList = statusMap.get("" + row + column);
        // The current grid size must be a key of statusMap; each status array is read as {top,
        // right, bottom, left}.
        for (int i = 0; i < statusList.size(); i++) {
            Integer[] arr = statusList.get(i);
            BitmapItem bitmapItem = new BitmapItem();
            bitmapItem.order = i;
            bitmapItem.topSideStatus = arr[0];
            bitmapItem.rightSideStatus = arr[1];
            bitmapItem.bottomSideStatus = arr[2];
            bitmapItem.leftSideStatus = arr[3];
            // Passes half of cDeviation, for example 32 for a 2 × 2 grid; getItemBitmap doubles it
            // again to get the tab depth.
            bList.add(getItemBitmap(bitmap, bitmapItem, row, column, cDeviation / 2)); // 将切割好的拼图块添加到 bList 列表中
        }
    }

    /**
     * Builds a closed Path for one piece in whole-picture coordinates, running clockwise from its
     * top-left corner: the top edge left to right, the right edge down, the bottom edge right to
     * left, and the left edge up. Each edge is straight for status 0, or carries a tab, inward for
     * −1 and outward for 1, shaped as an arc (mode 1) or an angular dovetail (mode 2). The picture
     * is drawn through that path, the outline is added to pathBitmap, and the piece is cropped
     * with room for its knobs. Returns null if the picture was recycled.
     */
    public BitmapItem getItemBitmap(Bitmap bitmap, BitmapItem bitmapItem, int row, int column, int deviation) {
        if (bitmap.isRecycled()) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth(); // 整个图片的宽度
        int bitmapHeight = bitmap.getHeight(); // 整个图片的高度
        // Width is split by row (pieces across) and height by column (pieces down); integer
        // division drops the remainder, so a 1001-pixel-wide picture with two pieces across gives
        // cells 500 pixels wide and leaves the last pixel column in no cell.
        int itemWidth = bitmapWidth / row; // 每个切割的小矩形宽度
        int itemHeight = bitmapHeight / column; // 每个切割的小矩形高度
        // For a 1200 × 800 picture cut 2 × 2, order 3 is column 1, row 1, so the cell is at x =
        // 600, y = 400 and measures 600 × 400.
        int xPosition = (bitmapItem.order % row) * itemWidth; // 每个小矩形的 X 坐标
        int yPosition = (bitmapItem.order / row) * itemHeight; // 每个小矩形的 Y 坐标
        // 创建路径遮罩
        if (pathBitmap == null || pathBitmap.getWidth() != bitmapWidth || pathBitmap.getHeight() != bitmapHeight) {
            pathBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            pathCanvas = new Canvas(pathBitmap);
        }
        // 创建新的 Bitmap 对象用于每个拼图块
        Bitmap clippedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapItemCanvas = new Canvas(clippedBitmap);
        // 定义切割每个拼图块的路径
        Path path = new Path();

        // 移动到小矩形的左上角
        if (bitmapItem.order == 0) {//如果是第一个，就需要向右移动24
            path.moveTo(24, 0);
        } else {
            path.moveTo(xPosition, yPosition);
        }

        // 画直线到小矩形的右上角
        if (bitmapItem.order == row - 1) {//如果是右上角，画圆角
            // Only the piece in the picture's top-right corner takes this branch: its top runs to
            // 24 pixels short of the corner, a quarter circle of radius 24 from 270° to 360° turns
            // it onto the right side, and moveTo restarts at the arc's end point.
            path.lineTo(bitmapWidth - 24, 0);
            path.arcTo(new RectF(bitmapWidth - 48, 0, bitmapWidth, 48), 270, 90, false);
            path.moveTo(bitmapWidth, 24);
        } else {
            // In mixed mode, pieces below the top row copy the bottomSideMode of the piece
            // directly above (order − rows), so both sides of a joint use the same tab shape; that
            // piece is already in bList because pieces are cut in grid order. Top-row pieces keep
            // 0, a plain edge.
            int topSideMode = cutMode;
            if (topSideMode == 0 && bitmapItem.order >= row) {
                topSideMode = bList.get(bitmapItem.order - row).bottomSideMode;
            }
            bitmapItem.topSideMode = topSideMode;
            // The arc tab runs to a neck 6 + 0.6 × deviation either side of the centre, bends 6
            // pixels toward the tab, swings through cubic curves to a point 2 × deviation from the
            // edge at the centre, and returns symmetrically. With deviation 32 the neck is 25.2
            // pixels from the centre and the tab is 64 pixels deep.
            if (topSideMode == 1) {
                // 画弧线或凹凸线到小矩形的右上角
                if (bitmapItem.topSideStatus == -1) {
                    // Status −1 is a dent: y grows downward, so the tip at yPosition + 2 ×
                    // deviation lies inside the cell.
                    float centerX = xPosition + (itemWidth / 2f);
                    path.lineTo(centerX - 6 - (deviation * 0.6f), (yPosition));
                    path.cubicTo(centerX - 6 - (deviation * 0.6f), (yPosition), centerX - (deviation * 0.6f), (yPosition), (centerX - 6 - (deviation * 0.6f)), (yPosition + 6));
                    path.cubicTo((centerX - 6 - (deviation * 0.6f)), (yPosition + 6), (centerX - (deviation * 2)), (deviation * 2 + yPosition), (centerX), (deviation * 2 + yPosition));
                    path.cubicTo((centerX), (deviation * 2 + yPosition), (centerX + (deviation * 2)), (deviation * 2 + yPosition), (centerX + 6 + (deviation * 0.6f)), (yPosition + 6));
                    path.cubicTo((centerX + 6 + (deviation * 0.6f)), (yPosition + 6), (centerX + (deviation * 0.6f)), (yPosition), (centerX + 6 + (deviation * 0.6f)), (yPosition));
                } else if (bitmapItem.topSideStatus == 1) {
                    // Status 1 is a knob: the same curve is mirrored upward to yPosition − 2 ×
                    // deviation, outside the cell, and the crop later makes room for it.
                    float centerX = xPosition + (itemWidth / 2f);
                    path.lineTo(centerX - 6 - (deviation * 0.6f), (yPosition));
                    path.cubicTo(centerX - 6 - (deviation * 0.6f), (yPosition), centerX - (deviation * 0.6f), (yPosition), (centerX - 6 - (deviation * 0.6f)), (yPosition - 6));
                    path.cubicTo((centerX - 6 - (deviation * 0.6f)), (yPosition - 6), (centerX - (deviation * 2)), (yPosition - deviation * 2), (centerX), (yPosition - deviation * 2));
                    path.cubicTo((centerX), (yPosition - deviation * 2), (centerX + (deviation * 2)), (yPosition - deviation * 2), (centerX + 6 + (deviation * 0.6f)), (yPosition - 6));
                    path.cubicTo((centerX + 6 + (deviation * 0.6f)), (yPosition - 6), (centerX + (deviation * 0.6f)), (yPosition), (centerX + 6 + (deviation * 0.6f)), (yPosition));
                }
            } else if (topSideMode == 2) {
                // The angular tab is 0.4 × deviation either side of the centre at the edge and
                // widens to 1.4 × deviation either side at depth 2 × deviation, with its four
                // bends softened by short 6-pixel curves. With deviation 32 the neck spans 2 ×
                // (12.8 + 6) = 37.6 pixels and the straight far side spans 2 × (44.8 − 6) = 77.6
                // pixels.
                if (bitmapItem.topSideStatus == -1) {
                    //凹进去
                    float centerX = xPosition + (itemWidth / 2f);
                    path.lineTo(centerX - 6 - (deviation * 0.4f), (yPosition));
                    path.cubicTo(centerX - 6 - (deviation * 0.4f), (yPosition), centerX - 3 - (deviation * 0.4f), (yPosition), (centerX - 6 - (deviation * 0.4f)), (yPosition + 6));
                    path.lineTo(centerX - (deviation * 1.4f) + 6, (deviation * 2 + yPosition) - 6);
                    path.cubicTo(centerX - (deviation * 1.4f) + 6, (deviation * 2 + yPosition) - 6, centerX - (deviation * 1.4f) + 3, (deviation * 2 + yPosition), (centerX - (deviation * 1.4f) + 6), (deviation * 2 + yPosition));
                    path.lineTo(centerX + (deviation * 1.4f) - 6, (deviation * 2 + yPosition));
                    path.cubicTo(centerX + (deviation * 1.4f) - 6, (deviation * 2 + yPosition), centerX + (deviation * 1.4f) - 3, (deviation * 2 + yPosition), (centerX + (deviation * 1.4f) - 6), (deviation * 2 + yPosition) - 6);
                    path.lineTo(centerX + 6 + (deviation * 0.4f), (yPosition + 6));
                    path.cubicTo(centerX + 6 + (deviation * 0.4f), (yPosition + 6), (centerX + 3 + (deviation * 0.4f)), (yPosition), (centerX + 6 + (deviation * 0.4f)), (yPosition));
                } else if (bitmapItem.topSideStatus == 1) {
                    //凸出来
                    float centerX = xPosition + (itemWidth / 2f);
                    path.lineTo(centerX - 6 - (deviation * 0.4f), (yPosition));
                    path.cubicTo(centerX - 6 - (deviation * 0.4f), (yPosition), centerX - 3 - (deviation * 0.4f), (yPosition), (centerX - 6 - (deviation * 0.4f)), (yPosition - 6));
                    path.lineTo(centerX - (deviation * 1.4f) + 6, (yPosition - deviation * 2) + 6);
                    path.cubicTo(centerX - (deviation * 1.4f) + 6, (yPosition - deviation * 2) + 6, centerX - (deviation * 1.4f) + 3, (yPosition - deviation * 2), (centerX - (deviation * 1.4f) + 6), (yPosition - deviation * 2));
                    path.lineTo(centerX + (deviation * 1.4f) - 6, (yPosition - deviation * 2));
                    path.cubicTo(centerX + (deviation * 1.4f) - 6, (yPosition - deviation * 2), centerX + (deviation * 1.4f) - 3, (yPosition - deviation * 2), (centerX + (deviation * 1.4f) - 6), (yPosition - deviation * 2) + 6);
                    path.lineTo(centerX + 6 + (deviation * 0.4f), (yPosition - 6));
                    path.cubicTo(centerX + 6 + (deviation * 0.4f), (yPosition - 6), (centerX + 3 + (deviation * 0.4f)), (yPosition), (centerX + 6 + (deviation * 0.4f)), (yPosition));
                }
            }
            // After the tab, or directly for a plain edge, the top edge ends at the cell's
            // top-right corner.
            path.lineTo(xPosition + itemWidth, yPosition);
        }
        if (bitmapItem.order == row * column - 1) { // 如果是右下角，画圆角
            // The piece in the picture's bottom-right corner runs down to 24 pixels above the
            // corner and rounds it with a quarter circle from 0° to 90°.
            path.lineTo(bitmapWidth, bitmapHeight - 24);
            path.arcTo(new RectF(bitmapWidth - 48, bitmapHeight - 48, bitmapWidth, bitmapHeight), 0, 90, false);
            path.moveTo(bitmapWidth - 24, bitmapHeight);
        } else {
            // In mixed mode each inner right edge gets the arc or the angular shape with equal
            // odds from Math.random(), while the last column keeps 0, a plain edge. The result is
            // stored so the piece to the right can copy it into its leftSideMode.
            int rightSideMode = cutMode;
            if (rightSideMode == 0) {
                if ((bitmapItem.order + 1) % row == 0) {
                    //最右边的，直线
                } else {
                    //根据概率返回1或2
                    double random = Math.random();
                    if (random < 0.5) {
                        rightSideMode = 1;
                    } else {
                        rightSideMode = 2;
                    }
                }
            }
            bitmapItem.rightSideMode = rightSideMode;
            // The right-side arc tab is the top tab turned 90°: a neck at centerY ± (6 + 0.6 ×
            // deviation) and a tip 2 × deviation from edgeX. Status −1 bends toward smaller x,
            // into the cell; status 1 bends toward larger x, outward.
            if (rightSideMode == 1) {
                // 画弧线或凹凸线到小矩形的右下角
                if (bitmapItem.rightSideStatus == -1) {
                    //画圆弧，凹进去
                    float edgeX = (xPosition + itemWidth);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo((edgeX), centerY - 6 - (deviation * 0.6f));
                    path.cubicTo((edgeX), centerY - 6 - (deviation * 0.6f), (edgeX), centerY - (deviation * 0.6f), (edgeX - 6), centerY - 6 - (deviation * 0.6f));
                    path.cubicTo((edgeX - 6), centerY - 6 - (deviation * 0.6f), (edgeX - deviation * 2), centerY - (deviation * 2), (edgeX - deviation * 2), centerY);
                    path.cubicTo((edgeX - deviation * 2), centerY, (edgeX - deviation * 2), centerY + (deviation * 2), (edgeX - 6), centerY + 6 + (deviation * 0.6f));
                    path.cubicTo((edgeX - 6), centerY + 6 + (deviation * 0.6f), (edgeX), centerY + (deviation * 0.6f), (edgeX), centerY + 6 + (deviation * 0.6f));
                } else if (bitmapItem.rightSideStatus == 1) {
                    //画圆弧，凸出来
                    float edgeX = (xPosition + itemWidth);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo(edgeX, centerY - 6 - (deviation * 0.6f));
                    path.cubicTo(edgeX, centerY - 6 - (deviation * 0.6f), (edgeX), (centerY - (deviation * 0.6f)), (edgeX + 6), centerY - 6 - (deviation * 0.6f));
                    path.cubicTo((edgeX + 6), centerY - 6 - (deviation * 0.6f), (edgeX + deviation * 2), centerY - (deviation * 2), (edgeX + deviation * 2), centerY);
                    path.cubicTo((edgeX + deviation * 2), centerY, (edgeX + deviation * 2), centerY + (deviation * 2), (edgeX + 6), centerY + 6 + (deviation * 0.6f));
                    path.cubicTo((edgeX + 6), centerY + 6 + (deviation * 0.6f), (edgeX), (centerY + (deviation * 0.6f)), (edgeX), centerY + 6 + (deviation * 0.6f));
                }
            } else if (rightSideMode == 2) {
                if (bitmapItem.rightSideStatus == -1) {
                    //画两个向内凹进的角
                    float edgeX = (xPosition + itemWidth);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo((edgeX), centerY - 6 - (deviation * 0.4f));
                    path.cubicTo((edgeX), centerY - 6 - (deviation * 0.4f), (edgeX), centerY - 3 - (deviation * 0.4f), (edgeX - 6), centerY - 6 - (deviation * 0.4f));
                    path.lineTo((edgeX - deviation * 2f) + 6, centerY - (deviation * 1.4f) + 6);
                    path.cubicTo((edgeX - deviation * 2f) + 6, centerY - (deviation * 1.4f) + 6, (edgeX - deviation * 2f), centerY - (deviation * 1.4f) + 3, (edgeX - deviation * 2f), centerY - (deviation * 1.4f) + 6);
                    path.lineTo((edgeX - deviation * 2f), centerY + (deviation * 1.4f) - 6);
                    path.cubicTo((edgeX - deviation * 2f), centerY + (deviation * 1.4f) - 6, (edgeX - deviation * 2f), centerY + (deviation * 1.4f) - 3, (edgeX - deviation * 2f) + 6, centerY + (deviation * 1.4f) - 6);
                    path.lineTo((edgeX - 6), centerY + 6 + (deviation * 0.4f));
                    path.cubicTo((edgeX - 6), centerY + 6 + (deviation * 0.4f), (edgeX), centerY + 3 + (deviation * 0.4f), (edgeX), centerY + 6 + (deviation * 0.4f));
                } else if (bitmapItem.rightSideStatus == 1) {
                    //画两个向外凸出的角
                    float edgeX = (xPosition + itemWidth);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo((edgeX), centerY - 6 - (deviation * 0.4f));
                    path.cubicTo((edgeX), centerY - 6 - (deviation * 0.4f), (edgeX), centerY - 3 - (deviation * 0.4f), (edgeX + 6), centerY - 6 - (deviation * 0.4f));
                    path.lineTo((edgeX + deviation * 2f) - 6, centerY - (deviation * 1.4f) + 6);
                    path.cubicTo((edgeX + deviation * 2f) - 6, centerY - (deviation * 1.4f) + 6, (edgeX + deviation * 2f), centerY - (deviation * 1.4f) + 3, (edgeX + deviation * 2f), centerY - (deviation * 1.4f) + 6);
                    path.lineTo((edgeX + deviation * 2f), centerY + (deviation * 1.4f) - 6);
                    path.cubicTo((edgeX + deviation * 2f), centerY + (deviation * 1.4f) - 6, (edgeX + deviation * 2f), centerY + (deviation * 1.4f) - 3, (edgeX + deviation * 2f) - 6, centerY + (deviation * 1.4f) - 6);
                    path.lineTo((edgeX + 6), centerY + 6 + (deviation * 0.4f));
                    path.cubicTo((edgeX + 6), centerY + 6 + (deviation * 0.4f), (edgeX), centerY + 3 + (deviation * 0.4f), (edgeX), centerY + 6 + (deviation * 0.4f));
                }
            }
            // The right edge ends at the cell's bottom-right corner.
            path.lineTo(xPosition + itemWidth, yPosition + itemHeight);
        }
        if (bitmapItem.order / row == column - 1 && bitmapItem.order % row == 0) {//如果是左下角，向左切24像素
            // The bottom-left corner piece (last row, first column) runs left to 24 pixels from
            // the corner and rounds it with a quarter circle from 90° to 180°.
            path.lineTo(24, bitmapHeight);
            path.arcTo(new RectF(0, bitmapHeight - 48, 48, bitmapHeight), 90, 90, false);
            path.moveTo(0, bitmapHeight - 24);
        } else {//画圆弧或凹凸线到小矩形的左下角
            // Mixed mode randomises only the bottom edges of pieces above the last row (order <
            // rows × columns − rows), which for 3 × 3 means orders 0 to 5; the piece below later
            // copies this value as its topSideMode.
            int bottomSideMode = cutMode;
            if (bottomSideMode == 0) {
                if (bitmapItem.order < row * column - row) {
                    //根据概率返回1或2
                    double random = Math.random();
                    if (random < 0.5) {
                        bottomSideMode = 1;
                    } else {
                        bottomSideMode = 2;
                    }
                }
            }
            bitmapItem.bottomSideMode = bottomSideMode;
            // The bottom edge runs right to left, so the tab starts at centerX plus the neck and
            // ends at centerX minus it; −1 reaches up into the cell and 1 reaches below it.
            if (bottomSideMode == 1) {
                // 画弧线或凹凸线到小矩形的左下角
                if (bitmapItem.bottomSideStatus == -1) {
                    float centerX = xPosition + itemWidth / 2f;
                    path.lineTo(centerX + (deviation * 0.6f) + 6, (yPosition + itemHeight));
                    path.cubicTo(centerX + (deviation * 0.6f) + 6, (yPosition + itemHeight), centerX + (deviation * 0.6f), (yPosition + itemHeight), (centerX + (deviation * 0.6f) + 6), (yPosition + itemHeight - 6));
                    path.cubicTo((centerX + (deviation * 0.6f) + 6), (yPosition + itemHeight - 6), (centerX + (deviation * 2)), (yPosition + itemHeight - deviation * 2), (centerX), (yPosition + itemHeight - deviation * 2));
                    path.cubicTo((centerX), (yPosition + itemHeight - deviation * 2), (centerX - (deviation * 2)), (yPosition + itemHeight - deviation * 2), (centerX - (deviation * 0.6f) - 6), (yPosition + itemHeight - 6));
                    path.cubicTo((centerX - (deviation * 0.6f) - 6), (yPosition + itemHeight - 6), (centerX - (deviation * 0.6f)), (yPosition + itemHeight), (centerX - (deviation * 0.6f) - 6), (yPosition + itemHeight));
                } else if (bitmapItem.bottomSideStatus == 1) {
                    float centerX = xPosition + itemWidth / 2f;
                    path.lineTo(centerX + (deviation * 0.6f) + 6, (yPosition + itemHeight));
                    path.cubicTo(centerX + (deviation * 0.6f) + 6, (yPosition + itemHeight), centerX + (deviation * 0.6f), (yPosition + itemHeight), (centerX + (deviation * 0.6f) + 6), (yPosition + itemHeight + 6));
                    path.cubicTo((centerX + (deviation * 0.6f) + 6), (yPosition + itemHeight + 6), (centerX + (deviation * 2)), (yPosition + itemHeight + deviation * 2), (centerX), (yPosition + itemHeight + deviation * 2));
                    path.cubicTo((centerX), (yPosition + itemHeight + deviation * 2), (centerX - (deviation * 2)), (yPosition + itemHeight + deviation * 2), (centerX - (deviation * 0.6f) - 6), (yPosition + itemHeight + 6));
                    path.cubicTo((centerX - (deviation * 0.6f) - 6), (yPosition + itemHeight + 6), (centerX - (deviation * 0.6f)), (yPosition + itemHeight), (centerX - (deviation * 0.6f) - 6), (yPosition + itemHeight));
                }
            } else if (bottomSideMode == 2) {
                // The angular tab on the bottom edge mirrors the top version and is traversed
                // right to left.
                if (bitmapItem.bottomSideStatus == -1) {
                    //凹进去
                    float centerX = xPosition + (itemWidth / 2f);
                    path.lineTo(centerX + (deviation * 0.4f) + 6, (yPosition + itemHeight));
                    path.cubicTo(centerX + (deviation * 0.4f) + 6, (yPosition + itemHeight), centerX + (deviation * 0.4f) + 3, (yPosition + itemHeight), (centerX + (deviation * 0.4f) + 6), (yPosition + itemHeight - 6));
                    path.lineTo(centerX + (deviation * 1.4f) - 6, (yPosition + itemHeight - deviation * 2) + 6);
                    path.cubicTo(centerX + (deviation * 1.4f) - 6, (yPosition + itemHeight - deviation * 2) + 6, centerX + (deviation * 1.4f) - 3, (yPosition + itemHeight - deviation * 2), (centerX + (deviation * 1.4f) - 6), (yPosition + itemHeight - deviation * 2));
                    path.lineTo(centerX - (deviation * 1.4f) + 6, (yPosition + itemHeight - deviation * 2));
                    path.cubicTo(centerX - (deviation * 1.4f) + 6, (yPosition + itemHeight - deviation * 2), centerX - (deviation * 1.4f) + 3, (yPosition + itemHeight - deviation * 2), (centerX - (deviation * 1.4f) + 6), (yPosition + itemHeight - deviation * 2) + 6);
                    path.lineTo(centerX - (deviation * 0.4f) - 6, (yPosition + itemHeight - 6));
                    path.cubicTo(centerX - (deviation * 0.4f) - 6, (yPosition + itemHeight - 6), centerX - (deviation * 0.4f) - 3, (yPosition + itemHeight), (centerX - (deviation * 0.4f) - 6), (yPosition + itemHeight));
                } else if (bitmapItem.bottomSideStatus == 1) {
                    //凸出来
                    float centerX = xPosition + (itemWidth / 2f);
                    path.lineTo(centerX + (deviation * 0.4f) + 6, (yPosition + itemHeight));
                    path.cubicTo(centerX + (deviation * 0.4f) + 6, (yPosition + itemHeight), centerX + (deviation * 0.4f) + 3, (yPosition + itemHeight), (centerX + (deviation * 0.4f) + 6), (yPosition + itemHeight + 6));
                    path.lineTo(centerX + (deviation * 1.4f) - 6, (yPosition + itemHeight + deviation * 2) - 6);
                    path.cubicTo(centerX + (deviation * 1.4f) - 6, (yPosition + itemHeight + deviation * 2) - 6, centerX + (deviation * 1.4f) - 3, (yPosition + itemHeight + deviation * 2), (centerX + (deviation * 1.4f) - 6), (yPosition + itemHeight + deviation * 2));
                    path.lineTo(centerX - (deviation * 1.4f) + 6, (yPosition + itemHeight + deviation * 2));
                    path.cubicTo(centerX - (deviation * 1.4f) + 6, (yPosition + itemHeight + deviation * 2), centerX - (deviation * 1.4f) + 3, (yPosition + itemHeight + deviation * 2), (centerX - (deviation * 1.4f) + 6), (yPosition + itemHeight + deviation * 2) - 6);
                    path.lineTo(centerX - (deviation * 0.4f) - 6, (yPosition + itemHeight + 6));
                    path.cubicTo(centerX - (deviation * 0.4f) - 6, (yPosition + itemHeight + 6), centerX - (deviation * 0.4f) - 3, (yPosition + itemHeight), (centerX - (deviation * 0.4f) - 6), (yPosition + itemHeight));
                }
            }
            // The bottom edge ends at the cell's bottom-left corner.
            path.lineTo(xPosition, yPosition + itemHeight);
        }
        if (bitmapItem.order == 0) {//如果是左上角，向上切24像素
            // The top-left corner piece's left edge rises to 24 pixels below the corner, and a
            // quarter circle from 180° to 270° ends at (24, 0), where the path began.
            path.lineTo(0, 24);
            path.arcTo(new RectF(0, 0, 48, 48), 180, 90, false);
        } else {//画圆弧或凹凸线到小矩形的左侧中部
            // In mixed mode a piece outside the first column copies its left neighbour's
            // rightSideMode (order − 1), so the two sides of the joint match; first-column pieces
            // stay plain.
            int leftSideMode = cutMode;
            if (leftSideMode == 0) {
                if (bitmapItem.order % row == 0) {
                    //最左边的，直线
                } else {
                    leftSideMode = bList.get(bitmapItem.order - 1).rightSideMode;
                }
            }
            bitmapItem.leftSideMode = leftSideMode;
            // Left-side tabs run bottom to top; −1 bends toward larger x, into the cell, and 1
            // bends toward smaller x, outside it.
            if (leftSideMode == 1) {
                // 画弧线或凹凸线到小矩形的左上角
                if (bitmapItem.leftSideStatus == -1) {
                    //向右凹
                    float edgeX = (xPosition);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo(edgeX, centerY + 6 + (deviation * 0.6f));
                    path.cubicTo(edgeX, centerY + 6 + (deviation * 0.6f), (edgeX), centerY + (deviation * 0.6f), (edgeX + 6), centerY + 6 + (deviation * 0.6f));
                    path.cubicTo((edgeX + 6), centerY + 6 + (deviation * 0.6f), (edgeX + deviation * 2), centerY + (deviation * 2), (edgeX + deviation * 2), centerY);
                    path.cubicTo((edgeX + deviation * 2), centerY, (edgeX + deviation * 2), centerY - (deviation * 2), (edgeX + 6), centerY - 6 - (deviation * 0.6f));
                    path.cubicTo((edgeX + 6), centerY - 6 - (deviation * 0.6f), (edgeX), centerY - (deviation * 0.6f), (edgeX), centerY - 6 - (deviation * 0.6f));
                } else if (bitmapItem.leftSideStatus == 1) {
                    //向左凸
                    float edgeX = (xPosition);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo(edgeX, centerY + 6 + (deviation * 0.6f));
                    path.cubicTo(edgeX, centerY + 6 + (deviation * 0.6f), (edgeX), centerY + (deviation * 0.6f), (edgeX - 6), centerY + 6 + (deviation * 0.6f));
                    path.cubicTo((edgeX - 6), centerY + 6 + (deviation * 0.6f), (edgeX - deviation * 2), centerY + (deviation * 2), (edgeX - deviation * 2), centerY);
                    path.cubicTo((edgeX - deviation * 2), centerY, (edgeX - deviation * 2), centerY - (deviation * 2), (edgeX - 6), centerY - 6 - (deviation * 0.6f));
                    path.cubicTo((edgeX - 6), centerY - 6 - (deviation * 0.6f), (edgeX), centerY - (deviation * 0.6f), (edgeX), centerY - 6 - (deviation * 0.6f));
                }
            } else if (leftSideMode == 2) {
                // The angular tab on the left edge uses the same proportions and is traversed
                // upward.
                if (bitmapItem.leftSideStatus == -1) {
                    //平角变凹角
                    float edgeX = (xPosition);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo(edgeX, centerY + (deviation * 0.4f) + 6);
                    path.cubicTo(edgeX, centerY + (deviation * 0.4f) + 6, (edgeX), centerY + (deviation * 0.4f) + 3, (edgeX + 6), centerY + (deviation * 0.4f) + 6);
                    path.lineTo((edgeX + deviation * 2f) - 6, centerY + (deviation * 1.4f) - 6);
                    path.cubicTo((edgeX + deviation * 2f) - 6, centerY + (deviation * 1.4f) - 6, (edgeX + deviation * 2f), centerY + (deviation * 1.4f) - 3, (edgeX + deviation * 2f), centerY + (deviation * 1.4f) - 6);
                    path.lineTo((edgeX + deviation * 2f), centerY - (deviation * 1.4f) + 6);
                    path.cubicTo((edgeX + deviation * 2f), centerY - (deviation * 1.4f) + 6, (edgeX + deviation * 2f), centerY - (deviation * 1.4f) + 3, (edgeX + deviation * 2f) - 6, centerY - (deviation * 1.4f) + 6);
                    path.lineTo((edgeX + 6), centerY - (deviation * 0.4f) - 6);
                    path.cubicTo((edgeX + 6), centerY - (deviation * 0.4f) - 6, (edgeX), centerY - (deviation * 0.4f) - 3, (edgeX), centerY - (deviation * 0.4f) - 6);
                } else if (bitmapItem.leftSideStatus == 1) {
                    //平角变凸角
                    float edgeX = (xPosition);
                    float centerY = yPosition + itemHeight / 2f;
                    path.lineTo(edgeX, centerY + (deviation * 0.4f) + 6);
                    path.cubicTo(edgeX, centerY + (deviation * 0.4f) + 6, (edgeX), centerY + (deviation * 0.4f) + 3, (edgeX - 6), centerY + (deviation * 0.4f) + 6);
                    path.lineTo((edgeX - deviation * 2f) + 6, centerY + (deviation * 1.4f) - 6);
                    path.cubicTo((edgeX - deviation * 2f) + 6, centerY + (deviation * 1.4f) - 6, (edgeX - deviation * 2f), centerY + (deviation * 1.4f) - 3, (edgeX - deviation * 2f), centerY + (deviation * 1.4f) - 6);
                    path.lineTo((edgeX - deviation * 2f), centerY - (deviation * 1.4f) + 6);
                    path.cubicTo((edgeX - deviation * 2f), centerY - (deviation * 1.4f) + 6, (edgeX - deviation * 2f), centerY - (deviation * 1.4f) + 3, (edgeX - deviation * 2f) + 6, centerY - (deviation * 1.4f) + 6);
                    path.lineTo((edgeX - 6), centerY - (deviation * 0.4f) - 6);
                    path.cubicTo((edgeX - 6), centerY - (deviation * 0.4f) - 6, (edgeX), centerY - (deviation * 0.4f) - 3, (edgeX), centerY - (deviation * 0.4f) - 6);
                }
            }
            // Closes the left edge back at the cell's top-left corner, where the path began.
            path.lineTo(xPosition, yPosition);
            path.moveTo(xPosition, yPosition);
        }
        path.close(); // 完成路径

        // Everything drawn on this canvas from now on is limited to the piece's shape, and pixels
        // outside it stay transparent.
        bitmapItemCanvas.clipPath(path); // 裁剪出对应的拼图块
        // 绘制轮廓线
        Paint pathP = new Paint();
        pathP.setStyle(Paint.Style.STROKE); // 设置为仅描边
        pathP.setStrokeWidth(2); // 设置线宽
        pathP.setColor(Color.parseColor("#444444")); // 设置颜色
        pathP.setAntiAlias(true); // 抗锯齿
        pathP.setStrokeJoin(Paint.Join.ROUND); // 拐角平滑
        pathP.setStrokeCap(Paint.Cap.ROUND); // 线端样式
        pathP.setDither(true); // 抖动处理
        pathP.setFilterBitmap(true); // 过滤位图
        // The same outline is stroked onto the shared pathBitmap in dark grey, 2 pixels wide, so
        // once every piece is cut the layer shows the full cutting pattern.
        pathCanvas.drawPath(path, pathP);
        // 绘制被裁剪出来的拼图

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE); // 设置为仅描边
        paint.setStrokeWidth(4); // 设置线宽
        paint.setColor(Color.WHITE); // 设置颜色
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStrokeJoin(Paint.Join.ROUND); // 拐角平滑
        paint.setStrokeCap(Paint.Cap.ROUND); // 线端样式
        paint.setDither(true); // 抖动处理
        paint.setFilterBitmap(true); // 过滤位图

        // The picture is drawn at its own size and origin, so picture and path coordinates
        // coincide; the paint's stroke style has no effect on bitmap drawing.
        bitmapItemCanvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmapWidth, bitmapHeight), paint);
        // A 4-pixel white stroke and then a 2-pixel dark stroke trace the edge; because the canvas
        // is clipped, only the inner half of each stroke shows, leaving a thin dark line along the
        // edge with a white rim inside it.
        bitmapItemCanvas.drawPath(path, paint);
        bitmapItemCanvas.drawPath(path, pathP);
        // The crop starts as the cell and grows by 2 × deviation (equal to cDeviation) on each
        // side with an outward knob, while dents need no extra room. A 600 × 400 cell with knobs
        // on the right and bottom and deviation 32 becomes a 664 × 464 crop at the cell's origin.
        // Border sides must be plain, or the grown rectangle would leave the picture and
        // createBitmap would throw.
        if (bitmapItem.leftSideStatus == 1) xPosition -= deviation * 2;
        if (bitmapItem.topSideStatus == 1) yPosition -= deviation * 2;
        if (bitmapItem.leftSideStatus == 1) itemWidth += deviation * 2;
        if (bitmapItem.rightSideStatus == 1) itemWidth += deviation * 2;
        if (bitmapItem.topSideStatus == 1) itemHeight += deviation * 2;
        if (bitmapItem.bottomSideStatus == 1) itemHeight += deviation * 2;
        // The piece is copied out of clippedBitmap, and its width and height, knobs included, are
        // stored with it.
        bitmapItem.bitmap = Bitmap.createBitmap(clippedBitmap, xPosition, yPosition, itemWidth, itemHeight);
        bitmapItem.width = itemWidth;
        bitmapItem.height = itemHeight;
        return bitmapItem;
    }

    /**
     * Fills statusMap with one fixed edge pattern per supported grid: 2×2, 3×2, 2×3, 3×3, 4×3, 3×4
     * and 4×4, each keyed by pieces across and then down. Each array is {top, right, bottom, left}
     * for the piece at that grid order, and two touching sides carry opposite values. In the 2 × 2
     * table, piece 0 has right = 1 and piece 1 has left = −1; piece 0 has bottom = −1 and piece 2
     * has top = 1.
     */
    private void initMap() {
        //创建2*2的map
        List<Integer[]> list = new ArrayList<>();
        // s is reassigned on every pass, so each list entry is a distinct array.
        Integer[] s = new Integer[0];
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                s = new Integer[]{0, 1, -1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, 0, 1, -1};
            } else if (i == 2) {
                s = new Integer[]{1, -1, 0, 0};
            } else if (i == 3) {
                s = new Integer[]{-1, 0, 0, 1};
            }
            list.add(s);
        }
        // Key "22": two across, two down.
        statusMap.put("22", list);
        //生成3*2的map
        List<Integer[]> list1 = new ArrayList<>();
        s = new Integer[0];
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                s = new Integer[]{0, -1, -1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, 1, 1, 1};
            } else if (i == 2) {
                s = new Integer[]{0, 0, -1, -1};
            } else if (i == 3) {
                s = new Integer[]{1, 1, 0, 0};
            } else if (i == 4) {
                s = new Integer[]{-1, 1, 0, -1};
            } else if (i == 5) {
                s = new Integer[]{1, 0, 0, -1};
            }
            list1.add(s);
        }
        // Key "32": three across, two down, so pieces 0 to 2 form the top row and 3 to 5 the
        // bottom row.
        statusMap.put("32", list1);
        //生成2*3的map
        List<Integer[]> list2 = new ArrayList<>();
        s = new Integer[0];
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                s = new Integer[]{0, 1, 1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, 0, -1, -1};
            } else if (i == 2) {
                s = new Integer[]{-1, 0, 1, 0};
            } else if (i == 3) {
                s = new Integer[]{1, 0, -1, 0};
            } else if (i == 4) {
                s = new Integer[]{-1, -1, 0, 0};
            } else if (i == 5) {
                s = new Integer[]{1, 0, 0, 1};
            }
            list2.add(s);
        }
        // Key "23": two across, three down, so the rows are pieces 0–1, 2–3 and 4–5.
        statusMap.put("23", list2);
        //生成3*3的map
        List<Integer[]> list3 = new ArrayList<>();
        s = new Integer[0];
        for (int i = 0; i < 9; i++) {
            if (i == 0) {
                s = new Integer[]{0, 1, 1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, -1, -1, -1};
            } else if (i == 2) {
                s = new Integer[]{0, 0, -1, 1};
            } else if (i == 3) {
                s = new Integer[]{-1, -1, -1, 0};
            } else if (i == 4) {
                s = new Integer[]{1, 1, 1, 1};
            } else if (i == 5) {
                s = new Integer[]{1, 0, 1, -1};
            } else if (i == 6) {
                s = new Integer[]{1, 1, 0, 0};
            } else if (i == 7) {
                s = new Integer[]{-1, -1, 0, -1};
            } else if (i == 8) {
                s = new Integer[]{-1, 0, 0, 1};
            }
            list3.add(s);
        }
        // Key "33"; the centre piece 4 has knobs on all four sides.
        statusMap.put("33", list3);
        //生成4*3的map
        List<Integer[]> list4 = new ArrayList<>();
        s = new Integer[0];
        for (int i = 0; i < 12; i++) {
            if (i == 0) {
                s = new Integer[]{0, 1, 1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, -1, 1, -1};
            } else if (i == 2) {
                s = new Integer[]{0, -1, -1, 1};
            } else if (i == 3) {
                s = new Integer[]{0, 0, -1, 1};
            } else if (i == 4) {
                s = new Integer[]{-1, -1, 1, 0};
            } else if (i == 5) {
                s = new Integer[]{-1, 1, -1, 1};
            } else if (i == 6) {
                s = new Integer[]{1, 1, 1, -1};
            } else if (i == 7) {
                s = new Integer[]{1, 0, 1, -1};
            } else if (i == 8) {
                s = new Integer[]{-1, 1, 0, 0};
            } else if (i == 9) {
                s = new Integer[]{1, -1, 0, -1};
            } else if (i == 10) {
                s = new Integer[]{-1, 1, 0, 1};
            } else if (i == 11) {
                s = new Integer[]{-1, 0, 0, -1};
            }
            list4.add(s);
        }
        // Key "43": four across, three down.
        statusMap.put("43", list4);
        //生成3*4的map
        List<Integer[]> list5 = new ArrayList<>();
        s = new Integer[0];
        for (int i = 0; i < 12; i++) {
            if (i == 0) {
                s = new Integer[]{0, 1, 1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, -1, 1, -1};
            } else if (i == 2) {
                s = new Integer[]{0, 0, -1, 1};
            } else if (i == 3) {
                s = new Integer[]{-1, -1, 1, 0};
            } else if (i == 4) {
                s = new Integer[]{-1, 1, -1, 1};
            } else if (i == 5) {
                s = new Integer[]{1, 0, 1, -1};
            } else if (i == 6) {
                s = new Integer[]{-1, -1, -1, 0};
            } else if (i == 7) {
                s = new Integer[]{1, 1, -1, 1};
            } else if (i == 8) {
                s = new Integer[]{-1, 0, 1, -1};
            } else if (i == 9) {
                s = new Integer[]{1, 1, 0, 0};
            } else if (i == 10) {
                s = new Integer[]{1, -1, 0, -1};
            } else if (i == 11) {
                s = new Integer[]{-1, 0, 0, 1};
            }
            list5.add(s);
        }
        // Key "34": three across, four down.
        statusMap.put("34", list5);
        //生成4*4的map
        List<Integer[]> list6 = new ArrayList<>();
        s = new Integer[0];
        for (int i = 0; i < 16; i++) {
            if (i == 0) {
                s = new Integer[]{0, -1, 1, 0};
            } else if (i == 1) {
                s = new Integer[]{0, 1, -1, 1};
            } else if (i == 2) {
                s = new Integer[]{0, 1, 1, -1};
            } else if (i == 3) {
                s = new Integer[]{0, 0, -1, -1};
            } else if (i == 4) {
                s = new Integer[]{-1, 1, -1, 0};
            } else if (i == 5) {
                s = new Integer[]{1, -1, 1, -1};
            } else if (i == 6) {
                s = new Integer[]{-1, -1, -1, 1};
            } else if (i == 7) {
                s = new Integer[]{1, 0, 1, 1};
            } else if (i == 8) {
                s = new Integer[]{1, -1, 1, 0};
            } else if (i == 9) {
                s = new Integer[]{-1, 1, -1, 1};
            } else if (i == 10) {
                s = new Integer[]{1, -1, 1, -1};
            } else if (i == 11) {
                s = new Integer[]{-1, 0, -1, 1};
            } else if (i == 12) {
                s = new Integer[]{-1, -1, 0, 0};
            } else if (i == 13) {
                s = new Integer[]{1, -1, 0, 1};
            } else if (i == 14) {
                s = new Integer[]{-1, 1, 0, 1};
            } else if (i == 15) {
                s = new Integer[]{1, 0, 0, -1};
            }
            list6.add(s);
        }
        // Key "44": four across, four down.
        statusMap.put("44", list6);
    }

    /**
     * Tells the adaptation library to scale by screen width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * 返回适配尺寸
     */
    @Override
    public float getSizeInDp() {
        // Matches the 1280 divisor used in onCreate and addPuzzleOne to turn design units into
        // pixels.
        return 1280;
    }
}
