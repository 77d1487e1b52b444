/*
 * Email-and-password login page presenter. It adds only a public login call and leaves the
 * request, result checks and failure handling to BaseLoginPresenter.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.listener.EmailWithPwdLoginView;

/**
 * Presenter of the email and password login page.
 */
public class EmailWithPwdLoginPresenter extends BaseLoginPresenter<EmailWithPwdLoginView> {

    public EmailWithPwdLoginPresenter(EmailWithPwdLoginView view) {
        super(view);
    }

    /**
     * Public entry to the protected accountWithPwdLogin, reported as a login from the account page
     * ("1"). Loading is started here; the failure path ends it.
     */
    public void login(String account, String pwd) {
        mView.startLoading();
        accountWithPwdLogin(account, pwd, "1");
    }
}
