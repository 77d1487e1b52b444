/*
 * Builds the main login screen: one primary button for the first login type in SdkManager's cached
 * list, and a horizontal row for the types after it. initView finds the views first, then calls
 * initThirdLoginView, which runs switchLoginButtonRes before it builds the row; both read the same
 * cached list. A click on the button or on a row item passes a type string to the presenter's
 * loginWithType. Activity results go to the Google, Facebook and Line components.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ActionReportTools;
import com.synofen.overseasdk.common.Logger;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.MainLoginView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.MainLoginPresenter;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.view.adapter.MoreLoginTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主登录界面
 */
public class MainLoginFragment extends BaseLoginFragment<MainLoginView, MainLoginPresenter> implements MainLoginView {

    private RelativeLayout mFirstLogin;

    private ImageView loginIv;

    private TextView loginTv;

    private RecyclerView mRecyclerview;

    private LinearLayout lineLinearLayout;

    private MoreLoginTypeAdapter adapter;

    @Override
    void initView(View view) {
        super.initView(view);

        // Each view ID is looked up by name through ResUtils at runtime, so a renamed layout ID
        // shows up here as a missing view rather than a compile error.
        mFirstLogin = view.findViewById(ResUtils.getId(getActivity(), "play_best_guest_login_button"));
        loginIv = view.findViewById(ResUtils.getId(getActivity(), "play_best_guest_login_image"));
        loginTv = view.findViewById(ResUtils.getId(getActivity(), "play_best_login_text"));

        mRecyclerview = view.findViewById(ResUtils.getId(getActivity(), "play_best_login_more_type_recyclerview"));
        lineLinearLayout = view.findViewById(ResUtils.getId(getActivity(), "play_best_login_view_bottom_line"));
        // This must run after the lookups above, because it uses every one of those fields.
        initThirdLoginView();

        //公共View的个性化设置


        if (mCloseImageView != null && mBackImageView != null) {

            // The close icon is always hidden here. The back icon shows only when SdkManager's
            // fragment list holds more than one entry.
            mCloseImageView.setVisibility(View.INVISIBLE);

            if (SdkManager.getInstance().getFragmentList().size() > 1){
                mBackImageView.setVisibility(View.VISIBLE);
            }else{
                mBackImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // The show event is reported each time init runs.
        ActionReportTools.getInstance().action("account", "event_login_window_show", "0", "登录弹窗拉起");

    }

    /**
     * 初始化登录列表
     */
    private void initThirdLoginView() {
        switchLoginButtonRes();
        // A null or empty list hides the divider and the row, but the method still goes on to
        // build the adapter below.
        if (SdkManager.getInstance().getLoginCachesModel().getList() == null || SdkManager.getInstance().getLoginCachesModel().getList().isEmpty()){
            lineLinearLayout.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.GONE);
        }
        List<String> finalThirdLoginTypes = new ArrayList<>();
        finalThirdLoginTypes.addAll(SdkManager.getInstance().getLoginCachesModel().getList());
        // The first entry is dropped from the row because switchLoginButtonRes already puts it on
        // the primary button.
        if (!finalThirdLoginTypes.isEmpty()) {
            finalThirdLoginTypes.remove(0);
        }

        // With more than four remaining types, "more" is inserted at index 3 and the list is cut
        // to four. For example, [a,b,c,d,e] becomes [a,b,c,more,d,e] and then [a,b,c,more].
        // Exactly four types, such as [a,b,c,d], are all shown with no "more".
        if (finalThirdLoginTypes.size() > 4) {
            finalThirdLoginTypes.add(3, "more");
        }
        // This check can only pass after the insertion above, since a list of four or fewer is
        // never grown.
        if (finalThirdLoginTypes.size() > 4) {
            finalThirdLoginTypes = finalThirdLoginTypes.subList(0, 4);
        }
        adapter = new MoreLoginTypeAdapter(getActivity(), false, finalThirdLoginTypes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setAdapter(adapter);
        mRecyclerview.setNestedScrollingEnabled(false);
        // The list is copied to a final variable so the listener can capture it. A position
        // indexes this same list, so tapping "more" passes the string "more" to loginWithType.
        final List<String> finalThirdLoginTypes1 = finalThirdLoginTypes;
        adapter.setListener(new MoreLoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                mNPresenter.loginWithType(finalThirdLoginTypes1.get(pos));
            }
        });

        mFirstLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.showLogD("getTag: " + v.getTag());

                // The tag is the type string set by switchLoginButtonRes. String.valueOf turns a
                // missing tag into "null".
                String tag = String.valueOf(v.getTag());
                mNPresenter.loginWithType(tag);
            }
        });

    }

    private void switchLoginButtonRes() {

        // An empty cache falls back to "ap", the account/mailbox entry.
        String loginType = SdkManager.getInstance().getLoginCachesModel().getList().isEmpty() ? "ap" : SdkManager.getInstance().getLoginCachesModel().getList().get(0);

        String loginIvStr = "play_best_login_guest"; //初始化状态是游客登录
        String loginTvStr = "play_best_guest_login_button_text"; //初始化状态是游客登录
        // Any type string without a case here keeps the guest icon and text.
        switch (loginType) {
            case "ap":
                loginIvStr = "play_best_login_mailbox";
                loginTvStr = "play_best_main_login_fragment_account_title";
                break;
            case "tw": //twitter登陆

                loginIvStr = "play_best_login_twitter";
                loginTvStr = "play_best_sign_with_twitter";

                break;
            case "fc": //facebook登陆

                loginIvStr = "play_best_login_facebook";
                loginTvStr = "play_best_sign_with_facebook";

                break;
            case "gp": //google登陆

                loginIvStr = "play_best_login_google";
                loginTvStr = "play_best_sign_with_google";

                break;
            case "ln": //line登陆

                loginIvStr = "play_best_login_line";
                loginTvStr = "play_best_sign_with_line";

                break;
            case "code":
                loginIvStr = "synofen_logintype_follow_code";
                loginTvStr = "play_best_main_login_fragment_code_title";
                break;

        }
        loginIv.setImageDrawable(getDrawable(ResUtils.getDrawableId(getActivity(), loginIvStr)));
        loginTv.setText(ResUtils.getString(getActivity(), loginTvStr));
        // The raw type is stored as the tag so the click handler can send it to the presenter.
        mFirstLogin.setTag(loginType);

    }


    @Override
    void createPresenter() {
        mNPresenter = new MainLoginPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_main_login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three components, whatever its request code.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);

    }
}
