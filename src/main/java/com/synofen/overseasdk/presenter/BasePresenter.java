/*
 * Base for the SDK's presenters. It holds the view given to the constructor and, once init runs,
 * the host activity, a fresh mBaseMap and an emptied or new mActionMap.
 */
package com.synofen.overseasdk.presenter;

import android.app.Activity;
import android.content.Intent;

import com.synofen.overseasdk.listener.ActivityCallBack;
import com.synofen.overseasdk.listener.BaseView;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePresenter<T extends BaseView> implements ActivityCallBack {
    protected T mView = null;
    /**
     * Each presenter instance keeps its own last-accepted-tap time in ms. Subclasses compare it
     * with the click interval and update it themselves.
     */
    protected long LAST_CLICK_TIME = 0;
    protected Activity mActivity;
    public Map<String, Object> mBaseMap;
    public Map<String, Object> mActionMap;

    public BasePresenter(T mView) {
        this.mView = mView;
    }

    public void init(Activity context) {
        mActivity = context;
        // mBaseMap is replaced on every init, while mActionMap is kept and only cleared, so
        // earlier references to it stay in use.
        mBaseMap = new HashMap<>();
        if (mActionMap == null) {
            mActionMap = new HashMap<>();
        } else {
            clearActionMap();
        }
    }

    protected void refreshBaseMap() {
        mBaseMap.clear();
    }

    protected void clearActionMap() {
        if (mActionMap != null) {
            mActionMap.clear();
        }
    }

    /**
     * Empty here. BaseLoginPresenter overrides it to save the user or show the deletion dialog.
     */
    protected void checkLoginResult(String userJson) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onDestroy() {}
}
