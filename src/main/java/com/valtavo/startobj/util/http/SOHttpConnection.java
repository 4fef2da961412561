/*
 * Sends a form-encoded POST on a new thread and delivers exactly one outcome to the callback on
 * the main thread, then onFinished. A 200 reply is read whole as text. Any other status becomes a
 * CodeErrorException, and any thrown exception goes to onHttpError with false.
 */
package com.valtavo.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class SOHttpConnection {

    /**
     * 后台线程发起 POST 请求，结果回到主线程
     */
    public static void post(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
        new Thread(() -> {
            Runnable result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params.url).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(params.getBody().getBytes("UTF-8"));
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token. An empty body makes next() throw, and that ends in
                    // onHttpError.
                    String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    result = () -> callBack.onSuccess(body);
                } else {
                    result = () -> callBack.onCodeError(new SOCallBack.CodeErrorException("HTTP " + code));
                }
                connection.disconnect();
            } catch (Exception e) {
                result = () -> callBack.onHttpError(e, false);
            }
            // The result is copied into an effectively final local so the main-thread lambda can
            // capture it.
            Runnable done = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                done.run();
                callBack.onFinished();
            });
        }).start();
    }
}
