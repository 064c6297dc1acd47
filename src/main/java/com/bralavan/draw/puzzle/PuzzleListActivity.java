/*
 * Shows a four-column grid of puzzles, loaded from a server one page at a time and split into up
 * to four tabs by star count, where the user can open a puzzle or switch tabs. getList posts the
 * current tab and page. Its response is handled on the handler's thread: it fills the four tab
 * arrays and the page count, appends the chosen tab's items to puzzleList, rebuilds the tab strip
 * and sends a message whose handler creates or refreshes the adapter. The lock flag marks a tab
 * switch or load-more request as in flight until its response or failure arrives. The selected tab
 * is saved on destroy and restored on create, and each tab plays its own spoken prompt.
 */
package com.bralavan.draw.puzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.pay.MemberPayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleListActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "MyPuzzleListActivity";

    private RecyclerView listRecycler;
    private PuzzleListAdapter mListAdapter;

    private LinearLayout tabs;
    private LinearLayout loading_box;

    /**
     * Each array holds the latest response's puzzles for one tab. They stay null until a response
     * parses, and updateTabs shows a tab only when its array is non-null and non-empty.
     */
    private JSONArray unchallenged;
    private JSONArray oneStar;
    private JSONArray twoStar;
    private JSONArray threeStar;

    /**
     * Selected tab: 0 reads unchallenged and 1 to 3 read oneStar to threeStar. It is sent to the
     * server, stamped into every appended item for the adapter's stars, and persisted under
     * puzzleTab.
     */
    private int tab = 0;

    /**
     * page is the last page requested, starting at 1, and pages comes from each response;
     * load-more asks for another page only while page is below pages.
     */
    private int page = 1;
    private int pages = 1;
    /**
     * The adapter is given this same list object, so items appended here appear after the next
     * setDataSource. A fresh list replaces it whenever paging restarts.
     */
    private List<JSONObject> puzzleList = new ArrayList<JSONObject>();

    /**
     * Set by changeTab and load-more and cleared when a response or failure is handled; changeTab
     * refuses to run while it is set, and the scroll-down callback shows the loading box.
     */
    private boolean lock = false;

    /**
     * Both the success and failure paths send an empty message here; any message hides the loading
     * box and either builds the grid or rebinds the current list.
     */
    protected final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading_box.setVisibility(View.GONE);

            // A null adapter means this is the first load or paging was restarted by onRestart or
            // changeTab, so the grid, click handler and scroll listener are all set up again.
            if (mListAdapter == null) {
                listRecycler.setLayoutManager(new GridLayoutManager(PuzzleListActivity.this, 4));
                mListAdapter = new PuzzleListAdapter();

                listRecycler.setAdapter(mListAdapter);
                mListAdapter.setDataSource(PuzzleListActivity.this, puzzleList);

                mListAdapter.setListener(position -> {
                    goDetail(position);
                });

                // Clearing first keeps a rebuilt adapter from stacking a second infinite-scroll
                // listener on top of the previous one.
                listRecycler.clearOnScrollListeners();
                listRecycler.addOnScrollListener(new InfiniteScrollListener(() -> {
                    Log.i(TAG, "loadmore, " + puzzleList.size());

                    try {
                        // For example, with pages 3 and page 2 this requests page 3, and at page 3
                        // nothing more is requested.
                        if (page < pages) {
                            page += 1;
                            lock = true;
                            getList();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }, () -> {
                    Log.i(TAG, "onScrollDown");
                    // The box shows only while a load-more or tab request is still pending.
                    if (lock) {
                        loading_box.setVisibility(View.VISIBLE);
                    }
                }));
            } else {
                mListAdapter.setDataSource(PuzzleListActivity.this, puzzleList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_list);
        tabs = findViewById(R.id.tabs);
        loading_box = findViewById(R.id.loading_box);

        initClickEvent();

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Restores the tab saved by onDestroy so the list reopens on the last tab viewed; 0 is
        // used when nothing was saved.
        tab = sharedPreferences.getInt("puzzleTab", 0);
        getList();

        playTabTTS();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen reloads from page 1 into a new list and drops the adapter, so
        // handleMessage rebuilds the grid instead of appending to stale items.
        puzzleList = new ArrayList<JSONObject>();
        page = 1;

        listRecycler.scrollToPosition(0);
        mListAdapter = null;
        getList();
    }

    /**
     * Sends the current tab and page as JSON and handles the reply asynchronously; it returns
     * before any data arrives.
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

        OkHttpClient httpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://www.puzzleapp.example/api/gptapp/graffiti/puzzle-list")
                .addHeader("Authorization", config.token)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);

        // OkHttp runs these callbacks on its own thread, so view and list updates are moved onto
        // mHandler below.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, e.toString());
                // Releases the lock and rolls page back, so a page-3 failure leaves page at 2 and
                // the next load-more asks for page 3 again.
                lock = false;
                if (page > 1) page -= 1;
                mHandler.sendMessage(new Message());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String jsonString;
                try {
                    // The body is read on the callback thread, and a read error is sent down the
                    // same path as a network failure.
                    jsonString = Objects.requireNonNull(response.body()).string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Log.i(TAG, jsonString);
                // Parsing and list changes happen on the handler's thread, the same one that
                // redraws the grid from puzzleList.
                mHandler.post(() -> {
                    lock = false;

                    try {
                        JSONObject object = new JSONObject(jsonString);
                        JSONObject data = object.getJSONObject("data");
                        unchallenged = data.getJSONArray("unchallenged");
                        oneStar = data.getJSONArray("oneStar");
                        twoStar = data.getJSONArray("twoStar");
                        threeStar = data.getJSONArray("threeStar");
                        pages = data.getInt("pages");

                        // The array is picked from tab, so tab 2 reads twoStar and any other value
                        // reads unchallenged.
                        JSONArray tabPuzzles = unchallenged;
                        if (tab == 1) {
                            tabPuzzles = oneStar;
                        } else if (tab == 2) {
                            tabPuzzles = twoStar;
                        } else if (tab == 3) {
                            tabPuzzles = threeStar;
                        }

                        // An empty chosen tab falls back to tab 0. For example, a saved tab 3 with
                        // no threeStar items shows the unchallenged puzzles and selects that tab.
                        if (tabPuzzles.length() <= 0) {
                            tab = 0;
                            tabPuzzles = unchallenged;
                        }

                        for (int i = 0; i < tabPuzzles.length(); i++) {
                            // Each item records its tab so the adapter can light that many stars,
                            // for example three for items from threeStar.
                            tabPuzzles.getJSONObject(i).put("tab", tab);
                            puzzleList.add(tabPuzzles.getJSONObject(i));
                        }

                        updateTabs();

                        mHandler.sendMessage(new Message());
                    } catch (Exception e) {
                        // A missing key or bad JSON is handled as a failure, which releases the
                        // lock and rolls back page.
                        onFailure(call, new IOException(e));
                    }
                });
            }
        });
    }

    private void initClickEvent() {
        listRecycler = findViewById(R.id.list);

        clickChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(v -> this.finish());
    }

    /**
     * Start prompts for tab 0; one is chosen at random each time that tab is opened.
     */
    private String[] startTtsList = {
            "选一张图案，开始拼图之旅！",
            "让我们一起开始拼图吧！",
            "挑选图案，开始拼图挑战吧！",
            "这么好看的图案！选一个快开始吧！",
            "不一样的拼图，快来挑战吧！",
            "选择一个图案，开始拼图吧！"
    };

    private void playTabTTS() {
        // Tabs 1 to 3 each have one fixed line, and any other value says nothing.
        switch (tab) {
            case 0:
                TTS.speak(this, startTtsList[new Random().nextInt(startTtsList.length)]);
                break;
            case 1:
                TTS.speak(this, "这些还差2颗星，继续挑战吗？");
                break;
            case 2:
                TTS.speak(this, "这些还差1颗星，继续挑战吗？");
                break;
            case 3:
                TTS.speak(this, "这都是完美记录啊");
                break;
        }
    }

    /**
     * Ignores a tap on the tab already shown or any tap while a request is pending; otherwise it
     * resets paging and reloads from page 1 for the new tab.
     */
    private void changeTab(Integer t) {
        if (t == tab) {
            return;
        }
        if (lock) {
            return;
        }

        lock = true;

        tab = t;
        puzzleList = new ArrayList<JSONObject>();
        page = 1;
        pages = 1;
        listRecycler.scrollToPosition(0);
        // A null adapter makes handleMessage build a fresh grid for the new list when the response
        // arrives.
        mListAdapter = null;

        getList();

        playTabTTS();
    }

    /**
     * Rebuilds the tab strip from the last parsed arrays, adding one tab for each non-empty array
     * in the order 0 to 3.
     */
    private void updateTabs() {
        uiHandler.post(() -> {
            try {
                tabs.removeAllViews();

                if (unchallenged != null && unchallenged.length() > 0) {
                    TextView tabView = new TextView(PuzzleListActivity.this);
                    // Sizes scale with screenWidth against a 1280-wide design using integer
                    // division, so at 1920 a tab is 210 wide and 87 tall, or 102 tall when
                    // selected.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 58 / 1280);
                    if (tab == 0) {
                        lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 68 / 1280);
                    }
                    lp.setMargins(screenWidth * 15 / 1280, 0, screenWidth * 15 / 1280, 0);
                    tabView.setLayoutParams(lp);
                    if (tab == 0) {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg));
                    } else {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg2));
                    }

                    tabView.setText("未挑战");
                    tabView.setTextSize(24);
                    tabView.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (tab == 0) {
                        tabView.setTextColor(Color.parseColor("#3EC367"));
                        tabView.setPadding(0, screenWidth * 8 / 1280, 0, 0);
                    } else {
                        tabView.setTextColor(Color.parseColor("#FFFFFF"));
                        tabView.setPadding(0, screenWidth * 11 / 1280, 0, 0);
                    }

                    clickChange(tabView);
                    // Tapping the selected tab scrolls back to the top, and tapping any other tab
                    // switches to it.
                    tabView.setOnClickListener(v -> {
                        if (tab == 0) {
                            listRecycler.smoothScrollToPosition(0);
                        } else {
                            changeTab(0);
                        }
                    });

                    tabs.addView(tabView);
                }

                if (oneStar != null && oneStar.length() > 0) {
                    TextView tabView = new TextView(PuzzleListActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 58 / 1280);
                    if (tab == 1) {
                        lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 68 / 1280);
                    }
                    lp.setMargins(screenWidth * 15 / 1280, 0, screenWidth * 15 / 1280, 0);
                    tabView.setLayoutParams(lp);
                    if (tab == 1) {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg));
                    } else {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg2));
                    }

                    tabView.setText("1颗星");
                    tabView.setTextSize(24);
                    tabView.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (tab == 1) {
                        tabView.setTextColor(Color.parseColor("#3EC367"));
                        tabView.setPadding(0, screenWidth * 8 / 1280, 0, 0);
                    } else {
                        tabView.setTextColor(Color.parseColor("#FFFFFF"));
                        tabView.setPadding(0, screenWidth * 11 / 1280, 0, 0);
                    }

                    clickChange(tabView);
                    tabView.setOnClickListener(v -> {
                        if (tab == 1) {
                            listRecycler.smoothScrollToPosition(0);
                        } else {
                            changeTab(1);
                        }
                    });

                    tabs.addView(tabView);
                }

                if (twoStar != null && twoStar.length() > 0) {
                    TextView tabView = new TextView(PuzzleListActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 58 / 1280);
                    if (tab == 2) {
                        lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 68 / 1280);
                    }
                    lp.setMargins(screenWidth * 15 / 1280, 0, screenWidth * 15 / 1280, 0);
                    tabView.setLayoutParams(lp);
                    if (tab == 2) {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg));
                    } else {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg2));
                    }

                    tabView.setText("2颗星");
                    tabView.setTextSize(24);
                    tabView.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (tab == 2) {
                        tabView.setTextColor(Color.parseColor("#3EC367"));
                        tabView.setPadding(0, screenWidth * 8 / 1280, 0, 0);
                    } else {
                        tabView.setTextColor(Color.parseColor("#FFFFFF"));
                        tabView.setPadding(0, screenWidth * 11 / 1280, 0, 0);
                    }

                    clickChange(tabView);
                    tabView.setOnClickListener(v -> {
                        if (tab == 2) {
                            listRecycler.smoothScrollToPosition(0);
                        } else {
                            changeTab(2);
                        }
                    });

                    tabs.addView(tabView);
                }

                if (threeStar != null && threeStar.length() > 0) {
                    TextView tabView = new TextView(PuzzleListActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 58 / 1280);
                    if (tab == 3) {
                        lp = new LinearLayout.LayoutParams(screenWidth * 140 / 1280, screenWidth * 68 / 1280);
                    }
                    lp.setMargins(screenWidth * 15 / 1280, 0, screenWidth * 15 / 1280, 0);
                    tabView.setLayoutParams(lp);
                    if (tab == 3) {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg));
                    } else {
                        tabView.setBackground(getDrawable(R.drawable.puzzle_tab_bg2));
                    }

                    tabView.setText("3颗星");
                    tabView.setTextSize(24);
                    tabView.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (tab == 3) {
                        tabView.setTextColor(Color.parseColor("#3EC367"));
                        tabView.setPadding(0, screenWidth * 8 / 1280, 0, 0);
                    } else {
                        tabView.setTextColor(Color.parseColor("#FFFFFF"));
                        tabView.setPadding(0, screenWidth * 11 / 1280, 0, 0);
                    }

                    clickChange(tabView);
                    tabView.setOnClickListener(v -> {
                        if (tab == 3) {
                            listRecycler.smoothScrollToPosition(0);
                        } else {
                            changeTab(3);
                        }
                    });

                    tabs.addView(tabView);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Puzzles flagged vip open the member payment screen for non-members; otherwise the detail
     * screen opens with the item's ID. A missing key or a bad position is only logged.
     */
    public void goDetail(Integer i) {
        try {
            if (puzzleList.get(i).getBoolean("vip") && !config.isVip) {
                startActivity(new Intent(this, MemberPayActivity.class));
            } else {
                Intent intent = new Intent(this, PuzzleDetailActivity.class);
                intent.putExtra("id", puzzleList.get(i).getInt("ID"));
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the current tab so onCreate can restore it on the next launch.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("puzzleTab", tab);
        editor.apply();
    }

    @Override
    public float getSizeInDp() {
        return 1280;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
