/*
 * Shows a full-screen, title-less dialog with a title, a message, a cancel button and a confirm
 * button, whose texts callers set after construction. Both constructors apply the same window
 * setup, hide the system bars, then bind views in initView; the scaled constructor stores scale
 * first so initView can shrink the card to it. Immersive flags are applied at construction,
 * whenever the system reports the fullscreen bit cleared, and on every focus change. Confirm taps
 * reach the caller through SureListener.
 */
package com.bralavan.draw.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bralavan.draw.R;

import java.util.List;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "PermissionDialog";
    public SureListener listener = null;
    private TextView titleTv, contentTv, canceltv, sureTv;

    /**
     * Factor applied to the card's X and Y scale in initView; the default 1 leaves the card at its
     * layout size.
     */
    private float scale = 1;

    public PermissionDialog(Context context) {
        super(context, R.style.dialog_tips_full_screen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        getWindow().setWindowAnimations(R.style.asr_dialog_animations);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // The fullscreen bit was cleared, so the immersive flags are set again.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideNavBar();
            }
        });

        hideNavBar();
        initView(context);
    }

    public PermissionDialog(Context context, float scale) {
        super(context, R.style.dialog_tips_full_screen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        getWindow().setWindowAnimations(R.style.asr_dialog_animations);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideNavBar();
            }
        });

        hideNavBar();

        // Must be assigned before initView, which reads it when building the scale animation.
        this.scale = scale;

        initView(context);
    }

    /**
     * hideNavBar runs on both gaining and losing focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideNavBar();
    }

    protected final void hideNavBar() {
        // Replaces all system UI visibility flags on the decor view with exactly these four.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 布局保持稳定
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏系统导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏系统状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);// 沉浸式全屏模式
    }

    private void initView(Context context) {

        // Any exception while binding views or starting the animation is only logged, so
        // construction still completes.
        try {
            titleTv = findViewById(R.id.title);
            contentTv = findViewById(R.id.content);
            canceltv = findViewById(R.id.cancel_btn);
            sureTv = findViewById(R.id.sure_btn);


            // A tap on this view dismisses the dialog, the same as cancel.
            findViewById(R.id.dialog_permission_view).setOnClickListener(v -> {
                dismiss();
            });

            findViewById(R.id.cancel_btn).setOnClickListener(v -> {
                dismiss();
            });

            findViewById(R.id.sure_btn).setOnClickListener(v -> {
                // With no listener set, confirm taps do nothing, not even dismiss; otherwise the
                // dialog is dismissed before the caller's code runs.
                if (listener != null) {
                    dismiss();
                    listener.onClick();
                }
            });

            View cardView = findViewById(R.id.card);

            // 创建缩小的动画
            ObjectAnimator scaleDownCardViewX = ObjectAnimator.ofFloat(cardView, "scaleX", 1.0f, scale);
            ObjectAnimator scaleDownCardViewY = ObjectAnimator.ofFloat(cardView, "scaleY", 1.0f, scale);

            // 创建动画集合
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleDownCardViewX).with(scaleDownCardViewY);

            // 设置动画时长
            scaleDown.setDuration(0);

            // With zero duration the card jumps to the end values at once, e.g. scale 0.8 draws it
            // at 80% of its size around its pivot.
            scaleDown.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Empty; the buttons use the lambda listeners set in initView, not this one.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    public interface SureListener {
        void onClick();
    }

    /**
     * Replaces any earlier listener; passing null makes the confirm button a no-op.
     */
    public void setSureListener(SureListener listener) {
        this.listener = listener;
    }

    /**
     * Writes straight into a view bound in initView, so it only works once that lookup has
     * succeeded.
     */
    public void setTitle(String text) {
        this.titleTv.setText(text);
    }

    public void setContent(String text) {
        this.contentTv.setText(text);
    }

    public void setCancelText(String text) {
        this.canceltv.setText(text);
    }

    public void setSureText(String text) {
        this.sureTv.setText(text);
    }
}
