/*
 * Holds public string fields, several named for network settings (mask, gate, dns1, dns2), with no
 * behavior.
 */
package com.fenriza.jingchang.me.mycamera.bean;

public class X6ListBean {

    public String iparr;

    public String num;

    public String number;

    public String name;

    public String gate;

    public String mask;

    public String dns1;

    public String dns2;
}
