package com.bralavan.draw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.FragmentActivity;

import com.bralavan.draw.draw.DrawBrush;
import com.bralavan.draw.footer.SkillLauncher;
import com.bralavan.draw.http.Nlu;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.AsrClient;
import com.bralavan.draw.media.Sound;
import com.bralavan.draw.media.TTS;
import com.bralavan.draw.media.TtsEngine;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.pay.MemberPayActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 所有页面的基类：语音识别结果先交给 onNLUQuery，页面不处理时发给 Nlu.voice，回复交给 onNLUResponse 等
 */
public class ChatableActivity extends FragmentActivity implements SkillLauncher {
    private static final String TAG = "ChatableActivity";
    private static final String CLICK_AUDIO = "https://cdn.drawapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3";

    /**
     * mHandler and uiHandler both run on the main thread; only uiHandler passes sent Messages on
     * to onUiMessage.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Messages sent to this handler reach onUiMessage on the main thread after the base handling;
     * posted Runnables run directly and never reach onUiMessage.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            onUiMessage(msg);
        }
    };

    protected int screenWidth;
    protected int screenHeight;

    private Dialog asrDialog;
    /**
     * The lambda reads asrDialog when it runs, not when the field is created, so it closes the
     * dialog built later in asrDialogOpenmic. One shared instance is kept so that openMic can
     * cancel a pending close with removeCallbacks.
     */
    private final Runnable closeAsrDialog = () -> asrDialog.dismiss();
    // jumpMemberPay 返回本页后执行
    private Runnable afterPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Runs when the page comes back after being stopped, such as on return from MemberPayActivity.
     * afterPay is cleared before the callback runs, so it runs at most once, and a callback that
     * calls jumpMemberPay again keeps its new value.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (afterPay != null) {
            Runnable callback = afterPay;
            afterPay = null;
            callback.run();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismiss a showing dialog before the activity is destroyed so its window does not outlive
        // the activity.
        if (asrDialog != null && asrDialog.isShowing()) {
            asrDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 语音识别的文本，返回 false 表示页面已处理，true 则交给 Nlu.voice
     */
    protected boolean onNLUQuery(String query) {
        // The default sends every recognized text on to Nlu.voice.
        return true;
    }

    protected void onNLUResponse(Call call, NluResponse response) {
    }

    protected void onNLUFailure(Call call, IOException e) {
        Log.e(TAG, "nlu failed: " + e);
    }

    /**
     * Null means no listener is attached for the end of the spoken reply.
     */
    protected onTtsListener onNLUTtsEnd(Call call, NluResponse response) {
        return null;
    }

    protected void onUiMessage(Message msg) {
    }

    // 把语音识别的结果交给本页面
    protected void initASR() {
        // With no engine or no ASR client, no listener is set and recognition results never reach
        // this page. Results are posted to uiHandler so onAsrResult runs on the main thread,
        // whatever thread the client calls from.
        TtsEngine engine = TTS.instance().getEngine();
        AsrClient asrClient = engine == null ? null : engine.getAsrClient();
        if (asrClient != null) {
            asrClient.setListener(text -> uiHandler.post(() -> onAsrResult(text)));
        }
    }

    /**
     * The recognized text is shown and the dialog is set to close 1000 ms later, even when the
     * text is empty. Empty text gets a spoken prompt and is not sent on.
     */
    private void onAsrResult(String text) {
        if (asrDialog != null && asrDialog.isShowing()) {
            ((TextView) asrDialog.findViewById(R.id.asr_text)).setText(text);
            asrDialog.findViewById(R.id.spin_kit).setVisibility(View.GONE);
            uiHandler.postDelayed(closeAsrDialog, 1000);
        }
        if (text.isEmpty()) {
            TTS.speak(this, "我没听清，再说一次吧！");
            return;
        }
        // False means the page has handled the text itself, so no NLU request is made.
        if (!onNLUQuery(text)) {
            return;
        }
        // Each NLU callback is forwarded to an overridable hook, so subclasses only override the
        // ones they need.
        Nlu.getInstance().voice(this, text, new NluCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNLUFailure(call, e);
            }

            @Override
            public void onNluResponse(Call call, NluResponse nluResponse) {
                onNLUResponse(call, nluResponse);
            }

            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse nluResponse) {
                return onNLUTtsEnd(call, nluResponse);
            }
        });
    }

    // 语音球对话框，并开麦
    protected void asrDialogOpenmic() {
        // The dialog and its click listeners are built once and reused on later calls.
        if (asrDialog == null) {
            asrDialog = new Dialog(this, R.style.dialog_tips_full_screen);
            asrDialog.setContentView(R.layout.dialog_asrball);
            asrDialog.getWindow().setWindowAnimations(R.style.asr_dialog_animations);
            asrDialog.findViewById(R.id.asr_dialog).setOnClickListener(v -> asrDialog.dismiss());
            asrDialog.findViewById(R.id.mic_btn).setOnClickListener(v -> openMic());
        }
        asrDialog.show();
        openMic();
    }

    private void openMic() {
        // Cancels a close that a previous result scheduled; without this the dialog would shut one
        // second into the new listening round.
        uiHandler.removeCallbacks(closeAsrDialog);
        ((TextView) asrDialog.findViewById(R.id.asr_text)).setText("请说话…");
        asrDialog.findViewById(R.id.spin_kit).setVisibility(View.VISIBLE);
        // The listener is registered before the mic opens so that the first result is not missed.
        initASR();
        TTS.openMic(this);
    }

    protected void clickChange(View view) {
        clickChange(view, true);
    }

    /**
     * 点击态：按下时半透明（opacity 为 true 时），松开时播放点击音效；点击事件仍由调用方处理
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void clickChange(View view, boolean opacity) {
        // Returning false leaves the touch unconsumed, so the view's own OnClickListener still
        // fires. This replaces any touch listener already on the view.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (opacity) {
                        uiHandler.post(() -> view.setAlpha(0.5f));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (opacity) {
                        uiHandler.post(() -> view.setAlpha(1f));
                    }
                    // The sound plays on every ACTION_UP, including a release outside the view
                    // where no click happens.
                    Sound.playAudio(this, CLICK_AUDIO);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (opacity) {
                        uiHandler.post(() -> view.setAlpha(1f));
                    }
                    break;
            }
            return false;
        });
    }

    // 会员购买页
    protected void jumpMemberPay(Context context) {
        context.startActivity(new Intent(context, MemberPayActivity.class));
    }

    // 从会员购买页返回后执行 callback
    protected void jumpMemberPay(Context context, Runnable callback) {
        // Only one callback is held, so a later call replaces one that has not run yet. It runs
        // from this activity's onRestart, so it needs the pay page to return here.
        afterPay = callback;
        jumpMemberPay(context);
    }

    protected int getVersionCode(Context context) {
        try {
            // The long version code is narrowed to int. 0 is returned when the package is not
            // found.
            return (int) PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    protected void openBrowser(Context context, String url) {
        try {
            // When no app can handle the URL, the error is logged and the user sees nothing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no browser for " + url);
        }
    }

    /**
     * 画笔：前 4 个免费，其余需要会员；showId 是列表中的图标，drawId 是绘制用的纹理
     */
    protected List<DrawBrush> getDrawBrush() {
        // A new list is built on every call. showId and drawId are the same drawable in every
        // entry. The third argument is false for the first ten entries and true for the last
        // twelve, and the fourth is 10 and 2 respectively.
        List<DrawBrush> list = new ArrayList<>();
        list.add(new DrawBrush(R.drawable.brush_paint_normal_128, R.drawable.brush_paint_normal_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_pencil_128, R.drawable.brush_paint_pencil_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_crayon_128, R.drawable.brush_paint_crayon_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_marker_128, R.drawable.brush_paint_marker_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_crayon2_128, R.drawable.brush_paint_crayon2_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_crayon3_128, R.drawable.brush_paint_crayon3_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_blur_128, R.drawable.brush_paint_blur_128, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_chalk_, R.drawable.brush_paint_chalk_, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_light_, R.drawable.brush_paint_light_, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_mosaic_, R.drawable.brush_paint_mosaic_, false, 10));
        list.add(new DrawBrush(R.drawable.brush_paint_wall_, R.drawable.brush_paint_wall_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_cloud1_, R.drawable.brush_paint_cloud1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_clover1_, R.drawable.brush_paint_clover1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_flower1_, R.drawable.brush_paint_flower1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_grass1_, R.drawable.brush_paint_grass1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_grass2_, R.drawable.brush_paint_grass2_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_love1_, R.drawable.brush_paint_love1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_love3_, R.drawable.brush_paint_love3_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_mountain1_, R.drawable.brush_paint_mountain1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_star1_, R.drawable.brush_paint_star1_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_star2_, R.drawable.brush_paint_star2_, true, 2));
        list.add(new DrawBrush(R.drawable.brush_paint_sun_, R.drawable.brush_paint_sun_, true, 2));
        return list;
    }

    // 支持 "data:image/png;base64," 前缀
    protected Bitmap base64ToBitmap(String base64) {
        try {
            // indexOf returns -1 when there is no comma, so +1 gives 0 and the whole string is
            // decoded. For "data:image/png;base64,iVBO…", decoding starts at "iVBO". Invalid
            // base64 throws and is caught, so null is returned. Bytes that are not an image also
            // give null from decodeByteArray.
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.e(TAG, "decode base64 image failed", e);
            return null;
        }
    }

    // 返回 "data:image/png;base64,..."，失败时返回 null
    protected String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. NO_WRAP keeps the base64 on one
        // line so the data URI has no line breaks.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // 读取图片并等比缩小到不超过 maxWidth x maxHeight
    protected Bitmap resizeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file reports a size of 0 or -1 and returns null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // inSampleSize doubles while one more halving would still keep both sides at or above the
        // limit. For a 4000x3000 image with a 1000x1000 limit: 2 passes (2000x1500), but 4 fails
        // on height (750), so the file decodes at about 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The outer min with 1 means the image is never enlarged. Continuing the 2000x1500 case:
        // scale = min(0.5, 0.667) = 0.5, giving 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max(1, …) keeps each side at least one pixel for very thin images.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void launchSkillByPackageDeeplink(String deeplink) {
        Uri uri = Uri.parse(deeplink);
        String host = uri.getHost();

        // The deeplink host is used as a package name. A link with no host, or one that points to
        // this app, does nothing.
        if (host == null || host.equals("com.bralavan.draw")) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If the package is installed, the deeplink itself is opened; if not, a market page for
        // that package id is opened.
        if (isPackageInstalled(host)) {
            intent.setData(uri);
        } else {
            intent.setData(Uri.parse("market://com.alibaba.ailabs.geniemarket/details?id=" + host));
        }
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task. TTS.exit is called only after
        // startActivity returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        TTS.exit(this);
    }
}
