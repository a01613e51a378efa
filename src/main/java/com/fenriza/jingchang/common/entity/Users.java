package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

/**
 * 直播计时接口返回的观众信息；调用方不读取其中的字段
 */
public class Users implements Serializable {
}
