package com.synofen.overseasdk.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;

/**
 * Non-cancelable dialog showing the deletion state of an account. The type picks the title and
 * reason texts. The caller wires the two buttons through the getters after show().
 */
public class DeleteAccountTipsDialog extends Dialog {
    /**
     * Always overwritten by the constructor. Only 4, 5, 6 and 7 set title and reason; any other
     * value leaves the layout's own texts.
     */
    private int TYPE = 4;
    private TextView titleTv;
    private TextView secondTitleTv;
    private TextView timeTv;
    private TextView reasonTv;
    private TextView userInfoTv;
    private TextView cancelDeleteAccountBtn;
    private TextView switchAccountBtn;
    private String deleteTime;
    private String reason;
    private String account;

    public DeleteAccountTipsDialog(Context context, int type, String account, String deleteTime, String reason) {
        super(context, ResUtils.getStyleId(context, "play_best_tips_dialog_style"));
        this.TYPE = type;
        this.account = account;
        this.reason = reason;
        this.deleteTime = deleteTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(SdkManager.getInstance().getActivity(), "layout_play_best_delete_acccount_tips"));
        // Together with the key listener below, neither Back nor an outside touch can close the
        // dialog; only the caller's button handlers can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the first Back press. Auto-repeat events return false
                // but still cannot cancel.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        // Every id must exist in the layout, since setContent uses these views without null
        // checks.
        titleTv = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_account_title_tv"));
        secondTitleTv = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_account_second_title_tv"));
        userInfoTv = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_user_info_tv"));
        timeTv = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_time_tv"));
        reasonTv = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_reason_tv"));
        cancelDeleteAccountBtn = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_account_cancel_delete_btn"));
        switchAccountBtn = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),"paly_best_delete_account_switch_account_btn"));

        // Must run after the lookups above, which fill the fields it writes to.
        setContent();
    }

    private void setContent() {
        // Types 4 and 7 show identical texts.
        if (TYPE == 4) {
            titleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_deleting_title"));
            secondTitleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_deleting_second_title"));
            reasonTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_deleting_reason"));
        } else if (TYPE == 5) {
            titleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_under_review_title"));
            secondTitleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_under_review_second_title"));
            reasonTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_under_review_reason"));
        } else if (TYPE == 6) {
            titleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_rejected_title"));
            secondTitleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_rejected_second_title"));
            // Type 6 shows the caller's reason verbatim in orange instead of a resource string.
            reasonTv.setText(reason);
            reasonTv.setTextColor(ResUtils.getColorValue(SdkManager.getInstance().getActivity(), "play_best_text_orange"));
        } else if (TYPE == 7) {
            titleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_deleting_title"));
            secondTitleTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_deleting_second_title"));
            reasonTv.setText(ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_delete_account_deleting_reason"));
        }
        setUserInfoAndTimeTextColor();

        // This listener is never removed, so it runs after every layout pass. It caps the height
        // only for sensorPortrait: on a 2000 px tall screen, a 1500 px dialog is set to 1400 px.
        reasonTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                int screenHeight = SdkManager.getInstance().getActivity().getResources().getDisplayMetrics().heightPixels;
                int dialogHeight = getWindow().getDecorView().getHeight();
                if ("sensorPortrait".equals(PackUtils.getInstance().getSDKParams().getString("screenOrientation", ""))) {
                    if (dialogHeight > screenHeight * 0.7) {
                        params.height = (int) (screenHeight* 0.7);
                        getWindow().setAttributes(params);
                    }
                }
            }
        });
    }

    private void setUserInfoAndTimeTextColor() {
        // account and deleteTime must be non-null and must appear in the formatted text. indexOf
        // returning -1 makes setSpan throw. Only the first occurrence is coloured.
        String userInfo = String.format(ResUtils.getString(SdkManager.getInstance().getActivity(),"play_best_delete_account_user_info"), account);
        String timeInfo = String.format(ResUtils.getString(SdkManager.getInstance().getActivity(),"play_best_delete_account_time"), deleteTime);
        SpannableString userInfoSpannableString = new SpannableString(userInfo);
        // The trailing newline lies outside the span range, which is computed on timeInfo and so
        // stays valid in the longer string.
        SpannableString timeSpannableString = new SpannableString(timeInfo + "\n");

        // For example, "Account: abc" with account "abc" colours 9..12.
        userInfoSpannableString.setSpan(
                new ForegroundColorSpan(
                        ResUtils.getColorValue(SdkManager.getInstance().getActivity(),"play_best_text_orange")),
                userInfo.indexOf(account),
                userInfo.indexOf(account) + account.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSpannableString.setSpan(
                new ForegroundColorSpan(
                        ResUtils.getColorValue(SdkManager.getInstance().getActivity(),"play_best_text_orange")),
                timeInfo.indexOf(deleteTime),
                timeInfo.indexOf(deleteTime) + deleteTime.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        userInfoTv.setText(userInfoSpannableString);
        timeTv.setText(timeSpannableString);
    }

    /**
     * Null until onCreate has run, which show() triggers.
     */
    public TextView getSwitchAccountBtn() {
        return switchAccountBtn;
    }

    public TextView getCancelDeleteAccountBtn() {
        return cancelDeleteAccountBtn;
    }
}
