/*
 * Starts login fetches on a new background thread for each call, and reads response streams into
 * strings.
 */
package app.shell;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtils {
    /**
     * Returns immediately; the result arrives later as a Message on handler.
     */
    public static void startFetch(String requestUrl, Handler handler) {
        new Thread(new LoginRequestTask(requestUrl, handler)).start();
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then decodes all bytes with the platform
     * default charset and closes both streams.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int len = inputStream.read(buffer);
            if (len != -1) {
                outSteam.write(buffer, 0, len);
            } else {
                String html = outSteam.toString();
                inputStream.close();
                outSteam.close();
                return html;
            }
        }
    }
}
