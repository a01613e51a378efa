package com.tencent.bugly.symtabtool.common.utils;

/**
 * The tool's console log: info to standard output, warnings and errors to standard error. A
 * message with arguments is a String.format pattern; one without is printed as it is.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String message, Object... args) {
        System.out.println("[Info] " + format(message, args));
    }

    public static void warn(String message, Object... args) {
        System.err.println("[Warn] " + format(message, args));
    }

    public static void error(String message, Object... args) {
        System.err.println("[Error] " + format(message, args));
    }

    public static void exception(Throwable e) {
        System.err.println("[Error] " + e);
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(message);
        }
        return String.format(message, args);
    }
}
