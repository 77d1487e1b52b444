/*
 * Sends debug messages to GSLogger under the fixed LOG_TA tag.
 */
package com.synofen.overseasdk.common;

import com.fenletix.core.util.log.GSLogger;

public class Logger {

    /**
     * 打印log日志
     */
    public static void showLogD(String msg) {
        GSLogger.d(SynoFenConstants.LOG_TA, msg);
    }

}
