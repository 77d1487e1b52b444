/*
 * A non-cancelable dialog that lays out a two-button confirmation view and hands its content text
 * and both buttons to the caller through getters. The layout and view ids are looked up by name
 * against the SDK's current activity, not the dialog's own context. The views exist only after
 * onCreate has run, which happens on first show, so the getters return null before that.
 */
package com.synofen.overseasdk.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;

public class TipsDialog extends Dialog {

    private TextView mContentText;
    private TextView mCancelButton;
    private TextView mSureButton;
    private Context context;

    public TipsDialog(Context context) {
        // With no theme passed, the style is looked up by name in the app's resources.
        super(context, ResUtils.getStyleId(context, "play_best_tips_dialog_style"));
        this.context = context;
    }

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot dismiss the dialog, so it closes only through code,
        // for example the caller's button handlers.
        setCancelable(false);
        // Window sizing is applied before setContentView so the content is laid out in the
        // adjusted window.
        ScreenUtils.getInstance().setDialogScreen(getWindow());
        setContentView(ResUtils.getLayoutId(SdkManager.getInstance().getActivity(), "layout_play_best_exit_dialog"));

        mContentText = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "login_exit_dialog_content_text"));
        mCancelButton = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "login_exit_dialog_cancel_button"));
        mSureButton = findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "login_exit_dialog_agree_button"));
    }

    public TextView getCancelButton() {
        return mCancelButton;
    }

    public TextView getSureButton() {
        return mSureButton;
    }

    public TextView getContentText() {
        return mContentText;
    }
}
