/*
 * Runs the home screen of a drawing app. On first launch it shows a privacy consent popup, then
 * restores or obtains a login token, loads member and home data, and sends button taps and
 * recognised voice phrases to feature screens through runEvent. SMS, device-id, HMS and
 * XiaomiLogin sign-ins all finish in loginSuccess, which saves the token in the "userInfo"
 * preferences and in config. A WXLogin sign-in is instead picked up on resume by polling
 * config.token. Network callbacks reach the views through numbered mHandler messages or uiHandler
 * posts, and handleHomeData hands its payload to onUiMessage to refresh config and the member
 * header.
 */
package com.bralavan.draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.ailabs.genie.authservice.api.AuthProtocolParameters;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.rpc.GenieServiceLoader;
import com.beizi.fusion.BeiZis;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.draw.certificate.CertificateActivity;
import com.bralavan.draw.config.Constants;
import com.bralavan.draw.config.config;
import com.bralavan.draw.draw.AiDrawActivity;
import com.bralavan.draw.draw.ColoringActivity;
import com.bralavan.draw.draw.DrawActivity;
import com.bralavan.draw.drawSquare.DrawSquareActivity;
import com.bralavan.draw.guka.GukaPlayActivity;
import com.bralavan.draw.http.HttpConfig;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.pay.MemberPayActivity;
import com.bralavan.draw.pictureAlbum.MyPictureAlbumActivity;
import com.bralavan.draw.puzzle.PuzzleListActivity;
import com.bralavan.draw.rank.RankActivity;
import com.bralavan.draw.togetherDraw.TogetherDrawSquareActivity;
import com.bralavan.draw.util.DeviceIdLogin;
import com.bralavan.draw.util.GlideRoundTransform;
import com.bralavan.draw.util.LoadingUtil;
import com.bralavan.draw.util.ToastUtils;
import com.bralavan.draw.util.WXLogin;
import com.bralavan.draw.util.XiaomiLogin;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Implements CustomAdapt so AutoSize lays this screen out against a 1024 dp width, the same
 * 1024-wide design unit used in the screenWidth arithmetic below. uiHandler, screenWidth,
 * clickChange, initASR and jumpMemberPay are inherited rather than declared here.
 */
public class MainActivity extends ChatableActivity implements CustomAdapt {
    // 声明AccountAuthService
    private AccountAuthService mAuthService;
    // 声明鉴权请求对象AccountAuthParams
    private AccountAuthParams mAuthParam;
    // 定义常量
    private static final int REQUEST_CODE_SIGN_IN = 1000;

    private static final String TAG = "MyMainActivity";
    private EditText phoneTv;
    private EditText codeTv;
    private TextView countdownTv;
    /**
     * Holds whichever loading dialog was opened most recently. Each request path replaces it just
     * before sending and closes it in its callbacks, so overlapping requests share this one
     * handle.
     */
    private Dialog loadingDialog;

    private CheckBox agreeTv;
    /**
     * ExoPlayer for the bundled intro video. It is built and prepared once in onCreate, only
     * paused, sought and played afterwards, and released in onDestroy.
     */
    private Player player;
    private PlayerView videoView;
    private LinearLayout videoBtn;
    private EditText usernameEdit;
    private TextView nameTv;
    /**
     * Busy flag shared by nickname editing, feedback submission and SMS sending. Each sets it
     * before its request and clears it in both callbacks, and a tap that finds it set is dropped.
     * The callbacks of getAiDrawList also clear it.
     */
    private boolean lock=false;
    /**
     * Seconds left before another SMS code may be requested. Message 1 sets it to 60 and
     * countdown() decrements it once a second. While it is above zero the back-to-phone button
     * does nothing.
     */
    private int countdownTime=0;
    /**
     * Cached nickname, set by updateVipView or by a successful rename, and passed to
     * UserInfoActivity by runEvent(10).
     */
    private String nickName="";
    /**
     * The "video" field of the latest home data, forwarded as an extra to AiDrawActivity by
     * runEvent(9).
     */
    private String video = "";
    private String avatarUrl = "";
    /**
     * Set when a channel or WX login is blocked by the unticked privacy box. The
     * agree-and-continue button then resumes systemAccountLogin instead of sendSmsCode.
     */
    private boolean isSystemAccountLogin = false;

    /**
     * Makes systemAccountLogin take the WXLogin branch instead of the channel login. It stays set
     * through the privacy confirmation, so the retried call still goes to WX.
     */
    private boolean showWxLogin = false;
    /**
     * Set once WXLogin.loginWx has started. onResume consumes it to start polling config.token,
     * because the WX result comes back outside this activity.
     */
    private boolean isWxLogin = false;

