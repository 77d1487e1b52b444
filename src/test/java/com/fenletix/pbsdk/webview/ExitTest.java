/*
 * Checks that the exit dialog opens both from the user object's exit call and from the activity
 * callback's back press, and that only Quit reports a result, 8 method_exit.
 */
package com.fenletix.pbsdk.webview;

import com.gs.sdk.FENLETIX;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J7 exit: SynofenUser.exit and the host's back press open the exit dialog; quitting gives 8. */
public class ExitTest extends AccountTestBase {

    @Test
    public void exitDialogFromCallAndBackPress() throws Exception {
        loginAsGuest();
        results.clear();

        user.exit();
        assertEquals("Are you sure you want to quit the game? [Quit] [Cancel]", dialogText());
        tapDialogButton("Cancel");                           // staying in the game: the host hears nothing
        // No result starts with "-", so this only pumps the main looper for the full half second,
        // letting any late callback land before the empty check.
        await("-", 500);
        assertEquals("[]", results.toString());

        FENLETIX.getInstance().getActivityCallback().onBackPressed();
        assertEquals("Are you sure you want to quit the game? [Quit] [Cancel]", dialogText());
        tapDialogButton("Quit");
        assertNotNull("heard " + results, await("8 method_exit", 5000));
    }
}
