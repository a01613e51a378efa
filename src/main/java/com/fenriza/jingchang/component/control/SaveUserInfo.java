/*
 * Sends the given user info to the server as a "user_save_user_info" request through
 * MyAsyncTaskUtil. The shared progress dialog is closed on both outcomes; success shows "保存成功".
 */
package com.fenriza.jingchang.component.control;

import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

public class SaveUserInfo {
	public static void sendUserInfo(UserSaveUserInfoRP userInfoRP) {
		MyAsyncTaskUtil utilInstance = MyAsyncTaskUtil.getInstance();
		utilInstance.requestSRV("user_save_user_info",
				userInfoRP, new HttpTaskCallBack() {

					@Override
					public void onOK(RespondInitial result) {
						DialogUtil.getInstance().disMissDialog();
						ToastUtils.toast("保存成功");
					}


					@Override
					public void onFail(RespondInitial result) {
						// Failure only closes the dialog and shows no message.
						DialogUtil.getInstance().disMissDialog();



					}

				});
	}

}
