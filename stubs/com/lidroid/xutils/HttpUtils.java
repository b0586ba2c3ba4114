// Stands in for xUtils 2's HTTP client: a form request over HttpURLConnection on a background thread,
// its callbacks on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Posts onStart, then onSuccess or onFailure, to the main looper around a request on a new thread;
 * send returns nothing, unlike xUtils' cancellable handler.
 */
public class HttpUtils {

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				HttpException error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					if (params != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(params.getBody().getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					// Only 200 succeeds, unlike xUtils, which accepts below 300.
					if (code == 200) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;)
							bytes.write(buf, 0, n);
						in.close();
						body = bytes.toString("UTF-8");
						error = null;
					} else {
						error = new HttpException(code + " " + conn.getResponseMessage(), null);
					}
					conn.disconnect();
				} catch (Exception e) {
					error = new HttpException(e.toString(), e);
				}
				final String result = body;
				final HttpException failure = error;
				handler.post(new Runnable() {
					public void run() {
						if (failure == null)
							callBack.onSuccess(new ResponseInfo<String>(result));
						else
							callBack.onFailure(failure, failure.getMessage());
					}
				});
			}
		}).start();
	}
}
