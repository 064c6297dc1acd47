/*
 * Shows a paged gallery of shared drawings under three list tabs, a ranking tab, and a popup with
 * the details of one work. The list tabs fetch pages over OkHttp into drawList and send message 1
 * to mHandler, which builds or refreshes the staggered grid and hooks up infinite scrolling. The
 * ranking tab fetches through Nlu and builds its rows by hand. Opening a work, by tapping it or
 * through a work_id extra, fetches it into cId and detailList and sends message 3 to show the
 * popup pager. From the popup the user can like, save every image, redraw from the last image, or
 * share. The lock and dlock flags keep one list or rank load and one detail load in flight, and
 * like, admire and envy taps are counted per target in map and sent in one-second debounced
 * batches.
 */
package com.bralavan.draw.togetherDraw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.AiDrawActivity;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.GlideRoundTransform;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.PermissionDialog;
import com.bralavan.draw.util.SaveUtils;
import com.bralavan.draw.util.ToastUtils;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomAdapt so the screen adaptation library scales this screen by width against the
 * 640 dp design width returned by getSizeInDp, matching the many `x * screenWidth / 640` sizes
 * below.
 */
public class TogetherDrawSquareActivity extends ChatableActivity implements CustomAdapt {

    private final String TAG = "DrawTogetherDrawSquareActivity";

    /**
     * tab is the active tab id (1 latest, 2 seven-day, 3 my works, 4 ranking). It starts at 0, so
     * the first changeTab from onCreate goes ahead for any type other than 0. page is the 1-based
     * page last requested, and pages is the total reported by the server.
     */
    private int tab = 0, page = 1, pages = 1;
    /**
     * Collects the works of every page loaded for the current tab. changeTab swaps in a new list
     * instead of clearing it, and mHandler hands the current reference to the adapter.
     */
    private List<JSONObject> drawList = new ArrayList<JSONObject>();
    /**
     * One entry per image group of the open work; each entry is a JSONArray of image URLs. Sharing
     * and re-creation use element 1 of the last group, and saveImage walks every URL in every
     * group.
     */
    private List<JSONArray> detailList = new ArrayList<JSONArray>();
    /**
     * lock is true while a list page, the ranking or a share-text request is in flight; changeTab
     * and the share button return early while it is set. dlock does the same for detail fetches in
     * goDetail.
     */
    private boolean lock = false, dlock = false;
    /**
     * Id of the work shown in the detail popup. It is set from the launch extra and then
     * overwritten by each detail response, and it is the target when clickLove or goDetail receive
     * index -1 and when a share is requested.
     */
    private int cId = 0;
    private boolean cIsMine = false;

    /**
     * Pending tap counts keyed by kind plus id, e.g. "love12" for work 12 or "envy7"/"jealous7"
     * for user 7. A debounced send reads the count and resets it to 0, and changeTab replaces the
     * whole map.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    private RecyclerView listRecycler;
    private LinearLayout loading_box;
    private DrawListAdapter mListAdapter;

    private TextView tab1, tab2, tab3, tab4;
    private View tab_line;
    private ViewPager2 viewPager2;
    private StepPagerAdapter stepPagerAdapter;
    /**
     * Shared by getRank and saveImage; each call stores a newly created dialog here, and the
     * matching callback closes whatever this field holds at that moment.
     */
    private Dialog loadingDialog;
    private DebounceHandler debounceHandler = new DebounceHandler();

    // 星球达人
    private TextView today_rank, total_rank;

