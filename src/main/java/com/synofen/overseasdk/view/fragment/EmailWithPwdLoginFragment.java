/*
 * Email and password login page. initView looks up the fields and wires three taps: login, the
 * password show toggle, and the register link. login checks that both fields are non-empty and
 * then hands them to the presenter that createPresenter stored in mNPresenter. The mShow flag
 * holds the toggle's state across taps.
 */
package com.synofen.overseasdk.view.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.CheckEditTextContent;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.EmailWithPwdLoginView;
import com.synofen.overseasdk.presenter.EmailWithPwdLoginPresenter;

/**
 * 账号密码登录: email and password login, with a link to the register page.
 */
public class EmailWithPwdLoginFragment extends BaseLoginFragment<EmailWithPwdLoginView, EmailWithPwdLoginPresenter> implements EmailWithPwdLoginView {

    private TextView mLoginButton;

    private EditText mAccountEditText;

    private EditText mPasswordEditText;

    private ImageView mShowPassword;

    /**
     * False at start, so the first tap reveals the password.
     */
    private boolean mShow;

    @Override
    void initView(View view) {
        // Runs BaseLoginFragment's own setup before this page's views are looked up.
        super.initView(view);

        mLoginButton = view.findViewById(ResUtils.getId(getActivity(), "play_best_email_pwd_login_button"));
        mAccountEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_email_pwd_login_account_edittext"));
        mPasswordEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_email_pwd_login_password_edittext"));
        mShowPassword = view.findViewById(ResUtils.getId(getActivity(), "play_best_email_pwd_login_password_show_image"));
        // Registers the login button together with both input fields with the shared
        // CheckEditTextContent instance.
        CheckEditTextContent.getInstance().setMonitorEditText(mLoginButton, mAccountEditText, mPasswordEditText);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mShow true means the password is visible, so this branch masks it again. On the
                // first tap mShow is false: the show icon is set, HideReturnsTransformationMethod
                // reveals the text, and mShow becomes true.
                if (mShow) {
                    mShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mShow = !mShow;
                // Swapping the transformation is followed by moving the cursor to the end of the
                // text, so typing continues after the last character.
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());
            }
        });
        view.findViewById(ResUtils.getId(getActivity(), "play_best_email_pwd_login_register_text")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register page is pushed on top of this one, so going back returns here.
                jumpToNextFragment(EmailWithPwdLoginFragment.this, new RegisterFragment());
            }
        });
    }

    /**
     * 登录操作
     */
    private void login() {
        // The account is checked before the password, so with both fields empty only the account
        // toast shows. Nothing is trimmed, so a field holding only spaces passes.
        String account = mAccountEditText.getText().toString();
        if (account.isEmpty()) {
            showToast(getResourceString("play_best_account_must_be_not_null"));
            return;
        }
        String password = mPasswordEditText.getText().toString();
        if (password.isEmpty()) {
            showToast(getResourceString("play_best_account_login_password_edit_hint_text"));
            return;
        }
        // Only emptiness is checked here; anything beyond that is left to the presenter.
        mNPresenter.login(account, password);
    }

    @Override
    void createPresenter() {
        // Stored in mNPresenter, the field that login uses.
        mNPresenter = new EmailWithPwdLoginPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_email_pwd_login");
    }
}
