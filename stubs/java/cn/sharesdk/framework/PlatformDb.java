/*
 * Stand-in for ShareSDK's PlatformDb: the stored authorization data of a platform. There is no real
 * service, so nothing is ever authorized and every value is null.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
