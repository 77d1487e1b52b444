/*
 * Shows an agreement prompt the user cannot cancel, whose text holds two clickable links, to the
 * user agreement and the privacy policy. onCreate inflates the layout, makes the cancel button
 * dismiss and calls setRules. setRules picks the prompt text by the isKo flag, finds each link
 * label inside it and attaches a UrlClickableSpan with its URL from the SDK params. The confirm
 * button gets no listener here; callers reach it through getSure after the dialog is shown.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.agreement.LinkMovementMethodOverride;
import com.synofen.overseasdk.common.agreement.UrlClickableSpan;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;

/**
 * Registered Age Prompt
 */
public class RegisterTipsDialog extends Dialog {
    private TextView mContentText;
    private TextView mSure, mCancel;
    /**
     * Selects the age-14 prompt text and skips the extra touch listener on the content.
     */
    private boolean isKo;

    public RegisterTipsDialog(Context context, boolean isKo) {
        super(context, ResUtils.getStyleId(context, "play_best_tips_dialog_style"));
        this.isKo = isKo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(SdkManager.getInstance().getActivity(),
                "layout_play_best_register_tips_dialog"));
        mContentText = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),
                "login_exit_dialog_content_text"));
        mCancel = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),
                "login_exit_dialog_cancel"));
        mSure = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(),
                "login_exit_dialog_agree"));

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog.
                dismiss();
            }
        });

        setRules();
    }

    private void setRules() {
        String text = ResUtils.getString(SdkManager.getInstance().getActivity(),
                "play_best_accept_all_rules");
        if (isKo) {
            text = ResUtils.getString(SdkManager.getInstance().getActivity(),
                    "play_best_accept_all_rules_age_14");
        }

        String userString = ResUtils.getString(SdkManager.getInstance().getActivity(),
                "play_best_game_rules");
        String privacyString = ResUtils.getString(SdkManager.getInstance().getActivity(),
                "play_best_privacy_rules");

        // A missing URL parameter gives an empty string, which is passed to the span unchanged.
        String userLink = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_user_url", "");
        String privacyLink = PackUtils.getInstance().getSDKParams().getString("gs_pbsdk2_privacy_url", "");

        SpannableString spString = new SpannableString(text);
        UrlClickableSpan userClick = new UrlClickableSpan(
                SdkManager.getInstance().getActivity(), userString, userLink, "2");
        UrlClickableSpan privacyClick = new UrlClickableSpan(
                SdkManager.getInstance().getActivity(), privacyString, privacyLink, "2");
        // Each label must appear in the chosen text, because the bounds come from its first
        // occurrence. Example: the text "Accept Terms and Privacy" with the label "Terms" gives a
        // span from 7 to 12.
        spString.setSpan(userClick, text.indexOf(userString), text.indexOf(userString)
                + userString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(privacyClick, text.indexOf(privacyString), text.indexOf(privacyString)
                + privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when a link movement method is set on the TextView.
        mContentText.setMovementMethod(LinkMovementMethod.getInstance());
        if (!isKo) {
            // For the non-isKo text, this touch listener is added on top of the movement method.
            mContentText.setOnTouchListener(new LinkMovementMethodOverride());
        }

        // Text is set last, once the spans and the movement method are in place.
        mContentText.setText(spString);
    }

    /**
     * Returns null until the dialog has been shown once, as the views are found in onCreate.
     */
    public TextView getSure() {
        return mSure;
    }

    public TextView getCancel() {
        return mCancel;
    }
}
