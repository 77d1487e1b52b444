import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenletix.aihelp.GSAihelperApplication;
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

import java.time.Duration;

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
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            FENLETIX.getInstance().setContext(game);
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
            new PbSdkApplication().onProxyCreate(RuntimeEnvironment.getApplication());
            new GSAihelperApplication().onProxyCreate(RuntimeEnvironment.getApplication());

            System.out.println("host: new SynofenUser()");
            SynofenUser user = new SynofenUser();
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
            }
        } finally {
            backend.stop();
        }
    }

    /** Lets the main looper and the network run for a while. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
