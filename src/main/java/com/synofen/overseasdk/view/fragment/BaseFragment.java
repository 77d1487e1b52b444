/*
 * Base for SDK pages that pair a fragment with a presenter and share a back stack kept in
 * SdkManager. In onCreate, init asks the subclass to build its presenter, initializes it with the
 * host activity when initPresenter allows, and prepares an empty actionInfo. onCreateView inflates
 * getLayoutId and onViewCreated hands the view to initView. Navigation pushes the page to return
 * to onto SdkManager's fragment list and swaps the router's layout. backPress pops that list, or
 * finishes the activity when the list holds one entry or fewer, and onDestroy releases the
 * presenter under the same initPresenter check used at creation.
 */
package com.synofen.overseasdk.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenletix.core.util.fastjson.JSONObject;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.listener.BaseView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.BasePresenter;

import java.util.List;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment implements BaseView {

    protected ViewGroup mRootView;

    protected P mPresenter;

    public JSONObject actionInfo;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is only remembered in mRootView; the layout is inflated with no parent and
        // attached by the fragment framework from the returned view.
        mRootView = container;
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void init() {
        createPresenter();
        // createPresenter must have set mPresenter before this check; a subclass returning false
        // from initPresenter skips both this init and the onDestroy call later.
        if (initPresenter()) {
            mPresenter.init(getActivity());
        }
        // actionInfo is public and may already be set before onCreate; in that case the same
        // object is kept but emptied.
        if (actionInfo == null) {
            actionInfo = new JSONObject();
        } else {
            clearActionMap();
        }

    }

    public void startLoading() {
        LoadingDialogUtils.getInstance().startLoading(getActivity());
    }

    public void endLoading() {
        LoadingDialogUtils.getInstance().endLoading();
    }

    public void backPress() {
        final Fragment currentFragment = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        // Leaving the register page is reported before any navigation happens.
        if (currentFragment != null && currentFragment instanceof RegisterFragment) {
            ActionReportTools.getInstance().action("account", "event_regist_window_return_click", "1", "注册页面返回按钮点击");
        }

        final int size = SdkManager.getInstance().getFragmentList().size();
        // One entry or fewer means nothing to pop: the main login page stays put, otherwise the
        // stack and router are cleared and the activity finished, but only while it is not already
        // finishing.
        if (size <= 1) {
            if (SdkManager.getInstance().getRouterManager().getCurrentFragment() instanceof MainLoginFragment) {
                return;
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (SdkManager.getInstance().getFragmentList() != null) {
                    SdkManager.getInstance().getFragmentList().clear();
                }
                if (SdkManager.getInstance().getRouterManager() != null) {
                    SdkManager.getInstance().getRouterManager().clear();
                }
                getActivity().finish();
            }
            return;
        }
        // Pop the top entry: with [A, B] the size is 2, B is shown and index 1 removed, leaving
        // [A].
        final List<Fragment> fragmentList = SdkManager.getInstance().getFragmentList();
        Fragment fragment = fragmentList.get(size - 1);
        SdkManager.getInstance().getRouterManager().replaceLayout(fragment);
        SdkManager.getInstance().getFragmentList().remove(size - 1);
    }

    /**
     * Pushes the page that back should return to, which need not be the current one, then shows
     * nextFragment.
     */
    protected void jumpToNextFragment(Fragment acceptStackFragment, Fragment nextFragment) {
        SdkManager.getInstance().getFragmentList().add(acceptStackFragment);
        SdkManager.getInstance().getRouterManager().replaceLayout(nextFragment);
    }


    abstract void initView(View rootView);

    abstract void createPresenter();

    abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (initPresenter()) {
            mPresenter.onDestroy();
        }
    }

    protected void showToast(String message) {
        ToastUtil.show(getActivity(), message);
    }

    protected String getResourceString(String key) {
        return ResUtils.getString(getActivity(), key);
    }

    protected Drawable getDrawable(int id) {
        return getActivity().getDrawable(id);
    }

    /**
     * Default true; the result gates both the presenter init in init and its onDestroy, so both
     * ends stay paired.
     */
    protected boolean initPresenter() {
        return true;
    }

    protected void clearActionMap() {
        if (actionInfo != null) {
            actionInfo.clear();
        } else {
            actionInfo = new JSONObject();
        }
    }

    protected boolean isLayoutFromXml() {
        return true;
    }


}
