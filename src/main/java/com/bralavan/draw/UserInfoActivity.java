/*
 * Drives a profile screen that shows the nickname and avatar passed in by intent extras and lets
 * the user rename, pick a new avatar, send feedback, toggle personalised ads, log out, delete the
 * account or, on education tablets, switch account by SMS code. onCreate binds the views and calls
 * initClickEvent last, which wires every button. Requests go out through the Nlu singleton or
 * direct OkHttp calls, and their callbacks either post view changes through uiHandler or send
 * numbered messages to mHandler. The lock field is checked and set by the rename,
 * account-deletion, feedback, SMS-send and avatar-set flows, so at most one of those five requests
 * is in flight at a time. Login and logout both write the token to the "userInfo" preferences and
 * to config.
 */
package com.bralavan.draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.beizi.fusion.BeiZis;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.GlideRoundTransform;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.ToastUtils;

import java.io.IOException;
import java.util.Objects;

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

/**
 * 个人信息页面
 */
public class UserInfoActivity extends ChatableActivity implements CustomAdapt {

    /**
     * Log tag shared by every log call in this class.
     */
    private final String TAG = "MyUserInfoActivity";
    /**
     * Holds the spinner of the most recent request; each new request overwrites it, and its
     * callback closes whatever it holds at that moment.
     */
    private Dialog loadingDialog;
    /**
     * Busy flag. It is set before a rename, account-deletion, feedback, SMS-send or avatar-set
     * request and cleared in that request's failure and response callbacks, so repeated taps are
     * ignored while one request is pending.
     */
    private boolean lock = false;
    private ImageView avatar;
    /**
     * Filled from the "avatarUrl" extra in onCreate and only used for the first avatar load;
     * setAvatar reloads the image from its own argument instead.
     */
    private String avatarUrl = "";
    /**
     * Current nickname. It starts from the "nickName" extra, is replaced after a successful
     * rename, and pre-fills the edit box when the rename popup opens.
     */
    private String nickName = "";
    private TextView nameTv;
    private EditText usernameEdit;
    private EditText phoneTv;
    private EditText codeTv;
    private CheckBox agreeTv;
    /**
     * Seconds left before another SMS code may be requested. mHandler sets it to 60, and countdown
     * lowers it once a second until it goes negative.
     */
    private int countdownTime = 0;
    private TextView countdownTv;
    /**
     * Its initial state comes from config.show_personalized_ads, so the switch reflects the value
     * loaded before this screen opened.
     */
    private Switch personalizedAdSwitch;

    /**
     * Together with getSizeInDp, this makes the screen-adaptation library scale the layout against
     * a 640 dp design width. The code scales its own pixel sizes by screenWidth / 640 to match.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Design width in dp used by the adaptation library; it is the same 640 used in every
     * screenWidth / 640 factor in this class.
     */
    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        phoneTv = findViewById(R.id.phone);
        codeTv = findViewById(R.id.code);
        countdownTv = findViewById(R.id.countdown);
        agreeTv = findViewById(R.id.agree_privacy);

        nameTv = findViewById(R.id.name);
        usernameEdit = findViewById(R.id.name_edit);

        // A missing extra gives null, and setText then shows empty text.
        nickName = getIntent().getStringExtra("nickName");
        nameTv.setText(nickName);

        avatar = findViewById(R.id.avatar);
        avatarUrl = getIntent().getStringExtra("avatarUrl");

