/*
 * Collects an email account and a password typed twice, checks them locally and passes the account
 * and password to the presenter to bind. Each stage is reported through ActionReportTools: showing
 * in init, closing in onDestroy, and every confirm tap, with "1" and the shown tip on failure or
 * "0" on success. initView binds the views first and then attaches listeners, so
 * setupClickListeners relies on initViews having found every view. The two eye icons switch their
 * own field between masked and plain text.
 */
package com.synofen.overseasdk.view.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.CheckEditTextContent;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.listener.BindEmailWithPwdView;
import com.synofen.overseasdk.presenter.BindEmailWithPwdPresenter;

public class BindEmailWithPwdFragment extends BaseFragment<BindEmailWithPwdView, BindEmailWithPwdPresenter>
        implements BindEmailWithPwdView {

    private EditText mAccountEditText;

    private EditText mPasswordFirstEditText;

    private ImageView mFirstShowPassword;

    private EditText mPasswordSecondEditText;

    private ImageView mSecondShowPassword;

    private TextView mBindButton;

    @Override
    protected void init() {
        super.init();
        // The show event is reported once per creation and pairs with the shut event sent from
        // onDestroy.
        ActionReportTools.getInstance().action("account", "event_bind_account_window_show", "0", "账密绑定弹窗拉起");
    }

    @Override
    void initView(View rootView) {
        initViews(rootView);
        setupClickListeners();
    }

    private void initViews(View rootView) {
        mBindButton = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_login_button"));
        mAccountEditText = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_register_account_edittext"));
        mPasswordFirstEditText = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_edittext"));
        mPasswordSecondEditText = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_edittext"));
        mFirstShowPassword = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_show_edittext"));
        mSecondShowPassword = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_show_edittext"));

        View mCloseImage = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_close"));
        // The return click is reported before backPress, which may pop the stack or finish the
        // activity.
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionReportTools.getInstance().action("account", "event_bind_account_window_return_click", "0", "账密绑定返回按钮点击");
                backPress();
            }
        });

        // CheckEditTextContent watches all three fields for the bind button; bind still rechecks
        // each one on tap.
        CheckEditTextContent.getInstance().setMonitorEditText(
                mBindButton,
                mAccountEditText,
                mPasswordFirstEditText,
                mPasswordSecondEditText
        );
    }

    private void setupClickListeners() {
        mBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });

        mFirstShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity check against the shared instance: plain text is switched to masked,
                // and any other method, including none, is switched to plain, with the icon
                // swapped to match the new state.
                if (mPasswordFirstEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordFirstEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordFirstEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // The cursor is put back at the end of the text after the switch.
                mPasswordFirstEditText.setSelection(mPasswordFirstEditText.getText().length());
            }
        });

        mSecondShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first field, applied to the confirmation field and its own
                // icon.
                if (mPasswordSecondEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mSecondShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordSecondEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mSecondShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordSecondEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPasswordSecondEditText.setSelection(mPasswordSecondEditText.getText().length());
            }
        });
    }

    @Override
    void createPresenter() {
        mPresenter = new BindEmailWithPwdPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_bind_email_pwd");
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a localized tip and
     * reports it: account present, email format, first password present, its length, second
     * password present, then match. Text is not trimmed, so spaces stay part of each value.
     */
    private void bind() {
        String account = mAccountEditText.getText().toString();
        if (account.isEmpty()) {
            String tips = getResourceString("play_best_account_must_be_not_null");
            showToast(tips);
            ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "1", tips);
            return;
        }
        if (!Utils.REGULAR_MAIL(account)) {
            String tips = getResourceString("play_best_please_input_valid_email");
            showToast(tips);
            ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "1", tips);
            return;
        }

        String firstPassword = mPasswordFirstEditText.getText().toString();
        if (firstPassword.isEmpty()) {
            String tips = getResourceString("play_best_account_login_password_edit_hint_text");
            showToast(tips);
            ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "1", tips);
            return;
        }
        if (!Utils.REGULAR_PASSWORD_LENGTH(firstPassword)) {
            String tips = getResourceString("play_best_register_login_password_hint_text");
            showToast(tips);
            ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "1", tips);
            return;
        }

        String secondPassword = mPasswordSecondEditText.getText().toString();
        if (secondPassword.isEmpty()) {
            String tips = getResourceString("play_best_pwd_must_be_not_null");
            showToast(tips);
            ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "1", tips);
            return;
        }
        // Example: first "abc123" and second "abc124" pass every earlier check but stop here with
        // the no-match tip and a "1" report.
        if (!firstPassword.equals(secondPassword)) {
            String tips = getResourceString("play_best_second_password_no_match");
            showToast(tips);
            ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "1", tips);
            return;
        }
        // Reached only when every check passes; secondPassword equals firstPassword here, so
        // either value could be sent.
        ActionReportTools.getInstance().action("account", "event_bind_account_window_confirm_click", "0", "账密绑定绑定按钮点击");
        mPresenter.bind(account, secondPassword);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing is reported on every destroy, whether the page left after binding, after back,
        // or with its activity.
        ActionReportTools.getInstance().action("account", "event_bind_account_window_shut", "0", "账密绑定弹窗关闭");
    }
}