    // 1: 验证码已发送 2: 登录成功 3: 昵称含敏感词 4: 昵称修改成功
    protected final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The handler runs on the looper of the thread that built the activity, so off-thread
            // network callbacks send these numbers to show toasts and change views. Case 1 also
            // starts the 60 second countdown and swaps the send-code box for the code-entry box.
            // Case 2 hides the login popup and shows its toast only on devices that are not
            // education tablets.
            switch (msg.what) {
                case 1:
                    Toast.makeText(MainActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                    countdownTime = 60;
                    countdown();
                    findViewById(R.id.sendcode_box).setVisibility(View.GONE);
                    findViewById(R.id.login_l_box).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (!config.isEducationTablet) {
                        Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    }
                    findViewById(R.id.login_popup).setVisibility(View.GONE);
                    break;
                case 3:
                    Toast.makeText(MainActivity.this, "昵称包含敏感词，请修改一下吧！", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(MainActivity.this, "修改昵称成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views and the intro player come first. Stored login state and
        // privacy consent then choose the login path, home data and the banner load, and finally
        // every button gets its touch feedback and handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        phoneTv=findViewById(R.id.phone);
        codeTv=findViewById(R.id.code);
        countdownTv=findViewById(R.id.countdown);
        agreeTv=findViewById(R.id.agree_privacy);
        nameTv=findViewById(R.id.user_name);
        usernameEdit=findViewById(R.id.name_edit);
        videoView=findViewById(R.id.video);
        videoBtn=findViewById(R.id.btn_video);
        player=new ExoPlayer.Builder(this).build();
        videoView.setPlayer(player);
        // The asset video is loaded and prepared once here. Opening the popup later only seeks and
        // plays, so no preparation happens per tap.
        player.addMediaItem(MediaItem.fromUri(Uri.parse("file:///android_asset/video/index.mp4")));
        player.prepare();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Log.i(TAG, "onPlaybackStateChanged: " + state);
                // When playback reaches STATE_ENDED, the app speaks a prompt to try the doodle
                // feature and hides the video popup through uiHandler.
                if (state == Player.STATE_ENDED) {
                    TTS.speak(MainActivity.this, "视频播放结束，现在快来试一试涂鸦画画功能吧。");
                    uiHandler.post(() -> findViewById(R.id.video_popup).setVisibility(View.GONE));
                }
                Player.Listener.super.onPlaybackStateChanged(state);
            }
        });
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The saved token is used only when a versionCode was stored with it, and loginSuccess
        // writes both together. With versionCode -1 the token stays empty and the user counts as
        // logged out.
        int versionCode = sharedPreferences.getInt("versionCode", -1);
        String token = "";
        if (versionCode != -1) {
            token = sharedPreferences.getString("token", "");
        }
        boolean agreePrivacy = sharedPreferences.getBoolean("agreePrivacy", false);
        // Until consent is given, the privacy popup shows and all SDK setup waits inside the agree
        // button's handler. Once consent has been recorded, the popup stays hidden and only the
        // tablet auto-login check below runs.
        if (!agreePrivacy) {
            findViewById(R.id.privacy_popup).setVisibility(View.VISIBLE);
            TextView privacyPopupText = findViewById(R.id.privacy_popup_text);
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append("\t\t\t\t欢迎使用指尖画画，我们非常重视您的个人信息和隐私保护好。在您使用指尖画画服务之前，请您仔细阅读《用户隐私协议》，我们将严格按照经您同意的各项条款使用您的个人信息，以便为您提供更好的服务");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 点击事件的处理
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("url", config.privacyUrl);
                    startActivity(intent);
                }
            };
            // Offsets 51 to 59 cover the eight characters of the bracketed agreement title. Four
            // tabs plus 47 characters of text come before it, so only the title opens the privacy
            // page in WebViewActivity.
            spannableString.setSpan(clickableSpan, 51, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyPopupText.setText(spannableString);
            // 创建ForegroundColorSpan并设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E8CFF")); // 新的文本颜色
            // 获取链接文本的起始和结束位置
            int start = 51; // 链接文本在TextView中的起始位置
            int end = 59; // 链接文本在TextView中的结束位置
            // 将ForegroundColorSpan应用于链接文本
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpan receive taps. The text is set again after
            // the colour span is added so that both spans take effect.
            privacyPopupText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyPopupText.setText(spannableString);
            clickStatusChange(findViewById(R.id.agree_btn));
            String finalToken = token;
            // Accepting records consent in config and in preferences, then starts the TTS, ad,
            // analytics and speech SDKs that were held back until now.
            findViewById(R.id.agree_btn).setOnClickListener(view -> {
                config.setAgreePrivacy(true);
                findViewById(R.id.privacy_popup).setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("agreePrivacy", true);
                editor.apply();
                ((MainApplication) getApplication()).initTTS();
                // BeiZis is initialised from a post to mHandler, so it runs after this click
                // handler returns. Personalised ads are turned off whenever
                // config.show_personalized_ads is false.
                mHandler.post(() -> {
                    // 初始化北子广告sdk
                    BeiZis.init(this, Constants.APPID);
                    // 写代码动态调用关闭个性化广告方法
                    if (!config.show_personalized_ads) {
                        BeiZis.setSupportPersonalized(false);
                    }
                });
                ((MainApplication) getApplication()).initUMengSDK();
                ((MainApplication) getApplication()).initAsrTTS();
                initASR();
                // finalToken was read before the popup appeared. With no usable token, tablets log
                // in by device id with loginSuccess as the callback, and other devices get the
                // login popup.
                if (finalToken.equals("")) {
                    if (config.isEducationTablet) {
                        loadingDialog = LoadingUtil.createLoadingDialog(this, "加载中...");
                        DeviceIdLogin.login(this, this::loginSuccess);
                    } else {
                        showLogin();
                    }
                }
            });
            clickStatusChange(findViewById(R.id.reject_btn));
            // Rejecting closes the activity without saving anything, so the popup appears again on
            // the next launch.
            findViewById(R.id.reject_btn).setOnClickListener(view -> finish());
        } else {
            findViewById(R.id.privacy_popup).setVisibility(View.INVISIBLE);
            // Applies only on education tablets with no versionCode stored. An empty saved token
            // starts device-id login. A saved token from before versionCode was recorded opens the
            // login popup instead.
            if (token.equals("") && config.isEducationTablet && versionCode == -1) {
                if (sharedPreferences.getString("token", "").equals("")) {
                    loadingDialog = LoadingUtil.createLoadingDialog(this, "加载中...");
                    DeviceIdLogin.login(this, this::loginSuccess);
                } else {
                    showLogin();
                    // The system-account row is hidden after showLogin has run, because the hide
                    // is queued on uiHandler behind the popup setup.
                    uiHandler.post(() -> findViewById(R.id.system_login_box).setVisibility(View.GONE));
                }
            }
        }
        // With a usable token, home data and the hot works list load at once. The banner loads
        // either way because its request carries no token.
        if(!token.equals("")){
            loadHomeData();
            getAiDrawList();
        }
        getBanner();

        // Buttons passed to clickStatusChange get the dim-and-sound touch feedback, while feature
        // entries use clickChange. Each tap goes through runEvent, whose number picks the target
        // and which sends logged-out users to the login popup.
        clickStatusChange(findViewById(R.id.goBuyVip));
        findViewById(R.id.goBuyVip).setOnClickListener(view -> runEvent(1));

        clickChange(findViewById(R.id.startDrawBtn), false);
        findViewById(R.id.startDrawBtn).setOnClickListener(view -> runEvent(3));

        clickChange(findViewById(R.id.lookPictureBtn), false);
        findViewById(R.id.lookPictureBtn).setOnClickListener(view -> runEvent(4));

        clickChange(findViewById(R.id.drawSquareBtn), false);
        findViewById(R.id.drawSquareBtn).setOnClickListener(view -> runEvent(5));

        clickStatusChange(findViewById(R.id.show_code));
        findViewById(R.id.show_code).setOnClickListener(view -> runEvent(6));

        clickStatusChange(findViewById(R.id.hide_code));
        findViewById(R.id.hide_code).setOnClickListener(view -> runEvent(7));

        clickStatusChange(findViewById(R.id.certificate_btn));
        findViewById(R.id.certificate_btn).setOnClickListener(view -> runEvent(8));

        clickChange(findViewById(R.id.aiDrawBtn), false);
        findViewById(R.id.aiDrawBtn).setOnClickListener(view -> runEvent(9));

        clickChange(findViewById(R.id.puzzleBtn), false);
        findViewById(R.id.puzzleBtn).setOnClickListener(view -> runEvent(12));

        clickChange(findViewById(R.id.planetBtn), false);
        findViewById(R.id.planetBtn).setOnClickListener(view -> runEvent(13));

        clickChange(findViewById(R.id.coloring_btn), false);
        findViewById(R.id.coloring_btn).setOnClickListener(view -> runEvent(14));

        clickChange(findViewById(R.id.guka_btn), false);
        findViewById(R.id.guka_btn).setOnClickListener(view -> runEvent(15));

