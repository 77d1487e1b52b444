/*
 * Shows a loading dialog that closes itself after 16 seconds, with an optional per-second
 * countdown and a network-error toast. Showing it starts a silent 16 s timer and hides the
 * countdown text. Calling showLoadingMessage swaps to a second 16 s timer whose ticks post to a
 * Handler. The handler lowers the shared TIME counter, shows it in the text view and dismisses the
 * dialog when TIME reaches zero. Dismissing cancels both timers, and the Handler is bound to the
 * looper of the thread that builds the dialog.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.device.ScreenUtils;

public class LoadingDailog extends Dialog {
    private boolean isCancelable;
    private boolean isCancelOutside;
    private String message;
    private boolean isTransparent;
    private TextView progresTextView;
    /**
     * Seconds left in the visible countdown. It is reset to 16 on each show and each
     * showLoadingMessage call, and lowered by one per handler message.
     */
    private int TIME = 16;
    private Activity activity;
    // 超时后是否提示网络错误
    private boolean isNeededToast = false;

    public LoadingDailog(Activity activity) {
        super(activity, ResUtils.getStyleId(activity, "play_best_loading_style"));
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Example: the first tick after showLoadingMessage lowers TIME from 16 to 15 and shows 15. A
     * message arriving with TIME at 1 or less takes it to zero or below, cancels the message timer
     * and dismisses, but only while the window exists and the activity is not finishing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TIME -= 1;
            if (TIME > 0) {
                if (progresTextView != null) {
                    progresTextView.setVisibility(View.VISIBLE);
                    progresTextView.setText(String.format(ResUtils.getString(activity, "play_best_loading"), TIME));
                }
            }
            if (TIME <= 0) {
                if (showLoadingMessageDownTimer != null) {
                    showLoadingMessageDownTimer.cancel();
                }
                if (getWindow() != null && activity != null && !activity.isFinishing()) {
                    dismiss();
                }
            }
        }
    };

    /**
     * Drives the visible countdown. Each tick only posts a message, and the handler does the
     * counting.
     */
    CountDownTimer showLoadingMessageDownTimer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onFinish() {
            // Fires when the 16 s run completes without being cancelled. It toasts because
            // showLoadingMessage set isNeededToast.
            dismiss();
            if (activity != null && isNeededToast) {
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_network_error"));
            }
        }
    };

    /**
     * Silent timeout started on each show. Its ticks do nothing, so no countdown appears.
     */
    CountDownTimer countDownTimer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismiss();
            if (activity != null && isNeededToast) {
                ToastUtil.show(activity, ResUtils.getString(activity, "play_best_network_error"));
            }
        }
    };

    public void showLoadingMessage() {
        // Order matters here. The silent timer is cancelled before the counting one starts, so
        // only one timeout runs, and the toast flag set here reaches onFinish.
        TIME = 16;
        isNeededToast = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (showLoadingMessageDownTimer != null) {
            showLoadingMessageDownTimer.start();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        // Only records the flag. The base Dialog's cancel state is not changed by this call,
        // including the call made in onCreate.
        isCancelable = flag;
    }

    public void setCancelOutside(boolean cancel) {
        isCancelOutside = cancel;
    }

    public void setTransparent(boolean transparent) {
        isTransparent = transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate, which runs on the first show, so setTransparent must be called
        // before then. A value of true removes the dim behind the window.
        if (isTransparent) {
            getWindow().setDimAmount(0);
        }
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(activity, "layout_play_best_dialog_loading"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back key events with a repeat count of zero, so back does not close the
                // dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        progresTextView = findViewById(ResUtils.getId(activity, "play_best_progress_text_view"));

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so a reused dialog starts again from 16, with no toast and
                // the countdown hidden.
                TIME = 16;
                isNeededToast = false;
                progresTextView.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
                if (showLoadingMessageDownTimer != null) {
                    showLoadingMessageDownTimer.cancel();
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (showLoadingMessageDownTimer != null) {
                    showLoadingMessageDownTimer.cancel();
                }
                // Forcing TIME to zero and posting a message sends the handler down its stop path.
                // Any tick message still queued then also finds TIME at or below zero and shows no
                // text.
                TIME = 0;
                handler.sendEmptyMessage(1);
            }
        });

    }
}
