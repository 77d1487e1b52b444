/*
 * Makes a TextView's clickable spans respond to taps by mapping the touch point to a text offset
 * and firing the span found there.
 */
package com.synofen.overseasdk.common.agreement;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView with clickable spans. A touch on a span is consumed (and clicks the
 * span on ACTION_UP), so the TextView's own movement method does not click it a second time and the
 * parent does not see it. Touches elsewhere are left to the TextView.
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        Layout layout = widget.getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return false;
        }
        int action = event.getAction();
        // Returning true on DOWN claims the gesture for this view, so the matching UP still
        // reaches this listener.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Converts view coordinates to layout coordinates. Padding is removed and scroll is added,
        // so a tap at x 50 with 10 px total left padding and no scroll is looked up at layout x
        // 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // When several spans cover the offset, only the first one returned is clicked.
        ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
