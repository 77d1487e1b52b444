/*
 * Drives the SDK plug-in end to end inside one Robolectric test, the way a game host would. It
 * starts a local backend, makes a Robolectric activity the SDK context and installs a listener
 * that prints every success and failure the plug-in reports. It then makes the plug-in calls in
 * order: login with a guest tap, an account-info special call, a SKU query, a web purchase
 * answered by a simulated page callback, customer service and exit. Each call is followed by
 * run(millis), so main-looper tasks and network replies land before the next step, and the backend
 * is stopped in finally even when a step throws.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.app.Dialog;

import com.fenletix.aihelp.GSAihelperApplication;
import com.fenletix.aihelp.GSAihelperCustomerService;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.pbsdk.webview.GSPbSpecial;
import com.fenletix.pbsdk.webview.SynoFenSpecialPay;
import com.fenletix.pbsdk.webview.SynofenPay;
import com.fenletix.web.GSWebModule;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSPay;
import com.gs.sdk.plugin.GSUser;
import com.synofen.overseasdk.common.ResUtils;
import net.aihelp.init.AIHelpSupport;
import com.fenletix.pbsdk.webview.PbSdkApplication;
import com.fenletix.pbsdk.webview.SynofenUser;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.ISDKListener;
import com.synofen.overseasdk.view.activity.SynoFenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubs.backend.SynoFenBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and nothing more: starts the backend stand-in, gives the host a game activity,
 * runs the plug-in's application listeners, creates the plug-in classes, calls them and prints
 * every result the plug-in reports. Run with: mvn -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        SynoFenBackend backend = new SynoFenBackend("test-sign-key");
        backend.start(SynoFenBackend.DEFAULT_PORT);
        try {
            // setup() drives the activity through create, start and resume, so the SDK gets a
            // live, resumed Activity as its context.
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            FENLETIX.getInstance().setContext(game);
            // The listener only prints; no step below asserts on what it hears, so the run passes
            // unless something throws.
            FENLETIX.getInstance().setSDKListener(new ISDKListener() {
                @Override
                public void onSuccess(int code, String method, Object result) {
                    System.out.println("host heard: " + code + " " + method + " " + result);
                }

                @Override
                public void onFaile(int code, String method, String message) {
                    System.out.println("host heard: " + code + " " + method + " " + message);
                }
            });
            // Both application listeners run before any plug-in class is created, in the order a
            // host Application would call them.
            new PbSdkApplication().onProxyCreate(RuntimeEnvironment.getApplication());
            new GSAihelperApplication().onProxyCreate(RuntimeEnvironment.getApplication());

            System.out.println("host: new SynofenUser()");
            SynofenUser user = new SynofenUser();
            // The constructor's work gets three seconds of looper and network time before login is
            // called.
            run(3000);

            System.out.println("host: user.login()");
            user.login();
            run(500);
            // The system would start the screen the SDK asked for; under Robolectric it is built here.
            Intent screen = shadowOf(game).getNextStartedActivity();
            if (screen == null) {
                System.out.println("host: no SDK screen started");
            } else {
                SynoFenActivity sdk = Robolectric.buildActivity(SynoFenActivity.class, screen).setup().get();
                run(500);
                System.out.println("host: SDK screen " + sdk.getClass().getSimpleName() + " shows "
                        + sdk.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
                System.out.println("player: taps the guest button");
                // The guest button is looked up by its resource name; the three-second run
                // afterwards lets the guest request and its callbacks finish.
                sdk.findViewById(ResUtils.getId(sdk, "play_best_guest_login_button")).performClick();
                run(3000);
            }

            System.out.println("host: GSPbSpecial.callSpecailFunc(platform:accountInfo)");
            // SDKParams is built from an empty JSON object, so the call carries nothing beyond the
            // function name.
            new GSPbSpecial().callSpecailFunc(game, "platform:accountInfo", new SDKParams("{}"));
            run(500);

            System.out.println("host: SynoFenSpecialPay.querySkuDetails([gem_small]) (the store has no products)");
            new SynoFenSpecialPay().querySkuDetails(Arrays.asList("gem_small"));
            run(1500);

            // The role and the current pay params are set on the GSUser and GSPay singletons
            // first, and the same PayParams object is then passed to pay().
            RoleParams role = new RoleParams();
            role.setServerID("s1");
            role.setServerName("Server 1");
            role.setRoleID("role-7");
            role.setRoleName("Hero");
            GSUser.getInstance().setRoleParams(role);
            PayParams pay = new PayParams();
            pay.setProductId("gem_small");
            pay.setProductName("100 gems");
            pay.setOrderId("GAME-1");
            pay.setPrice(99);
            pay.setCurrencyCode("USD");
            GSPay.getInstance().setCurrPayParams(pay);
            System.out.println("host: SynofenPay.pay(GAME-1)");
            new SynofenPay().pay(pay);
            run(500);
            System.out.println("host: purchase page " + GSWebModule.getInstance().getCurrentUrl());
            System.out.println("page: sendPayResult {\"code\":0}");
            // Calling the sendPayResult handler on the current web view plays the page's side of
            // the purchase with code 0; the null argument passes no reply callback.
            GSWebModule.getInstance().getCurrentWebView().callHandler("sendPayResult", "{\"code\":0}", null);
            run(500);

            System.out.println("host: GSAihelperCustomerService.openService()");
            new GSAihelperCustomerService().openService();
            run(500);
            System.out.println("host: customer-service panel shown for entrance " + AIHelpSupport.getShownEntrance());

            System.out.println("host: user.exit(), player taps Quit");
            user.exit();
            run(500);
            // getLatestDialog gives the most recently shown dialog, which at this point is taken
            // to be the one user.exit() opened.
            Dialog exit = ShadowDialog.getLatestDialog();
            exit.findViewById(ResUtils.getId(exit.getContext(), "login_exit_dialog_cancel_button")).performClick();
            run(500);
        } finally {
            backend.stop();
        }
    }

    /** Lets the main looper and the network run for a while. */
    private static void run(long millis) throws InterruptedException {
        // The loop is bound by wall-clock time: each pass advances the looper clock by 50 ms and
        // runs what falls due, then sleeps 20 ms so OkHttp threads can deliver replies; run(500)
        // gives at most about 25 passes, so the looper clock runs ahead of real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
