package com.tencent.bugly.symtabtool.common.utils;

/**
 * The parsers' log calls, written to the tool's Logger.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void warn(String message, Object... args) {
        Logger.warn(message, args);
    }

    public static void error(String message, Object... args) {
        Logger.error(message, args);
    }

    public static void printException(Throwable e) {
        Logger.exception(e);
    }
}
