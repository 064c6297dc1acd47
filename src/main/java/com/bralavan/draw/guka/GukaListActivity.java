/*
 * Shows a paged, three-column grid of drawing cards fetched from a server, with two tabs (all
 * works and the user's own) and a like counter on each card. A tab switch, a page button or a
 * return from the detail screen sets tabIndex and pageIndex and calls getList, which posts them as
 * JSON. If the response still matches the current tab and page, it replaces list and calls
 * updateData, which rebuilds every card view from scratch. Like taps go through clickLove, which
 * batches taps per card ID, sends one request per burst and writes the server's returned total
 * into that card's count label. Network callbacks run off the main thread and hand all view work
 * to uiHandler.
 */
package com.bralavan.draw.guka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.togetherDraw.DebounceHandler;
import com.bralavan.draw.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GukaListActivity extends ChatableActivity implements CustomAdapt {

    /**
     * With AutoSize's CustomAdapt, the screen is scaled as if it were 1280 dp wide, which matches
     * the 1280-unit grid that updateData uses for its pixel math.
     */
    @Override
    public float getSizeInDp() {
        return 1280;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    private final String TAG = "DrawGukaListActivity";
    private ScrollView list_scroll;
    private RelativeLayout list_box;
    private TextView btn_all_list, btn_my_guka;
    private View line1,line2;
    /**
     * Holds only the items of the page now shown; each accepted response clears it and refills it,
     * so it never accumulates across pages.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * 1 selects the all-works tab and 2 selects the user's own works; the value is sent to the
     * server as "tab".
     */
    private int tabIndex = 1;
    /**
     * One-based page number; the pager buttons move it by one and a tab switch resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Set from each accepted response and used only to decide which pager buttons updateData
     * draws.
     */
    private boolean hasPrev = true, hasNext = true;
    private int cId = 0;

    // taps counted and debounced for each card on its own
    private Map<Integer, Integer> clickLikeNum = new HashMap<>();
    /**
     * One handler per card ID, created on the first tap and kept in the map for the life of the
     * activity.
     */
    private Map<Integer, DebounceHandler> debounceHandler = new HashMap<>();

    /**
     * Set when a card opens the detail screen, so that onResume knows to reload once the user
     * comes back.
     */
    private boolean jumpDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guka_list);
        initClickEvent();

        // The "type" extra defaults to 1; a value of 2 opens on the user's own tab, and the tab
        // styling is switched before the first fetch so the first request already asks for tab 2.
        int type = getIntent().getIntExtra("type",1);
        if (type==2) {
            btn_my_guka.setTextColor(Color.parseColor("#ffffffff"));
            btn_all_list.setTextColor(Color.parseColor("#bfffffff"));
            line2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.INVISIBLE);
            tabIndex = 2;
        }

        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A return from the detail screen reloads page 1, so that like counts changed there show
        // up here; other resumes keep the current page without a request.
        if (jumpDetail) {
            pageIndex = 1;
            getList();
            jumpDetail = false;
        }
    }

    private void initClickEvent() {
        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });

        list_scroll = findViewById(R.id.list_scroll);
        list_box = findViewById(R.id.list_box);
        btn_all_list = findViewById(R.id.btn_all_list);
        btn_my_guka = findViewById(R.id.btn_my_guka);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        clickChange(btn_all_list);
        btn_all_list.setOnClickListener(view -> {
            // The colors and underline change only when the tab actually changes, but a tap on the
            // current tab still resets to page 1 and fetches again.
            if (tabIndex!=1) {
                btn_all_list.setTextColor(Color.parseColor("#ffffffff"));
                btn_my_guka.setTextColor(Color.parseColor("#bfffffff"));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
            }
            tabIndex = 1;
            pageIndex = 1;
            getList();
        });
        clickChange(btn_my_guka);
        btn_my_guka.setOnClickListener(view -> {
            if (tabIndex!=2) {
                btn_my_guka.setTextColor(Color.parseColor("#ffffffff"));
                btn_all_list.setTextColor(Color.parseColor("#bfffffff"));
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
            }
            tabIndex = 2;
            pageIndex = 1;
            getList();
        });
        clickChange(findViewById(R.id.goDrawBtn));
        findViewById(R.id.goDrawBtn).setOnClickListener(view -> {
            finish();
        });
    }

    private void getList() {
        // The tab and page are captured at send time so that the response can be compared with the
        // state current when it arrives.
        int tab = tabIndex, page = pageIndex;
        JSONObject data = new JSONObject();
        try {
            data.put("tab",tabIndex);
            data.put("page",pageIndex);
        } catch (JSONException e) {
            Log.e(TAG,"get list error: ",e);
        }

        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=utf-8"));
        // Every request carries config.token as the Authorization header, read at the moment the
        // request is built.
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/guka/list").addHeader("Authorization", config.token).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get list fail:", e);
                uiHandler.post(() -> ToastUtils.show(GukaListActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body makes requireNonNull throw, and that lands in the catch at
                    // the end, so the screen is left unchanged and only a log line is written.
                    String data = Objects.requireNonNull(response.body()).string();
                    Log.d(TAG, data);

                    JSONObject dataJson = new JSONObject(data).getJSONObject("data");

                    Log.d(TAG, "pages:"+dataJson.getInt("pages"));
                    int pages = dataJson.getInt("pages");

                    JSONArray listJsonData;
                    // The array is chosen by the tab echoed in the response, not by the local
                    // tabIndex: "gukaBar" for tab 1, "myGuka" otherwise.
                    if (dataJson.getInt("tab")==1) listJsonData = dataJson.getJSONArray("gukaBar");
                    else listJsonData = dataJson.getJSONArray("myGuka");

                    Log.d(TAG, "myGuka:"+dataJson.optJSONArray("myGuka"));

                    // The items are copied into a local list on the network thread, so the shared
                    // list is touched only inside the posted block below.
                    List<JSONObject> items = new ArrayList<>();
                    for (int i=0;i<listJsonData.length();i++) {
                        items.add(listJsonData.getJSONObject(i));
                    }
                    // 在主线程改列表（卡片由主线程按列表生成）；已切换的标签页或页码的回复丢弃
                    uiHandler.post(() -> {
                        if (tab != tabIndex || page != pageIndex) return;
                        // Example: page 2 of pages 3 gives hasPrev true and hasNext true; page 3
                        // of 3 gives hasPrev true and hasNext false.
                        hasPrev = pageIndex>1;
                        hasNext = pageIndex<pages;
                        list.clear();
                        list.addAll(items);
                        updateData();
                    });

                    // The all-works hint is spoken on every load of tab 1, while the own-works
                    // hint plays only once per install, tracked by the "playMyGukaTts" flag in the
                    // "userInfo" preferences.
                    if (tabIndex==1) {
                        TTS.speak(GukaListActivity.this,"这里有很多优秀作品，喜欢就点个赞吧。");
                    } else {
                        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        if (!sp.getBoolean("playMyGukaTts",false)) {
                            TTS.speak(GukaListActivity.this,"你的作品都在这里，随时可以查看哦。");
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("playMyGukaTts", true);
                            editor.apply();
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "list response error: ", e);
                }
            }
        });
    }

    private void updateData() {
        uiHandler.post(() -> {
            try {
                Log.d(TAG, "update data");

                // Every card and the pager are rebuilt on each update, so nothing from the
                // previous page or tab is left behind.
                list_box.removeAllViews();

                // An empty page shows the go-draw button instead of cards and skips the pager and
                // the scroll reset.
                if (list.size() == 0) {
                    findViewById(R.id.goDrawBtn).setVisibility(View.VISIBLE);
                    return;
                }
                findViewById(R.id.goDrawBtn).setVisibility(View.GONE);

                for (int i = 0; i < list.size(); i++) {

                    JSONObject detail = list.get(i);

                    CardView cardView = new CardView(this);

                    // Every size and offset is written in 1280-wide design units and scaled by
                    // screenWidth / 1280. Cards are 392×480 units, and the 412 and 500 pitches
                    // leave a 20-unit gap between them.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 392 / 1280, screenWidth * 480 / 1280);
                    // Cards are placed absolutely, by margins: column i % 3 and row i / 3.
                    // Example: i = 4 gives column 1 and row 1, so left = 32 + 412 = 444 and top =
                    // 10 + 500 = 510 units; on a 1920-px-wide screen that is 666 px and 765 px.
                    layoutParams.setMargins((32 + (i % 3) * 412) * screenWidth / 1280, (10 + (i / 3) * 500) * screenWidth / 1280, 0, (20) * screenWidth / 1280);
                    cardView.setLayoutParams(layoutParams);
                    cardView.setCardElevation(0f);
                    cardView.setRadius(24f * screenWidth / 1280);

                    RelativeLayout layout = new RelativeLayout(this);
                    LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(-1, -1);
                    layout.setLayoutParams(layoutLayoutParams);
                    layout.setBackgroundColor(Color.WHITE);

                    RoundedImageView img_draw = new RoundedImageView(this);
                    // A 360-unit square picture with a 16-unit inset, so the avatar, nickname and
                    // like row below it start at about 400 units from the top.
                    LinearLayout.LayoutParams img_draw_params = new LinearLayout.LayoutParams(360 * screenWidth / 1280, 360 * screenWidth / 1280);
                    img_draw_params.setMargins(16 * screenWidth / 1280, 16 * screenWidth / 1280, 0, 0);
                    img_draw.setLayoutParams(img_draw_params);
                    img_draw.setCornerRadius(12f * screenWidth / 1280);
                    // A missing "image", "profile", "avatar", "nickname" or "love_str" key throws
                    // a JSONException, which stops the whole loop and leaves only the cards built
                    // so far on screen.
                    Glide.with(this).load(detail.getString("image")).into(img_draw);
                    layout.addView(img_draw);

                    RoundedImageView img_avatar = new RoundedImageView(this);
                    LinearLayout.LayoutParams img_avatar_params = new LinearLayout.LayoutParams(40 * screenWidth / 1280, 40 * screenWidth / 1280);
                    img_avatar_params.setMargins(16 * screenWidth / 1280, 400 * screenWidth / 1280, 0, 0);
                    img_avatar.setLayoutParams(img_avatar_params);
                    img_avatar.setCornerRadius(20f * screenWidth / 1280);
                    Glide.with(this).load(detail.getJSONObject("profile").getString("avatar")).into(img_avatar);
                    layout.addView(img_avatar);

                    TextView txt_nickname = new TextView(this);
                    LinearLayout.LayoutParams txt_nickname_params = new LinearLayout.LayoutParams(170 * screenWidth / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txt_nickname_params.setMargins(66 * screenWidth / 1280, 406 * screenWidth / 1280, 0, 0);
                    txt_nickname.setLayoutParams(txt_nickname_params);
                    txt_nickname.setText(detail.getJSONObject("profile").getString("nickname"));
                    txt_nickname.setTextColor(Color.parseColor("#666666"));
                    txt_nickname.setTextSize(24);
                    txt_nickname.setLines(1);
                    txt_nickname.setEllipsize(TextUtils.TruncateAt.END);
                    layout.addView(txt_nickname);

                    ImageView img_like = new ImageView(this);
                    LinearLayout.LayoutParams img_like_params = new LinearLayout.LayoutParams(32 * screenWidth / 1280, 32 * screenWidth / 1280);
                    img_like_params.setMargins(273 * screenWidth / 1280, 404 * screenWidth / 1280, 0, 0);
                    img_like.setLayoutParams(img_like_params);
                    img_like.setImageDrawable(getDrawable(R.drawable.ic_heart_nor));

                    TextView txt_num_like = new TextView(this);
                    LinearLayout.LayoutParams txt_like_params = new LinearLayout.LayoutParams(70 * screenWidth / 1280, 32 * screenWidth / 1280);
                    txt_like_params.setMargins(305 * screenWidth / 1280, 404 * screenWidth / 1280, 0, 0);
                    txt_num_like.setLayoutParams(txt_like_params);
                    txt_num_like.setText(detail.getString("love_str"));
                    txt_num_like.setGravity(Gravity.CENTER);
                    txt_num_like.setTextColor(Color.parseColor("#666666"));
                    txt_num_like.setTextSize(24);

                    clickChange(img_like);
                    // The heart icon and the count label share the same handler, so either one is
                    // a tap target. A card marked "is_mine" gets a spoken and toasted refusal and
                    // sends nothing.
                    img_like.setOnClickListener(view -> {
                        try {
                            if (detail.getBoolean("is_mine")) {
                                TTS.speak(GukaListActivity.this,"不能给自己送爱心哦");
                                ToastUtils.show(GukaListActivity.this,"不能给自己送爱心哦",Toast.LENGTH_SHORT);
                                return;
                            }
                            clickLove(detail.getInt("ID"),txt_num_like);
                        } catch (JSONException e) {
                            Log.e(TAG,"click love error: ",e);
                        }
                    });
                    layout.addView(img_like);

                    clickChange(txt_num_like);
                    txt_num_like.setOnClickListener(view -> {
                        try {
                            if (detail.getBoolean("is_mine")) {
                                TTS.speak(GukaListActivity.this,"不能给自己送爱心哦");
                                ToastUtils.show(GukaListActivity.this,"不能给自己送爱心哦",Toast.LENGTH_SHORT);
                                return;
                            }
                            clickLove(detail.getInt("ID"),txt_num_like);
                        } catch (JSONException e) {
                            Log.e(TAG,"click love error: ",e);
                        }
                    });
                    layout.addView(txt_num_like);

                    cardView.addView(layout);

                    clickChange(cardView);
                    cardView.setOnClickListener(view -> {
                        try {
                            // The flag is set before the detail screen starts, so the onResume
                            // that follows the return reloads page 1.
                            jumpDetail = true;
                            Intent intent = new Intent(GukaListActivity.this, GukaDetailActivity.class);
                            intent.putExtra("id", detail.getInt("ID"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            Log.e(TAG,"jump detail error:",e);
                        }
                    });

                    list_box.addView(cardView);
                }

                // The pager row appears only when another page exists in either direction; a
                // single-page result has no pager.
                if (hasPrev || hasNext) {
                    LinearLayout page_div = new LinearLayout(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    // The row sits below the last row of cards: ((size - 1) / 3 + 1) is the number
                    // of card rows. Example: 7 items give 3 rows, so the top margin is 10 + 3 ×
                    // 500 = 1510 units.
                    layoutParams.setMargins(0, (10 + ((list.size() - 1) / 3 + 1) * 500) * screenWidth / 1280, 0, (40) * screenWidth / 1280);
                    page_div.setLayoutParams(layoutParams);
                    page_div.setOrientation(LinearLayout.HORIZONTAL);
                    page_div.setGravity(Gravity.CENTER);


                    if (hasPrev) {
                        ImageView prev = new ImageView(this);
                        LinearLayout.LayoutParams p_params = new LinearLayout.LayoutParams(162 * screenWidth / 1280, 60 * screenWidth / 1280);
                        p_params.setMargins(20 * screenWidth / 1280, 0, 20 * screenWidth / 1280, 0);
                        prev.setLayoutParams(p_params);
                        prev.setImageDrawable(getDrawable(R.drawable.btn_previous));
                        clickChange(prev);
                        prev.setOnClickListener(view -> {
                            // The page changes before the request, so a slow reply for the old
                            // page fails the tab and page check in getList and is dropped.
                            pageIndex--;
                            getList();
                        });
                        page_div.addView(prev);
                    }
                    if (hasNext) {
                        ImageView next = new ImageView(this);
                        LinearLayout.LayoutParams n_params = new LinearLayout.LayoutParams(162 * screenWidth / 1280, 60 * screenWidth / 1280);
                        n_params.setMargins(20 * screenWidth / 1280, 0, 20 * screenWidth / 1280, 0);
                        next.setLayoutParams(n_params);
                        next.setImageDrawable(getDrawable(R.drawable.btn_next));

                        clickChange(next);
                        next.setOnClickListener(view -> {
                            pageIndex++;
                            getList();
                        });
                        page_div.addView(next);
                    }

                    list_box.addView(page_div);
                }

                // The scroll is posted so that it runs after the new children are laid out, and
                // each rebuilt page starts at the top.
                list_scroll.post(() -> list_scroll.scrollTo(0, 0));
            } catch (Exception e) {
                Log.e(TAG, "update data error",e);
            }
        });
    }

    /**
     * Taps are tallied per card ID in clickLikeNum, so bursts on different cards are sent as
     * separate requests with their own counts.
     */
    private void clickLove(int id, TextView txt_num) {
        // The count starts at 1 for the first tap of a burst and adds 1 for each later tap of the
        // same card.
        clickLikeNum.merge(id, 1, Integer::sum);

        // Clicks are counted and sent together once they stop for a second
        debounceHandler.computeIfAbsent(id, k -> new DebounceHandler()).debounce(1000L, () -> {
            try {
                JSONObject data = new JSONObject();
                data.put("guka_id",id);
                // remove both reads the count and clears it, so the next burst starts again from
                // 1. Example: three quick taps send num 3 once.
                data.put("num",clickLikeNum.remove(id));
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=utf-8"));
                Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/guka/love").addHeader("Authorization", config.token).post(requestBody).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "click love fail", e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String data = Objects.requireNonNull(response.body()).string();
                            Log.d(TAG, data);

                            // The server replies with the card's new total as a string, which
                            // replaces the label text rather than adding to it locally.
                            String love = new JSONObject(data).getJSONObject("data").getString("love");

                            uiHandler.post(()->{
                                // The label was captured when the card was built; after a page
                                // rebuild it may belong to a card that is no longer on screen.
                                txt_num.setText(love);
                            });

                        } catch (Exception e) {
                            Log.e(TAG, "list response error: ", e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG,e.toString());
            }
        });
    }
}