        // Glide failures are only logged, so a bad URL leaves the avatar view as it was instead of
        // crashing onCreate.
        try {
            // The corner radius of the round transform is 30 design units scaled to the screen.
            // For example, at screenWidth 1280 it is 30 * 1280 / 640 = 60 px, drawn with a 2-wide
            // white border.
            Glide.with(this).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().transform(new GlideRoundTransform(this, 30 * screenWidth / 640, "#ffffff", 2)).into(avatar);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        personalizedAdSwitch = findViewById(R.id.openPersonalizedAd);
        personalizedAdSwitch.setChecked(config.show_personalized_ads);

        // Each toggle updates the in-memory flag, saves it under "show_personalized_ads" so it
        // survives restarts, and passes it to the ad SDK so the change takes effect at once.
        personalizedAdSwitch.setOnCheckedChangeListener((buttonView, b) -> {
            Log.e(TAG, "b: " + b);
            config.show_personalized_ads = b;
            SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
            editor.putBoolean("show_personalized_ads", config.show_personalized_ads);
            editor.apply();
            BeiZis.setSupportPersonalized(config.show_personalized_ads);
        });

        // Education tablets show the current account id and a switch-account button in place of
        // logout and deletion. If userInfo or its memberInfo is missing, the exception is logged
        // and some of these visibility changes may not be applied.
        if (config.isEducationTablet) {
            try {
                ((TextView) findViewById(R.id.user_id_text)).setText("（当前账号ID：" + config.userInfo.getJSONObject("memberInfo").getInt("user_id") + "）");
                findViewById(R.id.logout_btn).setVisibility(View.GONE);
                findViewById(R.id.logoff_btn_box).setVisibility(View.GONE);
                findViewById(R.id.switch_btn).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        // Must run after the fields above are bound, because the listeners capture usernameEdit,
        // agreeTv, avatar and the other views.
        initClickEvent();
    }

    /**
     * Each clickable view first gets clickStatusChange, for press feedback and sound, and then its
     * click listener. The touch listener returns false, so both take effect.
     */
    private void initClickEvent() {
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener((v) ->
                finish()
        );

        clickStatusChange(findViewById(R.id.record_number));
        findViewById(R.id.record_number).setOnClickListener((v) ->
                openBrowser(this, "https://beian.miit.gov.cn/#/Integrated/index")
        );

        clickStatusChange(findViewById(R.id.edit_btn));
        // Rename flow: it rejects a blank name, sets the lock, and sends the "SetNickname" action.
        // A false "status" in the reply means the name was rejected (message 3). Otherwise message
        // 4 is shown and the view updates.
        findViewById(R.id.edit_btn).setOnClickListener((v) -> {
            if (lock) return;
            String nameStr = usernameEdit.getText().toString().trim();
            if (nameStr.equals("")) {
                Toast.makeText(this, "请输入昵称再点击修改", Toast.LENGTH_LONG).show();
                return;
            }
            lock = true;

            // A put failure here is only logged, and the request is still sent with whatever data
            // holds.
            JSONObject data = new JSONObject();
            try {
                data.put("nickname", nameStr);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            loadingDialog = LoadingUtil.createLoadingDialog(this, "修改昵称...");
            Nlu.getInstance().click(this, "SetNickname", data, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, e.toString());
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    // Lock and spinner are released before the reply is parsed, so a reply without
                    // "status" is logged and does not leave the screen stuck.
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                    Log.i(TAG, response.data.toString());
                    try {
                        if (!response.data.getBoolean("status")) {
                            Message message = new Message();
                            message.what = 3;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 4;
                            mHandler.sendMessage(message);

                            // nickName is updated here, in the callback, while the view changes
                            // are posted to uiHandler.
                            nickName = nameStr;
                            uiHandler.post(() -> {
                                usernameEdit.setText("");
                                nameTv.setText(nickName);
                                findViewById(R.id.edit_name_popup).setVisibility(View.GONE);
                            });
                        }
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        });

        clickStatusChange(findViewById(R.id.edit_name));
        // Opening the popup pre-fills the box with the current name so the user edits it rather
        // than retyping it.
        findViewById(R.id.edit_name).setOnClickListener((v) -> uiHandler.post(() -> {
            usernameEdit.setText(nickName);
            findViewById(R.id.edit_name_popup).setVisibility(View.VISIBLE);
        }));

        clickStatusChange(findViewById(R.id.backBtn2));
        findViewById(R.id.backBtn2).setOnClickListener((v) -> findViewById(R.id.edit_name_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.logout_btn));
        findViewById(R.id.logout_btn).setOnClickListener((v) ->
                findViewById(R.id.logout_popup).setVisibility(View.VISIBLE)
        );

        clickStatusChange(findViewById(R.id.sure_btn2));
        // Logout clears the token both in preferences and in config, drops userInfo, shows a
        // toast, and closes the screen after a one-second delay so the toast is visible first.
        findViewById(R.id.sure_btn2).setOnClickListener((v) -> {
            SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
            editor.putString("token", "");
            editor.apply();
            config.setToken("");
            config.setUserInfo(null);
            mHandler.postDelayed(this::finish, 1000);

            ToastUtils.show(this, "已退出登录", Toast.LENGTH_LONG);
        });

        clickStatusChange(findViewById(R.id.cancel_btn2));
        findViewById(R.id.cancel_btn2).setOnClickListener((v) -> findViewById(R.id.logout_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.logoff_btn));
        findViewById(R.id.logoff_btn).setOnClickListener((v) ->
                findViewById(R.id.logoff_popup).setVisibility(View.VISIBLE)
        );

        // Account deletion sends the "Cancellation" action with an empty body. Only a reply with
        // "code" 0 clears the stored token and user info and closes the screen; any other code
        // just releases the lock and spinner with no message.
        findViewById(R.id.sure_btn1).setOnClickListener((v) -> {
            if (lock) return;
            lock = true;

            loadingDialog = LoadingUtil.createLoadingDialog(this, "注销账号...");
            Nlu.getInstance().click(UserInfoActivity.this, "Cancellation", new JSONObject(), new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, e.toString());
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    try {
                        Log.i(TAG, response.data.toString());

                        lock = false;
                        LoadingUtil.closeDialog(loadingDialog);

                        if (response.data.getInt("code") != 0) return;

                        SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("token", "");
                        editor.apply();
                        config.setToken("");
                        config.setUserInfo(null);
                        mHandler.postDelayed(UserInfoActivity.this::finish, 1000);

                        ToastUtils.show(UserInfoActivity.this, "账号已注销", Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        });

        clickStatusChange(findViewById(R.id.cancel_btn1));
        findViewById(R.id.cancel_btn1).setOnClickListener((v) -> findViewById(R.id.logoff_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.jumpPrivacy));
        findViewById(R.id.jumpPrivacy).setOnClickListener((v) -> {

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", config.privacyUrl);
            startActivity(intent);
        });

        clickStatusChange(findViewById(R.id.feedback_btn));
        findViewById(R.id.feedback_btn).setOnClickListener((v) -> findViewById(R.id.feedback_popup).setVisibility(View.VISIBLE));

        clickStatusChange(findViewById(R.id.backBtn3));
        findViewById(R.id.backBtn3).setOnClickListener((v) -> findViewById(R.id.feedback_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.feedback_sure_btn));
        // Feedback flow: it rejects blank text, then sends the "Feedback" action with the text as
        // "opinion". On "code" 0 it clears the box, hides the popup and shows the server's "msg"
        // text, which is empty if that key is absent.
        findViewById(R.id.feedback_sure_btn).setOnClickListener((v) -> {
            if (lock) return;

            EditText feedbackText = findViewById(R.id.feedback_text);
            String feedback = feedbackText.getText().toString().trim();
            if (feedback.equals("")) {
                Toast.makeText(this, "请输入意见后再点击提交", Toast.LENGTH_LONG).show();
                return;
            }
            lock = true;

            JSONObject data = new JSONObject();
            try {
                data.put("opinion", feedback);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            loadingDialog = LoadingUtil.createLoadingDialog(this, "意见提交...");
            Nlu.getInstance().click(this, "Feedback", data, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, e.toString());
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                    Log.i(TAG, response.data.toString());
                    try {
                        if (response.data.getInt("code") != 0) return;

                        uiHandler.post(() -> {
                            feedbackText.setText("");
                            findViewById(R.id.feedback_popup).setVisibility(View.GONE);
                        });

                        ToastUtils.show(UserInfoActivity.this, response.data.optString("msg"), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        });

        // Tapping anywhere in the surrounding box moves focus into the feedback field and toggles
        // the soft keyboard, so the whole area acts as the input target.
        findViewById(R.id.feedback_text_box).setOnClickListener((v) -> {
            EditText text = findViewById(R.id.feedback_text);
            text.setFocusable(true);
            text.setFocusableInTouchMode(true);
            text.requestFocus();
            text.findFocus();
            ((InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        });

        clickStatusChange(avatar);
        // The avatar and its caption both open the picker and fetch a fresh list each time, so the
        // list is never cached between openings.
        avatar.setOnClickListener((v) -> {
            uiHandler.post(() -> findViewById(R.id.avatar_popup).setVisibility(View.VISIBLE));
            getAvatarList();
        });

        clickStatusChange(findViewById(R.id.avatar_text));
        findViewById(R.id.avatar_text).setOnClickListener((v) -> {
            uiHandler.post(() -> findViewById(R.id.avatar_popup).setVisibility(View.VISIBLE));
            getAvatarList();
        });

        clickStatusChange(findViewById(R.id.close_avatar_list));
        findViewById(R.id.close_avatar_list).setOnClickListener((v) -> uiHandler.post(() -> findViewById(R.id.avatar_popup).setVisibility(View.GONE)));

        clickStatusChange(findViewById(R.id.switch_btn));
        findViewById(R.id.switch_btn).setOnClickListener((v) -> showLogin());

        clickStatusChange(findViewById(R.id.login_backBtn));
        findViewById(R.id.login_backBtn).setOnClickListener((v) -> findViewById(R.id.login_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.sendCode));
        findViewById(R.id.sendCode).setOnClickListener((v) -> sendSmsCode());

        clickStatusChange(findViewById(R.id.agree_continue_btn));
        // Coming from the privacy confirmation popup, it ticks the agreement box before retrying
        // sendSmsCode, so the retry gets past the agreement check.
        findViewById(R.id.agree_continue_btn).setOnClickListener((v) -> uiHandler.post(() -> {
            findViewById(R.id.sure_p_popup).setVisibility(View.GONE);
            agreeTv.setChecked(true);
            sendSmsCode();
        }));

        clickStatusChange(findViewById(R.id.close_continue_btn));
        findViewById(R.id.close_continue_btn).setOnClickListener((v) -> uiHandler.post(() -> findViewById(R.id.sure_p_popup).setVisibility(View.GONE)));

        clickStatusChange(findViewById(R.id.back_login_btn));
        // Going back to the send-code step is blocked while countdownTime is above zero. After the
        // tick that shows 0 it becomes -1, so the button works again from then on.
        findViewById(R.id.back_login_btn).setOnClickListener((v) -> {
            if (countdownTime > 0) return;
            uiHandler.post(() -> {
                findViewById(R.id.sendcode_box).setVisibility(View.VISIBLE);
                findViewById(R.id.login_l_box).setVisibility(View.GONE);
            });
        });

        clickStatusChange(findViewById(R.id.loginBtn));
        // Login checks the phone and the SMS code locally, then sends "VerifySmsCode" with the
        // phone, the code and the current account's user id as "oldUid". This flow does not use
        // the lock.
        findViewById(R.id.loginBtn).setOnClickListener((v) -> {
            String phone = phoneTv.getText().toString().trim();
            String smsCode = codeTv.getText().toString().trim();
            if (phone.equals("")) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (MainActivity.isNotPhoneNumber(phone)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            } else if (smsCode.equals("")) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            } else {
                loadingDialog = LoadingUtil.createLoadingDialog(this, "正在登录中...");

                JSONObject data = new JSONObject();
                // If userInfo is null or has no memberInfo, the exception is caught and the
                // request goes out without "oldUid". The phone and smsCode were put first, so they
                // are kept.
                try {
                    data.put("phone", phone);
                    data.put("smsCode", smsCode);
                    data.put("oldUid", config.userInfo.getJSONObject("memberInfo").getInt("user_id"));
                } catch (JSONException | NullPointerException e) {
                    Log.e(TAG, "onCreate loginBtn: " + e.getMessage(), e);
                }

                Nlu.getInstance().requestFunPark(this, "VerifySmsCode", data, new NluCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingUtil.closeDialog(loadingDialog);
                        ToastUtils.show(UserInfoActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onNluResponse(Call call, NluResponse response) {
                        LoadingUtil.closeDialog(loadingDialog);
                        try {
                            loginSuccess(response.data);
                        } catch (Exception e) {
                            Log.e(TAG, "VerifySmsCode onNluResponse: " + e.getMessage(), e);
                        }
                    }

                    @Override
                    public onTtsListener onTtsEnd(Call call, NluResponse response) {
                        return null;
                    }
                });
            }
        });
    }

    /**
     * A reply counts as success if "code" is 0 or a "token" key exists. If "code" is 0 but no
     * token is present, getString throws before apply, so nothing is saved and the error is only
     * logged.
     */
    private void loginSuccess(JSONObject res) {
        try {
            if ((res.has("code") && res.getInt("code") == 0) || res.has("token")) {
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                editor.putString("token", res.getString("token"));
                editor.putLong("timestamp", System.currentTimeMillis());
                // The save time and app version code are stored alongside the token, so later code
                // can tell when and under which build it was written.
                editor.putInt("versionCode", getVersionCode(this));
                editor.apply();
                config.setToken(res.getString("token"));
                // After the token changes, the session id is refreshed, success is reported
                // through message 2 (which closes the screen), and the speech recogniser is reset.
                Nlu.getInstance().refreshSessionId();

                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);

                TTS.instance().getEngine().getAsrClient().reset();
            } else {
                // A failure reply shows the server's "message" text if present, otherwise a
                // generic network-error toast.
                if (res.has("message")) {
                    ToastUtils.show(this, res.getString("message"), Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows the login popup and rebuilds its agreement text each time, making the bracketed policy
     * title tappable and coloured.
     */
    private void showLogin() {
        uiHandler.post(() -> {
            findViewById(R.id.login_popup).setVisibility(View.VISIBLE);

            // 文字里面变色
            TextView p_textView = findViewById(R.id.privacy_text);
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append("点击勾选表示你已阅读并同意《用户隐私协议》");

            //设置部分文字点击事件
            int start = 13;
            // The prefix before the title is 13 characters and the title with its brackets is 8,
            // so the span covers characters 13 to 21, exactly the bracketed title.
            int end = start + 8;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(UserInfoActivity.this, WebViewActivity.class);
                    intent.putExtra("url", config.privacyUrl);
                    startActivity(intent);
                }
            };
            style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            p_textView.setText(style);

            //设置部分文字颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1E8CFF"));
            // The colour span is added after the first setText, so the second setText below is
            // what makes both spans show.
            style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //配置给TextView
            p_textView.setMovementMethod(LinkMovementMethod.getInstance());
            // LinkMovementMethod is required for a ClickableSpan to receive taps inside a
            // TextView.
            p_textView.setText(style);
        });
    }

    /**
     * Validates the phone, then requires the agreement box. If the box is unticked, it shows a
     * confirmation popup instead of sending. Only when all checks pass and no request is pending
     * does it send "SendSmsCode".
     */
    private void sendSmsCode() {
        String phone = phoneTv.getText().toString().trim();
        if (phone.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (MainActivity.isNotPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
        } else if (!agreeTv.isChecked()) {
            uiHandler.post(() -> {

                TextView p_textView = findViewById(R.id.privacy_text2);
                SpannableStringBuilder style = new SpannableStringBuilder();
                style.append("《用户隐私协议》");

                //设置部分文字点击事件
                int start = 0;
                // The whole string is the 8-character bracketed title, so the span runs from 0 to
                // 8 and covers all of it.
                int end = start + 8;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(UserInfoActivity.this, WebViewActivity.class);
                        intent.putExtra("url", config.privacyUrl);
                        startActivity(intent);
                    }
                };
                style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                p_textView.setText(style);

                //设置部分文字颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1E8CFF"));
                style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //配置给TextView
                p_textView.setMovementMethod(LinkMovementMethod.getInstance());
                p_textView.setText(style);

                findViewById(R.id.sure_p_popup).setVisibility(View.VISIBLE);
            });
            agreeTv.focusSearch(View.FOCUS_DOWN);
        } else if (!lock) {
            lock = true;

            JSONObject data = new JSONObject();
            try {
                data.put("phone", phone);
                // Same as in login: a missing userInfo is caught, and the phone number is still
                // sent.
                data.put("oldUid", config.userInfo.getJSONObject("memberInfo").getInt("user_id"));
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, "onCreate: " + e.getMessage(), e);
            }
            Log.i(TAG, data.toString());

            Nlu.getInstance().requestFunPark(this, "SendSmsCode", data, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    lock = false;
                    ToastUtils.show(UserInfoActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    lock = false;
                    JSONObject resData = response.data;
                    Log.i(TAG, resData.toString());
                    try {
                        // Only "code" 0 moves to the code-entry step through message 1. Any other
                        // code shows the server's "message", and a reply without "code" is only
                        // logged.
                        if (resData.getInt("code") == 0) {
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);

                        } else {
                            ToastUtils.show(UserInfoActivity.this, resData.getString("message"), Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "onCreate onNluResponse: " + e.getMessage(), e);
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }
            });
        }
    }

    /**
     * Fetches the avatar choices with the token as the Authorization header. The reply is expected
     * to hold the URLs as data.avatars, and they are handed to updateAvatarList.
     */
    private void getAvatarList() {

        loadingDialog = LoadingUtil.createLoadingDialog(this, "加载头像...");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/skill/avatars").addHeader("Authorization", config.token).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i(TAG, e.toString());
                LoadingUtil.closeDialog(loadingDialog);

                ToastUtils.show(UserInfoActivity.this, "加载失败，请稍后再试...", Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // OkHttp runs this callback off the main thread, so updateAvatarList posts its
                // view work to uiHandler. A reply that is not JSON, or lacks data.avatars, ends in
                // the failure toast.
                String data = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, data);
                LoadingUtil.closeDialog(loadingDialog);

                try {
                    JSONObject jsonData = new JSONObject(data);
                    updateAvatarList(jsonData.getJSONObject("data").getJSONArray("avatars"));
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                    ToastUtils.show(UserInfoActivity.this, "加载失败，请稍后再试...", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Rebuilds the picker as a four-column grid of round thumbnails, clearing the old views first
     * so that reopening the picker does not duplicate them.
     */
    private void updateAvatarList(JSONArray data) {
        uiHandler.post(() -> {
            RelativeLayout box = findViewById(R.id.avatar_list);
            box.removeAllViews();
            for (int i = 0; i < data.length(); i++) {
                ImageView img = new ImageView(this);
                // Each thumbnail is 80 design units square, scaled to the screen width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(80 * screenWidth / 640, 80 * screenWidth / 640);
                // The cell pitch is 110 units with a 30-unit offset. For i = 5, the column is 5 %
                // 4 = 1 and the row is 5 / 4 = 1, so both margins are 1 * 110 + 30 = 140 units,
                // which is 280 px at screenWidth 1280.
                layoutParams.setMargins((i % 4 * 110 + 30) * screenWidth / 640, (i / 4 * 110 + 30) * screenWidth / 640, 0, 0);
                img.setLayoutParams(layoutParams);
                try {
                    Glide.with(this).load(data.getString(i)).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(img);
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }

                clickStatusChange(img);
                // The lambda needs an effectively final copy of the loop index to look up its own
                // URL when tapped.
                int finalI = i;
                img.setOnClickListener((v) -> {
                    try {
                        setAvatar(data.getString(finalI));
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                });
                box.addView(img);
            }
        });
    }

    /**
     * Posts the chosen URL as JSON {"avatar": url} with the token header. A "status" other than 0
     * shows the server's "message", or a fallback, and keeps the picker open. Status 0 reloads the
     * header avatar from that URL and closes the picker.
     */
    private void setAvatar(String img) {
        if (lock) return;
        lock = true;

        JSONObject data = new JSONObject();
        try {
            data.put("avatar", img);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        loadingDialog = LoadingUtil.createLoadingDialog(this, "更新头像...");

        RequestBody body = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=utf-8"));
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://www.drawapp.example/api/gptapp/graffiti/set-avatar").addHeader("Authorization", config.token).post(body).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i(TAG, e.toString());
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String ret = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, ret);

                // Lock and spinner are released before parsing, so a malformed reply is logged
                // without leaving further taps blocked.
                lock = false;
                LoadingUtil.closeDialog(loadingDialog);

                try {
                    JSONObject jo = new JSONObject(ret);
                    if (jo.getInt("status") != 0) {
                        ToastUtils.show(UserInfoActivity.this, jo.optString("message", "网络连接失败，请稍后再试"), Toast.LENGTH_LONG);
                        return;
                    }
                    uiHandler.post(() -> {
                        Glide.with(UserInfoActivity.this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().transform(new GlideRoundTransform(UserInfoActivity.this, 30 * screenWidth / 640, "#ffffff", 2)).into(avatar);
                        findViewById(R.id.avatar_popup).setVisibility(View.GONE);
                    });

                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Gives a view press feedback: half opacity on press, and full opacity on release or cancel. A
     * tap sound plays on release only. Returning false lets the view's click listener still fire.
     */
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
                        Sound.playAudio(UserInfoActivity.this, "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        uiHandler.post(() -> view.setAlpha(1f));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Built with the looper of the thread that creates the activity, which is the main thread.
     * Network callbacks therefore send it numbered messages to run UI work there: 1 means the code
     * was sent, 2 means login succeeded, 3 means the name was rejected, and 4 means the name was
     * changed.
     */
    @SuppressLint("HandlerLeak")
    protected final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 验证码发送成功
                    Toast.makeText(UserInfoActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                    // Setting the counter before countdown starts means the first tick, one second
                    // later, shows 60 seconds.
                    countdownTime = 60;
                    countdown();
                    findViewById(R.id.sendcode_box).setVisibility(View.GONE);
                    findViewById(R.id.login_l_box).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 登录成功
                    Toast.makeText(getApplicationContext(), "切换账号成功", Toast.LENGTH_LONG).show();
                    // A successful account switch closes this screen.
                    findViewById(R.id.login_popup).setVisibility(View.GONE);
                    finish();
                    break;
                case 3:
                    Toast.makeText(UserInfoActivity.this, "昵称包含敏感词，请修改一下吧！", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(UserInfoActivity.this, "修改昵称成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Each tick runs one second after the previous one and schedules the next before decrementing.
     * Starting from 60, it shows 60 down to 0 over 61 ticks. At -1 it restores the send-code
     * label, colour and arrow icon and stops rescheduling.
     */
    private void countdown() {
        mHandler.postDelayed(() -> {
            if (countdownTime < 0) {
                countdownTv.setText("发送验证码");
                countdownTv.setTextColor(Color.parseColor("#1A68B0"));
                ((ImageView) findViewById(R.id.back_login_btn_icon)).setImageDrawable(getDrawable(R.drawable.arrow_back_login));
            } else {
                countdownTv.setText("发送验证码(" + countdownTime + "s可重新发送)");
                countdown();
                countdownTv.setTextColor(Color.parseColor("#CECECE"));
                ((ImageView) findViewById(R.id.back_login_btn_icon)).setImageDrawable(getDrawable(R.drawable.arrow_back_login2));
            }
            // The decrement runs after both branches, so countdownTime ends at -2 once the
            // countdown has finished.
            countdownTime--;
        }, 1000);
    }
}
