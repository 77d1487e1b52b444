/*
 * Main login page presenter. Its only behaviour of its own is answering the inherited loginMore
 * hook by asking the view to open the page named "more".
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.listener.MainLoginView;

/**
 * Presenter of the main login page. Everything but "more" is handled by BaseLoginPresenter.
 */
public class MainLoginPresenter extends BaseLoginPresenter<MainLoginView> {

    public MainLoginPresenter(MainLoginView view) {
        super(view);
    }

    /**
     * The "more" entry of the main row opens the page with the remaining login types.
     */
    @Override
    protected void loginMore() {
        mView.toNextPage("more");
    }
}
