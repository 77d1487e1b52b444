/*
 * Lists the current account's bind types and starts a bind for the row the user taps. initView
 * builds the list hidden and asks the presenter for the rows. The presenter answers through
 * thirdBindInfo and then showView. A tap goes to bindType, which either pushes an email bind page
 * or hands bindResultCallBack to a third-party component. That component's sign-in result comes
 * back through onActivityResult, which forwards it to all three components.
 */
package com.synofen.overseasdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.listener.BindResultCallBack;
import com.synofen.overseasdk.listener.BindThirdView;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.BindModel;
import com.synofen.overseasdk.presenter.BindThirdTypePresenter;
import com.synofen.overseasdk.third.facebook.FBComponent;
import com.synofen.overseasdk.third.google.GoogleComponent;
import com.synofen.overseasdk.third.line.LineComponent;
import com.synofen.overseasdk.view.adapter.AccountBindAdapter;

import java.util.ArrayList;

/**
 * 账号绑定界面 (page type 2): one row per bind type. Tapping an unbound row binds it: the email
 * types open their bind pages, the third-party types run the component's bind here. A bind
 * reports 3000 and closes the SDK screen; a failure reports 3001; closing the page reports 3002.
 */
public class BindThirdTypeFragment extends BaseFragment<BindThirdView, BindThirdTypePresenter> implements BindThirdView {

    /**
     * Left invisible by initView until the presenter calls showView.
     */
    private ListView mListView;

    /**
     * Held by the adapter by reference, so it is refilled in place.
     */
    private final ArrayList<BindModel> mBindList = new ArrayList<>();

    /**
     * Built over mBindList, so row positions in its click listener index straight into that list.
     */
    private AccountBindAdapter mAdapter;

    @Override
    void initView(View rootView) {
        mListView = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_third_listview"));
        // The close button reports the cancel result first and only then pops the page.
        rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_third_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().onResult(SynoFenConstants.BIND_CANCEL, "bind cancel");
                backPress();
            }
        });

        mAdapter = new AccountBindAdapter(getActivity(), mBindList);
        // The adapter passes the tapped row's position, and that position is only valid because
        // the adapter shows this same mBindList.
        mAdapter.setListener(new AccountBindAdapter.OnViewClickListener() {
            @Override
            public void onClick(int position) {
                bindType(mBindList.get(position));
            }
        });
        mListView.setAdapter(mAdapter);
        // Shown by showView once the rows are loaded.
        mListView.setVisibility(View.INVISIBLE);
        // Requested after mAdapter is assigned, because thirdBindInfo calls notifyDataSetChanged
        // on it and a reply that arrives at once would otherwise hit a null adapter.
        mPresenter.getBindInfo();
    }

    @Override
    public void thirdBindInfo(ArrayList<BindModel> datas) {
        // Clearing first means a repeated reply replaces the rows instead of appending a second
        // copy of each type.
        mBindList.clear();
        mBindList.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showView() {
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * A bound row does nothing.
     */
    private void bindType(BindModel model) {
        if (model.isBindState()) {
            return;
        }
        // An unknown type string falls to default and the tap does nothing. The email types
        // navigate away, and the third-party types all share one callback.
        switch (model.getBindType()) {
            case "ap":
                jumpToNextFragment(this, new BindEmailWithPwdFragment());
                break;
            case "email":
                jumpToNextFragment(this, new BindEmailWithCodeFragment());
                break;
            case "gp":
                GoogleComponent.getInstance().bind(getActivity(), bindResultCallBack);
                break;
            case "fc":
                FBComponent.getInstance().bind(getActivity(), bindResultCallBack);
                break;
            case "ln":
                LineComponent.getInstance().bind(getActivity(), bindResultCallBack);
                break;
            default:
                break;
        }
    }

    /**
     * Success reports 3000 and closes the screen, as the email-and-password bind does. A failure
     * has already been shown by the component and the page stays for another try.
     */
    private final BindResultCallBack bindResultCallBack = new BindResultCallBack() {
        @Override
        public void onSuccess(String msg) {
            SdkManager.getInstance().onResult(SynoFenConstants.BIND_SUCCESS, msg);
            // The callback can run after the page has gone, so the activity is checked for null
            // and for finishing before finish is called.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // Only the result is reported; unlike onSuccess, nothing is closed.
            SdkManager.getInstance().onResult(SynoFenConstants.BIND_FAILED, msg);
        }
    };

    @Override
    void createPresenter() {
        mPresenter = new BindThirdTypePresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_bind_third");
    }

    /**
     * SynoFenActivity forwards results only to the current fragment, so the sign-in results of
     * the bind flows arrive here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three components whatever its request code; none is filtered
        // here.
        GoogleComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        FBComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        LineComponent.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
