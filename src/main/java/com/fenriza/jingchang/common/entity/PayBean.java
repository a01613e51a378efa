/*
 * Serializable record of payment-related data kept as public String fields, read and written
 * directly with no accessors, checks or conversions.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

public class PayBean implements Serializable {

    public String trade_code;
    /**
     * 用户id
     */
    public String user_id;
    public String user_name;
    public String user_image;
    public String account;
    /**
     * 状态
     */
    public String status;
    /**
     * Both timespan fields are Strings; no format is fixed here.
     */
    public String add_timespan;
    public String apply_timespan;
    public String pi;
    public String drawings_id;
    public String id;
    public String title;
    /**
     * The amount is text, so any arithmetic on it first needs parsing, and a malformed value only
     * shows up then.
     */
    public String money;
    public String receiver;
    public String realname;

    /**
     * 账户类型
     */
    public String account_type;

    /**
     * 来源
     */
    public String source;
    public String ps;
    public String goods_id;
    /**
     * 商品数量
     */
    public String goods_num;
    /**
     * 备注
     */
    public String mark;

    //资金流水号
    public String drawings_sn;
    //收款人
    public String gathering_userid;
    //付款人
    public String pay_userid;
    //机位id
    public String camera_id;
    //图片
    public String image;
    public String url;//跳转链接

}
