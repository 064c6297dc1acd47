/*
 * Shows a membership purchase screen whose content comes from a server response. onCreate requests
 * the data through Nlu, stores it in data, and sends a message so that mHandler runs initData and
 * then checkPayStatus. initData fills the broadcast line, the support QR code, two plan cards from
 * the first two memberList entries and a row of skill entries built in code, then selects plan 0
 * through changeMemberType, which fills the payment panel. memberType holds the selected plan and
 * is shared by the card click handlers and changeMemberType. checkPayStatus polls the pay status
 * every three seconds until the response carries memberInfo, then passes it to config and closes
 * the screen.
 */
package com.bralavan.draw.bigMember;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.HttpConfig;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.onTtsListener;

import java.io.IOException;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigMemberActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "BigMemberActivity";
    private int screenWidth;
    /**
     * Bound to the looper of the thread that constructs the activity, which for an Activity is the
     * main thread, so handleMessage and every runnable posted by changeMemberType and
     * checkPayStatus run there. Any message, whatever it carries, first builds the screen from
     * data and then starts one polling chain.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initData();
            checkPayStatus();
        }
    };
    /**
     * Index into memberList of the plan shown in the payment panel, 0 or 1. It starts at 0, so the
     * first changeMemberType(0) fills the panel without swapping card backgrounds.
     */
    private int memberType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_member);
        // Width in pixels used to scale every hard-coded size, which is written against a
        // 1024-wide design. The code multiplies before dividing so integer division keeps
        // precision: 96 on a 1920-pixel screen gives 96*1920/1024 = 180.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            finish();
        });
        // The support box is shown and hidden only by visibility; INVISIBLE keeps its layout
        // space.
        findViewById(R.id.kefu_btn).setOnClickListener(v -> {
            findViewById(R.id.kefuBox).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.closeBtn).setOnClickListener(v -> {
            findViewById(R.id.kefuBox).setVisibility(View.INVISIBLE);
        });
        // Requests the page content for the "EnterApkPay" event with an empty JSON payload;
        // nothing from the server is shown until this answers.
        Nlu.getInstance().click(this, "EnterApkPay", new JSONObject(), new NluCallback() {
            @Override
            public void onNluResponse(Call call, NluResponse response) {
                // data must be assigned before the message is sent, because handleMessage reads it
                // through initData.
                data = response.data;
                Message msg = new Message();
                msg.obj = null;
                mHandler.sendMessage(msg);
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a log line is written; data stays null, and neither initData nor
                // the status polling starts.
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Server payload for the page, set in the Nlu callback and read by initData and by every
     * changeMemberType run.
     */
    private JSONObject data;

    private void initData() {
        // Any missing key, or a list shorter than expected, throws here, and the catch at the end
        // absorbs it. Views after the failing step keep whatever the layout gives them.
        try {

            TextView broadcast = findViewById(R.id.broadcastText);
            StringBuilder broadcastText = new StringBuilder();
            // Entries are joined with six spaces after each one, the last included, giving one
            // line such as "a      b      ".
            for (int i = 0; i < data.getJSONArray("broadcastList").length(); i++) {
                broadcastText.append(data.getJSONArray("broadcastList").getString(i)).append("      ");
            }
            broadcast.setText(broadcastText);
            broadcast.setVisibility(View.VISIBLE);
            // If the layout uses marquee ellipsizing, the text only scrolls while the view is
            // selected.
            broadcast.setSelected(true);
            ((TextView) findViewById(R.id.title)).setText(data.getString("title"));
            ((TextView) findViewById(R.id.user_id)).setText("" + data.getInt("userId"));
            Glide.with(this).load(data.getString("qrcode")).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ImageView) findViewById(R.id.kefuWx)));
            JSONArray memberList = data.getJSONArray("memberList");
            //设置memberlist前两项的相关数据
            ((TextView) findViewById(R.id.member1_desc)).setText(memberList.getJSONObject(0).getString("desc"));
            ((TextView) findViewById(R.id.member1_name)).setText(memberList.getJSONObject(0).getString("name"));
            ((TextView) findViewById(R.id.member1_price)).setText("¥" + memberList.getJSONObject(0).getInt("price"));
            ((TextView) findViewById(R.id.member1_original_price)).setText("原价：¥" + memberList.getJSONObject(0).getInt("original_price"));//划掉
            ((TextView) findViewById(R.id.member1_original_price)).setPaintFlags(((TextView) findViewById(R.id.member1_original_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) findViewById(R.id.member1_discount)).setText(memberList.getJSONObject(0).getString("discount"));
            // The card click calls changeMemberType only when this plan is not already the
            // selected one.
            findViewById(R.id.member1_btn).setOnClickListener(v -> {
                if (memberType != 0) {
                    changeMemberType(0);
                }
            });
            ((TextView) findViewById(R.id.member2_desc)).setText(memberList.getJSONObject(1).getString("desc"));
            ((TextView) findViewById(R.id.member2_name)).setText(memberList.getJSONObject(1).getString("name"));
            ((TextView) findViewById(R.id.member2_price)).setText("¥" + memberList.getJSONObject(1).getInt("price"));
            ((TextView) findViewById(R.id.member2_original_price)).setText("原价：¥" + memberList.getJSONObject(1).getInt("original_price"));//划掉
            ((TextView) findViewById(R.id.member2_original_price)).setPaintFlags(((TextView) findViewById(R.id.member2_original_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) findViewById(R.id.member2_discount)).setText(memberList.getJSONObject(1).getString("discount"));
            findViewById(R.id.member2_btn).setOnClickListener(v -> {
                if (memberType != 1) {
                    changeMemberType(1);
                }
            });
            // memberType is still 0 here, so this call fills the payment panel from the first plan
            // without moving the arrow or swapping backgrounds. Because the work is posted, it
            // runs after initData returns.
            changeMemberType(0);
            JSONObject apkInfo = data.getJSONObject("apkInfo");
            ((TextView) findViewById(R.id.vip_text)).setText(apkInfo.getString("vip"));
            ((TextView) findViewById(R.id.desc_text)).setText(apkInfo.getString("desc"));
            //添加半圆
            RelativeLayout logoList = findViewById(R.id.skills_logo);
            LinearLayout imgList = findViewById(R.id.skill_list);
            // Each skillsList entry adds a round icon to the header strip and one row to
            // skill_list. The row holds a screenshot, a description, a small icon, a name and a
            // button.
            for (int i = 0; i < apkInfo.getJSONArray("skillsList").length(); i++) {
                //头部半圆
                ImageView logo = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(96 * screenWidth / 1024, 96 * screenWidth / 1024);
                // Header icons step left from 160 design pixels toward 0 before scaling, using
                // integer division. With three entries the step is 160/(3-1) = 80, giving 160, 80
                // and 0. With four entries the step is 160/3 = 53, giving 160, 107, 54 and 1.
                params.setMargins((160 - 160 / (apkInfo.getJSONArray("skillsList").length() - 1) * i) * screenWidth / 1024, 0, 0, 0);
                logo.setLayoutParams(params);
                Glide.with(this).load(apkInfo.getJSONArray("skillsList").getJSONObject(i).getString("icon")).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(logo);
                logoList.addView(logo);
                //内容填充
                RelativeLayout relativeLayout = new RelativeLayout(this);

                // Each row is 160 design pixels tall, with a 22-pixel gap above it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 160 * screenWidth / 1024);
                layoutParams.setMargins(0, 22 * screenWidth / 1024, 0, 0);
                relativeLayout.setLayoutParams(layoutParams);


                ImageView screen = new ImageView(this);
                LinearLayout.LayoutParams screenParams = new LinearLayout.LayoutParams(272 * screenWidth / 1024, 160 * screenWidth / 1024);
                screen.setLayoutParams(screenParams);
                Glide.with(this).load(apkInfo.getJSONArray("skillsList").getJSONObject(i).getString("screen")).diskCacheStrategy(DiskCacheStrategy.ALL).into(screen);
                relativeLayout.addView(screen);

                TextView desc = new TextView(this);
                LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(180 * screenWidth / 1024, LinearLayout.LayoutParams.WRAP_CONTENT);
                descParams.setMargins(296 * screenWidth / 1024, 10 * screenWidth / 1024, 0, 0);
                desc.setLayoutParams(descParams);
                desc.setText(apkInfo.getJSONArray("skillsList").getJSONObject(i).getString("desc"));
                // setTextSize with a bare float takes sp units, so these labels are 24 sp.
                desc.setTextSize(24);
                // The colour is resolved against a fresh, empty theme from newTheme.
                desc.setTextColor(getResources().getColor(R.color.member_skill_desc, getResources().newTheme()));
                relativeLayout.addView(desc);

                ImageView icon = new ImageView(this);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(40 * screenWidth / 1024, 40 * screenWidth / 1024);
                iconParams.setMargins(296 * screenWidth / 1024, 120 * screenWidth / 1024, 0, 0);
                icon.setLayoutParams(iconParams);
                Glide.with(this).load(apkInfo.getJSONArray("skillsList").getJSONObject(i).getString("icon")).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(icon);
                relativeLayout.addView(icon);

                TextView name = new TextView(this);
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameParams.setMargins(348 * screenWidth / 1024, 124 * screenWidth / 1024, 0, 0);
                name.setLayoutParams(nameParams);
                name.setText(apkInfo.getJSONArray("skillsList").getJSONObject(i).getString("name"));
                name.setTextSize(24);
                name.setTextColor(getResources().getColor(R.color.member_skill_name, getResources().newTheme()));
                relativeLayout.addView(name);


                ImageView btn = new ImageView(this);
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(160 * screenWidth / 1024, 54 * screenWidth / 1024);
                btnParams.setMargins(680 * screenWidth / 1024, 50 * screenWidth / 1024, 0, 0);
                btn.setLayoutParams(btnParams);
                Glide.with(this).load(getDrawable(R.drawable.btn_see)).diskCacheStrategy(DiskCacheStrategy.ALL).into(btn);
                // The click lambda needs an effectively final copy of the loop index to know which
                // entry's apk_deeplink to read.
                int finalI = i;
                btn.setOnClickListener(v -> {
                    try {
                        // The deep link is read from apkInfo at click time; if apk_deeplink is
                        // missing, only a stack trace is printed.
                        launchSkillByPackageDeeplink(apkInfo.getJSONArray("skillsList").getJSONObject(finalI).getString("apk_deeplink"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                relativeLayout.addView(btn);
                imgList.addView(relativeLayout);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The work is posted to mHandler, so it runs after the current call returns. The branches
     * compare the requested plan with the previous memberType, so the arrow and backgrounds change
     * only on a switch between 0 and 1. A call with the current value just refreshes the payment
     * panel.
     */
    private void changeMemberType(Integer type) {
        mHandler.post(() -> {
            try {
                ImageView member1Bg = findViewById(R.id.member1_bg);
                ImageView member2Bg = findViewById(R.id.member2_bg);
                ImageView arrow = findViewById(R.id.leftArrow);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
                if (type == 0 && memberType == 1) {
                    // Both positions share a left margin of 318 design pixels; the top margin is
                    // 72 for plan 0 and 252 for plan 1. On a 1024-pixel-wide screen these values
                    // are used unchanged.
                    params.setMargins(318 * screenWidth / 1024, 72 * screenWidth / 1024, 0, 0);
                    Glide.with(this).load(getDrawable(R.drawable.member_bg_recharge)).diskCacheStrategy(DiskCacheStrategy.ALL).into(member1Bg);
                    Glide.with(this).load(getDrawable(R.drawable.member_bg_normal)).diskCacheStrategy(DiskCacheStrategy.ALL).into(member2Bg);
                } else if (type == 1 && memberType == 0) {
                    params.setMargins(318 * screenWidth / 1024, 252 * screenWidth / 1024, 0, 0);
                    Glide.with(this).load(getDrawable(R.drawable.member_bg_normal)).diskCacheStrategy(DiskCacheStrategy.ALL).into(member1Bg);
                    Glide.with(this).load(getDrawable(R.drawable.member_bg_recharge)).diskCacheStrategy(DiskCacheStrategy.ALL).into(member2Bg);
                }
                arrow.setLayoutParams(params);
                // type is unboxed as the list index. An index outside memberList throws and is
                // logged below, before memberType is touched.
                JSONObject payData = data.getJSONArray("memberList").getJSONObject(type);
                ((TextView) findViewById(R.id.pay_name)).setText(payData.getString("name"));
                ((TextView) findViewById(R.id.pay_price)).setText("¥" + payData.getInt("price"));
                ((TextView) findViewById(R.id.pay_original_price)).setText("原价：¥" + payData.getInt("original_price"));//划掉
                ((TextView) findViewById(R.id.pay_original_price)).setPaintFlags(((TextView) findViewById(R.id.pay_original_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) findViewById(R.id.pay_order)).setText("订单号：" + payData.getInt("order"));
                ((TextView) findViewById(R.id.pay_desc)).setText(payData.getString("introduce"));
                Glide.with(this).load(payData.getString("code")).diskCacheStrategy(DiskCacheStrategy.ALL).into(((ImageView) findViewById(R.id.pay_code)));
                // memberType is updated last, so the comparisons above see the previous selection
                // and a failed fill-in keeps the old value.
                memberType = type;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }

    /**
     * Each call schedules a single check three seconds later. Polling continues only through the
     * recursive call below: a non-null response without memberInfo schedules the next check. A
     * null response, null data or a network failure ends the chain.
     */
    protected void checkPayStatus() {
        mHandler.postDelayed(() -> {
            // The delayed runnable can outlive the activity, so a destroyed activity stops the
            // chain here.
            if (isDestroyed()) {
                return;
            }
            HttpConfig.getPayStatus(this, new NluCallback() {
                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    if (response != null && response.data != null) {
                        Log.d(TAG, "checkPayStatus: " + response.data.toString());
                        if (response.data.has("memberInfo")) {
                            // When memberInfo is present, polling ends. The whole response data
                            // goes to config.updateVipInfo, and the activity finishes if it still
                            // exists.
                            config.updateVipInfo(response.data);
                            if (!isDestroyed()) {
                                finish();
                            }
                        } else {
                            checkPayStatus();
                        }
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        }, 3000);
    }

    /**
     * "返回" (back) and "返回首页" (back to home page) close the screen and return false; any other text
     * returns true.
     */
    @Override
    protected boolean onNLUQuery(String text) {
        switch (text) {
            case "返回":
            case "返回首页":
                finish();
                return false;
        }
        return true;
    }

    /**
     * AutoSize adapts this activity to a 1024 dp design measured on width, the same 1024 base as
     * the manual pixel scaling above.
     */
    @Override
    public float getSizeInDp() {
        return 1024;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
