/*
 * Base for login pages that keep a second presenter, mNPresenter, beside BaseFragment's, and share
 * a title bar with back and close icons. Subclasses must assign mNPresenter in createPresenter,
 * because BaseFragment.init calls that before this class initializes it. initPresenter returns
 * false, so BaseFragment never initializes or destroys the base presenter. Both icons route to
 * backClick, and toNextPage maps a page tag to a push onto the shared fragment stack.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.BaseLoginView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.BaseLoginPresenter;

public abstract class BaseLoginFragment<V extends BaseLoginView, NP extends BaseLoginPresenter<V>> extends BaseFragment implements BaseLoginView {

    protected NP mNPresenter;

    protected ImageView mBackImageView;

    protected ImageView mCloseImageView;

    @Override
    protected void init() {
        super.init();
        // Throws if createPresenter left mNPresenter null.
        mNPresenter.init(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNPresenter != null) {
            mNPresenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach both presenters, the login presenter first, each only when set.
        if (mNPresenter != null) {
            mNPresenter.onActivityResult(requestCode, resultCode, data);
        }
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * With one entry or fewer, backPress would finish the activity or, on the main login page, do
     * nothing, so the icon is hidden; INVISIBLE keeps its space in the title bar.
     */
    protected boolean showBackImage() {
        return SdkManager.getInstance().getFragmentList().size() > 1;
    }

    protected boolean showCloseImage() {
        return SdkManager.getInstance().getFragmentList().size() > 1;
    }

    @Override
    void initView(View rootView) {
        mBackImageView = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_common_page_title_back_image"));
        mCloseImageView = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_common_page_title_close_image"));

        if (mBackImageView != null && !showBackImage()) {
            mBackImageView.setVisibility(View.INVISIBLE);
        }
        if (mBackImageView != null) {
            mBackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backClick();
                }
            });
        }
        // The close icon behaves exactly like back: both call backClick, so overriding backClick
        // changes both.
        if (mCloseImageView != null) {
            if (!showCloseImage()) {
                mCloseImageView.setVisibility(View.INVISIBLE);
            }
            mCloseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backClick();
                }
            });
        }

    }

    protected void backClick() {
        backPress();
    }


    @Override
    public void toNextPage(String nextPageTag) {
        // The tag must be non-null. "more" returns to a new main login page rather than the
        // current one; the other known tags return to the current page, and an unknown tag does
        // nothing.
        if (nextPageTag.equals("more")) {
            jumpToNextFragment(new MainLoginFragment(), new MoreLoginFragment());
        } else if (nextPageTag.equals("code")) {
            jumpToNextFragment(SdkManager.getInstance().getRouterManager().getCurrentFragment(), new PreambleCodeFragment());
        } else if (nextPageTag.equals("ap")) {

            jumpToNextFragment(SdkManager.getInstance().getRouterManager().getCurrentFragment(), new EmailWithPwdLoginFragment());

        } else if (nextPageTag.equals("main")) {

            jumpToNextFragment(SdkManager.getInstance().getRouterManager().getCurrentFragment(), new MainLoginFragment());

        }


    }

    @Override
    protected boolean initPresenter() {
        return false;
    }
}
