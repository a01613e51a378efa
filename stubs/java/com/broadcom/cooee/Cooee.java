/*
 * Stand-in for Broadcom's Cooee library (sends Wi-Fi name and password to a camera being set up):
 * accepts the call and sends nothing.
 */
package com.broadcom.cooee;

public class Cooee {
    public static void send(String ssid, String password, int ip) {
    }
}
