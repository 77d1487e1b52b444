/*
 * Shows the accounts kept in SdkManager's local history for re-login. Tapping a row hands that
 * user to the presenter's loginWithHistory. The delete icon removes the user from SdkManager and
 * then calls refreshHistoryFragmenView, which reloads the rows or falls back to the main page once
 * the history is empty. Activity results are forwarded to the three third-party components.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.listener.HistoryView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;
import com.synofen.overseasdk.presenter.HistoryPresenter;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.view.adapter.HistoryListAdapter;

import java.util.List;

/**
 * 最近账号界面: the accounts stored in SdkManager's history. Picking one logs it in again with its
 * token; the delete icon removes it; "other account" opens the main login page.
 */
public class HistoryFragment extends BaseLoginFragment<HistoryView, HistoryPresenter> implements HistoryView {

    private ListView mListView;

    private HistoryListAdapter mAdapter;

    @Override
    void initView(View rootView) {
        // Runs BaseLoginFragment's setup before this page's views are looked up.
        super.initView(rootView);

        mListView = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_history_listview"));
        // The adapter shares SdkManager's list, which deleteLocalAccountHistory edits in place.
        mAdapter = new HistoryListAdapter(getActivity(), SdkManager.getInstance().getAllUsers());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's model is read back from the adapter by position and cast to
                // SynofenUserModel.
                mNPresenter.loginWithHistory((SynofenUserModel) mAdapter.getItem(position));
            }
        });
        mAdapter.setItemDeleteListener(new HistoryListAdapter.HistoryItemDeleteListener() {
            @Override
            public void deletePosition(int position) {
                // The user is read before the delete, while position still indexes the list as
                // shown.
                SynofenUserModel user = (SynofenUserModel) mAdapter.getItem(position);
                SdkManager.getInstance().deleteLocalAccountHistory(user.getUser_id());
                // Refreshing also covers deleting the last account, which moves to the main page.
                refreshHistoryFragmenView();
            }
        });

        rootView.findViewById(ResUtils.getId(getActivity(), "play_best_history_other_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "main" is the same page name that refreshHistoryFragmenView falls back to.
                toNextPage("main");
            }
        });
    }

    /**
     * Reloads the rows from the history. With no account left there is nothing to pick, so the
     * main login page opens.
     */
    @Override
    public void refreshHistoryFragmenView() {
        List<SynofenUserModel> users = SdkManager.getInstance().getAllUsers();
        if (users == null || users.isEmpty()) {
            toNextPage("main");
            return;
        }
        // Reached only with a non-empty list, since null and empty have already left for the main
        // page.
        mAdapter.setDataList(users);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void createPresenter() {
        mNPresenter = new HistoryPresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_history_login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As on the bind page, every result goes to all three components regardless of its request
        // code.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
