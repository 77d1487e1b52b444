/*
 * Builds flat string maps of device and app attributes for analytics events, at three nested
 * levels: getBaseInfo gives identity and version fields, getCommonInfo adds hardware, locale,
 * memory and storage fields on top, and getStartInfo adds sensor, CPU, GPU and SIM fields on top
 * of that. All three read from coreMap. Whichever getter is called first fills coreMap once from
 * the environment pool, and later calls reuse that same snapshot. Each call swaps in a fresh
 * dataMap and returns it, and the class takes no lock around this shared field.
 */
package com.fenletix.client.android.analytics.common.module;

import android.os.Build;

import com.gs.sdk.FENLETIX;
import com.fenletix.client.android.analytics.GSAnalyticsConstant;
import com.fenletix.client.android.analytics.GSAnalyticsEventManager;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class BaseModule {
    /**
     * Each getter replaces this field with a new HashMap, and getCommonInfo points it at its own
     * merged map before returning, so after any call it holds the map that call returned.
     */
    private Map<String, String> dataMap = new HashMap<>();
    /**
     * Environment snapshot keyed by the names that getAllEnvInfo produces. It is null until the
     * first getter loads it, and this class never reloads it. Because it is public, setting it
     * back to null makes the next getter load it again and add radio_version.
     */
    public Map<String, String> coreMap;

    /**
     * Uses containsKey rather than a null check, so a key that is present with a null value yields
     * null; only an absent key gets defaultValue. A null map throws NullPointerException.
     */
    public String getOrDefault(Map<String, String> map, String key, String defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return defaultValue;
        }
    }


    /**
     * 获得基本参数
     */
    public Map<String, String> getBaseInfo() {
        // 清空一下  防止信息重复
        dataMap = new HashMap<>();
        // 如果为null 表示没有初始化过
        if (coreMap == null) {
            // The environment object is turned into JSON text and parsed back into a Map so fields
            // can be read by string key. This runs only on the first getter call while coreMap is
            // null.
            String content = EnvPool.getInstance().getAllEnvInfo().toJSONString();
            // Build.RADIO is added just below only on the call that loads coreMap, so later
            // getBaseInfo calls return no radio_version key at all.
            coreMap = JSON.parseObject(content, Map.class);
            // 获取RADIO版本
            dataMap.put("radio_version", Build.RADIO);
        }
        // 链接 ID
        dataMap.put("$link_id", getOrDefault(coreMap, "sdk_linkid", ""));
        // 软件注册 id
        dataMap.put("app_id", FENLETIX.getInstance().getCommonAppId());
        // 设备id
        dataMap.put("device_id", getOrDefault(coreMap, "device_id", ""));
        // 设备型号
        dataMap.put("device_model", getOrDefault(coreMap, "device_model", ""));

        //操作系统
        dataMap.put("os_type", getOrDefault(coreMap, "os_type", ""));
        // 渠道

        dataMap.put("channel", FENLETIX.getInstance().getChannelStoreId());
        // cps
        dataMap.put("cpsid", getOrDefault(coreMap, "cpsid", ""));
        // 版本

        dataMap.put("app_version", getOrDefault(coreMap, "app_version", ""));
        // Apart from app_id and channel, which come from the FENLETIX instance, every value here
        // comes from coreMap, with an empty string when the key is missing. The key is therefore
        // present even when the environment did not report it.
        dataMap.put("app_version_code", getOrDefault(coreMap, "app_version_code", ""));

        // 操作系统版本
        dataMap.put("os_version", getOrDefault(coreMap, "os_version", ""));
        // sdk 版本

        if (GSAnalyticsEventManager.getInstance().isOverSea()) {
            // 如果是海外版  sdk 版本加上 HW
            dataMap.put("sdk_version", "Android_FENLETIX_HW_V" + GSAnalyticsConstant.GS_ANALYTICS_VERSION);
        } else {
            // With a version of 1.2.0 this gives Android_FENLETIX_V1.2.0, and the overseas branch
            // gives Android_FENLETIX_HW_V1.2.0.
            dataMap.put("sdk_version", "Android_FENLETIX_V" + GSAnalyticsConstant.GS_ANALYTICS_VERSION);
        }

        // 包名
        dataMap.put("app_package_name", getOrDefault(coreMap, "app_package_name", ""));
        // 手机品牌
        dataMap.put("brand", getOrDefault(coreMap, "build_brand", ""));

        // Output keys do not always match coreMap keys: brand reads build_brand, c_oneid reads
        // coneid and s_oneid reads soneid.
        dataMap.put("c_oneid", getOrDefault(coreMap, "coneid", ""));
        dataMap.put("s_oneid", getOrDefault(coreMap, "soneid", ""));
        // Returns the field itself; the next getter call builds a new map rather than clearing
        // this one, so a map already returned is not changed.
        return dataMap;
    }

    /**
     * 设备默认信息 其他事件也需要 新增的字段
     */
    public Map<String, String> getCommonInfo() {
        // If this call loads coreMap, radio_version goes into this map and survives the merge
        // below. getBaseInfo then sees coreMap already set and adds no radio_version of its own.
        dataMap = new HashMap<>();
        // 如果为null 表示没有初始化过
        if (coreMap == null) {
            String content = EnvPool.getInstance().getAllEnvInfo().toJSONString();
            coreMap = JSON.parseObject(content, Map.class);
            // 获取RADIO版本
            dataMap.put("radio_version", Build.RADIO);
        }
        // 第一步获得基本参数: getBaseInfo replaces the dataMap field, so this map is kept aside and
        // put back, radio_version included.
        Map<String, String> commonMap = dataMap;
        // Base fields are copied in after radio_version, so on a key clash the base value wins.
        // The field is then pointed back at commonMap, so the puts below extend the merged map.
        commonMap.putAll(getBaseInfo());
        dataMap = commonMap;
        // 分辨率
        dataMap.put("pixel_metric", getOrDefault(coreMap, "pixel_metric", ""));
        // 当前网络
        dataMap.put("net_type", getOrDefault(coreMap, "net_type", ""));
        // 广告 ID
        dataMap.put("advertis", getOrDefault(coreMap, "gaid", ""));
        // 安卓ID
        dataMap.put("android_id", getOrDefault(coreMap, "android_id", ""));
        // oaid
        dataMap.put("oaid", getOrDefault(coreMap, "oaid", ""));
        // 开机时间
        dataMap.put("kern_boot_time", getOrDefault(coreMap, "kern_boot_time", ""));
        // Added fields follow the same rule, with an empty string for any missing key. Some are
        // renamed on the way: advertis reads gaid and sys_country reads country.
        dataMap.put("kern_update_time", getOrDefault(coreMap, "kern_update_time", ""));
        // 安装时间
        dataMap.put("installation_time", getOrDefault(coreMap, "installation_time", ""));
        // 模拟器
        dataMap.put("is_emulator", getOrDefault(coreMap, "is_emulator", ""));
        // 手机语言
        dataMap.put("language", getOrDefault(coreMap, "language", ""));
        // 时区
        dataMap.put("timezone", getOrDefault(coreMap, "timezone", ""));
        // 系统国家
        dataMap.put("sys_country", getOrDefault(coreMap, "country", ""));
        // 总内存/剩余内存
        dataMap.put("memory_total", getOrDefault(coreMap, "memory_total", ""));
        dataMap.put("memory_free", getOrDefault(coreMap, "memory_free", ""));
        // 总磁盘空间
        dataMap.put("mobile_storage_total", getOrDefault(coreMap, "mobile_storage_total", ""));
        dataMap.put("mobile_storage_free", getOrDefault(coreMap, "mobile_storage_free", ""));
        // 电池容量
        dataMap.put("battery_capacity", getOrDefault(coreMap, "battery_capacity", ""));
        return dataMap;
    }

    /**
     * 启动基因字段
     */
    public Map<String, String> getStartInfo() {
        // Same lazy load as the other getters. getCommonInfo below therefore runs with coreMap
        // already set, so neither it nor getBaseInfo adds Build.RADIO.
        dataMap = new HashMap<>();
        // 如果为null 表示没有初始化过
        if (coreMap == null) {
            String content = EnvPool.getInstance().getAllEnvInfo().toJSONString();
            coreMap = JSON.parseObject(content, Map.class);
            // 获取RADIO版本
            dataMap.put("radio_version", Build.RADIO);
        }
        // 先合并2个基因
        dataMap.putAll(getCommonInfo());
        // 运营商
        dataMap.put("carrier", getOrDefault(coreMap, "carrier", ""));
        // 加速度传感器
        dataMap.put("acceleration_sensor", getOrDefault(coreMap, "acceleration_sensor", ""));
        // getCommonInfo, called just above, sets the dataMap field to its own result. This put,
        // every later one and the return value all go to the map getCommonInfo built.
        dataMap.put("app_name", getOrDefault(coreMap, "app_name", ""));
        dataMap.put("astc_support", getOrDefault(coreMap, "astc_support", ""));
        dataMap.put("battery_info", getOrDefault(coreMap, "battery_info", ""));
        dataMap.put("battery_state", getOrDefault(coreMap, "battery_state", ""));
        dataMap.put("bright_ness", getOrDefault(coreMap, "bright_ness", ""));
        // cpu核数
        dataMap.put("cpu_count", getOrDefault(coreMap, "cpu_count", ""));
        dataMap.put("cpu_freq", getOrDefault(coreMap, "cpu_freq", ""));
        // CPU 型号
        dataMap.put("cpu_model", getOrDefault(coreMap, "cpu_model", ""));
        dataMap.put("cpu_type", getOrDefault(coreMap, "cpu_type", ""));
        dataMap.put("cpu_vendor", getOrDefault(coreMap, "cpu_vendor", ""));
        dataMap.put("debugger_running", getOrDefault(coreMap, "debugger_running", ""));
        dataMap.put("dev_name", getOrDefault(coreMap, "dev_name", ""));
        // 距离传感器
        dataMap.put("distance_sensor", getOrDefault(coreMap, "distance_sensor", ""));
        dataMap.put("factory", getOrDefault(coreMap, "factory", ""));
        // GPS
        dataMap.put("gps_sensor", getOrDefault(coreMap, "gps_sensor", ""));
        dataMap.put("gpu_name", getOrDefault(coreMap, "gpu_name", ""));
        dataMap.put("gpu_type", getOrDefault(coreMap, "gpu_type", ""));
        dataMap.put("gravity_sensor", getOrDefault(coreMap, "gravity_sensor", ""));
        dataMap.put("gyroscope_sensor", getOrDefault(coreMap, "gyroscope_sensor", ""));
        dataMap.put("ie", getOrDefault(coreMap, "ie", ""));
        dataMap.put("input_list", getOrDefault(coreMap, "input_list", ""));
        dataMap.put("kern_version", getOrDefault(coreMap, "kern_version", ""));
        dataMap.put("light_sensor", getOrDefault(coreMap, "light_sensor", ""));
        dataMap.put("linear_acceleration_sensor", getOrDefault(coreMap, "linear_acceleration_sensor", ""));
        dataMap.put("magnetic_sensor", getOrDefault(coreMap, "magnetic_sensor", ""));
        // 手机sim卡 的移动国家码
        dataMap.put("mcc", getOrDefault(coreMap, "mcc", ""));
        // 手机sim卡 的移动网络码
        dataMap.put("mnc", getOrDefault(coreMap, "mnc", ""));
        dataMap.put("mock_position", getOrDefault(coreMap, "mock_position", ""));
        dataMap.put("opengl_version", getOrDefault(coreMap, "opengl_version", ""));
        dataMap.put("permission", getOrDefault(coreMap, "permission", ""));
        // sim卡的状态
        dataMap.put("prop_sim_state", getOrDefault(coreMap, "prop_sim_state", ""));
        // Overwrites any radio_version already present with the coreMap value, or an empty string
        // if the environment lacks that key, so Build.RADIO never reaches this result.
        dataMap.put("radio_version", getOrDefault(coreMap, "radio_version", ""));
        dataMap.put("rotation_vector_sensor", getOrDefault(coreMap, "rotation_vector_sensor", ""));
        dataMap.put("scale", getOrDefault(coreMap, "scale", ""));
        dataMap.put("sensor_info", getOrDefault(coreMap, "sensor_info", ""));
        dataMap.put("system_name", getOrDefault(coreMap, "system_name", ""));
        dataMap.put("system_version", getOrDefault(coreMap, "system_version", ""));
        dataMap.put("temperature_sens", getOrDefault(coreMap, "temperature_sens", ""));
        dataMap.put("use_times", getOrDefault(coreMap, "use_times", ""));
        dataMap.put("vpn", getOrDefault(coreMap, "vpn", ""));
        dataMap.put("xposed", getOrDefault(coreMap, "xposed", ""));
        // Result holds every common field plus the start fields added here, each defaulting to an
        // empty string when coreMap lacks it.
        return dataMap;
    }
}
