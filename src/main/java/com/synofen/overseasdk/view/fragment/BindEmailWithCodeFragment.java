/*
 * Wires the email and code fields to the presenter: "get code" sends the trimmed email, and the
 * action button sends the email with the code. While the page is resumed it listens to the shared
 * countdown from TimeFactory.creator(0). Each tick is relayed through secondsHandler to toggle
 * whether "get code" can be tapped. initView runs before onResume, so the views are bound by the
 * time ticks start arriving.
 */
package com.synofen.overseasdk.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.CheckEditTextContent;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.code.SecondsWatcher;
import com.synofen.overseasdk.common.code.TimeFactory;
import com.synofen.overseasdk.listener.BindEmailWithCodeView;
import com.synofen.overseasdk.presenter.BindEmailWithCodePresenter;

/**
 * Page for binding an email with a verification code. "Get code" is locked while the shared
 * countdown is running; the bind button stays as CheckEditTextContent sets it.
 */
public class BindEmailWithCodeFragment extends BaseFragment<BindEmailWithCodeView, BindEmailWithCodePresenter>
        implements BindEmailWithCodeView {


    private ImageView mCloseImage;

    private EditText mFirstEdittext;

    private EditText mSecondEditText;

    private TextView mActionButton;

    private TextView mGetCodeText;

    @Override
    protected void init() {
        super.init();
        initData();
    }

    @Override
    void initView(View rootView) {
        mCloseImage = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_close"));
        mGetCodeText = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_get_code_text"));
        mFirstEdittext = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_edittext"));
        mSecondEditText = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_code_edittext"));

        mActionButton = rootView.findViewById(ResUtils.getId(getActivity(), "play_best_bind_or_unbind_email_button"));

        mFirstEdittext.setVisibility(View.VISIBLE);

        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPress();
            }
        });
        mGetCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etEmail = mFirstEdittext.getText().toString().trim();
                // An empty email ends the tap silently, with no toast and no request.
                if (TextUtils.isEmpty(etEmail)) {
                    return;
                }
                mPresenter.getEmailCode(etEmail);
            }
        });
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etEmail = mFirstEdittext.getText().toString().trim();
                String etCode = mSecondEditText.getText().toString().trim();
                // Both checks use trimmed text; an empty field ignores the tap without any message
                // to the user.
                if (TextUtils.isEmpty(etEmail)) {
                    return;
                }
                if (TextUtils.isEmpty(etCode)) {
                    return;
                }
                mPresenter.bindEmail(etEmail, etCode);
            }
        });

        CheckEditTextContent.getInstance().setMonitorEditText(
                mActionButton,
                mFirstEdittext,
                mSecondEditText
        );
    }

    private void initData() {

    }

    @Override
    void createPresenter() {
        mPresenter = new BindEmailWithCodePresenter(this);
    }

    @Override
    int getLayoutId() {
        return ResUtils.getLayoutId(getActivity(), "fragment_play_best_bind_email");
    }


    @Override
    public void onResume() {
        super.onResume();
        // The watcher is registered only while the page is resumed and removed again in onPause,
        // so a paused page receives no ticks.
        TimeFactory.creator(0).getTimeChange().addWatcher(secondsWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeFactory.creator(0).getTimeChange().removeWatcher(secondsWatcher);
    }

    /**
     * Ticks are not applied here; each is wrapped in a Message with what 0 and the seconds text,
     * and handed to secondsHandler so the view change runs on the handler's thread.
     */
    SecondsWatcher secondsWatcher = new SecondsWatcher() {
        @Override
        public void updateSeconds(String seconds) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = seconds;
            secondsHandler.sendMessage(msg);
        }
    };


    /**
     * Built without a Looper argument, the Handler binds to the looper of the thread that
     * constructs the fragment and delivers messages there.
     */
    Handler secondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 倒计时
            if (msg.what == 0) {
                String s = (String) msg.obj;
                // Returns without change if the view was never bound.
                if (mGetCodeText == null)
                    return;
                // The value must be non-null. Any value other than "0" locks "get code", and "0"
                // unlocks it.
                if (!s.equals("0")) {
                    mGetCodeText.setClickable(false);
                } else if (s.equals("0")) {
                    mGetCodeText.setClickable(true);
                }
            }
        }
    };
}
