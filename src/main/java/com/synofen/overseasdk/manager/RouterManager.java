/*
 * Swaps fragments into one named container of a host activity and remembers the last fragment
 * placed there. The constructor keeps the activity only when it is an AppCompatActivity. Otherwise
 * it just logs, and every later replaceLayout call logs and returns without effect. Each replace
 * looks up the container id by resource name, commits with state loss allowed, and records the
 * fragment. getCurrentFragment returns that fragment until clear sets it back to null.
 */
package com.synofen.overseasdk.manager;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;

public class RouterManager {
    private AppCompatActivity mAppCompatActivity;
    private Fragment mCurrentFragment;

    public RouterManager(Activity activity) {
        // A plain Activity has no support FragmentManager, so the field stays null and
        // replaceLayout refuses to run.
        if (activity instanceof AppCompatActivity) {
            mAppCompatActivity = (AppCompatActivity) activity;
        } else {
            Logger.showLogD("check single activity type error");
        }
    }

    public void replaceLayout(Fragment fragment) {
        if (mAppCompatActivity == null) {
            Logger.showLogD("replaceLayout, mAppCompatActivity is null !!!");
            return;
        }
        // The container id is resolved by resource name at each call, so the host layout must
        // contain a view with this name.
        int layoutId = ResUtils.getId(mAppCompatActivity, "play_best_fragment_container");
        FragmentManager fragmentManager = mAppCompatActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(layoutId, fragment);
        // Unlike commit, commitAllowingStateLoss does not throw when the activity has already
        // saved its state. A change made then may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
        // Recorded straight after the commit is scheduled, before the transaction has run, so the
        // fragment may not be attached yet when getCurrentFragment returns it.
        mCurrentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Only drops the reference; the fragment stays in the container until another replace.
     */
    public void clear() {
        mCurrentFragment = null;
    }
}
