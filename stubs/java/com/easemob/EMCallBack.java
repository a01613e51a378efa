/* Stand-in for the Easemob IM SDK's EMCallBack: the result of an asynchronous SDK call
 * (login, logout, sendMessage). The in-process service calls it on its own chat thread. */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
