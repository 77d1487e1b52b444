/*
 * Logs a guest in, sets role data and makes four purchases with the same PayParams. payOnApi fakes
 * Build.VERSION.SDK_INT for one pay call only, and idleFor moves the main looper's clock to fire
 * or skip the 10 s fallback. payResults keeps only the pay results, so each check compares the
 * whole list heard so far.
 */
package com.fenletix.pbsdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.fenletix.web.GSWebModule;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSUser;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: SynofenPay.pay opens the purchase page through the host's web module; the page's
 * sendPayResult and its closing give the host 2, 3 or 311; on API 28 and below the page falls
 * back to the browser after 10 s unless it reported loadPaySuccess; an earlier page's fallback
 * leaves a later page alone.
 */
public class WebPurchaseTest extends WebPageTestBase {

    @Test
    public void purchasePageReportsItsResultsAndFallsBackToTheBrowser() throws Exception {
        initHost();
        loginGuest();
        RoleParams role = new RoleParams();
        role.setServerID("s1");
        role.setServerName("Server One");
        role.setRoleID("role-7");
        role.setRoleName("Hero");
        GSUser.getInstance().setRoleParams(role);
        PayParams pay = new PayParams();
        pay.setProductId("gem_60");
        pay.setProductName("60 Gems");
        pay.setOrderId("app-order-1");
        String uid = backend.userIds().get(0);

        payOnApi(28, pay);   // the page never reports loadPaySuccess: the browser takes over
        String url = GSWebModule.getInstance().getCurrentUrl();
        Uri uri = Uri.parse(url);
        assertEquals("http://127.0.0.1:18930/pages/purchase", url.substring(0, url.indexOf('?')));
        // roleId and appOrderId travel encrypted with AESEncryption, while uid and userName both
        // carry the user id.
        assertEquals(Arrays.asList("10001", "gem_60", "60 Gems", "google", "en", "s1", "Server One", uid, uid,
                        AESEncryption.encrypt("role-7"), "Hero", game.getPackageName() + ".webview",
                        AESEncryption.encrypt("app-order-1")),
                Arrays.asList(uri.getQueryParameter("projectId"), uri.getQueryParameter("productCode"),
                        uri.getQueryParameter("productName"), uri.getQueryParameter("channelId"),
                        uri.getQueryParameter("language"), uri.getQueryParameter("serverId"),
                        uri.getQueryParameter("serverName"), uri.getQueryParameter("uid"),
                        uri.getQueryParameter("userName"), uri.getQueryParameter("roleId"),
                        uri.getQueryParameter("roleName"), uri.getQueryParameter("packageName"),
                        uri.getQueryParameter("appOrderId")));
        // Guards against an empty encryption, which would let the two encrypted comparisons pass
        // on empty values.
        assertFalse(AESEncryption.encrypt("role-7").isEmpty());
        // 11 s is past the 10 s fallback, so the page closes and an ACTION_VIEW intent opens the
        // same URL outside.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull("page closed", GSWebModule.getInstance().getCurrentUrl());
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // This one purchase yields two cancel results.
        assertEquals(Arrays.asList("311 Pay cancel!", "311 Pay cancel!"), payResults());

        payOnApi(28, pay);   // loadPaySuccess stops the fallback; success, then closing the page
        // loadPaySuccess must come before the 10 s run out to stop the fallback.
        page().callHandler("loadPaySuccess", "", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotNull("page still open", GSWebModule.getInstance().getCurrentUrl());
        assertNull("no browser", shadowOf(game).getNextStartedActivity());
        page().callHandler("sendPayResult", "{\"code\":0}", null);
        // Closing after a success still adds a cancel, the fourth entry in the list below.
        GSWebModule.getInstance().closeWebView();

        SynofenPay.getInstance().pay(pay);
        page().callHandler("sendPayResult", "{\"code\":10018}", null);
        page().callHandler("sendPayResult", "{\"code\":7}", null);
        page().callHandler("sendPayResult", "not json", null);
        // Mapping from the list: code 0 gave 2, closing gave 311, 10018 gave 311, 7 gave 3, and
        // unparseable text gave 3.
        assertEquals(Arrays.asList("311 Pay cancel!", "311 Pay cancel!", "2 Pay success!", "311 Pay cancel!",
                "311 Pay cancel!", "3 Pay failed!", "3 Pay failed!"), payResults());

        payOnApi(28, pay);   // a loaded page, closed; 5 s later a purchase on API 23 keeps its own 10 s
        page().callHandler("loadPaySuccess", "", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        GSWebModule.getInstance().closeWebView();
        int real = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so the finally restores it even when an assertion inside
        // fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            SynofenPay.getInstance().pay(pay);
            // This is 11 s after the closed page opened, so if that page's timer still ran, a
            // browser intent would already be here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNotNull("page still open", GSWebModule.getInstance().getCurrentUrl());
            assertNull("no browser", shadowOf(game).getNextStartedActivity());
            // This makes 11 s since this page opened, past its own 10 s, so its fallback now opens
            // the browser.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());
    }

    private void payOnApi(int sdk, PayParams pay) {
        int real = Build.VERSION.SDK_INT;
        // SDK_INT is faked only around pay. The fallback checks above show that the choice is made
        // during pay, while later looper steps run on the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            SynofenPay.getInstance().pay(pay);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    private List<String> payResults() {
        List<String> list = new ArrayList<>();
        for (String result : results) {
            // " method_pay " with its spaces matches the name only; "311 method_pay Pay cancel!"
            // becomes "311 Pay cancel!".
            if (result.contains(" method_pay ")) {
                list.add(result.replace(" method_pay", ""));
            }
        }
        return list;
    }
}
