/*
 * Drives the account registration form: it binds views looked up by resource name, toggles
 * password visibility, validates the e-mail and both password fields, and hands valid credentials
 * to RegisterPresenter.register. A consent row holding fourteenCb is shown only when the login
 * cache's isKr() returns true, and in that case both checkboxes must be ticked before registering.
 * Otherwise a reusable RegisterTipsDialog asks for consent, and on agreement it ticks the boxes
 * and registers with the same credentials. Each step, success or failure, is reported through
 * ActionReportTools. initViews must run before setupClickListeners, since the listeners use the
 * fields it assigns.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.CheckEditTextContent;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.agreement.LinkMovementMethodOverride;
import com.synofen.overseasdk.common.agreement.UrlClickableSpan;
import com.synofen.overseasdk.listener.RegisterView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.RegisterPresenter;
import com.synofen.overseasdk.view.widget.RegisterTipsDialog;

/**
 * Serves as the RegisterView for its presenter; mNPresenter, mCloseImageView, showToast and
 * getResourceString are not declared here and come from BaseLoginFragment.
 */
public class RegisterFragment extends BaseLoginFragment<RegisterView, RegisterPresenter>
        implements RegisterView {

    private TextView mLoginButton;
    private EditText mAccountEditText;
    private EditText mPasswordFirstEditText;
    private EditText mPasswordSecondEditText;
    private ImageView mFirstShowPassword;
    private ImageView mSecondShowPassword;
    /**
     * Row holding fourteenCb; refreshView makes it visible only when isKr() is true and hides it
     * otherwise.
     */
    private LinearLayout fourteenLayout;
    private LinearLayout play_best_register_layout;
    private CheckBox agreeCb,fourteenCb;
    private TextView rulesContentTv;
    /**
     * Created on first need in showDialog and reused afterwards, so the isKr flag passed to its
     * constructor is fixed at first creation.
     */
    private RegisterTipsDialog dialog;

    @Override
    void initView(View rootView) {
        // The inherited setup runs first, then initViews assigns the fields that
        // setupClickListeners reads; swapping the last two calls would attach listeners to null
        // views.
        super.initView(rootView);
        initViews(rootView);
        setupClickListeners();
        // Hides the inherited close button on this screen.
        mCloseImageView.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        super.init();
        // Reports the window-shown event with status "0" each time init runs.
        ActionReportTools.getInstance().action("account", "event_regist_window_show", "0", "注册弹窗拉起");
    }

    private void setupClickListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation and the consent check happen in realRegister, not in this
                // listener.
                realRegister();
            }
        });

        // The transformation is compared by identity with the shared singleton, so only a field
        // already showing plain text goes back to hidden; any other method, including none,
        // switches it to visible.
        mFirstShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果密码为可见的，转换为隐藏，否则转换为可见
                if (mPasswordFirstEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordFirstEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mFirstShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordFirstEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                //光标置于文本末尾
                mPasswordFirstEditText.setSelection(mPasswordFirstEditText.getText().length());
            }
        });

        // Same toggle as the first field, applied to the confirmation field and its own icon, so
        // the two fields switch independently.
        mSecondShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果密码为可见的，转换为隐藏，否则转换为可见
                if (mPasswordSecondEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mSecondShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "hide_password")));
                    mPasswordSecondEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mSecondShowPassword.setImageDrawable(getActivity().getDrawable(ResUtils.getDrawableId(getActivity(), "show_password")));
                    mPasswordSecondEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                //光标置于文本末尾
                mPasswordSecondEditText.setSelection(mPasswordSecondEditText.getText().length());
            }
        });
    }

    private void initViews(View rootView) {
        // Each view id is resolved by name at runtime through ResUtils, so these names must match
        // ids in the layout named in getLayoutId.
        mLoginButton = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_login_button"));
        mAccountEditText = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_register_account_edittext"));
        mPasswordFirstEditText = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_edittext"));
        mPasswordSecondEditText = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_edittext"));
        mFirstShowPassword = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_first_show_edittext"));
        mSecondShowPassword = rootView.findViewById(ResUtils.getId(getActivity(), "synofen_register_password_second_show_edittext"));
        fourteenLayout = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_fourteen_layout"));
        agreeCb = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_rules_cb"));
        fourteenCb = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_fourteen_age_cb"));
        rulesContentTv = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_rules_content"));
        play_best_register_layout = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_register_layout"));

        //设置文本监听 按钮可点击判断，
        CheckEditTextContent.getInstance().setMonitorEditText(
                mLoginButton, mAccountEditText, mPasswordFirstEditText, mPasswordSecondEditText);
        // 默认不显示，如果韩国则显示
        if (SdkManager.getInstance().getLoginCachesModel().isKr()) {
            // refreshView posts the change to the UI thread and does nothing if the activity is
            // gone, leaving the row at its layout default.
            refreshView(View.VISIBLE);
        } else {
            refreshView(View.GONE);
        }
        // Only ticking is reported, with $agree_type "1"; unticking sends nothing. A
        // setChecked(true) from the dialog also fires this when the box was unticked.
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    JSONObject ext=new JSONObject();
                    ext.put("$agree_type","1");
                    ActionReportTools.getInstance().action("account","event_regist_account_window_privacy_choose","0","注册弹窗协议勾选",ext);
                }
            }
        });
        // Reported with $agree_type "2" and status "1", and only when isKr() is true.
        fourteenCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && SdkManager.getInstance().getLoginCachesModel().isKr()){
                    JSONObject ext=new JSONObject();
                    ext.put("$agree_type","2");
                    ActionReportTools.getInstance().action("account","event_regist_account_window_privacy_choose","1","注册弹窗协议勾选",ext);
                }
            }
        });
        // Must stay after rulesContentTv is assigned above, since setRules writes to it.
        setRules();
    }

    private void refreshView(final int visible){
        // Activity.runOnUiThread runs the change at once when already on the UI thread and queues
        // it otherwise.
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fourteenLayout.setVisibility(visible);
                }
            });
        }
    }

    @Override
    void createPresenter() {
        // The presenter receives this fragment as its RegisterView; realRegister and the dialog
        // both call mNPresenter, so it must exist before any click.
        mNPresenter = new RegisterPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_register_login");
    }

    /**
     * 注册
     */
    private void realRegister() {
        // Checks run in a fixed order and stop at the first failure, each showing a toast and
        // reporting the click with status "1" and that same message: account empty, account
        // failing REGULAR_MAIL, first password empty, first password failing
        // REGULAR_PASSWORD_LENGTH, second password empty, passwords differ. For example, an empty
        // second field yields the empty-password message, not the mismatch message.
        String account = mAccountEditText.getText().toString();
        if (account.isEmpty()) {
            showToast(getResourceString("play_best_account_must_be_not_null"));
            ActionReportTools.getInstance().action("account","event_regist_window_login_click","1",getResourceString("play_best_account_must_be_not_null"));
            return;
        }

        if (!Utils.REGULAR_MAIL(account)) {
            showToast(getResourceString("play_best_please_input_valid_email"));
            ActionReportTools.getInstance().action("account","event_regist_window_login_click","1",getResourceString("play_best_please_input_valid_email"));
            return;
        }

        String passwordFirst = mPasswordFirstEditText.getText().toString();
        if (passwordFirst.isEmpty()) {
            showToast(getResourceString("play_best_pwd_must_be_not_null"));
            ActionReportTools.getInstance().action("account","event_regist_window_login_click","1",getResourceString("play_best_pwd_must_be_not_null"));
            return;
        }

        if (!Utils.REGULAR_PASSWORD_LENGTH(passwordFirst)) {
            showToast(getResourceString("play_best_register_login_password_hint_text"));
            ActionReportTools.getInstance().action("account","event_regist_window_login_click","1",getResourceString("play_best_register_login_password_hint_text"));
            return;
        }

        String passwordSecond = mPasswordSecondEditText.getText().toString();
        if (passwordSecond.isEmpty()) {
            showToast(getResourceString("play_best_pwd_must_be_not_null"));
            ActionReportTools.getInstance().action("account","event_regist_window_login_click","1",getResourceString("play_best_pwd_must_be_not_null"));
            return;
        }
        if (!passwordFirst.equals(passwordSecond)) {
            showToast(getResourceString("play_best_second_password_no_match"));
            ActionReportTools.getInstance().action("account","event_regist_window_login_click","1",getResourceString("play_best_second_password_no_match"));
            return;
        }
        // Missing consent is not reported as a click failure; it opens the confirmation dialog
        // with the already validated credentials instead.
        if (!agreeCb.isChecked()){
            showDialog(account,passwordFirst);
            return;
        }
        // When isKr() is true, fourteenCb must be ticked as well; otherwise it is ignored.
        if (SdkManager.getInstance().getLoginCachesModel().isKr() && !fourteenCb.isChecked()){
            showDialog(account,passwordFirst);
            return;
        }
        // Success is reported only on this direct path; registration through the dialog reports
        // the agree click instead.
        ActionReportTools.getInstance().action("account","event_regist_window_login_click","0","注册并登录按钮点击");
        //进行注册
        mNPresenter.register(account, passwordFirst);
    }

    /**
     * 显示注册协议二次确认弹窗
     * @param account 账号
     * @param psw  密码
     */
    private void showDialog(final String account, final String psw){
        // A dialog is never built or shown for a null or finishing activity; the request is only
        // logged then.
        if (getActivity() != null && !getActivity().isFinishing()){
            if (dialog == null){
                dialog = new RegisterTipsDialog(getActivity(),SdkManager.getInstance().getLoginCachesModel().isKr());
            }
            // Listeners are reassigned on every call, so the sure button always registers with the
            // latest account and password rather than those from the first showing.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ActionReportTools.getInstance().action("account","event_regist_account_reconfirm_window_show","0","注册协议弹窗二次确认弹窗弹出");
                }
            });
            dialog.show();
            dialog.getSure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the boxes were unticked, ticking them here fires their change
                    // listeners, which report consent events before the agree click is reported.
                    agreeCb.setChecked(true);
                    if (SdkManager.getInstance().getLoginCachesModel().isKr()){
                        fourteenCb.setChecked(true);
                    }
                    dialog.dismiss();
                    ActionReportTools.getInstance().action("account","event_regist_account_reconfirm_window_agree_click","0","注册协议二次确认弹窗同意按钮点击");
                    //进行注册
                    mNPresenter.register(account, psw);
                }
            });
            dialog.getCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog: the boxes stay as they were and nothing is
                    // registered.
                    dialog.dismiss();
                    ActionReportTools.getInstance().action("account","event_regist_account_reconfirm_window_disagree_click","1","注册协议二次确认弹窗取消按钮点击");
                }
            });
        } else {
            Logger.showLogD("game activity is null");
        }

    }

    //设置规则 隐私协议
    public void setRules(){
        // Strings and links are read through SdkManager's activity and config, not this fragment's
        // getActivity().
        String already_read = ResUtils.getString(SdkManager.getInstance().getActivity(),"play_best_already_read_rules");
        String game_rules = ResUtils.getString(SdkManager.getInstance().getActivity(),"play_best_game_rules");
        String privacy_rules = ResUtils.getString(SdkManager.getInstance().getActivity(),"play_best_privacy_rules");
        String gameLink = SdkManager.getInstance().getConfig().getUserUrl();
        String privacyLink = SdkManager.getInstance().getConfig().getPrivacyUrl();

        SpannableString spannableString = new SpannableString(already_read);
        spannableString.setSpan(new UrlClickableSpan(SdkManager.getInstance().getActivity(), game_rules,gameLink,"1"),
                already_read.indexOf(game_rules),already_read.indexOf(game_rules)+game_rules.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlClickableSpan(SdkManager.getInstance().getActivity(), privacy_rules,privacyLink,"1"),
                already_read.indexOf(privacy_rules),already_read.indexOf(privacy_rules)+privacy_rules.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets taps reach the UrlClickableSpans; the LinkMovementMethodOverride
        // touch listener is attached alongside it.
        rulesContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        rulesContentTv.setOnTouchListener(new LinkMovementMethodOverride());
        rulesContentTv.setText(spannableString);
    }

}
