/*
 * Small static helpers; the network check simply returns what NetUtil.checkNetConttent reports for
 * the given context.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.utils;

import android.content.Context;

import com.fenriza.jingchang.common.util.NetUtil;

/**
 * 通用的小工具
 */
public class CommonHelper {

    private CommonHelper() {
    }

    /**
     * 网络是否可用
     * @return true 已连接
     */
    public static boolean GetNetWorkStatus(Context context) {
        return NetUtil.checkNetConttent(context);
    }
}
