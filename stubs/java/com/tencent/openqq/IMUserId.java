/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMUserId: a user as the app knows
 * it (account type, app id, user id = open id) and the tiny id the IM service gives it.
 */
package com.tencent.openqq;

public class IMUserId {

    private String uidType;
    private int userAppId;
    private String userId;
    private long tinyId;

    public void setUidType(String uidType) {
        this.uidType = uidType;
    }

    public void setUserAppId(int userAppId) {
        this.userAppId = userAppId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return userId;
    }

    public long getTinyId() {
        return tinyId;
    }

    void setTinyId(long tinyId) {
        this.tinyId = tinyId;
    }

    /** The same user has the same key. */
    String key() {
        return uidType + "/" + userAppId + "/" + userId;
    }

    IMUserId copy() {
        IMUserId id = new IMUserId();
        id.uidType = uidType;
        id.userAppId = userAppId;
        id.userId = userId;
        id.tinyId = tinyId;
        return id;
    }
}
