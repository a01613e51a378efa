/*
 * Small numeric helpers. They compute a percentage and format it to one decimal, split a video
 * list into even- and odd-indexed halves, and pick a random integer in a half-open range.
 */
package com.fenriza.jingchang.common.util;

import com.fenriza.jingchang.common.entity.VideoInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NumberUtil {

    // 获取百分比
    public static Double getRate(int mun, int imax) {
        double max = NumberUtil.IntToDouble(imax);
        if (max <= 0) {
            return 0.0;
        }
        double size = NumberUtil.IntToDouble(mun);
        if (size <= 0) {
            return 0.0;
        }
        double rate = size / max * 100;

        Double rate2 = Double.valueOf(rate);
        return rate2;
    }

    public static Double IntToDouble(int num) {
        Double dou = 0.0;
        try {
            dou = new Integer(num).doubleValue();
        } catch (Exception e) {
        }
        return dou;
    }

    public static String FormetDoubleString(Double double1) {
        // Keeps exactly one decimal place with DecimalFormat's default half-even rounding: 75.0
        // becomes "75.0" and 33.333 becomes "33.3".
        DecimalFormat df = new DecimalFormat("0.0");
        String str = df.format(double1.doubleValue());
        return str;
    }

    /**
     * 将获取到的节目分为奇偶数组
     */
    public static ArrayList<List<VideoInfo>> getDivideSort(ArrayList<VideoInfo> allVideoInfos) {
        ArrayList<List<VideoInfo>> result = new ArrayList<List<VideoInfo>>();
        result.add(new ArrayList<VideoInfo>());
        result.add(new ArrayList<VideoInfo>());
        if (allVideoInfos == null || allVideoInfos.size() == 0) {

        } else if (allVideoInfos.size() == 1) {
            result.get(0).addAll(allVideoInfos);
        } else {
            for (int i = 0; i < allVideoInfos.size(); i++) {
                if (i % 2 == 0) {
                    result.get(0).add(allVideoInfos.get(i));
                } else {
                    result.get(1).add(allVideoInfos.get(i));
                }
            }
        }
        return result;
    }

    public static int getRandomInt(int start, int end) {
        Random random = new Random();
        // The result lies in [start, end): getRandomInt(5, 8) yields 5, 6 or 7. end must be
        // greater than start, or nextInt throws IllegalArgumentException.
        return random.nextInt(end - start) + start;
    }

}
