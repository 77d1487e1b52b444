/*
 * Presenter of the recent-accounts page. It hands the picked stored account to the inherited
 * autoLogin and lets the view redraw the list when the base class drops an account.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.listener.HistoryView;
import com.synofen.overseasdk.model.SynofenUserModel;

/**
 * Presenter of the recent-accounts page. A pick reports as a history login ("6").
 */
public class HistoryPresenter extends BaseLoginPresenter<HistoryView> {

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    /**
     * Logs in again with the stored token of the picked account.
     */
    public void loginWithHistory(SynofenUserModel user) {
        mView.startLoading();
        autoLogin(user, "6");
    }

    /**
     * Called by the base class after a 1013 dropped an account from the history.
     */
    @Override
    protected void refreshHistoryFragmenView() {
        mView.refreshHistoryFragmenView();
    }
}