        // Sends the phrase for closing push notifications to Nlu.voice as though it had been
        // spoken. A failure is only logged and the reply is ignored.
        findViewById(R.id.close_push).setOnClickListener(view -> Nlu.getInstance().voice(this, "关闭推送", new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        }));

        clickStatusChange(findViewById(R.id.user_name_box));
        findViewById(R.id.user_name_box).setOnClickListener(view -> runEvent(10));
        clickStatusChange(findViewById(R.id.backBtn));
        findViewById(R.id.backBtn).setOnClickListener(view -> findViewById(R.id.login_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.backBtn2));
        findViewById(R.id.backBtn2).setOnClickListener(view -> findViewById(R.id.edit_name_popup).setVisibility(View.GONE));

        clickStatusChange(findViewById(R.id.sendCode));
        findViewById(R.id.sendCode).setOnClickListener(view -> sendSmsCode());

        clickStatusChange(findViewById(R.id.agree_continue_btn));
        // After the confirmation popup, the privacy box is ticked for the user and the blocked
        // action is retried. That is systemAccountLogin when it set isSystemAccountLogin,
        // otherwise sendSmsCode.
        findViewById(R.id.agree_continue_btn).setOnClickListener(view -> uiHandler.post(() -> {
            findViewById(R.id.sure_p_popup).setVisibility(View.GONE);
            agreeTv.setChecked(true);
            if (isSystemAccountLogin) {
                systemAccountLogin();
            } else {
                sendSmsCode();
            }
        }));
        clickStatusChange(findViewById(R.id.close_continue_btn));
        // Cancelling the confirmation clears all three login-intent flags, so a later tap starts
        // from a clean state.
        findViewById(R.id.close_continue_btn).setOnClickListener(view -> {
            isSystemAccountLogin = false;
            showWxLogin = false;
            isWxLogin = false;
            uiHandler.post(() -> findViewById(R.id.sure_p_popup).setVisibility(View.GONE));
        });
        clickStatusChange(findViewById(R.id.back_login_btn));
        findViewById(R.id.back_login_btn).setOnClickListener(view -> {
            // Returning to the phone entry box is refused while countdownTime is above zero, which
            // stops a new code request during the countdown.
            if (countdownTime > 0) {
                return;
            }
            uiHandler.post(() -> {
                findViewById(R.id.sendcode_box).setVisibility(View.VISIBLE);
                findViewById(R.id.login_l_box).setVisibility(View.GONE);
            });
        });
        clickStatusChange(findViewById(R.id.loginBtn));
        // Phone and code are checked locally before any request. An empty phone, a phone failing
        // isNotPhoneNumber, or an empty code each stops with a toast, in that order.
        findViewById(R.id.loginBtn).setOnClickListener(view -> {
            final String phone=phoneTv.getText().toString().trim();
            final String smsCode=codeTv.getText().toString().trim();
            if (phone.equals("")) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                return;
            }
            if (isNotPhoneNumber(phone)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                return;
            }
            if (smsCode.equals("")) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }
            loadingDialog = LoadingUtil.createLoadingDialog(this, "正在登录中...");
            JSONObject verifyParams = new JSONObject();
            try {
                verifyParams.put("phone", phone);
                verifyParams.put("smsCode", smsCode);
            } catch (JSONException e) {
                Log.e(TAG, "onCreate loginBtn: " + e.getMessage(), e);
            }
            // The data object from VerifySmsCode goes straight to loginSuccess, which decides
            // success from its code and token fields and shows any server message.
            Nlu.getInstance().requestFunPark(this, "VerifySmsCode", verifyParams, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingUtil.closeDialog(loadingDialog);
                    ToastUtils.show(MainActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
                }

                @Override
                public void onNluResponse(Call call, NluResponse nluResponse) {
                    LoadingUtil.closeDialog(loadingDialog);
                    JSONObject response = nluResponse.data;
                    Log.i(TAG, "VerifySmsCode response received");
                    try {
                        loginSuccess(response);
                        MobclickAgent.onEvent(getApplicationContext(), "VerifySmsCodeSuccess");
                    } catch (Exception e) {
                        Log.e(TAG, "VerifySmsCode onNluResponse: " + e.getMessage(), e);
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                    return null;
                }
            });
        });

        clickStatusChange(findViewById(R.id.edit_btn));
        // Rename flow. lock drops repeat taps while the SetNickname request is in flight, and both
        // callbacks clear it.
        findViewById(R.id.edit_btn).setOnClickListener(view -> {
            if(lock)return;
            final String name=usernameEdit.getText().toString().trim();
            if(name.equals("")){
                Toast.makeText(this, "请输入昵称再点击修改", Toast.LENGTH_LONG).show();
                return;
            }
            lock=true;
            JSONObject params = new JSONObject();
            try {
                params.put("nickname", name);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            loadingDialog = LoadingUtil.createLoadingDialog(this, "修改昵称...");
            Nlu.getInstance().click(this,"SetNickname", params, new NluCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG,e.toString());
                    lock=false;
                    LoadingUtil.closeDialog(loadingDialog);
                }

                @Override
                public void onNluResponse(Call call, NluResponse nluResponse) {
                    lock=false;
                    LoadingUtil.closeDialog(loadingDialog);
                    Log.i(TAG,nluResponse.data.toString());
                    try {
                        // A false status means the server rejected the nickname, shown by message
                        // 3. Otherwise message 4 confirms it, the new name is cached and shown,
                        // and updateHomeData refreshes the rest of the header.
                        if(!nluResponse.data.getBoolean("status")){
                            Message msg=new Message();
                            msg.what=3;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        Message msg=new Message();
                        msg.what=4;
                        mHandler.sendMessage(msg);
                        nickName=name;
                        uiHandler.post(()->{
                            usernameEdit.setText("");
                            nameTv.setText(nickName);
                            findViewById(R.id.edit_name_popup).setVisibility(View.GONE);
                            // backBtn2 was hidden when the popup was forced open for an empty
                            // nickname, and a successful rename shows it again.
                            findViewById(R.id.backBtn2).setVisibility(View.VISIBLE);
                        });
                        updateHomeData();
                    }catch (Exception e){
                        Log.i(TAG,e.toString());
                    }
                }

                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                    return null;
                }
            });
        });
        clickStatusChange(findViewById(R.id.hide_video_popup));
        // Hiding only pauses playback. The next open seeks to zero, so the video always restarts
        // from the beginning.
        findViewById(R.id.hide_video_popup).setOnClickListener(view -> {
            findViewById(R.id.video_popup).setVisibility(View.GONE);
            player.pause();
        });
        clickStatusChange(videoBtn);
        videoBtn.setOnClickListener(view -> {
            findViewById(R.id.video_popup).setVisibility(View.VISIBLE);
            player.seekTo(0);
            player.play();
        });

        clickStatusChange(findViewById(R.id.report_btn));
        findViewById(R.id.report_btn).setOnClickListener(view -> runEvent(11));
        clickStatusChange(findViewById(R.id.backBtn3));
        findViewById(R.id.backBtn3).setOnClickListener(view -> findViewById(R.id.feedback_popup).setVisibility(View.GONE));
        clickStatusChange(findViewById(R.id.feedback_sure_btn));
        // Feedback is posted directly with OkHttp, carrying the skill name, the text and type 1,
        // with the Nlu user agent and the token in Authorization. A status of 0 clears and closes
        // the popup and toasts success. Any other status returns silently and leaves the text in
        // place.
        findViewById(R.id.feedback_sure_btn).setOnClickListener(view -> {
            if (lock) {
                return;
            }
            EditText feedbackTv = findViewById(R.id.feedback_text);
            String feedback = feedbackTv.getText().toString().trim();
            if (feedback.equals("")) {
                Toast.makeText(this, "请输入意见后再点击提交", Toast.LENGTH_LONG).show();
                return;
            }
            lock = true;

            JSONObject params = new JSONObject();
            try {
                params.put("skill_name", Nlu.getInstance().getSkillName());
                params.put("feedback", feedback);
                params.put("type", 1);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            loadingDialog = LoadingUtil.createLoadingDialog(this, "意见提交...");

            RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://www.drawapp.example/api/gptapp/skill/feedback")
                    .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                    .addHeader("Authorization", config.token)
                    .post(body).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, e.toString());
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String ret = Objects.requireNonNull(response.body()).string();
                    Log.i(TAG, ret);
                    // lock and the dialog are released before parsing, so a malformed JSON reply
                    // still unlocks the button.
                    lock = false;
                    LoadingUtil.closeDialog(loadingDialog);
                    try {
                        JSONObject jo = new JSONObject(ret);
                        if (jo.getInt("status") != 0) {
                            return;
                        }
                        uiHandler.post(() -> {
                            feedbackTv.setText("");
                            findViewById(R.id.feedback_popup).setVisibility(View.GONE);
                        });
                        ToastUtils.show(MainActivity.this, "提交成功", Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }
            });
        });
        // Tapping the surrounding box focuses the text field and toggles the soft keyboard, so the
        // whole box acts as the input target.
        findViewById(R.id.feedback_text_box).setOnClickListener(view -> {
            EditText feedbackTv = findViewById(R.id.feedback_text);
            feedbackTv.setFocusable(true);
            feedbackTv.setFocusableInTouchMode(true);
            feedbackTv.requestFocus();
            feedbackTv.findFocus();
            InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        });
        clickStatusChange(findViewById(R.id.system_account_button));
        // The channel-account button and the WX button both go through systemAccountLogin, so the
        // privacy check applies to both. The WX button first sets showWxLogin to choose the WX
        // branch.
        findViewById(R.id.system_account_button).setOnClickListener(view -> systemAccountLogin());
        WXLogin.initWx(getApplicationContext());
        clickStatusChange(findViewById(R.id.wx_login_btn));
        findViewById(R.id.wx_login_btn).setOnClickListener(view -> {
            showWxLogin = true;
            systemAccountLogin();
        });
        clickStatusChange(findViewById(R.id.btn_share));
        // Sharing needs a token. Logged-out users get the login popup instead of ShareActivity.
        findViewById(R.id.btn_share).setOnClickListener(view -> {
            if (Objects.equals(config.token, "")) {
                showLogin();
                return;
            }
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Shared finish of the SMS, device-id, HMS and XiaomiLogin flows. On success it saves token,
     * login time and app version code together, updates config and the Nlu session, and sends
     * message 2 to hide the login popup. It then reloads home data and hot works and resets the
     * speech client. A failure shows the server's message if present, otherwise a generic
     * network-failure toast. JSON errors are only logged.
     */
    private void loginSuccess(JSONObject response) {
        try {
            if (loadingDialog != null) {
                LoadingUtil.closeDialog(loadingDialog);
            }
            // Examples: {"code":0,"token":"t"} and {"token":"t"} both pass, and
            // {"code":1,"message":"m"} toasts m. Code 0 without a token throws at getString before
            // apply, so nothing is saved.
            if ((response.has("code") && response.getInt("code") == 0) || response.has("token")) {
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("token", response.getString("token"));
                editor.putLong("timestamp", System.currentTimeMillis());
                editor.putInt("versionCode", getVersionCode(this));
                editor.apply();
                config.setToken(response.getString("token"));
                Nlu.getInstance().refreshSessionId();

                Message msg=new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
                updateHomeData();
                getAiDrawList();
                // The speech client is reset after login, presumably so later voice requests start
                // from the new session.
                TTS.instance().getEngine().getAsrClient().reset();
            } else if (response.has("message")) {
                ToastUtils.show(MainActivity.this, response.getString("message"), Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(MainActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Validates the phone first. With the privacy box unticked it shows the confirmation popup and
     * returns, leaving isSystemAccountLogin false so agreeing retries this method. lock blocks a
     * second send while SendSmsCode is pending.
     */
    private void sendSmsCode() {
        final String phone = phoneTv.getText().toString().trim();
        if (phone.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (isNotPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            return;
        }
        if (!agreeTv.isChecked()) {
            uiHandler.post(() -> {
                TextView privacyText = findViewById(R.id.privacy_text2);
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append("《用户隐私协议》");
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 点击事件的处理
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("url", config.privacyUrl);
                        startActivity(intent);
                    }
                };
                // Here the whole text is the eight-character bracketed title, so the link and
                // colour spans run from 0 to 8.
                spannableString.setSpan(clickableSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyText.setText(spannableString);
                // 创建ForegroundColorSpan并设置颜色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E8CFF")); // 新的文本颜色
                // 获取链接文本的起始和结束位置
                int start = 0; // 链接文本在TextView中的起始位置
                int end = start + 8; // 链接文本在TextView中的结束位置
                // 将ForegroundColorSpan应用于链接文本
                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                privacyText.setText(spannableString);

                findViewById(R.id.sure_p_popup).setVisibility(View.VISIBLE);
            });
            agreeTv.focusSearch(View.FOCUS_DOWN);
            return;
        }
        if (lock) {
            return;
        }
        lock = true;
        JSONObject verifyParams = new JSONObject();
        try {
            verifyParams.put("phone", phone);
        } catch (JSONException e) {
            Log.e(TAG, "onCreate: " + e.getMessage(), e);
        }

        Nlu.getInstance().requestFunPark(this, "SendSmsCode", verifyParams, new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lock = false;
                ToastUtils.show(MainActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                lock = false;
                JSONObject response = nluResponse.data;
                Log.i(TAG, response.toString());
                try {
                    // Only code 0 counts as sent: message 1 toasts, starts the countdown and swaps
                    // to the code-entry box. Any other code leaves the send box as it was, with no
                    // toast, and lock is already released.
                    if (response.getInt("code") == 0) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        MobclickAgent.onEvent(getApplicationContext(), "SendSmsCodeSuccess");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onCreate onNluResponse: " + e.getMessage(), e);
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });
    }

    /**
     * Fetches the hot together-draw works for the device type, "pad" on education tablets and
     * "phone" otherwise, sending the token header.
     */
    private void getAiDrawList(){
        JSONObject params=new JSONObject();
        try {
            params.put("platform", config.isEducationTablet ? "pad" : "phone");
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
        Log.i(TAG,"params:"+params.toString());
        OkHttpClient okHttpClient=new OkHttpClient();
        final RequestBody body;
        body=RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://www.drawapp.example/api/gptapp/graffiti/home/planet-work")
                .addHeader("Authorization", config.token)
                .post(body)
                .build();

        final Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                // This request also clears the shared lock in both callbacks.
                lock = false;
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ret = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, "getAiDrawList: " + ret);
                lock = false;
                try {
                    JSONObject json = new JSONObject(ret);
                    json = json.getJSONObject("data");
                    final JSONArray list = json.getJSONArray("hot");
                    Log.i(TAG,list.toString());
                    // Fewer than six works leaves the section hidden. Otherwise exactly the first
                    // six become image cards.
                    if(list.length()<6){
                        return;
                    }
                    uiHandler.post(()->{
                        try {
                            RelativeLayout listBox = findViewById(R.id.aiDrawList);
                            // The container is emptied first, so repeated calls such as one after
                            // each login do not stack duplicate cards.
                            listBox.removeAllViews();
                            for (int i = 0; i < 6; i++) {
                                final JSONObject work = list.getJSONObject(i);
                                JSONArray imgs=work.getJSONArray("works_detail");
                                // The thumbnail URL is the second element of the last inner array
                                // of works_detail.
                                String img = imgs.getJSONArray(imgs.length()-1).getString(1);

                                CardView cardView = new CardView(MainActivity.this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        // 根据需求设置视图的宽度和高度
                                        screenWidth * 160 / 1024, screenWidth * 160 / 1024);
                                // Cards form two rows of three, sized in units of a 1024-wide
                                // design. Column i % 3 and row i / 3 give a left margin of
                                // (col*180+20) and a top margin of row*180, with each card 160
                                // square. With screenWidth 1024, card i = 4 sits at left 200 and
                                // top 180.
                                layoutParams.setMargins(((i % 3 * 180) + 20) * screenWidth / 1024, (i / 3 * 180 + 0) * screenWidth / 1024, 0, 0);
                                cardView.setLayoutParams(layoutParams); // 设置布局参数到CardView
                                cardView.setRadius(screenWidth * 12 / 1024f); // 设置圆角半径
                                // 创建要显示的图片视图
                                ImageView imageView = new ImageView(MainActivity.this);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                        // 根据需求设置视图的宽度和高度
                                        screenWidth * 160 / 1024, screenWidth * 160 / 1024));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Glide.with(MainActivity.this).load(img).into(imageView);
                                clickChange(imageView,true);
                                // Each card opens TogetherDrawSquareActivity with type 2 and the
                                // work's ID. work is final so the listener can read it when
                                // tapped.
                                imageView.setOnClickListener(view -> {
                                    final Intent intent=new Intent(MainActivity.this, TogetherDrawSquareActivity.class);
                                    try {
                                        intent.putExtra("type", 2);
                                        intent.putExtra("work_id", work.getInt("ID"));
                                    }catch (JSONException e){
                                        Log.e(TAG,e.toString());
                                    }
                                    startActivity(intent);
                                });
                                cardView.addView(imageView);
                                listBox.addView(cardView);
                            }
                            // The section and its more button are shown only after all six cards
                            // were built without an exception.
                            findViewById(R.id.aiDrawBox).setVisibility(View.VISIBLE);
                            clickChange(findViewById(R.id.moreAiDrawBtn),true);
                            findViewById(R.id.moreAiDrawBtn).setOnClickListener(view -> {
                                final Intent intent=new Intent(MainActivity.this, TogetherDrawSquareActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            });
                        } catch (Exception e) {
                            Log.e(TAG,e.toString());
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                }
            }
        });
    }

    /**
     * Fetches home data through HttpConfig with the application context, at startup when a token
     * exists and as the fallback in isNewUser. Replies go to handleHomeData.
     */
    protected void loadHomeData() {
        HttpConfig.getHomeData(getApplicationContext(),new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG,e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                handleHomeData(nluResponse);
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });
    }

    /**
     * Reaches the same handleHomeData as loadHomeData, but fetches through the Nlu "HomeData"
     * click. It runs after login, rename and restart, and is the callback handed to jumpMemberPay.
     */
    private void updateHomeData() {
        Nlu.getInstance().click(this,"HomeData", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                handleHomeData(nluResponse);
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });
    }

    /**
     * Interprets the home payload and updates config, preferences and the home popups from it.
     */
    private void handleHomeData(NluResponse nluResponse) {
        try {
            Log.d(TAG, nluResponse.data.toString());
            // A missing or null memberInfo, or code 1, means the session is no longer valid. The
            // saved token, config.token and userInfo are cleared and login restarts: device-id
            // login on tablets, the popup elsewhere.
            if (!nluResponse.data.has("memberInfo") || nluResponse.data.isNull("memberInfo")
                    || (nluResponse.data.has("code") && nluResponse.data.getInt("code") == 1)) {
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("token", "");
                editor.apply();
                config.setToken("");
                config.setUserInfo(null);
                if (config.isEducationTablet) {
                    uiHandler.post(() -> {
                        loadingDialog = LoadingUtil.createLoadingDialog(this, "加载中...");
                        DeviceIdLogin.login(this, this::loginSuccess);
                    });
                } else {
                    showLogin();
                }
                return;
            }
            // These two branches are exclusive. A user with no nickname sees the forced nickname
            // popup, with its back button hidden, and no free-member notice until a later refresh.
            if (Objects.requireNonNull(nluResponse.data.optJSONObject("memberInfo")).optString("nickname", "").equals("")) {
                uiHandler.post(() -> {
                    usernameEdit.setText("");
                    findViewById(R.id.edit_name_popup).setVisibility(View.VISIBLE);
                    findViewById(R.id.backBtn2).setVisibility(View.GONE);
                    TTS.speak(MainActivity.this, "请输入昵称");
                });
            } else if (nluResponse.data.getJSONObject("memberInfo").has("vipTime") && !nluResponse.data.getJSONObject("memberInfo").getString("vipTime").isEmpty()) {
                uiHandler.post(() -> {
                    try {
                        TextView freeMemberExpire = findViewById(R.id.free_member_expire);
                        freeMemberExpire.setText(nluResponse.data.getJSONObject("memberInfo").getString("vipTime"));
                        findViewById(R.id.free_member_popup).setVisibility(View.VISIBLE);
                        findViewById(R.id.free_member_popup).setOnClickListener(view -> findViewById(R.id.free_member_popup).setVisibility(View.GONE));
                        MobclickAgent.onEvent(MainActivity.this, "GetFreeMember");
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
                // sendVipAudio is read with getString, so when it is missing the exception skips
                // every config and preference update below.
                TTS.playAudio(MainActivity.this, nluResponse.data.getJSONObject("memberInfo").getString("sendVipAudio"));
            }
            // Server flags are copied into config on each refresh, each defaulting to empty or
            // false when absent.
            config.checkImageToken = nluResponse.data.optString("checkImageToken", "");
            config.allow_no_vip_save_share = nluResponse.data.optBoolean("allow_no_vip_save_share", false);
            config.show_incentive_ads = nluResponse.data.optBoolean("show_incentive_ads", false);
            config.show_open_screen_ads = nluResponse.data.optBoolean("show_open_screen_ads", false);
            video = nluResponse.data.optString("video", "");
            // The message's obj is the home data itself, in the form onUiMessage below parses to
            // update config and the header.
            Message msg = new Message();
            msg.obj = nluResponse.data;
            uiHandler.sendMessage(msg);

            config.showHomeVideo = nluResponse.data.optBoolean("show_home_video", false);
            config.showAiDrawVideo = nluResponse.data.optBoolean("show_ai_draw_video", false);
            SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // getString throws when user_id_encrypt is missing, and none of these preference edits
            // are applied.
            editor.putString("user_id_encrypt", nluResponse.data.getJSONObject("memberInfo").getString("user_id_encrypt"));
            editor.putBoolean("show_open_screen_ads", config.show_open_screen_ads);
            // The home video opens automatically only the first time the server enables it. The
            // showHomeVideo preference records that, and later refreshes skip the auto-play.
            if (!sp.getBoolean("showHomeVideo", false) && config.showHomeVideo) {
                uiHandler.post(() -> {
                    findViewById(R.id.video_popup).setVisibility(View.VISIBLE);
                    player.play();
                });
                editor.putBoolean("showHomeVideo", true);
            }
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Asks IsNewRegister. new == 1 forces the nickname popup without a back button. Any other
     * value, or a failed request, loads home data instead. A reply without the new field is only
     * logged.
     */
    private void isNewUser(){
        Nlu.getInstance().click(this,"IsNewRegister", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG,e.toString());
                loadHomeData();
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                Log.i(TAG,nluResponse.data.toString());
                try {
                    int res=nluResponse.data.getInt("new");
                    if(res==1){
                        uiHandler.post(()->{
                            usernameEdit.setText("");
                            findViewById(R.id.edit_name_popup).setVisibility(View.VISIBLE);
                            findViewById(R.id.backBtn2).setVisibility(View.GONE);
                            TTS.speak(MainActivity.this, "请输入昵称");
                        });
                        return;
                    }
                    loadHomeData();
                }catch (Exception e){
                    Log.i(TAG,e.toString());
                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });
    }

    /**
     * Sends the GetBack click and runs the reply through handleHomeData. Any exception here is
     * swallowed.
     */
    private void backHome(){
        Nlu.getInstance().click(this,"GetBack", new JSONObject(), new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG,e.toString());
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                try {
                    Log.d(TAG,nluResponse.data.toString());
                    handleHomeData(nluResponse);
                }catch (Exception e){

                }
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return null;
            }
        });
    }
    @Override
    protected void onRestart() {
        // Coming back to this screen refreshes the header. When logged out, updateVipView redraws
        // from config alone; when logged in, home data is fetched again.
        if(Objects.equals(config.token, "")){
            updateVipView();
        }else {
            updateHomeData();
        }
        // The banner is fetched again on every restart, sending the bannerId from the previous
        // reply.
        getBanner();
        super.onRestart();
    }
    /**
     * Number of token polls made since the WX login returned. onResume resets it to 0 before
     * polling starts.
     */
    private int getTokenNumber=0;
    /**
     * Polls config.token every 200 ms until it is non-empty. It then refreshes the Nlu session,
     * hides the login popup with message 2, reloads home data and resets the speech client,
     * without the preference writes that loginSuccess does.
     */
    private void getTokenStatus(){
        mHandler.postDelayed(() -> {
            try{
                // Runs with the count at 0 through 10 check the token, 11 checks over about 2.2 s.
                // The twelfth run sees 11 and stops without rescheduling.
                if(getTokenNumber>10){
                    return;
                }
                getTokenNumber+=1;
                if(!config.token.equals("")){
                    Nlu.getInstance().refreshSessionId();

                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                    updateHomeData();
                    TTS.instance().getEngine().getAsrClient().reset();
                    return;
                }
                getTokenStatus();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }, 200);
    }
    /**
     * Opens the login popup on the UI thread and fills in its privacy line. The system-account row
     * depends on the device type and the channel.
     */
    private void showLogin(){
        uiHandler.post(()->{
            findViewById(R.id.login_popup).setVisibility(View.VISIBLE);
            TextView privacyText = findViewById(R.id.privacy_text);
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append("点击勾选表示你已阅读并同意《用户隐私协议》");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 点击事件的处理，例如打开链接
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("url", config.privacyUrl);
                    startActivity(intent);
                }
            };
            // The lead text before the title is 13 characters, so the eight-character title spans
            // 13 to 21.
            spannableString.setSpan(clickableSpan, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setText(spannableString);
            // 创建ForegroundColorSpan并设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E8CFF")); // 新的文本颜色
            // 获取链接文本的起始和结束位置
            int start = 13; // 链接文本在TextView中的起始位置
            int end = 21; // 链接文本在TextView中的结束位置
            // 将ForegroundColorSpan应用于链接文本
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(spannableString);
            ImageView iconView = findViewById(R.id.system_account_icon);
            TextView textView = findViewById(R.id.system_account_text);
            // Education tablets hide the whole system-account row. Other devices adapt it to
            // config.channel, and each branch speaks a matching login prompt.
            if (config.isEducationTablet) {
                findViewById(R.id.system_login_box).setVisibility(View.GONE);
            } else {
                // Lowercasing with Locale.US keeps the match independent of the device language,
                // so "HUAWEI" matches "huawei". Any other channel hides the system-account button
                // and leaves only WX.
                switch (config.channel.toLowerCase(Locale.US)) {
                    case "huawei":
                        iconView.setImageDrawable(getDrawable(R.drawable.huawei_login_btn));
                        textView.setText("华为账号快捷登录");
                        TTS.speak(MainActivity.this, "推荐使用华为账号或微信快速登录");
                        break;
                    case "xiaomi":
                        iconView.setImageDrawable(getDrawable(R.drawable.xiaomi_login_btn));
                        textView.setText("小米账号快捷登录");
                        TTS.speak(MainActivity.this, "推荐使用小米账号或微信快速登录");
                        break;
                    default:
                        findViewById(R.id.system_account_button).setVisibility(View.GONE);
                        TTS.speak(MainActivity.this, "推荐使用微信快速登录");
                        break;
                }
            }
        });
    }

    /**
     * Banner id from the last reply, sent with the next request. Starts at 0.
     */
    private int bannerId=0;
    /**
     * Fetches one banner without a token and fills the banner box with image, rounded avatar,
     * nickname, works and love text. A missing field throws inside the post and leaves the box's
     * visibility unchanged.
     */
    private void getBanner(){
        JSONObject params=new JSONObject();
        try {
            params.put("banner_id",bannerId);
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
        Log.i(TAG,"params:"+params.toString());
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody body;
        body=RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url("https://www.drawapp.example/api/gptapp/graffiti/banner")
                .post(body)
                .build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ret = Objects.requireNonNull(response.body()).string();
                Log.i(TAG, ret);
                try {
                    JSONObject json = new JSONObject(ret);
                    json = json.getJSONObject("data");
                    final JSONObject banner = json.getJSONObject("banner");
                    // bannerId is saved before the UI post, so the next call sends this id even if
                    // the view update then fails.
                    bannerId=banner.getInt("banner_id");
                    uiHandler.post(()->{
                        try {
                            // An empty image string hides the whole banner box rather than showing
                            // an empty card.
                            if (banner.getString("image").equals("")) {
                                findViewById(R.id.banner_box).setVisibility(View.GONE);
                                return;
                            }
                            ImageView bannerImage = findViewById(R.id.banner_image);
                            Glide.with(MainActivity.this).load(banner.getString("image")).into(bannerImage);
                            ImageView bannerAvatar = findViewById(R.id.banner_avatar);
                            Glide.with(MainActivity.this).load(banner.getString("avatar"))
                                    .transform(new GlideRoundTransform(MainActivity.this, screenWidth * 24 / 1024, "#ffffff", 1)).into(bannerAvatar);
                            ((TextView) findViewById(R.id.banner_name)).setText(banner.getString("nickname"));
                            ((TextView) findViewById(R.id.banner_desc)).setText(banner.getString("works"));
                            ImageView iconView = findViewById(R.id.banner_icon);
                            ((TextView) findViewById(R.id.banner_str)).setText(banner.getString("love"));
                            final int workId = banner.getInt("work_id");
                            Log.i(TAG, "work_id:" + workId);
                            // Type 0 shows the flower icon and opens DrawSquareActivity. Any other
                            // type shows the heart icon and opens TogetherDrawSquareActivity. Both
                            // pass work_id and check login at tap time, since the token may change
                            // after the banner loads.
                            if (banner.getInt("type") == 0) {
                                iconView.setImageDrawable(getDrawable(R.drawable.ic_flower));
                                findViewById(R.id.banner_box).setOnClickListener(view -> {
                                    if (Objects.equals(config.token, "")) {
                                        showLogin();
                                        return;
                                    }
                                    final Intent intent = new Intent(MainActivity.this, DrawSquareActivity.class);
                                    intent.putExtra("work_id", workId);
                                    startActivity(intent);
                                });
                            } else {
                                iconView.setImageDrawable(getDrawable(R.drawable.ic_heart_nor));
                                findViewById(R.id.banner_box).setOnClickListener(view -> {
                                    if (Objects.equals(config.token, "")) {
                                        showLogin();
                                        return;
                                    }
                                    final Intent intent = new Intent(MainActivity.this, TogetherDrawSquareActivity.class);
                                    intent.putExtra("work_id", workId);
                                    startActivity(intent);
                                });
                            }
                            findViewById(R.id.banner_box).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }
    /**
     * Single dispatcher for buttons and voice phrases. Every type needs a token, otherwise the
     * login popup opens and nothing else happens. Types 6 and 7 show and hide the code popup, 11
     * opens feedback, and 10 passes the cached nickname and avatar to UserInfoActivity. A number
     * with no case does nothing.
     */
    private void runEvent(int type){
        if(Objects.equals(config.token, "")){
            showLogin();
            return;
        }
        switch (type) {
            case 1: {
                startActivity(new Intent(this, MemberPayActivity.class));
                break;
            }
            case 2: {
                startActivity(new Intent(this, RankActivity.class));
                break;
            }
            case 3: {
                // Drawing, puzzles (12) and colouring (14) also require config.isVip. Without it
                // they call jumpMemberPay with updateHomeData as the callback instead of opening
                // the screen.
                if (!config.isVip) {
                    jumpMemberPay(this, this::updateHomeData);
                    break;
                }
                startActivity(new Intent(this, DrawActivity.class));
                break;
            }
            case 4: {
                startActivity(new Intent(this, MyPictureAlbumActivity.class));
                break;
            }
            case 5: {
                startActivity(new Intent(this, DrawSquareActivity.class));
                break;
            }
            case 6: {
                findViewById(R.id.code_popup).setVisibility(View.VISIBLE);
                break;
            }
            case 7: {
                findViewById(R.id.code_popup).setVisibility(View.INVISIBLE);
                break;
            }
            case 8: {
                startActivity(new Intent(this, CertificateActivity.class));
                break;
            }
            case 9: {
                final Intent intent = new Intent(this, AiDrawActivity.class);
                intent.putExtra("video", video);
                startActivity(intent);
                break;
            }
            case 10: {
                final Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("nickName", nickName);
                intent.putExtra("avatarUrl", avatarUrl);
                startActivity(intent);
                break;
            }
            case 11: {
                uiHandler.post(() -> findViewById(R.id.feedback_popup).setVisibility(View.VISIBLE));
                break;
            }
            case 12: {
                if (!config.isVip) {
                    jumpMemberPay(this, this::updateHomeData);
                    break;
                }
                startActivity(new Intent(this, PuzzleListActivity.class));
                break;
            }
            case 13: {
                final Intent intent = new Intent(this, TogetherDrawSquareActivity.class);
                startActivity(intent);
                break;
            }
            case 14: {
                if (!config.isVip) {
                    jumpMemberPay(this, this::updateHomeData);
                    break;
                }
                startActivity(new Intent(this, ColoringActivity.class));
                break;
            }
            case 15: {
                startActivity(new Intent(this, GukaPlayActivity.class));
                break;
            }
        }
    }
    /**
     * Adds press feedback: half alpha on ACTION_DOWN, full alpha on UP or CANCEL, and a click
     * sound on UP only. Returning false leaves the event unconsumed so the OnClickListener still
     * fires. It replaces any earlier touch listener on the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void clickStatusChange(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时按钮变为半透明
                        uiHandler.post(() -> view.setAlpha(0.5f));
                        break;
                    case MotionEvent.ACTION_UP:
                        // 松开时恢复不透明并播放点击音效
                        uiHandler.post(() -> view.setAlpha(1f));
                        Sound.playAudio(MainActivity.this,"https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        uiHandler.post(() -> view.setAlpha(1f));
                        break;
                }
                return false; // 返回false,允许事件传递给按钮的onClick事件
            }
        });
    }
    /**
     * Maps recognised phrases to runEvent types, with synonyms sharing one case: ranking 2,
     * membership 1, start drawing 3, album 4, drawing square 5, show community 6, certificate 8,
     * hide or close 7, draw together 9. Matched phrases return false and any other query returns
     * true.
     */
    @Override
    protected boolean onNLUQuery(String query) {
        switch (query){
            case "排行":
            case "排行榜":{
                runEvent(2);
                return false;
            }
            case "续费会员":
            case "会员":
            case "续费":
            case "开通会员":{
                runEvent(1);
                return false;
            }
            case "开始画画":
            case "我要画画":{
                runEvent(3);
                return false;
            }
            case "我的画册":
            case "画册":
            case "查看画册":{
                runEvent(4);
                return false;
            }
            case "画画广场":
            case "查看画画广场":
            case "花花广场":
            case "广场":{
                runEvent(5);
                return false;
            }
            case "查看儿童社群":
            case "儿童社群":{
                runEvent(6);
                return false;
            }
            case "奖状":
            case "我的奖状":{
                runEvent(8);
                return false;
            }
            case "关闭儿童社群":
            case "隐藏儿童社群":
            case "关闭":{
                runEvent(7);
                return false;
            }
            case "一起画":
            case "帮我画":{
                runEvent(9);
                return false;
            }
            case "退出":{
                finish();
                return false;
            }
            case "清除缓存": {
                // deleteDir removes the cache directory itself as well as its contents, and it
                // stops at the first entry it cannot delete. The confirmation is spoken whatever
                // it returns.
                deleteDir(getCacheDir());
                TTS.speak(getApplicationContext(), "应用缓存清除成功");
                return false;
            }
            default:
                return true;
        }
    }

    @Override
    protected void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);
        // msg.obj is read back as JSON through toString, and it is the home data sent by
        // handleHomeData. A message without obj throws here and is only logged.
        try {
            JSONObject nluResponse = new JSONObject(msg.obj.toString());
            // Config is updated and updateVipView runs before memberInfo and hide_together_draw
            // are read, so a payload lacking those still refreshes the header.
            config.updateVipInfo(nluResponse);
            config.setRemainingTime(nluResponse.optInt("remainingTime"));
            config.setUserInfo(nluResponse);
            updateVipView();
            JSONObject memberInfo = nluResponse.getJSONObject("memberInfo");
            final boolean is_VIP = memberInfo.getBoolean("is_VIP");
            final boolean hideTogetherDraw = nluResponse.getBoolean("hide_together_draw");
            // Only hiding happens here. Once hide_together_draw is true, the AI draw button stays
            // gone for the life of this activity as far as this code goes.
            if (hideTogetherDraw) {
                findViewById(R.id.aiDrawBtn).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d(TAG, "update vip member info failed", e);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base teardown so its decoder resources are freed with
        // the screen.
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A WX login leaves the app and comes back here. The flag is cleared at once, so only the
        // first resume after it starts a fresh poll with the count reset.
        if (isWxLogin) {
            isWxLogin = false;
            getTokenNumber = 0;
            getTokenStatus();
        }

    }
    /**
     * Draws the member header from config alone: title (a default label when memberTitle is
     * empty), expiry text, VIP icon, avatar and nickname. It also loads the community QR images
     * when their URLs are non-empty. Exceptions are only logged, which can leave the header partly
     * updated.
     */
    protected void updateVipView() {
        try {
            TextView memberTitle = findViewById(R.id.member_title);
            memberTitle.setText(config.memberTitle.isEmpty() ? "开通会员" : config.memberTitle);
            TextView memberExpire = findViewById(R.id.member_expire);
            memberExpire.setText(config.vipExpireAt);

            ImageView memberIcon = findViewById(R.id.member_icon);
            if (config.isVip) {
                memberIcon.setBackgroundResource(R.drawable.ic_vip);
            } else {
                memberIcon.setBackgroundResource(R.drawable.ic_notvip);
            }
            // With config.userInfo null (logged out), memberInfo is null. The default avatar and
            // the login label are then shown, and nickName becomes empty.
            JSONObject memberInfo = config.userInfo == null ? null : config.userInfo.getJSONObject("memberInfo");
            final ImageView userIcon = findViewById(R.id.user_icon);
            if (memberInfo != null && memberInfo.has("avatar") && !memberInfo.optString("avatar").isEmpty()) {
                avatarUrl = memberInfo.optString("avatar");
                // avatarUrl is only overwritten when an avatar is present, so a logged-out header
                // keeps the last URL for runEvent(10). The transform's size argument scales 22 by
                // screenWidth/640, which gives 33 on a 960 pixel wide screen.
                Glide.with(MainActivity.this).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                        .transform(new GlideRoundTransform(MainActivity.this, screenWidth * 22 / 640, "#ffffff", 2)).into(userIcon);
            } else {
                userIcon.setImageDrawable(getDrawable(R.drawable.user_icon));
            }
            // An empty nickname shows the login label in place of a name, and the user_name_box
            // tap then goes through runEvent's login check.
            nickName = memberInfo == null ? "" : memberInfo.optString("nickname", "");
            if (nickName.equals("")) {
                nameTv.setText("登录");
            } else {
                nameTv.setText(nickName);
            }

            // Empty QR URLs leave whatever image the views already hold.
            if (!config.vipWXCode.isEmpty()) {
                ImageView wcImage = findViewById(R.id.wechat_code);
                Glide.with(this).load(config.vipWXCode).into(wcImage);
            }
            if (!config.vipQQCode.isEmpty()) {
                ImageView qqImage = findViewById(R.id.qq_code);
                Glide.with(this).load(config.vipQQCode).into(qqImage);
            }
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }
    /**
     * Requests the alerts:notifications:send scope from the Genie auth service obtained through
     * GenieServiceLoader. When no service is found, the request is skipped.
     */
    private void getAccessToken() {
        List<String> scopes = new ArrayList<>();
        scopes.add("alerts:notifications:send");
        IRequestPermissions requestPermissions = GenieServiceLoader.load(IRequestPermissions.class);
        AuthProtocolParameters authProtocolParameters = new AuthProtocolParameters("NATIVE",
                "YOUR_GENIE_APP_ID", scopes);
        if (requestPermissions != null) {
            try {
                requestPermissions.requestPermissions(authProtocolParameters, authResponse -> {
                    Log.d("Test ", " authResponse = " + authResponse);
                    // On success the API access token is placed in the Nlu context as
                    // system.apiAccessToken and a Granted click is sent. On failure a Reject click
                    // is sent. Replies to both are ignored.
                    if (authResponse.isSuccess()) {
                        String APIToken = authResponse.getData().getApiAccessToken();
                        Log.d("Test ", " APIToken received");

                        try {
                            JSONObject request = new JSONObject();
                            JSONObject system = new JSONObject();
                            system.put("apiAccessToken", APIToken);
                            request.put("system", system);

                            Nlu.getInstance().setContext(request).click(this,"Granted", new JSONObject(), new NluCallback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onNluResponse(Call call, NluResponse nluResponse) {
                                }

                                @Override
                                public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                                    return null;
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Nlu.getInstance().click(this,"Reject", new JSONObject(), new NluCallback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onNluResponse(Call call, NluResponse nluResponse) {

                            }

                            @Override
                            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                                return null;
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The auth permission service is then started by explicit package and action, whether or
        // not the loader returned a service.
        Intent intent = new Intent();
        intent.setPackage("com.alibaba.ailabs.genie.smartapp");
        intent.setAction("com.alibaba.ailabs.genie.authservice.intent.action.AuthPermissionService");
        startService(intent);
    }
    /**
     * Depth-first delete that removes children before the path itself, so directories are empty
     * when deleted. The first failure returns false and leaves the remaining entries in place. A
     * null dir, or a directory whose list() returns null, throws NullPointerException from
     * requireNonNull.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < Objects.requireNonNull(children).length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return Objects.requireNonNull(dir).delete();
    }
    /**
     * Ticks once a second on mHandler. Each tick shows countdownTime, schedules the next tick and
     * then decrements. Starting at 60 the ticks show 60 down to 0. The next tick sees -1, restores
     * the send label, colour and back arrow, and stops rescheduling.
     */
    private void countdown(){
        mHandler.postDelayed(() -> {
            if (countdownTime<0) {
                countdownTv.setText("发送验证码");
                countdownTv.setTextColor(Color.parseColor("#1A68B0"));
                ((ImageView) findViewById(R.id.back_login_btn_icon)).setImageDrawable(getDrawable(R.drawable.arrow_back_login));
            } else {
                countdownTv.setText("发送验证码(" + countdownTime + "s可重新发送)");
                countdown();
                countdownTv.setTextColor(Color.parseColor("#CECECE"));
                ((ImageView) findViewById(R.id.back_login_btn_icon)).setImageDrawable(getDrawable(R.drawable.arrow_back_login2));
            }
            // Decrementing after the check is what lets 0 be displayed before the reset tick sees
            // -1.
            countdownTime--;
        }, 1000);
    }
    /**
     * Returns true unless the whole input is 1 followed by exactly ten digits. A 1 and ten digits
     * gives false, while ten digits in total, a leading 2 or an embedded space gives true. The
     * anchors make find() match only the full string.
     */
    public static boolean isNotPhoneNumber(final CharSequence input) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(input);
        return !matcher.find();
    }
    /**
     * Shared entry for channel and WX login. With the privacy box unticked it records
     * isSystemAccountLogin, shows the confirmation popup and returns, so agreeing resumes here.
     * Exceptions are only logged.
     */
    private void systemAccountLogin() {
        try {
            if (!agreeTv.isChecked()) {
                isSystemAccountLogin = true;
                uiHandler.post(() -> {
                    TextView privacyText = findViewById(R.id.privacy_text2);
                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    spannableString.append("《用户隐私协议》");
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // 点击事件的处理
                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                            intent.putExtra("url", config.privacyUrl);
                            startActivity(intent);
                        }
                    };
                    spannableString.setSpan(clickableSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    privacyText.setText(spannableString);
                    // 创建ForegroundColorSpan并设置颜色
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E8CFF")); // 新的文本颜色
                    // 获取链接文本的起始和结束位置
                    int start = 0; // 链接文本在TextView中的起始位置
                    int end = start + 8; // 链接文本在TextView中的结束位置
                    // 将ForegroundColorSpan应用于链接文本
                    spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                    privacyText.setText(spannableString);

                    findViewById(R.id.sure_p_popup).setVisibility(View.VISIBLE);
                });
                agreeTv.focusSearch(View.FOCUS_DOWN);
                return;
            }
            // showWxLogin is consumed here. It selects WXLogin and sets isWxLogin so onResume
            // starts polling. Otherwise the channel picks HMS sign-in for "huawei" or XiaomiLogin
            // for "xiaomi", and any other channel does nothing.
            if (showWxLogin) {
                showWxLogin = false;
                isWxLogin = true;
                WXLogin.loginWx();
            } else {
                isSystemAccountLogin = false;
                switch (config.channel.toLowerCase(Locale.US)) {
                    case "huawei": {
                        silentSignInByHwId();
                        break;
                    }
                    case "xiaomi": {
                        XiaomiLogin.login(this, this, this::loginSuccess);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    /**
     * Builds default HMS account parameters that request an authorization code and tries silent
     * sign-in first. mAuthService is kept in a field so the failure listener can build the
     * interactive sign-in intent from it.
     */
    private void silentSignInByHwId() {
        // 调用AccountAuthParamsHelper的setAuthorizationCode方法请求授权码
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        mAuthService = AccountAuthManager.getService(this, mAuthParam);
        Task<AuthAccount> task = mAuthService.silentSignIn();
        // A successful silent sign-in goes straight to the code exchange with no UI shown.
        task.addOnSuccessListener(authAccount -> dealWithResultOfSignIn(authAccount));
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException falls back to the full-screen interactive sign-in. Its
                // result comes back through onActivityResult with REQUEST_CODE_SIGN_IN. Other
                // failures are dropped.
                if (e instanceof ApiException) {
                    Intent intent = mAuthService.getSignInIntent();
                    intent.putExtra("intent.extra.isfullscreen", true);
                    startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                }
            }
        });
    }

    /**
     * Exchanges the HMS authorization code at the server login endpoint, sending skill_id 379 and
     * system huawei with the Nlu user agent. The reply's data object goes to loginSuccess.
     */
    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        Log.i(TAG, "authorization code received");

        JSONObject params=new JSONObject();
        try {
            params.put("skill_id", "379");
            params.put("system", "huawei");
            params.put("code",authAccount.getAuthorizationCode());
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }
        loadingDialog = LoadingUtil.createLoadingDialog(this, "登录中...");
        RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://www.drawapp.example/api/gptapp/skill/login")
                .addHeader("user-agent", Nlu.getInstance().getUserAgent())
                .post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, e.toString());
                LoadingUtil.closeDialog(loadingDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String ret = Objects.requireNonNull(response.body()).string();
                    Log.i(TAG, "login response received");
                    // The dialog is closed before parsing, so a reply without a data object still
                    // removes it. The JSON error is then only logged.
                    LoadingUtil.closeDialog(loadingDialog);
                    JSONObject json = new JSONObject(ret);
                    loginSuccess(json.getJSONObject("data"));
                    MobclickAgent.onEvent(MainActivity.this, "HuaweiLoginSuccess");
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the HMS sign-in request is handled. A successful task goes through the same code
        // exchange as silent sign-in, and a failed one logs the status code from its ApiException.
        if (requestCode == REQUEST_CODE_SIGN_IN ) {
            Log.i(TAG, "onActivitResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the authorization code is obtained.
                dealWithResultOfSignIn(authAccountTask.getResult());
                Log.i(TAG, "onActivitResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
            } else {
                Log.e(TAG, "sign in failed : " +((ApiException)authAccountTask.getException()).getStatusCode());
            }
        }
    }

    /**
     * Together with isBaseOnWidth returning true, this makes AutoSize treat the screen width as
     * 1024 dp here, matching the 1024-wide design units used in the layout arithmetic above.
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
