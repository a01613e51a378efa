/*
 * Stand-in for the Tencent AV SDK's com.tencent.av.sdk.AVContext, of which AVMSFNetwork uses
 * only the Config: the app's ids on the AV / IM service and the user it runs as.
 */
package com.tencent.av.sdk;

public class AVContext {

    public static class Config {
        public int sdkAppId;
        public String accountType;
        /** The app's id, a number as text. */
        public String appIdAt3rd;
        /** The user's id (open id). */
        public String identifier;
    }
}
