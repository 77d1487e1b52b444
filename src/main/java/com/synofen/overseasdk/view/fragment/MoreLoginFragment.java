/*
 * Shows the login types that do not fit on the main screen as a horizontal list, and sends the
 * chosen type to MoreLoginPresenter.loginWithType. initView looks up the back image and the list,
 * then builds the list from SdkManager's cached login types. The back image calls backClick.
 * Activity results are passed on to the Google, Facebook and Line components.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.MoreLoginView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.presenter.MoreLoginPresenter;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.view.adapter.MoreLoginTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多登录界面
 */
public class MoreLoginFragment extends BaseLoginFragment<MoreLoginView, MoreLoginPresenter> implements MoreLoginView {

    private RecyclerView mRecyclerview;

    private MoreLoginTypeAdapter adapter;

    private ImageView mBackImage;

    private final int TYPE_MORE_LOGIN_FRAGMENT = 2;

    @Override
    protected void init() {
        super.init();
    }

    /**
     * 初始化登录列表
     */
    private void initThirdLoginView() {

        List<String> finalThirdLoginTypes = new ArrayList<>();

        finalThirdLoginTypes.addAll(SdkManager.getInstance().getLoginCachesModel().getList());
        // The first four cached entries are skipped, since the main screen shows them (one on its
        // button, three in its row). For example, [p,a,b,c,d,e] becomes [d,e]. With exactly four
        // entries, subList(4,4) leaves an empty list. With fewer than four, the whole list is
        // shown.
        if (finalThirdLoginTypes.size() >= 4) {
            finalThirdLoginTypes = finalThirdLoginTypes.subList(4, finalThirdLoginTypes.size());
        }
        adapter = new MoreLoginTypeAdapter(getActivity(), true, finalThirdLoginTypes);
        // The list is made final so the listener can capture it. Click positions index this
        // trimmed list, not the cached one.
        final List<String> finalThirdLoginTypes1 = finalThirdLoginTypes;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setAdapter(adapter);
        adapter.setListener(new MoreLoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                mNPresenter.loginWithType(finalThirdLoginTypes1.get(pos));
            }
        });

        // The back action is wired here, so it depends on mBackImage having been found in initView
        // first.
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
    }


    @Override
    void initView(View view) {
        super.initView(view);

        mBackImage = view.findViewById(ResUtils.getId(getActivity(), "play_best_more_login_back"));
        mRecyclerview = view.findViewById(ResUtils.getId(getActivity(), "play_best_login_more_type_recyclerview"));
        // This has to run after both lookups, because it uses mRecyclerview and mBackImage.
        initThirdLoginView();

    }

    @Override
    void createPresenter() {
        mNPresenter = new MoreLoginPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_more_login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to all three components whatever its request code, the same as on
        // the main login screen.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);

    }


}