    /**
     * 1 ranks today only, 0 ranks all time; getRank sends it as the "today" parameter, so it must
     * be assigned before getRank runs.
     */
    private int rankType = 1;
    private RelativeLayout rank_box;
    private RelativeLayout top100_list;
    private RelativeLayout my_rank_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_draw_square);

        // Views and listeners must be bound before changeTab, because the UI work that changeTab
        // posts touches tab1 to tab4 and tab_line.
        initClickEvent();

        // The "type" extra picks the starting tab and defaults to 1 (latest).
        changeTab(getIntent().getIntExtra("type", 1));

        // A non-zero work_id extra opens that work's detail straight away; index -1 makes goDetail
        // send cId instead of reading drawList, which is still empty here.
        if (getIntent().getIntExtra("work_id", 0) != 0) {
            cId = getIntent().getIntExtra("work_id", 0);
            goDetail(-1);
        }
    }

    /**
     * Requests page `page` of tab `tab`, appends the returned works to drawList and sends message
     * 1 so mHandler refreshes the grid. The caller sets lock beforehand, and both callbacks clear
     * it.
     */
    private void getList() {
        JSONObject params = new JSONObject();
        try {
            params.put("tab", tab);
            params.put("page", page);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        Log.i(TAG, "params:" + params.toString());

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        // The session token from config goes in the Authorization header, as in every other direct
        // request in this class.
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/planet/list").addHeader("Authorization", config.token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.e(TAG, e.toString());
                // 没拿到的下一页仍是下次要请求的页，并隐藏加载框
                if (page > 1) page--;
                // Releasing the lock lets a later scroll or tab change start a new request;
                // without it changeTab would refuse every switch.
                lock = false;
                // OkHttp callbacks run off the main thread, so the view change is posted to
                // uiHandler.
                uiHandler.post(() -> loading_box.setVisibility(View.GONE));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                final String text = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, text);
                // The lock is cleared before parsing; a parse error below is routed to onFailure,
                // which clears it again and also rolls back page.
                lock = false;

                try {
                    JSONObject data = new JSONObject(text).getJSONObject("data");
                    // pages bounds load-more: the scroll listener in mHandler requests the next
                    // page only while page < pages.
                    pages = data.getInt("pages");
                    JSONArray array = data.getJSONArray("newWorks");
                    // The response carries several arrays and the tab picks one: tab 2 reads
                    // sevenWorks, tab 3 reads myWorks, and tab 1 or any other value keeps
                    // newWorks.
                    if (tab == 2)
                        array = data.getJSONArray("sevenWorks");
                    else if (tab == 3)
                        array = data.getJSONArray("myWorks");
                    for (int i = 0; i < array.length(); i++) {
                        drawList.add(array.getJSONObject(i));
                    }

                    // Message 1 is handled by mHandler on the looper it was created with, where
                    // the adapter and visibility updates happen.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // A missing field or malformed JSON is handled like a network error: page is
                    // rolled back and the loading box hidden.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Binds the list, tabs, detail popup controls, ranking controls and share button, and wires
     * their click handlers. Called once from onCreate before any data is loaded.
     */
    private void initClickEvent() {
        listRecycler = findViewById(R.id.list);
        loading_box = findViewById(R.id.loading_box);

        clickChange(findViewById(R.id.backBtn));
        // The empty-state box is tappable and leads to the drawing screen, closing this screen.
        findViewById(R.id.empty_box).setOnClickListener((v) -> {
            startActivity(new Intent(this, AiDrawActivity.class));
            finish();
        });

        findViewById(R.id.backBtn).setOnClickListener((v) -> finish());

        // topTab
        clickChange((tab1 = findViewById(R.id.tab1)));
        tab1.setOnClickListener((v) -> {
            changeTab(1);
        });
        clickChange((tab2 = findViewById(R.id.tab2)));
        tab2.setOnClickListener((v) -> {
            changeTab(2);
        });

        // The third tab view selects tab 4 (ranking) and the fourth selects tab 3 (my works);
        // changeTab highlights them the same way, lighting tab3 for tab 4 and tab4 for tab 3.
        clickChange((tab3 = findViewById(R.id.tab3)));
        tab3.setOnClickListener((v) -> {
            changeTab(4);
        });

        clickChange((tab4 = findViewById(R.id.tab4)));
        tab4.setOnClickListener((v) -> {
            changeTab(3);
        });
        tab_line = findViewById(R.id.tab_line);


        // 关闭详情弹窗
        clickChange(findViewById(R.id.close_detail_popup));
        findViewById(R.id.close_detail_popup).setOnClickListener((v) -> findViewById(R.id.detail_popup).setVisibility(View.GONE));
        // 详情弹窗的点赞
        clickChange(findViewById(R.id.detail_love_btn));
        // Index -1 makes clickLove like the work open in the popup (cId) and write the new count
        // into the popup's love text.
        findViewById(R.id.detail_love_btn).setOnClickListener((v) -> clickLove(-1, findViewById(R.id.detail_love_str)));

        // 星球达人
        rank_box = findViewById(R.id.rank_box);
        top100_list = findViewById(R.id.top100_list);
        my_rank_list = findViewById(R.id.my_rank_list);
        clickChange(findViewById(R.id.j_draw_btn));
        findViewById(R.id.j_draw_btn).setOnClickListener((v) -> {
            startActivity(new Intent(this, AiDrawActivity.class));
            finish();
        });

        // The today button passes 1 and the total button passes 0; changeRankType ignores a tap on
        // the type already shown.
        clickChange((today_rank = findViewById(R.id.today_rank)));
        today_rank.setOnClickListener((v) -> {
            changeRankType(1);
        });
        clickChange((total_rank = findViewById(R.id.total_rank)));
        total_rank.setOnClickListener((v) -> {
            changeRankType(0);
        });

        clickChange(findViewById(R.id.btn_share_image));
        findViewById(R.id.btn_share_image).setOnClickListener(v -> {
            try {
                // The share button uses the same lock as list and ranking loads, so a tap is
                // ignored while any of them is in flight.
                if (lock) {
                    return;
                }

                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                // Written by shareFile when the chooser opens. The default 0 falls on 1 January
                // 1970, so a user who has never shared passes the same-day test.
                Long saveImageTimestamp = sharedPreferences.getLong("shareImageTimestamp", 0L);

                // The daily limit applies only when config disallows free saving and sharing and
                // the user is not VIP. Example: a share at 10:00 and another tap at 18:00 on the
                // same calendar day make the second call jumpMemberPay instead.
                if (!config.allow_no_vip_save_share) {
                    if (!config.isVip) {
                        if (isSameDay(saveImageTimestamp, System.currentTimeMillis())) {
                            jumpMemberPay(this);
                            return;
                        }
                    }
                }

                JSONObject params = new JSONObject();
                params.put("id", cId);
                params.put("channel", config.channel);
                Log.d(TAG, params.toString());

                // lock is set just before enqueueing, so repeat taps are dropped until one of the
                // callbacks clears it.
                lock = true;
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
                Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/planet/share-tts").addHeader("Authorization", config.token).post(body).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        Log.e(TAG, e.toString());
                        lock = false;
                        ToastUtils.show(TogetherDrawSquareActivity.this, "当前网络不好，请稍后再试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        final String text = Objects.requireNonNull(response.body()).string();
                        Log.d(TAG, text);
                        lock = false;

                        try {
                            JSONObject json = new JSONObject(text);
                            // The server returns the share text in data.tts; the image shared is
                            // element 1 of the last image group of the open work. An empty
                            // detailList makes the get throw, which is caught and logged here.
                            shareImageFile(TogetherDrawSquareActivity.this, detailList.get(detailList.size() - 1).getString(1), json.getJSONObject("data").getString("tts"));

                            MobclickAgent.onEvent(TogetherDrawSquareActivity.this, "ShareImage");
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Switches between today and all-time ranking: ignores a repeat of the current type, otherwise
     * stores it, refetches the ranking and restyles the two buttons on the UI thread.
     */
    private void changeRankType(Integer type) {
        if (rankType == type)
            return;

        rankType = type;
        // getRank reads rankType, so the assignment above has to come first.
        getRank();

        uiHandler.post(() -> {
            if (rankType == 1) {
                today_rank.setTextColor(Color.parseColor("#FFFFFF"));
                today_rank.setBackground(getDrawable(R.drawable.draw_rank_tab_bg1));
                total_rank.setTextColor(Color.parseColor("#999999"));
                total_rank.setBackground(getDrawable(R.drawable.draw_rank_tab_bg2));
            } else {
                total_rank.setTextColor(Color.parseColor("#FFFFFF"));
                total_rank.setBackground(getDrawable(R.drawable.draw_rank_tab_bg1));
                today_rank.setTextColor(Color.parseColor("#999999"));
                today_rank.setBackground(getDrawable(R.drawable.draw_rank_tab_bg2));
            }
        });
    }

    // 去详情
    private void goDetail(Integer index) {
        // Loads one work for the detail popup. Index -1 means "use cId"; any other value is a
        // position in drawList. dlock drops further taps until this request finishes.
        if (dlock) return;
        // A grid position with nothing loaded returns early instead of throwing on drawList.get.
        if (index != -1 && drawList.isEmpty()) return;

        dlock = true;
        JSONObject params = new JSONObject();
        try {
            params.put("work_id", index == -1 ? cId : drawList.get(index).getInt("ID"));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        Log.i(TAG, "params:" + params.toString());

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/planet/work").addHeader("Authorization", config.token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.e(TAG, e.toString());
                dlock = false;
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                final String text = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, text);
                // dlock is released before parsing, so a malformed response still leaves the next
                // tap free to try again.
                dlock = false;

                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject data = json.getJSONObject("data");

                    // cId and cIsMine are replaced by the server's values, so later likes, saves
                    // and shares act on the work actually shown even when the request used a grid
                    // index.
                    cId = json.getJSONObject("data").getJSONObject("work").getInt("ID");
                    cIsMine = json.getJSONObject("data").getJSONObject("work").getBoolean("is_mine");

                    // A new list replaces the old one; message 3 then gives it to a fresh pager
                    // adapter, and the share and re-creation handlers read detailList when tapped,
                    // so all of them see this work's groups.
                    detailList = new ArrayList<>();
                    for (int i = 0; i < json.getJSONObject("data").getJSONObject("work").getJSONArray("works_detail").length(); i++) {
                        detailList.add(json.getJSONObject("data").getJSONObject("work").getJSONArray("works_detail").getJSONArray(i));
                    }

                    uiHandler.post(() -> {
                        try {
                            TextView theme_text = findViewById(R.id.theme_text);
                            String topic = data.getJSONObject("work").getString("topic");
                            theme_text.setText(topic);

                            TextView detail_love_str = findViewById(R.id.detail_love_str);
                            detail_love_str.setText(data.getJSONObject("work").getString("love_str"));
                            theme_text.setVisibility(View.VISIBLE);

                            ImageView u_avatar = findViewById(R.id.u_avatar);
                            // The transform's size argument scales 20 against a 1280 width: on a
                            // 1080 px screen it is 20 * 1080 / 1280 = 16 (integer division).
                            Glide.with(TogetherDrawSquareActivity.this).load(data.getJSONObject("work").getJSONObject("profile").getString("avatar")).transform(new GlideRoundTransform(TogetherDrawSquareActivity.this, 20 * screenWidth / 1280, "#ffffff", 1)).into(u_avatar);
                            TextView u_name = findViewById(R.id.u_name);
                            u_name.setText(data.getJSONObject("work").getJSONObject("profile").getString("nickname"));

                            clickChange(findViewById(R.id.btn_re_creation));
                            // This listener is replaced on each detail load. It passes element 1
                            // of the last group as the drawing and the topic captured from this
                            // response to the drawing screen.
                            findViewById(R.id.btn_re_creation).setOnClickListener((v) -> {
                                try {
                                    Intent intent = new Intent(TogetherDrawSquareActivity.this, AiDrawActivity.class);
                                    intent.putExtra("draw", detailList.get(detailList.size() - 1).getString(1));
                                    intent.putExtra("theme", topic);
                                    startActivity(intent);

                                    MobclickAgent.onEvent(TogetherDrawSquareActivity.this, "SecondaryCreation");
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            });

                            clickChange(findViewById(R.id.btn_download));
                            findViewById(R.id.btn_download).setOnClickListener((v) -> {
                                // Written only by saveImage after every image of a work saves; the
                                // default 0 passes the same-day check.
                                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                                Long saveImageTimestamp = sharedPreferences.getLong("saveImageTimestamp", 0L);

                                if (!config.allow_no_vip_save_share) {
                                    if (!config.isVip) {
                                        if (isSameDay(saveImageTimestamp, System.currentTimeMillis())) {
                                            jumpMemberPay(TogetherDrawSquareActivity.this);
                                            return;
                                        }
                                    }
                                }

                                // Without storage permission an explanation dialog comes first and
                                // the system request starts only from its confirm button; a denial
                                // then offers the app settings screen through goSetting.
                                if (!(XXPermissions.isGranted(TogetherDrawSquareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                    PermissionDialog dialog = new PermissionDialog(TogetherDrawSquareActivity.this);
                                    dialog.setTitle(getString(R.string.app_name) + "申请存储权限");
                                    dialog.setContent("申请的存储权限将用于下载保存图片功能");
                                    dialog.setCancelText("取消");
                                    dialog.setSureText("去授权");
                                    dialog.setSureListener(() -> {
                                        XXPermissions.with(TogetherDrawSquareActivity.this)
                                                // 申请单个权限
                                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .request(new OnPermissionCallback() {

                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        Log.i(TAG, "grant");
                                                        saveImage();
                                                    }

                                                    @Override
                                                    public void onDenied(List<String> permissions, boolean never) {
                                                        Log.i(TAG, "Denied");
                                                        goSetting();
                                                    }
                                                });
                                    });
                                    dialog.show();
                                } else {
                                    saveImage();
                                }
                            });
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });

                    // Message 3 makes mHandler build the step pager over detailList and show the
                    // popup.
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);

                    // A spoken hint tells how many image groups the work has; it is spoken for 1,
                    // 2 or 3 groups, and other counts get no hint.
                    if (detailList.size() == 1) {
                        TTS.speak(TogetherDrawSquareActivity.this, "此作品有1组图，可左右滑动查看，觉得不错请点赞哦");
                    } else if (detailList.size() == 2) {
                        TTS.speak(TogetherDrawSquareActivity.this, "此作品有两组图，可左右滑动查看，觉得不错请点赞哦");
                    } else if (detailList.size() == 3) {
                        TTS.speak(TogetherDrawSquareActivity.this, "此作品有3组图，可左右滑动查看，觉得不错请点赞哦");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    // 点赞
    private void clickLove(Integer index, TextView targetView) {
        // Counts a like tap and, after a one-second debounce, sends the accumulated count in one
        // request. Index -1 likes the popup's work (cId); otherwise it likes the grid item at that
        // position. If the lookup throws, id stays 0.
        int id = 0;
        try {
            if (index == -1) {
                id = cId;
            } else {
                JSONObject json = drawList.get(index);
                id = json.getInt("ID");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // Example: three taps on work 12 within the debounce window leave "love12" at 3, and the
        // request sends num 3.
        map.put("love" + id, map.containsKey("love" + id) ? map.get("love" + id) + 1 : 1);
        MobclickAgent.onEvent(this, "ClickLove");


        // The lambda needs an effectively final copy of id.
        int finalId = id;
        debounceHandler.debounce(1000, () -> {
            JSONObject params = new JSONObject();
            try {
                params.put("work_id", finalId);
                // The count is read when the debounced action runs, so every tap made before then
                // is included.
                params.put("num", map.get("love" + finalId));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            Log.i(TAG, "params:" + params.toString());

            // Reset before the request is sent, so taps made while it is in flight start a new
            // batch instead of being sent twice.
            map.put("love" + finalId, 0);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
            Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/planet/loveWork").addHeader("Authorization", config.token).post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    final String text = Objects.requireNonNull(response.body()).string();
                    Log.i(TAG, text);

                    try {
                        JSONObject json = new JSONObject(text);
                        JSONObject data = json.optJSONObject("data");

                        // Status 4 carries a message for the user, which is both spoken and
                        // toasted. Any other response writes the new love total into targetView
                        // and tells Nlu to refresh the ranking for the work's author
                        // (data.user_id).
                        if (json.has("status") && json.getInt("status") == 4) {
                            TTS.speak(TogetherDrawSquareActivity.this, json.getString("message"));
                            ToastUtils.show(TogetherDrawSquareActivity.this, json.getString("message"), Toast.LENGTH_LONG);
                        } else {
                            uiHandler.post(() -> {
                                try {
                                    targetView.setText(data.getString("love"));
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            });

                            JSONObject mPush = new JSONObject();
                            mPush.put("user_id", data.getInt("user_id"));
                            Nlu.getInstance().click(TogetherDrawSquareActivity.this, "RefreshPlanetManRank", mPush, new NluCallback() {
                                @Override
                                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                }

                                @Override
                                public void onNluResponse(@NotNull Call call, @NotNull NluResponse response) {
                                }

                                @Override
                                public onTtsListener onTtsEnd(@NotNull Call call, @NotNull NluResponse response) {
                                    return null;
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        });
    }

    // 切换Tab：1、最新 2、七日 3、我的作品 4、星球达人
    @SuppressLint("UseCompatLoadingForDrawables")
    private void changeTab(Integer index) {
        // Switches to tab `index` (1 latest, 2 seven-day, 3 my works, 4 ranking). It does nothing
        // for the current tab or while lock is held, since the new fetch would race the one in
        // flight. Otherwise it resets the paging state, fetches the ranking or the first list
        // page, and restyles the tab bar.
        if (tab == index)
            return;
        if (lock) return;

        lock = true;
        tab = index;
        // A fresh list and a null adapter make the next message 1 build a new adapter and scroll
        // listener over the new tab's data instead of appending to the old one.
        drawList = new ArrayList<>();
        page = 1;
        pages = 1;

        if (listRecycler != null) {
            listRecycler.scrollToPosition(0);
        }
        mListAdapter = null;

        // Pending tap counts from the previous tab are dropped with the old map.
        map = new HashMap<String, Integer>();

        if (tab == 4) {
            getRank();
        } else {
            getList();
        }

        uiHandler.post(() -> {
            // The indicator is 104 by 3 on a 1280-wide scale, and its margins use a 640 scale.
            // Example on a 1080 px screen: width 104 * 1080 / 1280 = 87, height 2, and for tab 1 a
            // left margin of 170 * 1080 / 640 = 286 and a top margin of 23 * 1080 / 640 = 38.
            RelativeLayout.LayoutParams tab_lineParams = new RelativeLayout.LayoutParams(104 * screenWidth / 1280, 3 * screenWidth / 1280);

            if (tab == 1) {
                tab1.setTextColor(Color.parseColor("#ffffff"));
                tab2.setTextColor(Color.parseColor("#99ffffff"));
                tab3.setTextColor(Color.parseColor("#99ffffff"));
                tab4.setTextColor(Color.parseColor("#99ffffff"));

                tab_lineParams.setMargins(170 * screenWidth / 640, 23 * screenWidth / 640, 0, 0);
                TTS.speak(TogetherDrawSquareActivity.this, "这里是最新发布的作品，喜欢可以点赞哦！");
            } else if (tab == 2) {
                tab1.setTextColor(Color.parseColor("#99ffffff"));
                tab2.setTextColor(Color.parseColor("#ffffff"));
                tab3.setTextColor(Color.parseColor("#99ffffff"));
                tab4.setTextColor(Color.parseColor("#99ffffff"));

                tab_lineParams.setMargins(252 * screenWidth / 640, 23 * screenWidth / 640, 0, 0);
                TTS.speak(TogetherDrawSquareActivity.this, "七日榜单，遇到喜欢的作品，为他点赞哦！");
            } else if (tab == 3) {
                tab1.setTextColor(Color.parseColor("#99ffffff"));
                tab2.setTextColor(Color.parseColor("#99ffffff"));
                tab3.setTextColor(Color.parseColor("#99ffffff"));
                tab4.setTextColor(Color.parseColor("#ffffff"));

                tab_lineParams.setMargins(416 * screenWidth / 640, 23 * screenWidth / 640, 0, 0);
                TTS.speak(TogetherDrawSquareActivity.this, "这里是你的作品，加油哦");
            } else if (tab == 4) {
                tab1.setTextColor(Color.parseColor("#99ffffff"));
                tab2.setTextColor(Color.parseColor("#99ffffff"));
                tab3.setTextColor(Color.parseColor("#ffffff"));
                tab4.setTextColor(Color.parseColor("#99ffffff"));

                tab_lineParams.setMargins(334 * screenWidth / 640, 23 * screenWidth / 640, 0, 0);
                TTS.speak(TogetherDrawSquareActivity.this, "星球达人，快来看看你的排名吧");
            }

            tab_line.setLayoutParams(tab_lineParams);
        });
    }

    // 获取排行榜
    private void getRank() {
        // Fetches the ranking through Nlu's "PlanetRanking" action with the today flag, showing a
        // loading dialog. On success it rebuilds the top-100 and own-ranking lists and shows the
        // rank box in place of the grid and empty state.
        JSONObject params = new JSONObject();
        try {
            params.put("today", rankType);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        Log.i(TAG, params.toString());

        loadingDialog = LoadingUtil.createLoadingDialog(this, "加载中...");
        Nlu.getInstance().click(this, "PlanetRanking", params, new NluCallback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.e(TAG, e.toString());
                // Clearing lock here releases changeTab, which set it before calling getRank.
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
            }

            @Override
            public void onNluResponse(@NotNull Call call, @NotNull NluResponse response) {
                Log.i(TAG, response.data.toString());
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);

                try {
                    // The response holds two arrays with the same row shape: the top 100 users and
                    // the current user's neighbourhood in the ranking.
                    updateList(top100_list, response.data.getJSONArray("top100"));
                    updateList(my_rank_list, response.data.getJSONArray("myRankingList"));

                    uiHandler.post(() -> {
                        findViewById(R.id.empty_box).setVisibility(View.GONE);
                        listRecycler.setVisibility(View.GONE);
                        rank_box.setVisibility(View.VISIBLE);
                    });
                } catch (Exception e) {
                    Log.e(TAG, "update: " + e.toString());
                }
            }

            @Override
            public onTtsListener onTtsEnd(@NotNull Call call, @NotNull NluResponse response) {
                return null;
            }
        });
    }

    // 更新排行榜
    private void updateList(RelativeLayout targetView, JSONArray array) {
        // Rebuilds one ranking list on the UI thread from `array`, one row per entry. Each row is
        // laid out by hand with fixed margins on the 640 design scale.
        uiHandler.post(() -> {
            try {
                // Old rows are removed first, so reloading or switching between today and total
                // does not stack rows.
                targetView.removeAllViews();
                for (int i = 0; i < array.length(); i++) {
                    RelativeLayout box = new RelativeLayout(this);
                    RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 71 * screenWidth / 640);
                    // Rows are stacked by top margin, not by a vertical layout. Example on a 1080
                    // px screen: row 2 starts at 71 * 2 * 1080 / 640 = 239 px.
                    boxParams.setMargins(0, 71 * i * screenWidth / 640, 0, 0);
                    box.setLayoutParams(boxParams);
                    // The current user's row gets a highlighted background, and its draw count
                    // text is coloured differently further down.
                    if (array.getJSONObject(i).getBoolean("isMine")) {
                        box.setBackgroundColor(Color.parseColor("#FFF7D2"));
                    }

                    TextView index = new TextView(this);
                    LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(60 * screenWidth / 640, ViewGroup.LayoutParams.WRAP_CONTENT);
                    indexParams.setMargins(0, 16 * screenWidth / 640, 0, 0);
                    index.setLayoutParams(indexParams);
                    index.setGravity(Gravity.CENTER);
                    index.setText(array.getJSONObject(i).getString("index"));
                    index.setTextSize(14);
                    index.setTextColor(Color.parseColor("#1A1A1A"));

                    box.addView(index);

                    ImageView avatar = new ImageView(this);
                    LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(30 * screenWidth / 640, 30 * screenWidth / 640);
                    avatarParams.setMargins(60 * screenWidth / 640, 10 * screenWidth / 640, 0, 0);
                    avatar.setLayoutParams(avatarParams);
                    try {
                        Glide.with(this).load(array.getJSONObject(i).getString("avatar")).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(avatar);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    box.addView(avatar);

                    TextView nickname = new TextView(this);
                    LinearLayout.LayoutParams nicknameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nicknameParams.setMargins(95 * screenWidth / 640, 10 * screenWidth / 640, 0, 0);
                    nickname.setLayoutParams(nicknameParams);
                    nickname.setText(array.getJSONObject(i).getString("nickname"));
                    nickname.setTextSize(12);
                    nickname.setTextColor(Color.parseColor("#1A1A1A"));

                    box.addView(nickname);

                    TextView draws = new TextView(this);
                    LinearLayout.LayoutParams drawsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    drawsParams.setMargins(95 * screenWidth / 640, 26 * screenWidth / 640, 0, 0);
                    draws.setLayoutParams(drawsParams);
                    draws.setText(array.getJSONObject(i).getString("draws"));
                    draws.setTextSize(10);
                    if (array.getJSONObject(i).getBoolean("isMine")) {
                        draws.setTextColor(Color.parseColor("#DCAA7B"));
                    } else {
                        draws.setTextColor(Color.parseColor("#BABABA"));
                    }

                    box.addView(draws);

                    TextView admire = new TextView(this);
                    LinearLayout.LayoutParams admireParams = new LinearLayout.LayoutParams(71 * screenWidth / 640, 18 * screenWidth / 640);
                    admireParams.setMargins(94 * screenWidth / 640, 43 * screenWidth / 640, 0, 0);
                    admire.setLayoutParams(admireParams);
                    admire.setBackground(getDrawable(R.drawable.btn_envy));
                    admire.setGravity(Gravity.CENTER);
                    admire.setPadding(18 * screenWidth / 640, 0, 0, 0);
                    admire.setText(array.getJSONObject(i).getString("admire"));
                    admire.setTextSize(10);
                    admire.setTextColor(Color.parseColor("#FFFFFF"));
                    clickChange(admire, false);
                    int finalI1 = i;
                    admire.setOnClickListener((v) -> {
                        try {
                            // Tapping the admire button on your own row shows a toast instead of
                            // counting.
                            if (!array.getJSONObject(finalI1).getBoolean("isMine")) {
                                int key = array.getJSONObject(finalI1).getInt("userId");
                                // Admire taps are counted under "envy" plus the user id; the
                                // debounced send passes that count to envyPeople ("PlanetAdmire")
                                // and then resets it to 0.
                                map.put("envy" + key, map.containsKey("envy" + key) ? map.get("envy" + key) + 1 : 1);

                                debounceHandler.debounce(1000, () -> {
                                    // The count is read when the debounced action runs, so it
                                    // includes every tap made within the window.
                                    envyPeople(key, map.get("envy" + key), admire);
                                    map.put("envy" + key, 0);
                                });
                            } else {
                                ToastUtils.show(this, "不能羡慕自己哦～", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });

                    box.addView(admire);

                    TextView envy = new TextView(this);
                    LinearLayout.LayoutParams envyParams = new LinearLayout.LayoutParams(71 * screenWidth / 640, 18 * screenWidth / 640);
                    envyParams.setMargins(175 * screenWidth / 640, 43 * screenWidth / 640, 0, 0);
                    envy.setLayoutParams(envyParams);
                    envy.setBackground(getDrawable(R.drawable.btn_like));
                    envy.setGravity(Gravity.CENTER);
                    envy.setPadding(18 * screenWidth / 640, 0, 0, 0);
                    envy.setText(array.getJSONObject(i).getString("envy"));
                    envy.setTextSize(10);
                    envy.setTextColor(Color.parseColor("#FFFFFF"));
                    clickChange(envy, false);
                    int finalI = i;
                    envy.setOnClickListener((v) -> {
                        try {
                            if (!array.getJSONObject(finalI).getBoolean("isMine")) {
                                int key = array.getJSONObject(finalI).getInt("userId");
                                // Envy-button taps are counted under "jealous" plus the user id
                                // and sent through jealousPeople ("PlanetEnvy"); the count is
                                // reset to 0 after the call.
                                map.put("jealous" + key, map.containsKey("jealous" + key) ? map.get("jealous" + key) + 1 : 1);

                                debounceHandler.debounce(1000, () -> {
                                    jealousPeople(key, map.get("jealous" + key), envy);
                                    map.put("jealous" + key, 0);
                                });
                            } else {
                                ToastUtils.show(this, "不能嫉妒自己哦～", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                    });

                    box.addView(envy);

                    // The like count sits in a right-aligned horizontal box 120 units wide that
                    // starts 175 units from the row's left edge.
                    LinearLayout likeBox = new LinearLayout(this);
                    LinearLayout.LayoutParams likeBoxParams = new LinearLayout.LayoutParams(120 * screenWidth / 640, ViewGroup.LayoutParams.WRAP_CONTENT);
                    likeBoxParams.setMargins(175 * screenWidth / 640, 0, 0, 0);
                    likeBox.setLayoutParams(likeBoxParams);
                    likeBox.setGravity(Gravity.END);
                    likeBox.setOrientation(LinearLayout.HORIZONTAL);

                    ImageView like = new ImageView(this);
                    LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(16 * screenWidth / 640, 16 * screenWidth / 640);
                    likeParams.setMargins(0, 5 * screenWidth / 640, 4 * screenWidth / 640, 0);
                    like.setLayoutParams(likeParams);
                    like.setImageDrawable(getDrawable(R.drawable.ic_heart_nor));

                    likeBox.addView(like);

                    TextView value = new TextView(this);
                    value.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 24 * screenWidth / 640));
                    value.setGravity(Gravity.CENTER);
                    value.setText(array.getJSONObject(i).getString("love"));
                    value.setTextSize(12);
                    value.setTextColor(Color.parseColor("#FF4F36"));

                    likeBox.addView(value);

                    box.addView(likeBox);

                    View line = new View(this);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1 * screenWidth / 640);
                    lineParams.setMargins(0, 70 * screenWidth / 640, 0, 0);
                    line.setLayoutParams(lineParams);
                    line.setBackgroundColor(Color.parseColor("#e9e9e9"));

                    box.addView(line);

                    targetView.addView(box);
                }
            } catch (Exception e) {
                // A row missing any expected key throws and ends the loop; rows already added stay
                // on screen.
                Log.i(TAG, "error: " + array);
                Log.e(TAG, e.toString());
            }
        });
    }

    // 给他羡慕
    private void envyPeople(Integer id, Integer num, TextView targetView) {
        // Sends `num` admirations for user `id` through Nlu's "PlanetAdmire" action and writes the
        // server's returned total into the tapped button.
        JSONObject params = new JSONObject();
        try {
            params.put("to_user_id", id);
            params.put("num", num);

            Log.i(TAG, params.toString());
            Nlu.getInstance().click(this, "PlanetAdmire", params, new NluCallback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onNluResponse(@NotNull Call call, @NotNull NluResponse response) {
                    Log.i(TAG, response.data.toString());
                    uiHandler.post(() -> {
                        try {
                            targetView.setText(response.data.getString("num"));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                }

                @Override
                public onTtsListener onTtsEnd(@NotNull Call call, @NotNull NluResponse response) {
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // 给他嫉妒
    private void jealousPeople(Integer id, Integer num, TextView targetView) {
        // Sends `num` envies for user `id` through Nlu's "PlanetEnvy" action and writes the
        // server's returned total into the tapped button.
        JSONObject params = new JSONObject();
        try {
            params.put("to_user_id", id);
            params.put("num", num);

            Log.i(TAG, params.toString());
            Nlu.getInstance().click(this, "PlanetEnvy", params, new NluCallback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onNluResponse(@NotNull Call call, @NotNull NluResponse response) {
                    Log.i(TAG, response.data.toString());
                    uiHandler.post(() -> {
                        try {
                            targetView.setText(response.data.getString("num"));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                }

                @Override
                public onTtsListener onTtsEnd(@NotNull Call call, @NotNull NluResponse response) {
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Bound to Looper.myLooper() when the field is initialised, which is the thread creating the
     * activity, so the grid and pager updates here run on that thread. Message 1 means a list page
     * arrived and message 3 means a work's detail arrived.
     */
    @SuppressLint("HandlerLeak")
    protected final Handler mHandler = new Handler(Looper.myLooper()) {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    loading_box.setVisibility(View.GONE);
                    // After a tab change the adapter is null, so a three-column staggered grid and
                    // its listeners are built; later pages only hand the grown drawList to the
                    // existing adapter.
                    if (mListAdapter == null) {
                        listRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
                        mListAdapter = new DrawListAdapter();
                        listRecycler.setAdapter(mListAdapter);
                        mListAdapter.setDataSource(TogetherDrawSquareActivity.this, drawList, screenWidth);

                        // Grid taps open the detail with the item's position, and the item's like
                        // control calls clickLove with its position and count view.
                        mListAdapter.setListener((index) -> goDetail(index), (index, targetView) -> clickLove(index, targetView));

                        // Old scroll listeners are removed so one infinite-scroll listener is
                        // attached per adapter.
                        listRecycler.clearOnScrollListeners();
                        listRecycler.addOnScrollListener(new StaggeredInfiniteScrollListener(() -> {
                            Log.i(TAG, "loadmore, " + drawList.size());
                            try {
                                // Example: with pages 3 and page 3, reaching the bottom requests
                                // nothing; with page 2 it raises page to 3, sets lock and fetches.
                                if (page < pages) {
                                    page++;
                                    lock = true;
                                    getList();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        }, () -> {
                            Log.i(TAG, "onScrollDown");
                            // The loading box appears on downward scrolling only while a page
                            // request holds lock; getList hides it when the request ends.
                            if (lock)
                                loading_box.setVisibility(View.VISIBLE);
                        }));
                    } else {
                        mListAdapter.setDataSource(TogetherDrawSquareActivity.this, drawList, screenWidth);
                    }
                    listRecycler.setVisibility(View.VISIBLE);
                    rank_box.setVisibility(View.GONE);
                    // With no works the grid is hidden and the empty-state box, which links to the
                    // drawing screen, is shown instead.
                    if (drawList.size() == 0) {
                        listRecycler.setVisibility(View.GONE);
                        findViewById(R.id.empty_box).setVisibility(View.VISIBLE);
                    } else {
                        listRecycler.setVisibility(View.VISIBLE);
                        findViewById(R.id.empty_box).setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Each detail load gets a fresh pager adapter over the detailList just
                    // fetched, then the popup is shown.
                    viewPager2 = findViewById(R.id.pagerView);

                    stepPagerAdapter = new StepPagerAdapter();
                    viewPager2.setAdapter(stepPagerAdapter);
                    stepPagerAdapter.setDataSource(TogetherDrawSquareActivity.this, detailList, screenWidth);

                    findViewById(R.id.detail_popup).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    // 保存图片
    private void saveImage() {
        // Downloads every image of the open work with Glide and saves each one to the album,
        // closing the loading dialog when the last callback arrives. A fully successful run speaks
        // and toasts success and records the day for the non-VIP limit; any failure shows a
        // failure toast.
        loadingDialog = LoadingUtil.createLoadingDialog(this, "保存中...");
        // 还没加载保存的图片数和失败数：全部处理完后才关闭弹窗
        int[] left = {0}, failed = {0};
        // left starts at the total URL count. Example: 2 groups of 4 give 8, and the dialog closes
        // on the 8th callback. The counters are one-element arrays so the anonymous targets can
        // change them.
        for (JSONArray group : detailList) left[0] += group.length();
        for (int i = 0; i < detailList.size(); i++) {
            for (int j = 0; j < detailList.get(i).length(); j++) {
                try {
                    Glide.with(this)
                            .asBitmap()
                            .load(detailList.get(i).getString(j))
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed download goes through the same path with a null
                                    // bitmap, so it still decrements left and the dialog can
                                    // close.
                                    onResourceReady(null, null);
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    boolean isSuccess = SaveUtils.saveBitmapToAlbum(TogetherDrawSquareActivity.this, resource);
                                    Log.i(TAG, "saveImage: " + isSuccess);
                                    if (!isSuccess) failed[0]++;
                                    // Callbacks arrive in any order; only the one that brings left
                                    // to 0 reports the result.
                                    if (--left[0] == 0) {
                                        LoadingUtil.closeDialog(loadingDialog);
                                        if (failed[0] == 0) {
                                            TTS.speak(TogetherDrawSquareActivity.this, "保存成功，请到相册查看保存画作");
                                            ToastUtils.show(TogetherDrawSquareActivity.this, "保存成功，请到相册查看保存画作", Toast.LENGTH_LONG);

                                            MobclickAgent.onEvent(TogetherDrawSquareActivity.this, "SaveDraw");

                                            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // This timestamp is what the download button compares
                                            // against to apply the one-save-per-day limit.
                                            editor.putLong("saveImageTimestamp", System.currentTimeMillis());
                                            editor.apply();
                                        } else {
                                            ToastUtils.show(TogetherDrawSquareActivity.this, "保存失败，请稍后再试", Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        }
    }

    // 去设置存储权限
    private void goSetting() {
        // Shows a dialog that, when confirmed, opens this app's system settings page so the user
        // can grant storage access. The resolveActivity check skips the launch when no activity
        // handles the settings intent, and NEW_TASK is required because the launch goes through
        // the application context.
        try {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.setTitle(getString(R.string.app_name) + "申请存储权限");
            dialog.setContent("请开启存储权限，否则无法使用下载保存功能！");
            dialog.setCancelText("取消");
            dialog.setSureText("去开启");
            dialog.setSureListener(() -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                intent.setData(uri);
                if (intent.resolveActivity(getApplication().getPackageManager()) != null) {
                    getApplication().startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Downloads `url` with OkHttp into the share cache directory under a name from cacheFileName,
     * then opens the share chooser with the file and `tts` as text. A non-success status closes
     * the response and shows a network toast.
     */
    private void shareImageFile(Context ctx, String url, String tts) {
        Log.d(TAG, "use okhttp to download url: " + url);
        new OkHttpClient().newCall(new Request.Builder().url(url).addHeader("Connection", "close").build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.e(TAG, "download failed: " + url, e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    Log.e(TAG, "download failed: " + url + ", " + response.code());
                    uiHandler.post(() -> ToastUtils.show(TogetherDrawSquareActivity.this, "当前网络不好，请稍后再试", Toast.LENGTH_LONG));
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                Path cacheDir = getCachePath(ctx);
                File theDir = new File(cacheDir.toAbsolutePath().toString());
                // mkdir also returns false when the directory already exists, so the result is
                // only logged.
                boolean res = theDir.mkdir();
                if (!res) {
                    Log.d(TAG, "theDir.mkdir() is false");
                }

                // Copies the body in 1 KB chunks until read returns -1, then flushes before the
                // file is shared.
                byte[] buffer = new byte[1024];

                try {
                    inputStream = Objects.requireNonNull(response.body()).byteStream();
                    File cacheFile = new File(cacheDir.toAbsolutePath().toString(), cacheFileName(url));
                    fileOutputStream = new FileOutputStream(cacheFile);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    try {
                        // Share errors are caught separately so a saved download is still logged
                        // as a success.
                        shareFile(cacheFile, tts);
                    } catch (Exception e) {
                        Log.e(TAG, "initView: share image: " + url, e);
                    }
                    Log.d(TAG, "download success: " + url);
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close input stream failed : " + url, e);
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close file output stream failed : " + url, e);
                        }
                    }
                }
            }
        });
    }

    /**
     * The share cache directory is "share_image_cache" under the app's cache directory.
     */
    private Path getCachePath(Context context) {
        return Paths.get(context.getApplicationContext().getCacheDir().getPath(), "share_image_cache");
    }

    /**
     * Names a cached file by the SHA-256 hex of the whole URL plus the extension of its path, so
     * the same URL maps to the same file and a repeat download overwrites it. A path ending in
     * ".png" gives "<hash>.png"; a path with no extension gives a name ending in a bare dot.
     */
    public static String cacheFileName(String url) {
        String extension = Files.getFileExtension(Uri.parse(url).getPath());
        return Hashing.sha256().hashString(url, StandardCharsets.UTF_8) + "." + extension;
    }

    /**
     * Wraps `file` in a FileProvider URI and opens the system share chooser with the image and
     * `content` as text. It grants read access to each package the activity query returns, then
     * records the share time for the non-VIP daily limit.
     */
    public void shareFile(File file, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The authority is the package name plus ".provider" and has to match the FileProvider
        // declared for this app, or getUriForFile throws.
        final Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        final List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            final String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, "分享给我的朋友");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享给我的朋友");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        final Intent chooserIntent = Intent.createChooser(intent, "分享给朋友");
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(chooserIntent);

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The timestamp is stored when the chooser opens, whether or not the user finishes
        // sharing.
        editor.putLong("shareImageTimestamp", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Compares year, month and day of month in the default time zone. Example: 23:59 and 00:01 of
     * the next day give false, and 0 against the current time gives false.
     */
    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeMillis1);
        calendar2.setTimeInMillis(timeMillis2);

        // 比较年、月、日是否相同
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The design width in dp that the screen adaptation library maps to the screen width.
     */
    @Override
    public float getSizeInDp() {
        return 640;
    }

    /**
     * Scaling is based on the screen's width rather than its height, as the width-based layout
     * arithmetic in this class assumes.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
