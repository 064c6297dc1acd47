/*
 * Phone-number login by SMS code. The send button validates the number and requests a code. The
 * login button validates the number, the code and the privacy checkbox, then verifies the code.
 * Both network callbacks report success by sending a message to mHandler, whose handler starts the
 * resend countdown (what 1) or closes the screen (what 2). A successful login writes token,
 * timestamp and versionCode to the "userInfo" preferences that MainApplication reads on the next
 * start, and also sets the live token in config. CustomAdapt scales the screen to a 640 dp design
 * width.
 */
package com.bralavan.draw;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bralavan.draw.config.config;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ChatableActivity implements CustomAdapt {
    private final String TAG = "MyLoginActivity";
    /**
     * Set while a SendSmsCode request is in flight and cleared by either callback; taps on the
     * send button while it is set are ignored without any message.
     */
    private boolean lock = false;
    private EditText phoneTv;
    private EditText codeTv;
    private TextView countdownTv;
    private CheckBox agreeTv;
    /**
     * Seconds left before the send button returns; each countdown tick lowers it by one.
     */
    private int countdownTime = 0;
    private boolean isAuthTokenSuccess = false;
    private boolean isAuthSdkInit = false;

    private Dialog loadingDialog;

    private int getStatusNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneTv = findViewById(R.id.phone);
        codeTv = findViewById(R.id.code);
        countdownTv = findViewById(R.id.countdown);
        agreeTv = findViewById(R.id.agree_privacy);

        // Posted, so the privacy line is built after onCreate returns, on mHandler's looper.
        mHandler.post(() -> {
            TextView privacy = findViewById(R.id.privacy_text);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("点击勾选表示你已阅读并同意《用户隐私协议》");
            // Span range 13 to 21: the first thirteen characters (点击…同意) come before 《, and 21 is
            // the text length, so the link covers exactly 《用户隐私协议》 and opens the privacy URL in
            // WebViewActivity.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                    intent.putExtra("url", config.privacyUrl);
                    startActivity(intent);
                }
            }, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacy.setText(builder);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E8CFF")), 13,
                    21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod makes the ClickableSpan respond to taps; the text is set again so
            // the color span added after the first setText is shown.
            privacy.setMovementMethod(LinkMovementMethod.getInstance());
            privacy.setText(builder);
        });

        findViewById(R.id.backBtn).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.sendCode).setOnClickListener(view -> {
            String phone = phoneTv.getText().toString().trim();
            // An empty input, or a number that fails isNotPhoneNumber, is rejected before any
            // request is made.
            if (phone.equals("")) {
                Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (isNotPhoneNumber(phone)) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            } else if (!lock) {
                lock = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", phone);
                } catch (JSONException e) {
                    Log.e(TAG, "onCreate: " + e.getMessage(), e);
                }
                Nlu.getInstance().requestFunPark(LoginActivity.this, "SendSmsCode", jsonObject, new NluCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The lock is also released on failure; otherwise the send button would
                        // stay unresponsive.
                        lock = false;
                        ToastUtils.show(LoginActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onNluResponse(Call call, NluResponse response) {
                        lock = false;
                        JSONObject res = response.data;
                        Log.i(TAG, res.toString());
                        try {
                            // Only code 0 starts the countdown. Any other code just releases the
                            // lock, and a response with no code field is logged.
                            if (res.getInt("code") == 0) {
                                Message message = new Message();
                                message.what = 1;
                                // Handing the result to mHandler moves the toast and view changes
                                // onto the looper that handler was built with.
                                mHandler.sendMessage(message);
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
        });

        findViewById(R.id.loginBtn).setOnClickListener(view -> {
            String phone = phoneTv.getText().toString().trim();
            String code = codeTv.getText().toString().trim();
            // The checks run in order and the first one that fails shows its toast: empty phone,
            // malformed phone, empty code, unchecked privacy box.
            if (phone.equals("")) {
                Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (isNotPhoneNumber(phone)) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            } else if (code.equals("")) {
                Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
            } else if (!agreeTv.isChecked()) {
                Toast.makeText(LoginActivity.this, "请点击勾选已知", Toast.LENGTH_LONG).show();
                agreeTv.focusSearch(View.FOCUS_DOWN);
            } else {
                // Both callbacks close the dialog before anything else, so it disappears whatever
                // the outcome.
                loadingDialog = LoadingUtil.createLoadingDialog(LoginActivity.this, "正在登录中...");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phone", phone);
                    jsonObject.put("smsCode", code);
                } catch (JSONException e) {
                    Log.e(TAG, "onCreate loginBtn: " + e.getMessage(), e);
                }
                Nlu.getInstance().requestFunPark(LoginActivity.this, "VerifySmsCode", jsonObject, new NluCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingUtil.closeDialog(loadingDialog);
                        ToastUtils.show(LoginActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onNluResponse(Call call, NluResponse response) {
                        LoadingUtil.closeDialog(loadingDialog);
                        JSONObject res = response.data;
                        try {
                            if (res.getInt("code") == 0) {
                                // Code 0 without a token field does nothing beyond closing the
                                // dialog.
                                if (res.has("token")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                                    editor.putString("token", res.getString("token"));
                                    editor.putLong("timestamp", System.currentTimeMillis());
                                    // MainApplication ignores the stored token when versionCode is
                                    // absent and expires it 29 days after timestamp, so all three
                                    // keys are written together.
                                    editor.putInt("versionCode", getVersionCode(LoginActivity.this));
                                    editor.apply();
                                    config.setToken(res.getString("token"));
                                    Nlu.getInstance().refreshSessionId();
                                    Message message = new Message();
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                            } else {
                                // A failing code shows the server's message when one is present,
                                // and otherwise the generic network-failure toast.
                                if (res.has("message")) {
                                    ToastUtils.show(LoginActivity.this, res.getString("message"), Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(LoginActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                                }
                            }
                        } catch (JSONException e) {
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

        MobclickAgent.onEvent(this, "LoginActivity");
    }

    private void getTokenStatus() {
        mHandler.postDelayed(() -> {
            if (!Objects.equals(config.token, "")) {
                LoadingUtil.closeDialog(loadingDialog);
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            } else {
                // 页面销毁后停止轮询
                if (!isDestroyed()) {
                    getTokenStatus();
                }
            }

        }, 200);
    }

    /**
     * Handler on the looper of the constructing thread. what 1 means a code was sent and what 2
     * means login succeeded; other values are ignored.
     */
    protected final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                    // Starting at 60, the label shows 60s down to 0s, one second apart, and the
                    // send button reappears on the tick after 0s.
                    countdownTime = 60;
                    countdown();
                    findViewById(R.id.sendCode).setVisibility(View.INVISIBLE);
                    findViewById(R.id.countdown).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * Each tick reschedules itself one second later while countdownTime is zero or more; at -1 it
     * restores the buttons and stops. The decrement after the branch leaves the value at -2 after
     * the stop tick, which case 1 overwrites with 60 before the next countdown.
     */
    private void countdown() {
        mHandler.postDelayed(() -> {
            if (countdownTime < 0) {
                findViewById(R.id.sendCode).setVisibility(View.VISIBLE);
                findViewById(R.id.countdown).setVisibility(View.INVISIBLE);
            } else {
                countdownTv.setText("重新获取(" + countdownTime + "s)");
                countdown();
            }
            countdownTime--;
        }, 1000);
    }

    public static boolean isNotPhoneNumber(CharSequence phoneNo) {
        // Accepts exactly eleven digits starting with 1. "10000000000" matches, so the method
        // returns false; "0000000000" or a twelve-digit number makes it return true.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phoneNo);
        return !matcher.find();
    }

    @Override
    public float getSizeInDp() {
        // Together with isBaseOnWidth, this lays out screens as if the screen width were 640 dp.
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
