/*
 * Enables or grays out a submit button depending on whether all monitored input fields contain
 * text. One shared instance watches the fields given to setMonitorEditText and rechecks all of
 * them after each edit. Only the latest button and field set is kept, so calling
 * setMonitorEditText again redirects every earlier listener to the new set.
 */
package com.synofen.overseasdk.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.synofen.overseasdk.manager.SdkManager;

public class CheckEditTextContent implements TextWatcher {

    private TextView textView;

    private EditText[] text;

    private static class CheckEdittextHolder {

        private static final CheckEditTextContent INSTANCE = new CheckEditTextContent();
    }

    public static CheckEditTextContent getInstance() {
        return CheckEdittextHolder.INSTANCE;
    }

    /**
     * The button state is not set here, so it only reflects the fields after the first text change
     * in one of them.
     */
    public void setMonitorEditText(TextView textView, EditText... rest) {
        this.textView = textView;
        this.text = rest;
        for (int i = 0; i < rest.length; i++) {
            if (rest[i] != null) {
                // Null fields are skipped when registering, and afterTextChanged skips them in the
                // same way.
                rest[i].addTextChangedListener(this);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every field is checked on each change, whichever one changed. The button stays enabled only
     * when no field is empty (null fields are skipped), and the first empty field switches it to
     * the gray style and stops the loop.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // With no fields passed, the loop never runs and the button keeps its current state.
        for (int i = 0; i < text.length; i++) {
            if (text[i] != null && text[i].length() == 0) {
                textView.setEnabled(false);
                textView.setClickable(false);
                // The drawable is looked up by name through ResUtils on every check, using the
                // activity held by SdkManager.
                textView.setBackground(
                    SdkManager.getInstance().getActivity().getDrawable(ResUtils.getDrawableId(SdkManager
                        .getInstance()
                        .getActivity(), "play_best_button_gray_shape")));
                return;
            }
            // This is repeated for each non-empty field before the loop finishes.
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setBackground(SdkManager.getInstance().getActivity().getDrawable(
                ResUtils.getDrawableId(SdkManager.getInstance().getActivity(), "play_best_button_shape")));
        }
    }

}
