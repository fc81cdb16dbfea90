/*
 * Uploads files to a URL as a multipart/form-data POST on a background thread and reports the
 * outcome to a Handler. uploadFile wraps one file in a map keyed by its name and hands it to
 * UploadRunnable, which calls doUpload with no text fields. doUpload writes each text field part,
 * then each file part, then the closing boundary, and reads the response. Message what 0 carries
 * the response body as a String and what 2 carries a failure text; both are sent from the worker
 * thread, so the handler's looper decides where they are processed.
 */
package app.shell;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MultipartUploader {
    public static void uploadFile(final File file, final String url, final Handler handler) {
        // The file's name serves both as the map key and as the filename sent in the part header.
        Map<String, File> files = new HashMap<String, File>();
        files.put(file.getName(), file);
        new Thread(new UploadRunnable(files, url, handler)).start();
    }

    protected static void doUpload(Map<String, String> params, Map<String, File> files, String url, Handler handler) {
        HttpURLConnection con = null;
        // A random UUID string is the boundary, so it differs on every request.
        String boundary = UUID.randomUUID().toString();
        DataOutputStream outStream = null;
        InputStream in = null;
        InputStream is = null;

        try {
            URL u = new URL(url);

            con = (HttpURLConnection) u.openConnection();
            // Connect and read each time out after ten seconds; a timeout surfaces as an
            // IOException and becomes message 2.
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(10 * 1000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("connection", "keep-alive");
            con.setRequestProperty("Charsert", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);

            StringBuilder sb = new StringBuilder();
            // Each text field becomes one part: boundary line, Content-Disposition with the field
            // name, a text/plain header, a blank line, the value and CRLF.
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("--").append(boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                sb.append("Content-Type: text/plain" + "; charset=" + "UTF-8" + "\r\n");
                sb.append("\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }

            outStream = new DataOutputStream(con.getOutputStream());
            outStream.write(sb.toString().getBytes());

            // 没有附件时不写结束分隔符，也不读取响应
            if (files != null) {
                // Every file part uses the form field name attachment with the map key as
                // filename, and declares image/pjpeg whatever the file's content.
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String disposition = "Content-Disposition: form-data; name=\"attachment\"; filename=\"" + entry.getKey() + "\""
                            + "\r\n";
                    StringBuilder sbFile = new StringBuilder();
                    sbFile.append("--" + boundary).append("\r\n");
                    sbFile.append(disposition);
                    sbFile.append("Content-Type: image/pjpeg" + "\r\n");
                    sbFile.append("\r\n");
                    outStream.write(sbFile.toString().getBytes());
                    is = new FileInputStream(entry.getValue());
                    byte[] datas = new byte[1024];
                    int len = 0;
                    // Copies the file in 1 KB chunks until read returns -1.
                    while ((len = is.read(datas)) != -1) {
                        outStream.write(datas, 0, len);
                    }

                    // Closed after each file; the finally block may close the last stream a second
                    // time, which FileInputStream allows, and also covers an exception in
                    // mid-copy.
                    is.close();
                    outStream.write("\r\n".getBytes());
                }

                StringBuilder sbLast = new StringBuilder();
                String twoHyphens = "--";
                // Closing delimiter is the boundary with two hyphens on each side, e.g.
                // --<uuid>--, marking the end of the body.
                sbLast.append(twoHyphens).append(boundary).append(twoHyphens).append("\r\n");
                outStream.write(sbLast.toString().getBytes());

                outStream.flush();
                // getResponseCode sends the buffered request and waits for the status; only 200
                // counts as success and any other status becomes message 2.
                int res = con.getResponseCode();
                if (res == HttpURLConnection.HTTP_OK) {
                    in = con.getInputStream();
                    Message message = Message.obtain();
                    message.what = 0;
                    // readStream decodes the whole body and closes the stream.
                    message.obj = readStream(in);
                    handler.sendMessage(message);
                } else {
                    Logger.logError("上传失败");
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = "上传失败，检查网络";
                    handler.sendMessage(message);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure lands here, including a malformed URL, since MalformedURLException
            // is an IOException.
            handler.sendMessage(handler.obtainMessage(2, "上传失败，检查网络"));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end into memory, decodes it with the platform default charset
     * through ByteArrayOutputStream.toString, and closes both streams once reading completes.
     */
    protected static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        String result = "";
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }

        result = out.toString();
        is.close();
        out.close();

        return result;
    }
}
