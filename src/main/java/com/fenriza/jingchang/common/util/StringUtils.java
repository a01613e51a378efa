/*
 * Small string helpers. They test emptiness, truncate with an ellipsis, check for digits only, and
 * format large counts with a lazily created shared DecimalFormat.
 */
package com.fenriza.jingchang.common.util;

import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static final String EMPTY = "";

    public static DecimalFormat decimalFormat;

    public static boolean isEmpty(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        return false;
    }

    public static String subString(String content, int length) {
        if (content != null && content.length() > length) {
            // Output is length plus three characters. For example, "abcdef" with length 3 gives
            // "abc...". Strings no longer than length, and null, come back unchanged.
            String result = content.substring(0, length) + "...";
            return result;
        }
        return content;
    }

    public static boolean isNumeric(String str) {
        if (str == null || EMPTY.equals(str.trim()))
            return false;
        // Only ASCII digits are allowed, so "12a" and " 12" are false. Blank input is rejected
        // above.
        return str.matches("^[0-9]*$");
    }

    public static  String bigNumberToString(long num){
        if(decimalFormat==null)
        decimalFormat= new DecimalFormat("#.0");
        if(num==-1){
            // -1 is shown as 1, so -1 returns "1".
            num=1;
        }
        String num_str=null;
        if(num>=10000){
            // Counts of 10000 or more are scaled to units of 10000. For example, 12345 gives
            // 1.2345, formatted "1.2", then "1.2W"; 9999 stays "9999".
            num_str=decimalFormat.format(((float)num*0.0001f))+"W";
        }else {
            num_str=""+num;
        }
        return num_str;
    }
}
