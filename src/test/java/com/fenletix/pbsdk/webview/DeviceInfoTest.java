/*
 * Checks the analytics device-info maps BaseModule builds from the EnvPool environment.
 * getBaseInfo, getCommonInfo and getStartInfo each return a flat map whose keys are renamed from
 * the environment's: coneid to c_oneid, android_id to device_id. Each map contains the one before
 * it.
 */
package com.fenletix.pbsdk.webview;

import android.os.Build;

import com.fenletix.client.android.analytics.common.module.BaseModule;
import com.fenletix.core.util.env.pool.EnvPool;

import org.junit.Test;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: the host's analytics read flat device-info maps built from the host's environment. */
public class DeviceInfoTest extends HostTestBase {

    @Test
    public void mapsCarryTheEnvironmentUnderTheRenamedKeys() {
        startHost();
        assertEquals(Build.RADIO, new BaseModule().getCommonInfo().get("radio_version"));   // a first read
        BaseModule module = new BaseModule();
        Map<String, String> base = module.getBaseInfo();
        Map<String, String> common = module.getCommonInfo();
        Map<String, String> start = module.getStartInfo();

        EnvPool env = EnvPool.getInstance();
        assertEquals("Android_FENLETIX_HW_V1.0.0", base.get("sdk_version"));
        // Three base values in one string: app id 10001, channel google and the build's brand.
        assertEquals("10001 google " + Build.BRAND, base.get("app_id") + " " + base.get("channel") + " " + base.get("brand"));
        assertEquals(env.getStringEnv("coneid", "?") + " " + env.getStringEnv("soneid", "?"),
                base.get("c_oneid") + " " + base.get("s_oneid"));
        assertEquals(env.getStringEnv("android_id", "?"), base.get("device_id"));
        assertEquals(Locale.getDefault().getCountry(), common.get("sys_country"));
        assertEquals("", common.get("advertis"));                 // the environment has no gaid
        assertEquals(env.getStringEnv("pixel_metric", "?"), common.get("pixel_metric"));
        assertEquals(env.getStringEnv("cpu_count", "?"), start.get("cpu_count"));
        // Each map holds the one before it, every value a string; radio_version (Build.RADIO) is
        // put only by the first read of the environment.
        assertEquals(Build.RADIO, base.remove("radio_version"));
        // Each larger map holds every entry of the smaller one, so start carries base and common
        // as well.
        assertTrue(common.entrySet().containsAll(base.entrySet()));
        assertTrue(start.entrySet().containsAll(common.entrySet()));
        // Iterated as Object, so a value that is not a string slipped in through raw types would
        // still be caught.
        for (Object value : start.values()) {
            assertTrue(String.valueOf(value), value instanceof String);
        }
    }
}
