/*
 * Public fields that X6JckUtils fills for each call and passes to requestSRV; fields a call does
 * not set stay null.
 */
package com.fenriza.jingchang.me.mycamera.bean;

/*************************************************************************************************
 * 摄像头参数
 */

public class X6RequestJckBean {

    public String macid;

    public String userid;

    public String appid;

    public String filetype;

    public String CaptureCount;

    public String filename;
}
