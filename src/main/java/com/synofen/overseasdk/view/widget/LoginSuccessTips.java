/*
 * Shows a banner at the top of the SDK's current activity after login, naming the account and its
 * login type, then closes the SDK's loading dialogs and screens. show inflates the banner into the
 * activity's content view, wires a switch-account button and a swipe-up gesture, fills the text
 * and icon from the current user, sizes the banner for the screen orientation and attaches it. The
 * banner slides out and is removed after two seconds or on an upward swipe, both through
 * setResult; the switch button removes it at once. One shared instance is reached through
 * getInstance.
 */
package com.synofen.overseasdk.view.widget;

import android.animation.Animator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.pack.PackUtils;
import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.FastLoginTools;
import com.synofen.overseasdk.common.LoadingDialogUtils;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.common.device.ScreenUtils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

/**
 * Login Successful Prompt
 */
public class LoginSuccessTips {
    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    private static class SingletonHolder {
        private static final LoginSuccessTips instance = new LoginSuccessTips();
    }

    public static LoginSuccessTips getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run on the main thread, since it touches views and creates a Handler on the current
     * looper.
     */
    public void show() {
        ScreenUtils.getInstance().invokeResource(SdkManager.getInstance().getActivity());
        // The banner is inflated against the content view so its layout params fit that parent. It
        // is not attached until sizing is done.
        ViewGroup rootView = SdkManager.getInstance().getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        View view = SdkManager.getInstance().getActivity().getLayoutInflater().inflate(ResUtils.getLayoutId(
                SdkManager.getInstance().getActivity(),"layout_play_best_login_success_tips"), rootView, false);
        ImageView loginTypeIv = view.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "login_type_iv"));
        TextView accountTv = view.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "account_tv"));

        setListener(rootView, view);
        view.setAnimation(AnimationUtils.loadAnimation(SdkManager.getInstance().getActivity(),
                ResUtils.getAnimId(SdkManager.getInstance().getActivity(), "play_best_popup_anim_fade_in")));

        setContent(accountTv, loginTypeIv);
        // Dismisses the banner automatically after 2000 ms. An upward swipe may call setResult
        // earlier, so both paths can run for one banner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(rootView, view);
            }
        }, 2000);

        int windowWidth = Utils.getScreenWidth(SdkManager.getInstance().getActivity());
        RelativeLayout relativeLayout = view.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "play_best_login_success_tips_relativelayout"));
        // In landscape the banner is half the screen width, e.g. 1200 px on a screen 2400 px wide,
        // with a smaller top padding. Both padding values are raw pixels.
        if ("sensorLandscape".equals(PackUtils.getInstance().getSDKParams().getString("screenOrientation", ""))) {
            //横屏
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.width = (int)(windowWidth * 0.5);
            relativeLayout.setLayoutParams(layoutParams);
            view.setPadding(0, 80, 0, 0);
        } else {
            //竖屏
            view.setPadding(0, 150, 0, 0);
        }

        // Attached only after the content, listeners and size are set.
        rootView.addView(view);

        // Runs after the banner is attached to the activity. The SDK lists and screens are then
        // cleared.
        dismissLoading();
        finishActivity();
    }

    private void setListener(ViewGroup rootView, View view) {
        ImageView switchAccountButton = view.findViewById(ResUtils.getId(SdkManager.getInstance().getActivity(), "swithc_account_iv"));
        // INVISIBLE keeps the button's space, so the banner layout does not shift when switching
        // is disabled.
        if (SdkManager.getInstance().getConfig().isShowSwitchButton()) {
            // 支持切换账户
            switchAccountButton.setVisibility(View.VISIBLE);
        } else {
            // 不支持切换账户
            switchAccountButton.setVisibility(View.INVISIBLE);
        }

        // Switch account button
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is removed at once, without the slide-out, before the click is
                // reported and the switch starts.
                rootView.removeView(view);
                // Switch account button click event report
                ActionReportTools.getInstance().action("account", "event_login_account_switch_click", "0", "\u8fdb\u5165\u6e38\u620f\u540e\u9876\u90e8\u6a2a\u5e45\u5207\u6362\u8d26\u53f7\u6309\u94ae\u70b9\u51fb");
                SdkManager.getInstance().switchAccount();
            }
        });

        // Swipe up to dismiss the prompt
        view.setOnTouchListener(new View.OnTouchListener() {
            // Each ACTION_DOWN sets both positions, so a tap with no move is no swipe.
            float mPosY, mCurPosY;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = mCurPosY = motionEvent.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mCurPosY = motionEvent.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Dismisses only for an upward move of more than 25 px. Example: down at
                        // y=100 and last move at y=60 gives -40, which qualifies; a downward or
                        // shorter move does nothing.
                        if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
                            setResult(rootView, view);
                        }
                        break;
                }

                // Consuming every event keeps touches on the banner from reaching views beneath
                // it.
                return true;
            }
        });
    }

    /**
     * With no current user, the banner keeps the layout's default text and icon.
     */
    private void setContent(TextView accountTv, ImageView loginTypeIv) {
        SynofenUserModel user = SdkManager.getInstance().getCurrentUser();
        if (null == user){
            return;
        }

        String accountTvString = ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_welcome_login_success");
        String thirdUserName = "";
        // The third-party name comes from a JSON string on the user. When it is missing or empty,
        // the masked user ID is shown instead.
        SynofenUserModel.CurrentThirdUser thirdUser = JSON.parseObject(user.getCurrent_third_user(), SynofenUserModel.CurrentThirdUser.class);
        if (null != thirdUser) {
            thirdUserName = thirdUser.getName();
        }
        if (TextUtils.isEmpty(thirdUserName)) {
            thirdUserName = Utils.hideUserID(user.getUser_id());
        }

        // An unrecognised login type keeps the welcome string and the guest icon.
        String iconName = "play_best_login_guest";
        switch (user.getLogin_type()) {
            case "gp":
                accountTvString = thirdUserName;
                iconName = "play_best_login_google";
                break;

            case "fc":
                accountTvString = thirdUserName;
                iconName = "play_best_login_facebook";
                break;

            case "ap":
                accountTvString = Utils.hideEmailInfo(user.getAccount());
                iconName = "play_best_login_mailbox";
                break;

            case "yk":
                accountTvString = ResUtils.getString(SdkManager.getInstance().getActivity(),
                        "play_best_welcome_guest");;
                iconName = "play_best_login_guest";
                break;

            case "tw":
                accountTvString = thirdUserName;
                iconName = "play_best_login_twitter";
                break;

            case "ln":
                accountTvString = thirdUserName;
                iconName = "play_best_login_line";
                break;

            case "code":
                accountTvString = Utils.hideUserID(user.getUser_id());
                iconName = "synofen_logintype_follow_code";
                break;
        }

        accountTv.setText(accountTvString);
        loginTypeIv.setImageDrawable(SdkManager.getInstance().getActivity().getDrawable(ResUtils.getDrawableId(SdkManager.getInstance().getActivity(), iconName)));
    }

    /**
     * End all Loading
     */
    public void dismissLoading() {
        // Ends both loading helpers, whichever one is active.
        FastLoginTools.getInstance().endLoading();
        LoadingDialogUtils.getInstance().endLoading();
    }

    /**
     * End all activities
     */
    public void finishActivity() {
        // Both lists are cleared before the SDK activity is finished, and each is skipped when
        // null.
        if (SdkManager.getInstance().getFragmentList() != null) {
            SdkManager.getInstance().getFragmentList().clear();
        }
        if (SdkManager.getInstance().getRouterManager() != null) {
            SdkManager.getInstance().getRouterManager().clear();
        }
        LoadingDialogUtils.getInstance().finishActivity();
    }

    private void setResult(ViewGroup rootView, View view) {
        // Moves the banner's top to y=-500 px over 500 ms, above the screen, then removes it from
        // the root when the animation ends.
        view.animate().y(-500).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rootView.removeView(view);
            }

            @Override public void onAnimationCancel(Animator animator) {

            }

            @Override public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }
}
