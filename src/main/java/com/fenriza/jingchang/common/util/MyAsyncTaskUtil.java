/*
 * Calls a WebControl method, chosen by name, off the caller through a CommonTask and reports the
 * outcome on the callback. requestSRV checks connectivity first. When offline it shows a toast but
 * still starts the task with isSend false, so the callback receives onFail(null). Inside the task,
 * reflection finds a declared WebControl method that takes no argument, or exactly one argument of
 * the runtime class of params. Its RespondInitial result then goes to onOK for code 200 and to
 * onFail otherwise.
 */
package com.fenriza.jingchang.common.util;

import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.port.MyAsyncTask;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 通过反射异步调用WebControl接口的工具类
 * 
 */
public class MyAsyncTaskUtil {

    private static MyAsyncTaskUtil asyncTaskUtil = new MyAsyncTaskUtil();
    private WebControl webControl;

    private MyAsyncTaskUtil() {
        webControl = WebControl.getInstance();
    }

    public static MyAsyncTaskUtil getInstance() {
        return asyncTaskUtil;
    }

    /**
     * The return value only says whether a network was available; the request outcome arrives
     * later through callBack.
     */
    public boolean requestSRV(String funcName, Object params,
            HttpTaskCallBack callBack) {
        boolean isSend = NetUtil.checkNetConttent(MyApplication.getInstance());
        if (!isSend)
            ToastUtils.showToast("网络连接失败,请检查网络连接!");
        CommonTask task = new CommonTask();
        // Arguments must stay in this order, because doInBackground reads them by index 0 to 3.
        task.execute(funcName, params, callBack, isSend);
        return isSend;
    }

    class CommonTask extends MyAsyncTask<Object, Void, RespondInitial> {

        private HttpTaskCallBack callBack;
        private Object params_;
        private String funcName;
        private Boolean isSend;

        @Override
        protected RespondInitial doInBackground(Object... params) {
            funcName = (String) params[0];
            params_ = params[1];
            callBack = (HttpTaskCallBack) params[2];
            isSend = (Boolean) params[3];

            RespondInitial result = null;
            HashMap<String, String> map = new HashMap<String, String>();
            if (!isSend) {
            } else {
                Method method = null;
                Class webControlClass = WebControl.class;
                try {
                    if (params_ == null) {
                        // A null params means a no-argument method is looked up.
                        method = webControlClass.getDeclaredMethod(funcName);
                        result = (RespondInitial) method.invoke(webControl);
                    } else {
                        // The lookup uses the argument's exact runtime class, so a method declared
                        // with a supertype or interface parameter is not found. The resulting
                        // NoSuchMethodException is caught and the result stays null.
                        Class[] params_class = { params_.getClass() };
                        method = webControlClass.getDeclaredMethod(funcName,
                                params_class);
                        // If the method returns something other than RespondInitial, the cast
                        // throws. It is caught like a lookup failure, and the callback gets
                        // onFail(null).
                        result = (RespondInitial) method.invoke(webControl,
                                params_);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(RespondInitial result) {
            // Callbacks must cope with onFail receiving null. That happens when offline, when
            // reflection fails, or when the method itself returns null.
            if (result != null)
                switch (result.getCode()) {
                case 200:
                    callBack.onOK(result);
                    break;

                default:
                    callBack.onFail(result);
                    LogUtils.e("CommonTask--" + funcName,
                            result.getErrorMsg() + " ");
                }
            else {
                callBack.onFail(result);
                LogUtils.e("CommonTask--" + funcName,
                        "RespondInitial result == null");
            }

        }

    }

}
