/*
 * Hosts the SDK's account screens. On create it goes full screen, sets its layout, prepares the
 * loading dialog and installs a RouterManager bound to itself in SdkManager. It then picks the
 * first fragment from SdkManager's dispatch type. The fragment list and router live in SdkManager,
 * so this activity works through them and clears both in onDestroy. Activity results and back
 * presses go to the router's current fragment, and font scale is pinned through ScreenUtils in
 * both resource hooks.
 */
package com.synofen.overseasdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.manager.RouterManager;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.view.fragment.BaseFragment;
import com.synofen.overseasdk.view.fragment.BindThirdTypeFragment;
import com.synofen.overseasdk.view.fragment.HistoryFragment;
import com.synofen.overseasdk.view.fragment.MainLoginFragment;

public class SynoFenActivity extends AppCompatActivity {
    private static final float fontScale = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        ScreenUtils.getInstance().setFullScreen(this.getWindow());
        setContentView(ResUtils.getLayoutId(this, "activity_play_best_main"));
        LoadingDialogUtils.getInstance().createLoading(this);
        init();
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        return ScreenUtils.getInstance().getResources(this, res, fontScale);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ScreenUtils.getInstance().attachBaseContext(newBase, fontScale));
    }

    private void init() {
        // The router must be installed before the switch below, because the fragment is shown
        // through SdkManager's router.
        SdkManager.getInstance().setRouterManager(new RouterManager(this));
        int disPatchType = SdkManager.getInstance().getDisPatchType();
        Logger.showLogD("handlePageSelection , page is : " + disPatchType);
        // Any dispatch type not matched below keeps this main login page.
        BaseFragment fragment = new MainLoginFragment();
        // Type 2 opens the bind page. Type 3 opens history only when local user info exists,
        // otherwise the main login page. Type 4 always opens history.
        switch (disPatchType) {
            case SynoFenConstants.PAGE_TYPE_BIND:
                fragment = new BindThirdTypeFragment();
                break;
            case SynoFenConstants.PAGE_TYPE_SWITCH_ACCOUNT:
                if (SdkManager.getInstance().isHaveLocalUserInfo()) {
                    fragment = new HistoryFragment();
                }
                break;
            case SynoFenConstants.PAGE_TYPE_HISTORY_TO_MAIN:
                fragment = new HistoryFragment();
                break;
            default:
                break;
        }
        // The first fragment makes the list size 1, which onBackPressed treats as the root page
        // that back cannot leave.
        SdkManager.getInstance().getFragmentList().add(fragment);
        SdkManager.getInstance().getRouterManager().replaceLayout(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the current fragment; other fragments in the list do not see them.
        Fragment currentFragment = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        if (currentFragment != null) {
            ((BaseFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With one fragment left, back is swallowed, so the back key cannot dismiss the root page.
        if (SdkManager.getInstance().getFragmentList().size() == 1) {
            return;
        }
        Fragment currentFragment = SdkManager.getInstance().getRouterManager().getCurrentFragment();
        if (currentFragment != null && (currentFragment instanceof BaseFragment)) {
            ((BaseFragment) currentFragment).backPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared list and router keeps a later instance of this activity from seeing
        // this one's fragments.
        if (SdkManager.getInstance().getFragmentList() != null) {
            SdkManager.getInstance().getFragmentList().clear();
        }
        if (SdkManager.getInstance().getRouterManager() != null) {
            SdkManager.getInstance().getRouterManager().clear();
        }
    }
}
