/*
 * Sends one request object to the camera service as a JSON POST and reports the parsed
 * X6ResponseBean through X6TaskCallBack. The caller passes the bean to execute; doInBackground
 * serialises it with Gson, posts it to HOST, reads and parses the body on status 200, and calls
 * onSuccess or onFail. Both callbacks run on the background thread, not the UI thread, because
 * they are invoked inside doInBackground.
 */
package com.fenriza.jingchang.me.mycamera.protocl;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.me.mycamera.bean.StreamUtils;
import com.fenriza.jingchang.me.mycamera.bean.response.X6ResponseBean;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class X6HttpClientTask extends AsyncTask<Object, Integer, String> {

	private final String HOST;
	private X6TaskCallBack callBack;
	private final String TAG = "X6HttpClientTask";
	public X6HttpClientTask(X6TaskCallBack callback) {
		// The base URL comes from the jingchang.server system property, falling back to the
		// built-in address, and /test.cgi is appended.
		HOST = System.getProperty("jingchang.server", "https://cgi.camera-service.example") + "/test.cgi";
		// With a null callback the field stays null; every call site checks for it, so results are
		// then dropped.
		if (callback != null)
			this.callBack = callback;
	}

	@Override
	protected String doInBackground(Object... arg0) {
		// 采用POST请求
		HttpClient client = new DefaultHttpClient();
		try {
			String path = HOST;
			HttpPost post = new HttpPost(path);
			// Only the first argument is sent; any others passed to execute are ignored.
			Object result = arg0[0];
			Gson gson = new Gson();
			String json = gson.toJson(result);
			LogUtils.i(TAG, "json:" + json);
			// No charset or content type is given, so the library defaults apply to the body.
			StringEntity entity = new StringEntity(json.toString());

			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			// 判断请求是否成功
			int code = response.getStatusLine().getStatusCode();
			LogUtils.i(TAG, "code:" + code);
			// Any status other than 200, including other 2xx codes, counts as failure and the body
			// is not read.
			if (code == 200) {
				// 已经确认请求成功
				InputStream is = response.getEntity().getContent();
				String content = StreamUtils.toString(is);
				LogUtils.i(TAG, "result:" + content);

				// 解析数据，回调数据
				X6ResponseBean response1 = gson.fromJson(content,
						X6ResponseBean.class);
				if (callBack != null)
					callBack.onSuccess(response1);
			} else {
				LogUtils.i(TAG, "请求失败");
				if (callBack != null)
					callBack.onFail("请求失败");

			}

		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.i(TAG, "出现异常");
			if (callBack != null)
				callBack.onFail("出现异常");
		} catch (JsonParseException e) {
			e.printStackTrace();
			LogUtils.i(TAG, "出现异常");
			if (callBack != null)
				callBack.onFail("出现异常");
		} finally {
			// Runs on success and failure alike, so the client's connections are released after
			// each request.
			client.getConnectionManager().shutdown();
		}
		// The task's own result is always null; data reaches callers only through the callback.
		return null;
	}

	public interface X6TaskCallBack {
		abstract public void onFail(String reson);

		public abstract void onSuccess(X6ResponseBean responseBean);
	}
}
