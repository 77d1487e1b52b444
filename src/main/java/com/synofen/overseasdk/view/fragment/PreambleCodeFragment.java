/*
 * Shows a login form that takes a code and a password. initView finds the views, then wires
 * listeners; the login button calls login, which checks both fields before calling
 * PreambleCodePresenter.login. An eye icon toggles whether the password is masked. Analytics
 * events are reported when the screen opens and on each login click, with flag "1" when a field is
 * rejected and "0" when the request goes to the presenter.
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
import com.synofen.overseasdk.listener.PreambleCodeView;
import com.synofen.overseasdk.presenter.PreambleCodePresenter;

/**
 * 引继码登录
 */
public class PreambleCodeFragment extends BaseLoginFragment<PreambleCodeView, PreambleCodePresenter> implements PreambleCodeView {

    private TextView mLoginButton;

    private EditText mAccountEditText;

    private EditText mPasswordEditText;

    private ImageView mShowPassword;

    /**
     * The field starts false, meaning the password is masked. The first tap on the eye icon
     * switches it to plain text.
     */
    private boolean mShow;

    @Override
    void initView(View view) {
        super.initView(view);

        // initViews must run first because setupClickListeners sets listeners on the fields that
        // initViews assigns.
        initViews(view);
        setupClickListeners();


    }

    private void setupClickListeners(){
        mLoginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the password is shown, a tap masks it and sets the hide icon. When it is
                // masked, a tap reveals it and sets the show icon. The flag is flipped afterwards
                // to match the new state.
                if (mShow) {
                    mShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
                mShow = !mShow;
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());

            }
        });
    }

    private void initViews(View view) {
        mLoginButton = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_button"));
        mAccountEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_code_edittext"));
        mPasswordEditText = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_password_edittext"));
        mShowPassword = view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_password_show_edittext"));
        // The back view is not kept in a field; its click calls backPress.
        view.findViewById(ResUtils.getId(getActivity(), "play_best_relay_code_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });
        CheckEditTextContent.getInstance().setMonitorEditText(mLoginButton, mAccountEditText, mPasswordEditText);

    }

    @Override
    void createPresenter() {
        mNPresenter = new PreambleCodePresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_relay_code_login");
    }

    /**
     * 登录操作
     */
    private void login() {
        String code = mAccountEditText.getText().toString();
        // An empty code shows a toast, reports the click with flag "1" and returns without calling
        // the presenter. Text made only of spaces is not empty, so it passes this check.
        if (code.isEmpty()) {
            showToast(getResourceString("play_best_account_must_be_not_null"));
            ActionReportTools.getInstance().action("account", "event_login_leadcode_window_login_click", "1", "引继码登录弹窗登录按钮点击");

            return;
        }

        String password = mPasswordEditText.getText().toString();
        // An empty password is handled the same way, with the password hint string as the toast.
        if (password.isEmpty()) {
            showToast(getResourceString("play_best_account_login_password_edit_hint_text"));
            ActionReportTools.getInstance().action("account", "event_login_leadcode_window_login_click", "1", "引继码登录弹窗登录按钮点击");

            return;
        }
        // Flag "0" is reported only when both fields are non-empty, just before the presenter is
        // called.
        ActionReportTools.getInstance().action("account", "event_login_leadcode_window_login_click", "0", "引继码登录弹窗登录按钮点击");
        mNPresenter.login(code, password);
    }

    @Override
    protected void init() {
        super.init();
        // The show event is reported every time init runs.
        ActionReportTools.getInstance().action("account", "event_login_leadcode_window_show", "0", "引继码登录弹窗拉起");

    }
}
