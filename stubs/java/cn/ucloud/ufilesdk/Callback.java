/*
 * Stand-in for the UCloud UFile Android SDK's cn.ucloud.ufilesdk.Callback: the answer to one
 * UFileSDK request, on the main thread. onSuccess / onFail get
 * {"httpCode": <status>, "message": <the server's JSON answer, or its text>, <response headers, e.g. "ETag">}.
 */
package cn.ucloud.ufilesdk;

import org.json.JSONObject;

public interface Callback {

    void onSuccess(JSONObject response);

    /**
     * For uploads the percentage sent so far (0 to 100); for downloads the bytes received.
     */
    void onProcess(long process);

    void onFail(JSONObject response);
}
