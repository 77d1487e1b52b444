/*
 * Turns an agreement link in text into a browser launch and logs every click with its label,
 * source page and URL.
 */
package com.synofen.overseasdk.common.agreement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.synofen.overseasdk.common.Logger;

/**
 * Link to an agreement page (user terms or privacy policy). A click opens the URL in the browser;
 * an empty URL is ignored. The default ClickableSpan look (link color, underline) is kept.
 */
public class UrlClickableSpan extends ClickableSpan {

    /**
     * May be null; the click then uses the clicked view's context.
     */
    private final Context mContext;
    private final String mLabel;
    private final String mUrl;
    /**
     * Page the link is on: SynoFenConstants.CLICK_FROM_REGISTER_FRAGMENT ("1") or
     * CLICK_FROM_CONFIRM_AGREEMENT_DIALOG ("2").
     */
    private final String mFrom;

    public UrlClickableSpan(Context context, String label, String url, String from) {
        this.mContext = context;
        this.mLabel = label;
        this.mUrl = url;
        this.mFrom = from;
    }

    @Override
    public void onClick(View widget) {
        Logger.showLogD("agreement link click: " + mLabel + ", from: " + mFrom + ", url: " + mUrl);
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Context context = mContext != null ? mContext : widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the click does nothing beyond this log entry.
            Logger.showLogD("no browser for agreement url: " + e.getMessage());
        }
    }
}
