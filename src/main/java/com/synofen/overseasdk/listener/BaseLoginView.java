/*
 * View interface for login screens that adds page navigation by fragment tag and activity-result
 * handling to the base view actions.
 */
package com.synofen.overseasdk.listener;

import android.content.Intent;

public interface BaseLoginView extends BaseView {
    void toNextPage(String fragmentTag);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
