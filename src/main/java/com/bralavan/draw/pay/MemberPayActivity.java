/*
 * Runs the membership purchase screen: it loads plan data from the Nlu "ChannelEnterPay" action,
 * builds three plan cards, and lets the user pay for the selected plan through Alipay or WeChat.
 * Network callbacks hand UI work to mHandler: message 1 fills the cards and message 2 carries the
 * Alipay result. The fields data, durationList and memberType are shared by every step, and a
 * plan's index in durationList matches its card index. Membership is confirmed only by polling
 * "PullPayStatus" every 2 seconds. pullGeneration lets onStop end that polling and onRestart start
 * it again.
 */
package com.bralavan.draw.pay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.draw.ChatableActivity;
import com.bralavan.draw.R;
import com.bralavan.draw.WebViewActivity;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.WelfareActivity;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.LoadingUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomAdapt so that AutoSize scales this screen against a 1024 dp design width (see
 * getSizeInDp and isBaseOnWidth).
 */
public class MemberPayActivity extends ChatableActivity implements CustomAdapt {
    private final static String TAG = "MyMemberPayActivity";
    /**
     * Stays empty until initData copies "welfareUrl" from the response. While it is empty, the
     * welfare button opens the in-app WelfareActivity; once it has a value, the button opens that
     * URL with an ACTION_VIEW intent.
     */
    private String welfareUrl = "";
    /**
     * Screen size in raw pixels, read once in onCreate and used only by countSloganPosition.
     */
    private int screenHeight;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay);

        // 获取屏幕宽度和高度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The dialog is shown before the request starts, and both onNluResponse and onFailure
        // close it, so it never stays up after a reply.
        loadingDialog = LoadingUtil.createLoadingDialog(this, "加载数据...");
        // Turns off playNluTTS while this page exists; onDestroy turns it back on.
        config.playNluTTS = false;
        // The callback does not touch views itself. It stores the payload and sends message 1, so
        // card building runs in mHandler.handleMessage.
        Nlu.getInstance().click(this, "ChannelEnterPay", new JSONObject(), new NluCallback() {
            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                // Fills the shared data field that handleMessage, initData and changeMemberType
                // all read; until this runs, data is null.
                data = nluResponse.data;
                Log.i(TAG, data.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = null;
                mHandler.sendMessage(msg);
                LoadingUtil.closeDialog(loadingDialog);
                // The first status poll waits 3 seconds. If the reply arrives after onStop has
                // already bumped pullGeneration, this runnable is queued after onStop cleared
                // mHandler, so the generation check is what stops it, and onRestart starts the
                // poll instead.
                mHandler.postDelayed(()->{
                    // 离开过本页时由 onRestart 重新开始查询
                    if (pullGeneration == 0) pullPayStatus();
                }, 3000);
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                // No TTS-end listener is needed for this action.
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                LoadingUtil.closeDialog(loadingDialog);
            }
        });
        initClickEvent();
        // Runs right after the views are wired, using the pixel sizes read above.
        countSloganPosition();
    }

    /**
     * Shows the slogan only when width times height divided by 1600 is over 900, using integer
     * math. For example, 1920×1080 gives 2,073,600 / 1600 = 1296, which is over 900, so the slogan
     * shows. 1280×800 gives 640, so the slogan keeps its layout visibility.
     */
    private void countSloganPosition() {
        ImageView sloganImageView = findViewById(R.id.slogan);

        if (screenHeight * screenWidth / 1600 > 900) {
            sloganImageView.setVisibility(View.VISIBLE);
        }

    }

    private Dialog loadingDialog;
    /**
     * Bound to the looper of the thread that builds the activity. Besides messages 1 and 2, it
     * also carries the delayed poll and finish runnables, and onStop clears all of them at once.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "what: " + msg.what);
            switch (msg.what) {
                case 1: {
                    try {
                        // Appends each memberList entry in order, without clearing first. If any
                        // JSON step fails, the error is logged and initData is skipped.
                        for (int i = 0; i < data.getJSONArray("memberList").length(); i++) {
                            durationList.add(data.getJSONArray("memberList").getJSONObject(i));
                        }
                        initData();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                }
                case 2: {
                    // 支付宝的结果：9000 为已支付（会员由 pullPayStatus 确认），其余为失败或取消
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    if (!"9000".equals(result.get("resultStatus"))) {
                        TTS.speak(MemberPayActivity.this, "支付失败，请重试！");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Wires the back, pay, explanation and welfare buttons. Every button that goes through
     * clickStatusChange also gets press feedback and a click sound.
     */
    private void initClickEvent() {
        LinearLayout backBtn = findViewById(R.id.backBtn);
        clickStatusChange(backBtn);
        backBtn.setOnClickListener(v -> {
            finish();
        });
        ImageView aliPayBtn = findViewById(R.id.aliPayBtn);
        clickStatusChange(aliPayBtn);
        aliPayBtn.setOnClickListener(v -> {
            // Pay taps do nothing until message 1 has filled durationList.
            if (durationList.size() <= 0) return;
            MobclickAgent.onEvent(this, "GoAliPay");
            loadingDialog = LoadingUtil.createLoadingDialog(this, "支付宝支付...");
            JSONObject params = new JSONObject();
            try {
                params.put("pay_type", "alipay");
                // Uses the order id of the plan at memberType, which is the card last highlighted
                // by changeMemberType.
                params.put("order_id", durationList.get(memberType).getInt("order"));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            Nlu.getInstance().click(this, "GetAppPayOrder", params, new NluCallback() {
                @Override
                public void onNluResponse(Call call, NluResponse nluResponse) {
                    // Kept in a local variable so the order reply never replaces the shared plan
                    // data.
                    var data1 = nluResponse.data;
                    Log.i(TAG, data1.toString());
                    try {
                        // A nonzero code means no order was made, so the dialog closes and nothing
                        // else happens.
                        if (data1.getInt("code") != 0) {
                            LoadingUtil.closeDialog(loadingDialog);
                            return;
                        }
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread.
                        // Its result map goes back to mHandler as message 2.
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(MemberPayActivity.this);
                            String orderInfo = null;
                            try {
                                // For Alipay, order_info is read as one string. The WeChat branch
                                // reads the same key as a JSON object.
                                orderInfo = data1.getString("order_info");
                            } catch (JSONException e) {
                                Log.e(TAG, e.toString());
                            }
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        };

                        // 在子线程中发起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                        // Closes the dialog as soon as the thread starts, not when the payment
                        // ends.
                        LoadingUtil.closeDialog(loadingDialog);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                    return null;
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                    LoadingUtil.closeDialog(loadingDialog);
                }
            });
        });
        ImageView wxPayBtn = findViewById(R.id.wxPayBtn);
        clickStatusChange(wxPayBtn);
        wxPayBtn.setOnClickListener(v -> {
            if (durationList.size() <= 0) return;
            MobclickAgent.onEvent(this, "GoWXPay");
            loadingDialog = LoadingUtil.createLoadingDialog(this, "微信支付...");
            JSONObject params = new JSONObject();
            try {
                params.put("pay_type", "wechat");
                params.put("order_id", durationList.get(memberType).getInt("order"));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            Nlu.getInstance().click(this, "GetAppPayOrder", params, new NluCallback() {
                @Override
                public void onNluResponse(Call call, NluResponse nluResponse) {
                    var data1 = nluResponse.data;
                    Log.i(TAG, data1.toString());
                    try {
                        if (data1.getInt("code") != 0) {
                            LoadingUtil.closeDialog(loadingDialog);
                            return;
                        }
                        // The WeChat order_info object supplies each PayReq field under its
                        // lower-case key.
                        JSONObject order = data1.getJSONObject("order_info");
                        IWXAPI api = WXAPIFactory.createWXAPI(MemberPayActivity.this, "YOUR_WECHAT_APP_ID");
                        // The app id is registered with the WeChat API object before the request
                        // is sent.
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        PayReq request = new PayReq();
                        request.appId = order.getString("appid");
                        request.partnerId = order.getString("partnerid");
                        request.prepayId = order.getString("prepayid");
                        request.packageValue = order.getString("package");
                        request.nonceStr = order.getString("noncestr");
                        // PayReq.timeStamp is a String, so the integer timestamp is converted with
                        // + "".
                        request.timeStamp = order.getInt("timestamp") + "";
                        request.sign = order.getString("sign");
                        // Nothing here reads the WeChat outcome; a successful payment is picked up
                        // by the pullPayStatus poll.
                        api.sendReq(request);
                        LoadingUtil.closeDialog(loadingDialog);
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                    return null;
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                    LoadingUtil.closeDialog(loadingDialog);
                }
            });
        });
        TextView member_explain = findViewById(R.id.member_explain);
        // Underlines the explanation link. Anti-aliasing keeps the text smooth after the paint
        // flags change.
        member_explain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        member_explain.getPaint().setAntiAlias(true);
        clickStatusChange(member_explain);
        member_explain.setOnClickListener(v->{
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", config.memberExplainUrl);
            startActivity(intent);
        });
        clickChange(findViewById(R.id.welfare_btn));
        findViewById(R.id.welfare_btn).setOnClickListener(v->{
            // Chooses the external URL or the in-app page, as described at welfareUrl.
            if (!welfareUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(welfareUrl));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WelfareActivity.class);
                startActivity(intent);
            }
            MobclickAgent.onEvent(this, "ClickWelfareBtn");
        });
    }

    /**
     * Fills the title, the scrolling broadcast text and three plan cards from data, then selects
     * plan 0. memberList must have at least three entries. A missing key or index throws, which
     * skips every step after it, including the default selection, and only logs the error.
     */
    private void initData() {
        try {
            welfareUrl = data.getString("welfareUrl");
            TextView titleText = findViewById(R.id.titleText);
            // Gives a title such as "VIP （ID:123）", with the user id in full-width brackets.
            titleText.setText(data.getString("title") + " （ID:" + data.getInt("userId") + "）");
            TextView broadcastListText = findViewById(R.id.broadcastListText);
            StringBuilder broadcastListString = new StringBuilder();
            for (int i = 0; i < data.getJSONArray("broadcastList").length(); i++) {
                // Joins the broadcast items with six spaces after each one, including the last, so
                // the scrolling text has a gap when it loops.
                broadcastListString.append(data.getJSONArray("broadcastList").getString(i)).append("      ");
            }
            broadcastListText.setText(broadcastListString);
            broadcastListText.setVisibility(View.VISIBLE);
            // A TextView that uses marquee ellipsizing scrolls only while it is selected.
            broadcastListText.setSelected(true);
            JSONArray memberList = data.getJSONArray("memberList");
            Log.i(TAG, memberList.toString());
            TextView member1_name = findViewById(R.id.member1_name);
            member1_name.setText(memberList.getJSONObject(0).getString("name"));
            TextView member1_price = findViewById(R.id.member1_price);
            // Prices are read as doubles, so a price of 30 shows as "¥30.0".
            member1_price.setText("¥" + memberList.getJSONObject(0).getDouble("price"));
            TextView member1_original_price = findViewById(R.id.member1_original_price);
            member1_original_price.setText("原价：" + memberList.getJSONObject(0).getDouble("original_price"));
            // ORs in the strike-through flag so the original price is crossed out and the view's
            // other paint flags stay as they were.
            member1_original_price.setPaintFlags(member1_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView member1_discount = findViewById(R.id.member1_discount);
            member1_discount.setText(memberList.getJSONObject(0).getString("discount"));
            RelativeLayout member1_btn = findViewById(R.id.member1_btn);
            clickStatusChange(member1_btn);
            member1_btn.setOnClickListener(v -> {
                // Tapping the card that is already selected does nothing, so its audio does not
                // restart.
                if (memberType != 0) {
                    changeMemberType(0);
                }
            });

            TextView member2_name = findViewById(R.id.member2_name);
            member2_name.setText(memberList.getJSONObject(1).getString("name"));
            TextView member2_price = findViewById(R.id.member2_price);
            member2_price.setText("¥" + memberList.getJSONObject(1).getDouble("price"));
            TextView member2_original_price = findViewById(R.id.member2_original_price);
            member2_original_price.setText("原价：" + memberList.getJSONObject(1).getDouble("original_price"));
            member2_original_price.setPaintFlags(member2_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView member2_discount = findViewById(R.id.member2_discount);
            member2_discount.setText(memberList.getJSONObject(1).getString("discount"));
            RelativeLayout member2_btn = findViewById(R.id.member2_btn);
            clickStatusChange(member2_btn);
            member2_btn.setOnClickListener(v -> {
                if (memberType != 1) {
                    changeMemberType(1);
                }
            });

            TextView member3_name = findViewById(R.id.member3_name);
            member3_name.setText(memberList.getJSONObject(2).getString("name"));
            TextView member3_price = findViewById(R.id.member3_price);
            member3_price.setText("¥" + memberList.getJSONObject(2).getDouble("price"));
            TextView member3_original_price = findViewById(R.id.member3_original_price);
            member3_original_price.setText("原价：" + memberList.getJSONObject(2).getDouble("original_price"));
            member3_original_price.setPaintFlags(member3_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView member3_discount = findViewById(R.id.member3_discount);
            member3_discount.setText(memberList.getJSONObject(2).getString("discount"));
            RelativeLayout member3_btn = findViewById(R.id.member3_btn);
            clickStatusChange(member3_btn);
            member3_btn.setOnClickListener(v -> {
                if (memberType != 2) {
                    changeMemberType(2);
                }
            });
            // Selects the first plan by default. memberType stays -1 until the posted update in
            // changeMemberType runs.
            changeMemberType(0);
            ImageView member_show_interest = findViewById(R.id.member_show_interest);
            // Loads the privilege banner from the "images" object with Glide.
            Glide.with(this).load(data.getJSONObject("images").getString("fingerPrivilege")).into(member_show_interest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Plan objects in server order. The index is the card number and the value of memberType.
     */
    private final List<JSONObject> durationList = new ArrayList<>();
    /**
     * -1 means no plan is selected yet. Only the posted runnable in changeMemberType changes this
     * value.
     */
    private int memberType = -1;
    /**
     * Plays the plan's audio first, even when the plan is already selected, and then posts the
     * card update. For example, tapping card 2 while memberType is 0 plays audio for index 1,
     * recolors the cards, fills the order panel and sets memberType to 1.
     */
    private void changeMemberType (Integer type) {
        Log.i(TAG, "type: " + type);
        playIndexTTS(type);
        if (memberType == type) {
            return;
        }
        // The update runs later on mHandler, so a call made before it runs still sees the old
        // memberType.
        mHandler.post(() -> {
            try {
                ImageView member1Bg = findViewById(R.id.member1_bg);
                ImageView member2Bg = findViewById(R.id.member2_bg);
                ImageView member3Bg = findViewById(R.id.member3_bg);
                TextView member1Name = findViewById(R.id.member1_name);
                TextView member1Price = findViewById(R.id.member1_price);
                TextView member1OriginalPrice = findViewById(R.id.member1_original_price);
                TextView member2Name = findViewById(R.id.member2_name);
                TextView member2Price = findViewById(R.id.member2_price);
                TextView member2OriginalPrice = findViewById(R.id.member2_original_price);
                TextView member3Name = findViewById(R.id.member3_name);
                TextView member3Price = findViewById(R.id.member3_price);
                TextView member3OriginalPrice = findViewById(R.id.member3_original_price);
                // The selected card gets the recharge background, a red price and a darker
                // original price. The other two get the normal background and grey-blue original
                // prices.
                if (type == 0) {
                    member1Bg.setImageResource(R.drawable.member_bg_recharge);
                    member2Bg.setImageResource(R.drawable.member_bg_normal);
                    member3Bg.setImageResource(R.drawable.member_bg_normal);
                    member1Name.setTextColor(Color.parseColor("#222222"));
                    member1Price.setTextColor(Color.parseColor("#F16055"));
                    member1OriginalPrice.setTextColor(Color.parseColor("#666666"));
                    member2Name.setTextColor(Color.parseColor("#222222"));
                    member2Price.setTextColor(Color.parseColor("#222222"));
                    member2OriginalPrice.setTextColor(Color.parseColor("#7B8698"));
                    member3Name.setTextColor(Color.parseColor("#222222"));
                    member3Price.setTextColor(Color.parseColor("#222222"));
                    member3OriginalPrice.setTextColor(Color.parseColor("#7B8698"));
                } else if (type == 1) {
                    member2Bg.setImageResource(R.drawable.member_bg_recharge);
                    member1Bg.setImageResource(R.drawable.member_bg_normal);
                    member3Bg.setImageResource(R.drawable.member_bg_normal);
                    member2Name.setTextColor(Color.parseColor("#222222"));
                    member2Price.setTextColor(Color.parseColor("#F16055"));
                    member2OriginalPrice.setTextColor(Color.parseColor("#666666"));
                    member1Name.setTextColor(Color.parseColor("#222222"));
                    member1Price.setTextColor(Color.parseColor("#222222"));
                    member1OriginalPrice.setTextColor(Color.parseColor("#7B8698"));
                    member3Name.setTextColor(Color.parseColor("#222222"));
                    member3Price.setTextColor(Color.parseColor("#222222"));
                    member3OriginalPrice.setTextColor(Color.parseColor("#7B8698"));
                } else if (type == 2) {
                    member3Bg.setImageResource(R.drawable.member_bg_recharge);
                    member1Bg.setImageResource(R.drawable.member_bg_normal);
                    member2Bg.setImageResource(R.drawable.member_bg_normal);
                    member3Name.setTextColor(Color.parseColor("#222222"));
                    member3Price.setTextColor(Color.parseColor("#F16055"));
                    member3OriginalPrice.setTextColor(Color.parseColor("#666666"));
                    member2Name.setTextColor(Color.parseColor("#222222"));
                    member2Price.setTextColor(Color.parseColor("#222222"));
                    member2OriginalPrice.setTextColor(Color.parseColor("#7B8698"));
                    member1Name.setTextColor(Color.parseColor("#222222"));
                    member1Price.setTextColor(Color.parseColor("#222222"));
                    member1OriginalPrice.setTextColor(Color.parseColor("#7B8698"));
                }
                // Fills the order panel from the selected plan. Its "code" image is loaded with
                // DiskCacheStrategy.ALL, which caches both the source image and the resized image.
                JSONObject item = data.getJSONArray("memberList").getJSONObject(type);
                TextView pay_title = findViewById(R.id.pay_title);
                pay_title.setText(item.getString("name"));
                TextView pay_order = findViewById(R.id.pay_order);
                pay_order.setText("订单号：" + item.getInt("order"));
                TextView pay_desc = findViewById(R.id.pay_desc);
                pay_desc.setText("内容：" + item.getString("desc"));
                TextView pay_time = findViewById(R.id.pay_time);
                pay_time.setText("时间：" + item.getString("duration"));
                ImageView pay_code = findViewById(R.id.pay_code);
                Glide.with(this)
                        .load(item.getString("code"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(pay_code);
                // Set last, so if any earlier step fails the selection stays where it was and the
                // next call to changeMemberType redoes the update.
                memberType = type;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        });
    }
    /**
     * The whole "ChannelEnterPay" payload. It is null until the first reply arrives.
     */
    private JSONObject data;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * activity.
     */
    private final Handler ttsHandler = new Handler();
    /**
     * Stops any speech, plays the plan's "vip_audio" and queues a replay 12 seconds later.
     * Clearing ttsHandler first means only one replay loop is ever pending. For example, selecting
     * plan 0 at 0 s queues a replay at 12 s; selecting plan 1 at 5 s cancels that replay and
     * queues plan 1 for 17 s.
     */
    private void playIndexTTS(int index) {
        try {
            TTS.stop(this);
            TTS.playAudio(this, durationList.get(index).getString("vip_audio"));
            ttsHandler.removeCallbacksAndMessages(null); // 清除之前的定时任务
            ttsHandler.postDelayed(() -> {
                playIndexTTS(index); // 每12秒重新播放
            }, 12000);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the two things onStop halted: the audio loop for the current plan and the
        // status polling.
        playIndexTTS(memberType);
        pullPayStatus();
    }

    @Override
    protected void onStop() {
        // Changing the generation makes every poll callback already in flight stop re-polling when
        // it sees the number has moved.
        pullGeneration++; // 停止查询：之前发出的请求回来后不再续查
        // Drops queued messages and delayed runnables, including a pending poll or finish.
        mHandler.removeCallbacksAndMessages(null);
        ttsHandler.removeCallbacksAndMessages(null);
        TTS.stop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ttsHandler.removeCallbacksAndMessages(null); // 清除所有定义的定时任务
        TTS.stop(this);
        // Restores the playNluTTS setting that onCreate turned off.
        config.playNluTTS = true;
        super.onDestroy();
    }

    @Override
    public float getSizeInDp() {
        // Design width in dp that AutoSize uses to scale layouts. The next method makes it scale
        // by width.
        return 1024;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Poll generation counter: 0 until the first onStop, then raised by one at each stop.
     */
    private int pullGeneration;

    /**
     * Captures the current generation and requests the payment status. A reply without membership,
     * or a network failure, schedules the next poll 2 seconds later, but only if the generation
     * has not changed. For example, a poll sent at generation 0 that replies after onStop (now
     * generation 1) schedules a runnable that sees 0 ≠ 1 and stops; onRestart then starts a new
     * chain under generation 1.
     */
    private void pullPayStatus() {
        final int generation = pullGeneration;
        Nlu.getInstance().click(this, "PullPayStatus", new JSONObject(), new NluCallback() {
            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                var data1 = nluResponse.data;
                try {
                    // The presence of "memberInfo" alone marks success. The whole payload is then
                    // passed to updateVipInfo.
                    if (data1.has("memberInfo")) {
                        MobclickAgent.onEvent(MemberPayActivity.this, "PayMemberSuccess");
                        config.updateVipInfo(nluResponse.data);
                        TTS.speak(MemberPayActivity.this, "会员开通成功");
                        // Waits one second before closing the page so the success speech can
                        // start. If onStop clears mHandler first, this finish runnable is dropped.
                        mHandler.postDelayed(() -> {
                            finish();
                        }, 1000);
                    } else {
                        mHandler.postDelayed(() -> {
                            if (generation == pullGeneration) pullPayStatus();
                        }, 2000);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                mHandler.postDelayed(() -> {
                    if (generation == pullGeneration) pullPayStatus();
                }, 2000);
            }
        });
    }

    /**
     * Dims the view to half opacity on touch-down and restores it on release or cancel. The click
     * sound plays only on release.
     */
    private void clickStatusChange(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiHandler.post(() -> {
                            // 当按钮被点击时改变透明度
                            view.setAlpha(0.5f);
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        uiHandler.post(() -> {
                            // 当按钮被释放时恢复透明度
                            view.setAlpha(1.0f);
                        });
                        // ACTION_UP fires even when the finger is lifted outside the view, so the
                        // sound plays then too; a cancelled touch stays silent.
                        Sound.playAudio(MemberPayActivity.this, "https://media.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        uiHandler.post(() -> view.setAlpha(1.0f));
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's click listener still
                // runs.
                return false;
            }
        });
    }
}
