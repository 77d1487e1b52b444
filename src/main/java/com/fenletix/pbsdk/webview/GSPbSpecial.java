/*
 * Builds a JSON report of which login types appear in the SynoFen account info string and returns
 * it through FENLETIX listener code 14 on success or 15 on failure. callSpecailFunc fills
 * patternMap and reads the account string. It runs every stored pattern over that string through
 * checkAccountTypes, then wraps the resulting flag map under a single key before serialising it
 * with Gson.
 */
package com.fenletix.pbsdk.webview;

import android.app.Activity;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.plugin.api.ISpecialInterface;
import com.fenletix.core.util.dev.SDKParams;
import com.fenletix.core.util.gson.GsonUtils;
import com.synofen.overseasdk.SynoFenSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the "platform:accountInfo" special call by reporting which login types are bound to the
 * current SynoFen account.
 */
public class GSPbSpecial implements ISpecialInterface {

    /**
     * Keys of the result map; each becomes a field of the social_bind_type JSON object once
     * initPatternMap registers a pattern for it.
     */
    private static final String APPLEID = "appleId";
    private static final String GOOGLE = "google";
    private static final String EMAIL = "accountPassword";

    private static final String GAME_CENTER = "gamecenter";
    private static final String GOOGLE_PC = "googlepc";
    private static final String FACEBOOK = "facebook";
    private static final String LINE = "line";
    private static final String TWITTER = "twitter";
    private static final String AMAZON = "amazon";
    private static final String WEIBO = "weibo";
    private static final String BAIDU = "baidu";
    private static final String SOCIAL_BIND_TYPE = "social_bind_type";

    /**
     * Each pattern is wrapped in .* on both sides and used with matches(), so it succeeds when its
     * letters occur anywhere in a single-line account string; for example "gp,fc" matches the
     * google and facebook patterns.
     */
    private static final String APPLEID_PATTERN = ".*ai.*";
    private static final String GOOGLE_PATTERN = ".*gp.*";
    private static final String EMAIL_PATTERN = ".*ap.*";
    private static final String GAME_CENTER_PATTERN = ".*gc.*";
    private static final String GOOGLE_PC_PATTERN = ".*pgs.*";
    private static final String FACEBOOK_PATTERN = ".*fc.*";
    private static final String LINE_PATTERN = ".*ln.*";
    private static final String TWITTER_PATTERN = ".*tw.*";
    private static final String AMAZON_PATTERN = ".*aw.*";
    private static final String WEIBO_PATTERN = ".*wb.*";
    private static final String BAIDU_PATTERN = ".*bd.*";

    /**
     * Filled by initPatternMap on each accountInfo call; keys are result names and values are the
     * compiled patterns that checkAccountTypes iterates over.
     */
    private final Map<String, Pattern> patternMap = new HashMap<>();

    /**
     * Produces one entry per pattern in patternMap: "1" when the pattern matches the whole input
     * and "0" otherwise, so the output has exactly as many keys as patternMap. A null input makes
     * Pattern.matcher throw, and the caller's catch turns that into the failure result.
     */
    private Map<String, Object> checkAccountTypes(String pb_acc_info) {
        Map<String, Object> userMap = new HashMap<>();
        for (Map.Entry<String, Pattern> entry : patternMap.entrySet()) {
            Pattern pattern = entry.getValue();
            Matcher matcher = pattern.matcher(pb_acc_info);
            userMap.put(entry.getKey(), matcher.matches() ? "1" : "0");
        }
        return userMap;
    }

    /**
     * Re-running on every call is harmless because put replaces the entry under the same key, so
     * the map never grows past the six entries registered here.
     */
    private void initPatternMap() {
        patternMap.put(GOOGLE, Pattern.compile(GOOGLE_PATTERN));
        patternMap.put(FACEBOOK, Pattern.compile(FACEBOOK_PATTERN));
        patternMap.put(TWITTER, Pattern.compile(TWITTER_PATTERN));
        patternMap.put(LINE, Pattern.compile(LINE_PATTERN));
        patternMap.put(EMAIL, Pattern.compile(EMAIL_PATTERN));
        patternMap.put(GOOGLE_PC, Pattern.compile(GOOGLE_PC_PATTERN));
    }


    @Override
    public void callSpecailFunc(Activity activity, String method, SDKParams sdkParams) {
        // Any other method name is ignored without calling either listener.
        if ("platform:accountInfo".equalsIgnoreCase(method)) {
            // 初始化预定义的正则表达式
            initPatternMap();
            try {
                // 获取 Synofen 用户信息
                String pbAccInfo = SynoFenSdk.getInstance().getAccountInfo();
                // 检查用户类型
                Map<String, Object> userTypeMap = checkAccountTypes(pbAccInfo);

                Map<String, Object> map = new HashMap<>();
                // The flags go under "social_bind_type" as a plain map, which Gson writes as one
                // JSON object.
                map.put(SOCIAL_BIND_TYPE, userTypeMap);

                // Example payload: {"social_bind_type":{"google":"1","facebook":"0",...}}, with
                // one string flag per registered type.
                FENLETIX.getInstance().onSuccessListenerResult(14, "platform:accountInfo", GsonUtils.toJson(map));

            } catch (Exception e) {
                // Any exception from reading the account info, matching or serialising lands here,
                // so the caller receives code 15 with an empty message instead of a partial map.
                FENLETIX.getInstance().onFailListenerResult(15, "platform:accountInfo", "");
            }
        }
    }
}
