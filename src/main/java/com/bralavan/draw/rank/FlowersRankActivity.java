/*
 * Shows two flower leaderboards, one for today and one for all time, switched by two tabs. Each
 * tab switch asks Nlu for the matching ranking action, and the response's top100 and myRankingList
 * arrays are rebuilt row by row into two RelativeLayout containers. Each row has two counter
 * buttons. They count taps per user in map, hand the send to debounceHandler, call the Admire or
 * Envy action, and write the returned number back onto the tapped button. tabIndex is shared by
 * the tab buttons, the request callbacks and the failure path, so repeated taps and stale
 * responses are ignored.
 */
package com.bralavan.draw.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.togetherDraw.DebounceHandler;
import com.bralavan.draw.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowersRankActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "MyFlowersRankActivity";
    private RelativeLayout top100_list;
    private RelativeLayout my_rank_list;
    private TextView tab1;
    private TextView tab2;
    /**
     * Selected tab: 1 means today, 2 means total and 0 means none. It starts at 0 so the first
     * changeTab(1) passes its guard, and a failed request resets it to 0 so tapping the same tab
     * again retries.
     */
    private int tabIndex = 0;// 仅用于标记tab的切换
    /**
     * Pending tap counts keyed by an action prefix plus the user id, for example "envy42" or
     * "jealous42". Each value grows by one per tap and is set back to 0 once the batched request
     * has been sent.
     */
    private Map<String, Integer> map = new HashMap<>();
    /**
     * One handler shared by every admire and envy button in both lists.
     */
    private DebounceHandler debounceHandler = new DebounceHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowers_rank);
        this.top100_list = findViewById(R.id.top100_list);
        this.my_rank_list = findViewById(R.id.my_rank_list);
        // Listeners are bound before changeTab runs, because changeTab styles tab1 and tab2
        // through the fields assigned here.
        this.initClickEvent();
        changeTab(1);// 请求今日排行榜
    }

    /**
     * @describe 初始化一些页面组件
     */
    private void initClickEvent() {
        // 返回按钮
        this.clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener((View v) -> {
            this.finish();
        });
        // The assignment inside the call stores the view in tab1 and also passes it to
        // clickStatusChange, giving the tab the dimming press feedback.
        this.clickStatusChange(this.tab1 = findViewById(R.id.today_tab));
        this.tab1.setOnClickListener((View v) -> {
            this.changeTab(1);
        });
        this.clickStatusChange(this.tab2 = findViewById(R.id.total_tab));
        this.tab2.setOnClickListener((View v) -> {
            this.changeTab(2);
        });
    }

    /**
     * @describe 切换tab，并且切换tab的请求接口
     * @param index 1：今日排行榜 2：总排行榜
     */
    private void changeTab(Integer index) {
        // Tapping the tab that is already selected sends no second request and leaves the lists as
        // they are.
        if (tabIndex == index) {
            return;
        }
        // Set before the request is sent, so the callbacks can compare it with index and drop
        // results for a tab that is no longer selected.
        tabIndex = index;
        String apiName = "";
        // 改变tab的样式
        if (index == 1) {
            apiName = "TodayRanking";// 调用接口--今日排行榜
            // The selected tab gets the highlight text colour and the bg_yellow_radius20
            // background; the other tab gets grey text on transparent_bg.
            this.uiHandler.post(() -> {
                this.tab1.setTextColor(Color.parseColor("#B65E1F"));
                this.tab1.setBackground( getDrawable(R.drawable.bg_yellow_radius20));
            });
            this.uiHandler.post(() -> {
                this.tab2.setTextColor(Color.parseColor("#999999"));
                this.tab2.setBackground(  getDrawable(R.drawable.transparent_bg));
            });
        } else {
            apiName = "TotalRanking";// 调用接口--总排行榜
            this.uiHandler.post(() -> {
                this.tab2.setTextColor(Color.parseColor("#B65E1F"));
                this.tab2.setBackground( getDrawable(R.drawable.bg_yellow_radius20));
            });
            this.uiHandler.post(() -> {
                this.tab1.setTextColor(Color.parseColor("#999999"));
                this.tab1.setBackground(  getDrawable(R.drawable.transparent_bg));
            });
        }
        // 请求接口
        Nlu.getInstance().click(FlowersRankActivity.this, apiName, new JSONObject(), new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(@NonNull Call call, @NonNull NluResponse nluResponse) {
                // No speech listener is supplied for this response.
                return null;
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, e.toString());
                uiHandler.post(() -> {
                    // The reset runs through uiHandler and only while this tab is still selected,
                    // so a late failure cannot clear a newer selection.
                    if (tabIndex == index) tabIndex = 0;
                });
                ToastUtils.show(FlowersRankActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onNluResponse(@NonNull Call call, @NonNull NluResponse nluResponse) {
                // A response that arrives after the user switched tabs is dropped, so it cannot
                // overwrite the other tab's lists.
                if (tabIndex != index) {
                    return;
                }
                Log.i(TAG, nluResponse.data.toString());
                try {
                    // getJSONArray throws if a key is missing. If the second key fails, the first
                    // list has already been queued for rebuilding.
                    updateList(top100_list, nluResponse.data.getJSONArray("top100"));
                    updateList(my_rank_list, nluResponse.data.getJSONArray("myRankingList"));
                } catch (Exception e) {
                    Log.e(TAG, "update: " + e.toString());
                    // Parse errors go through the same failure path, which resets tabIndex and
                    // shows the connection toast.
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

    /**
     * @describe 更新列表数据
     * @param rankView 列表容器
     * @param rankList rank数据表
     */
    private void updateList(RelativeLayout rankView, JSONArray rankList) {
        // The whole rebuild is one posted task. An exception stops it at the failing row; rows
        // already added stay in place and the array is logged.
        this.uiHandler.post(() -> {
            try {
                // Old rows are removed first, so each response replaces the list instead of
                // appending to it.
                rankView.removeAllViews();
                for (int i = 0; i < rankList.length(); i++) {
                    // 1. 添加一行
                    RelativeLayout item = new RelativeLayout(FlowersRankActivity.this);
                    // 设置margin-top
                    RelativeLayout.LayoutParams margin_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 71 / 640);
                    // Rows are stacked by top margin: row i starts at i row-heights. With
                    // screenWidth 640 each row is 71 high and row 3 starts at 213. With 1080 the
                    // height truncates to 119, but row 3 starts at 230040/640 = 359, because the
                    // multiplication happens before the division.
                    margin_lp.setMargins(0, i * 71 * screenWidth / 640, 0, 0);
                    item.setLayoutParams(margin_lp);
                    // 是否属于我的排行
                    if (rankList.getJSONObject(i).getBoolean("isMine")) {
                        item.setBackgroundColor(Color.parseColor("#FFF7D2"));
                    }
                    // 添加更新排名
                    TextView index = new TextView(FlowersRankActivity.this);
                    // Children are placed by fixed left and top margins inside the row, all on the
                    // same 640-unit grid scaled by screenWidth.
                    LinearLayout.LayoutParams index_lp = new LinearLayout.LayoutParams(60 * screenWidth / 640, ViewGroup.LayoutParams.WRAP_CONTENT);
                    index_lp.setMargins(0, 16 * screenWidth / 640, 0, 0);
                    index.setLayoutParams(index_lp);
                    index.setGravity(Gravity.CENTER);// 设置居中
                    index.setText(rankList.getJSONObject(i).getString("index"));
                    index.setTextSize(14);
                    index.setTextColor(Color.parseColor("#1A1A1A"));
                    item.addView(index);
                    // 添加用户头像
                    ImageView avatar = new ImageView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams avatar_lp = new LinearLayout.LayoutParams(30 * screenWidth / 640, 30 * screenWidth / 640);
                    avatar_lp.setMargins(60 * screenWidth / 640, 10 * screenWidth / 640, 0, 0);
                    avatar.setLayoutParams(avatar_lp);
                    // Avatar loading has its own try block, so a bad avatar value skips only the
                    // image and not the rest of the row.
                    try {
                        Glide.with(FlowersRankActivity.this).load(rankList.getJSONObject(i).getString("avatar")).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(avatar);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    item.addView(avatar);
                    // 添加用户名
                    TextView nickname = new TextView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams nickname_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nickname_lp.setMargins(95 * screenWidth / 640, 10 * screenWidth / 640, 0, 0);
                    nickname.setLayoutParams(nickname_lp);
                    nickname.setText(rankList.getJSONObject(i).getString("nickname"));
                    nickname.setTextSize(12);
                    nickname.setTextColor(Color.parseColor("#1A1A1A"));
                    item.addView(nickname);
                    // 添加作品数
                    TextView works = new TextView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams works_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    works_lp.setMargins(95 * screenWidth / 640, 26 * screenWidth / 640, 0, 0);
                    works.setLayoutParams(works_lp);
                    works.setText(rankList.getJSONObject(i).getString("draws"));
                    works.setTextSize(10);
                    // 是否属于我的排行
                    if (rankList.getJSONObject(i).getBoolean("isMine")) {
                        // The count text on your own row is tinted differently from other rows.
                        works.setTextColor(Color.parseColor("#DCAA7B"));
                    } else {
                        works.setTextColor(Color.parseColor("#BABABA"));
                    }
                    item.addView(works);
                    // 添加羡慕他人按钮
                    TextView admire = new TextView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams admire_lp = new LinearLayout.LayoutParams(71 * screenWidth / 640, 18 * screenWidth / 640);
                    admire_lp.setMargins(94 * screenWidth / 640, 43 * screenWidth / 640, 0, 0);
                    admire.setLayoutParams(admire_lp);
                    admire.setBackground(getDrawable(R.drawable.btn_envy));
                    admire.setGravity(Gravity.CENTER);// 设置居中
                    admire.setPadding(18 * screenWidth / 640, 0, 0, 0);
                    admire.setText(rankList.getJSONObject(i).getString("admire"));
                    admire.setTextSize(10);
                    admire.setTextColor(Color.parseColor("#FFFFFF"));
                    this.clickStatusChange(admire, false);// 开启点击态监听器
                    // Effectively final copy of i, captured by both click listeners so they can
                    // read this row again from rankList.
                    int position = i;
                    admire.setOnClickListener((View v) -> {
                        try {
                            // Tapping a button on your own row only shows a toast and sends
                            // nothing.
                            if (!rankList.getJSONObject(position).getBoolean("isMine")) {
                                Integer toUserId = rankList.getJSONObject(position).getInt("userId");
                                // Each tap adds one to this user's admire counter; a missing key
                                // starts it at 1.
                                map.put("envy" + toUserId, map.containsKey("envy" + toUserId) ? map.get("envy" + toUserId) + 1 : 1);
                                // The queued action sends the counter's value at the moment it
                                // runs and then zeroes it, so taps made before it runs are
                                // batched. Three quick taps send num 3, and the next tap after the
                                // reset starts again at 1.
                                this.debounceHandler.debounce(1000, () -> {
                                    envyPeople(toUserId, map.get("envy" + toUserId), admire);
                                    map.put("envy" + toUserId, 0);
                                });
                            } else {
                                ToastUtils.show(FlowersRankActivity.this, "不能羡慕自己哦～", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                    item.addView(admire);
                    // 添加嫉妒他人按钮
                    TextView envy = new TextView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams envy_lp = new LinearLayout.LayoutParams(71 * screenWidth / 640, 18 * screenWidth / 640);
                    envy_lp.setMargins(175 * screenWidth / 640, 43 * screenWidth / 640, 0, 0);
                    envy.setLayoutParams(envy_lp);
                    envy.setBackground(getDrawable(R.drawable.btn_like));
                    envy.setGravity(Gravity.CENTER);// 设置居中
                    envy.setPadding(18 * screenWidth / 640, 0, 0, 0);
                    envy.setText(rankList.getJSONObject(i).getString("envy"));
                    envy.setTextSize(10);
                    envy.setTextColor(Color.parseColor("#FFFFFF"));
                    this.clickStatusChange(envy, false);// 开启点击态监听器
                    envy.setOnClickListener((View v) -> {
                        try {
                            if (!rankList.getJSONObject(position).getBoolean("isMine")) {
                                Integer toUserId = rankList.getJSONObject(position).getInt("userId");
                                // Same batching as the admire button, but under the jealous prefix
                                // and sent through jealousPeople.
                                map.put("jealous" + toUserId, map.containsKey("jealous" + toUserId) ? map.get("jealous" + toUserId) + 1 : 1);
                                this.debounceHandler.debounce(1000, () -> {
                                    jealousPeople(toUserId, map.get("jealous" + toUserId), envy);
                                    map.put("jealous" + toUserId, 0);
                                });
                            } else {
                                ToastUtils.show(FlowersRankActivity.this, "不能嫉妒自己哦～", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                    item.addView(envy);
                    // 添加鲜花
                    LinearLayout flower_bg = new LinearLayout(FlowersRankActivity.this);
                    LinearLayout.LayoutParams flower_bg_lp = new LinearLayout.LayoutParams(screenWidth * 120 / 640, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flower_bg_lp.setMargins(175 * screenWidth / 640, 0, 0, 0);
                    flower_bg.setLayoutParams(flower_bg_lp);
                    flower_bg.setGravity(Gravity.END);// 设置右对齐
                    flower_bg.setOrientation(LinearLayout.HORIZONTAL);// 设置水平排布
                    ImageView flower_icon = new ImageView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams flower_lp = new LinearLayout.LayoutParams(14 * screenWidth / 640, 14 * screenWidth / 640);
                    flower_lp.setMargins(0, 5 * screenWidth / 640, 4 * screenWidth / 640, 0);
                    flower_icon.setLayoutParams(flower_lp);
                    flower_icon.setImageDrawable(getDrawable(R.drawable.ic_flower));
                    flower_bg.addView(flower_icon);
                    TextView flower = new TextView(FlowersRankActivity.this);
                    LinearLayout.LayoutParams flower_lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 24 * screenWidth / 640);
                    flower.setLayoutParams(flower_lp2);
                    flower.setGravity(Gravity.CENTER);// 设置居中
                    flower.setText(rankList.getJSONObject(i).getString("flower"));
                    flower.setTextSize(12);
                    flower.setTextColor(Color.parseColor("#FF4F36"));
                    flower_bg.addView(flower);
                    item.addView(flower_bg);
                    // 添加分割线
                    View divider = new View(FlowersRankActivity.this);
                    // A one-unit divider at offset 70 fills the last unit of the 71-unit row.
                    LinearLayout.LayoutParams divider_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1 * screenWidth / 640);
                    divider_lp.setMargins(0, 70 * screenWidth / 640, 0, 0);
                    divider.setLayoutParams(divider_lp);
                    divider.setBackgroundColor(Color.parseColor("#e9e9e9"));
                    item.addView(divider);
                    rankView.addView(item);
                }
            } catch (Exception e) {
                Log.i(TAG, "error: " + rankList);
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * @describe 羡慕他人
     * @param toUserId 希望羡慕的用户ID
     */
    private void envyPeople(Integer toUserId, Integer num, TextView target) {
        // Sends the user id and the batched tap count to the Admire action. On success the button
        // text is replaced by the num that the response returns.
        JSONObject postData = new JSONObject();
        try {
            postData.put("to_user_id", toUserId);
            postData.put("num", num);// 预计羡慕多少次
            Nlu.getInstance().click(FlowersRankActivity.this, "Admire", postData, new NluCallback() {
                @Override
                public onTtsListener onTtsEnd(@NonNull Call call, @NonNull NluResponse nluResponse) {
                    // No speech listener is supplied for this response.
                    return null;
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Failures are only logged; the button keeps its old count and those taps are
                    // not resent.
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onNluResponse(@NonNull Call call, @NonNull NluResponse nluResponse) {
                    Log.i(TAG, nluResponse.data.toString());
                    uiHandler.post(() -> {
                        try {
                            // If the response has no num, the exception is logged and the text
                            // stays unchanged.
                            target.setText(nluResponse.data.getString("num"));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * @describe 嫉妒他人
     * @param toUserId 希望嫉妒的用户ID
     */
    private void jealousPeople(Integer toUserId, Integer num, TextView target) {
        // Same flow as envyPeople but for the Envy action. It is fed by the buttons whose text
        // comes from each row's envy field.
        JSONObject postData = new JSONObject();
        try {
            postData.put("to_user_id", toUserId);
            postData.put("num", num);// 预计嫉妒多少次
            Nlu.getInstance().click(FlowersRankActivity.this, "Envy", postData, new NluCallback() {
                @Override
                public onTtsListener onTtsEnd(@NonNull Call call, @NonNull NluResponse nluResponse) {
                    return null;
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onNluResponse(@NonNull Call call, @NonNull NluResponse nluResponse) {
                    Log.i(TAG, nluResponse.data.toString());
                    uiHandler.post(() -> {
                        try {
                            // If the response has no num, the exception is logged and the text
                            // stays unchanged.
                            target.setText(nluResponse.data.getString("num"));
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * @describe 添加点击态，并改变透明度
     * @param triggers 要添加点击态的元素
     */
    private void clickStatusChange(View triggers) {
        // The one-argument form also dims the view while it is pressed.
        this.clickStatusChange(triggers, true);
    }

    /**
     * @describe 添加点击态
     * @param triggers 要添加点击态的元素
     * @param opacity 是否要改变透明度
     */
    private void clickStatusChange(View triggers, Boolean opacity) {
        // The listener only adds feedback. Returning false leaves the event unconsumed, so the
        // view's click listener still fires.
        triggers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Dims the view to half opacity while pressed, but only when opacity is
                        // true.
                        if (opacity)
                            uiHandler.post(() -> {
                                triggers.setAlpha(0.5f);
                            });
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (opacity)
                            uiHandler.post(() -> {
                                // Restores full opacity on release.
                                triggers.setAlpha(1f);
                            });

                        // The click sound plays on every release, whether or not the view dims.
                        Sound.playAudio(FlowersRankActivity.this, "https://media.example/audio/click.mp3");
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any tap counts still waiting to be sent.
        this.map.clear();
    }

    /**
     * These two overrides make the screen-adaptation library scale this activity by width against
     * a 640 design size, matching the /640 factors used in updateList.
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
