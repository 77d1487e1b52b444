/*
 * Adds nothing to BaseLoginPresenter beyond binding it to the MoreLoginView type.
 */
package com.synofen.overseasdk.presenter;

import com.synofen.overseasdk.listener.MoreLoginView;

/**
 * Presenter of the "more login types" page; loginWithType is inherited unchanged.
 */
public class MoreLoginPresenter extends BaseLoginPresenter<MoreLoginView> {

    public MoreLoginPresenter(MoreLoginView view) {
        super(view);
    }
}
