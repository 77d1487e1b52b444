/*
 * Stand-in for the host game SDK framework's EnvPool: device and environment info, every value as
 * text, read from the device (Build, Locale, Settings.Secure.ANDROID_ID, the app's package info).
 * The keys are those the SDK's analytics read (see BaseModule) plus root/vpn.
 *
 * Note on fastjson: this file names com.alibaba.fastjson.JSONObject; the stubs module's
 * maven-shade relocation turns that into com.fenletix.core.util.fastjson.JSONObject in the jar,
 * which is the type the SDK sees.
 */
package com.fenletix.core.util.env.pool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.fenletix.core.util.GSUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class EnvPool {
    private static final EnvPool INSTANCE = new EnvPool();

    /**
     * Values read once from the device and the app (they do not change while the app runs).
     */
    private Map<String, String> deviceInfo;

    public static EnvPool getInstance() {
        return INSTANCE;
    }

    /**
     * The value of key; def when the key is unknown.
     */
    public String getStringEnv(String key, String def) {
        String value = collect().get(key);
        return value == null ? def : value;
    }

    /**
     * Every known key with its value (all values strings), as a fresh JSON object.
     */
    public JSONObject getAllEnvInfo() {
        JSONObject info = new JSONObject(true);
        info.putAll(collect());
        return info;
    }

    private Map<String, String> collect() {
        Map<String, String> info = new LinkedHashMap<>(deviceInfo());
        // Locale, time zone and memory are read on every call.
        Locale locale = Locale.getDefault();
        info.put("language", locale.getLanguage());
        info.put("country", locale.getCountry());
        info.put("timezone", TimeZone.getDefault().getID());
        Context context = GSUtils.getInstance().getApplication();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                info.put("memory_total", String.valueOf(memoryInfo.totalMem));
                info.put("memory_free", String.valueOf(memoryInfo.availMem));
            }
        }
        info.put("vpn", isVpn(context) ? "1" : "0");
        info.put("debugger_running", Debug.isDebuggerConnected() ? "1" : "0");
        return info;
    }

    /**
     * Build and app values; those that need the app are read once an application is known.
     */
    private synchronized Map<String, String> deviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("os_type", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("system_name", "Android");
        info.put("system_version", Build.VERSION.RELEASE);
        info.put("device_model", Build.MODEL);
        info.put("build_brand", Build.BRAND);
        info.put("factory", Build.MANUFACTURER);
        info.put("dev_name", Build.DEVICE);
        info.put("cpu_type", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.put("cpu_count", String.valueOf(Runtime.getRuntime().availableProcessors()));
        info.put("kern_version", String.valueOf(System.getProperty("os.version", "")));
        String radio = Build.getRadioVersion();
        info.put("radio_version", radio == null ? "" : radio);
        info.put("root", isRooted() ? "1" : "0");
        info.put("is_emulator", isEmulator() ? "1" : "0");

        Context context = GSUtils.getInstance().getApplication();
        if (context == null) {
            // Not cached: asked again once the application is known.
            return info;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        info.put("device_id", androidId);
        info.put("android_id", androidId);
        info.put("soneid", md5("s:" + androidId));
        info.put("coneid", md5("c:" + androidId));
        info.put("app_package_name", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_version", packageInfo.versionName == null ? "" : packageInfo.versionName);
            info.put("app_version_code", String.valueOf(packageInfo.versionCode));
            info.put("installation_time", String.valueOf(packageInfo.firstInstallTime));
        } catch (Exception e) {
            info.put("app_version", "");
            info.put("app_version_code", "");
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        info.put("app_name", appInfo == null ? "" : String.valueOf(context.getPackageManager().getApplicationLabel(appInfo)));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("pixel_metric", metrics.widthPixels + "*" + metrics.heightPixels);
        info.put("scale", String.valueOf(metrics.density));
        deviceInfo = info;
        return info;
    }

    private static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for");
    }

    /**
     * True when the active network goes through a VPN (as the device's connectivity service says).
     */
    private static boolean isVpn(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (SecurityException e) {
            // without ACCESS_NETWORK_STATE the answer is "no VPN"
            return false;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
