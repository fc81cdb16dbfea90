/*
 * Performs one HTTP GET on a background thread and reports the outcome to a Handler as a Message.
 * A what of 0 carries the response body and a what of 2 carries an error text. Every path that
 * finishes normally sends one message and then disconnects. Throwables other than IOException are
 * rethrown after the same disconnect.
 */
package app.shell;

import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class LoginRequestTask implements Runnable {
    private final Handler handler;
    private final String url;

    LoginRequestTask(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        HttpURLConnection urlConnection = null;
        DataOutputStream out = null;
        try {
            try {
                Logger.logDebug("---登陆请求 : " + this.url);
                urlConnection = (HttpURLConnection) new URL(this.url).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                // Connect and read each time out after 8000 ms. A timeout surfaces as an
                // IOException and so becomes a what 2 message.
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(8000);
                urlConnection.setReadTimeout(8000);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Charset", "UTF-8");
                // Only 200 counts as success. Any other code, such as 302 or 500, falls through to
                // the what 2 failure message.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String response = HttpUtils.readStream(urlConnection.getInputStream());
                    // A 200 body containing the text login error is still a failure. It is
                    // reported as what 2 with a re-login prompt instead of the body.
                    if (response.contains("login error")) {
                        Logger.logDebug("---兑吧请求失败 ！");
                        // Message.obtain reuses a pooled message; the handler side tells outcomes
                        // apart by what.
                        Message requestMessage = Message.obtain();
                        requestMessage.what = 2;
                        requestMessage.obj = "登录超时，请重新登录";
                        this.handler.sendMessage(requestMessage);
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                            return;
                        }
                        return;
                    }
                    Logger.logDebug("---兑吧请求成功 : " + response);
                    Message requestMessage = Message.obtain();
                    requestMessage.obj = response;
                    // what 0, with obj set to the full response text, is the only success message.
                    requestMessage.what = 0;
                    this.handler.sendMessage(requestMessage);
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        return;
                    }
                    return;
                }
                Logger.logDebug("---兑吧请求失败 ！");
                Message requestMessage = Message.obtain();
                requestMessage.what = 2;
                requestMessage.obj = "兑吧请求失败";
                this.handler.sendMessage(requestMessage);
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
                Message requestMessage = Message.obtain();
                requestMessage.what = 2;
                requestMessage.obj = "兑吧请求失败";
                this.handler.sendMessage(requestMessage);
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                        return;
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                    throw th;
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th;
        }
    }
}
