/*
 * Worker-thread body for MultipartUploader.uploadFile, holding the file map, URL and handler until
 * run is called.
 */
package app.shell;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

class UploadRunnable implements Runnable {
    private final Handler handler;
    private final Map files;
    private final String url;

    UploadRunnable(Map fileMap, String strUrl, Handler evHandler){
        files = fileMap;
        url = strUrl;
        handler = evHandler;
    }

    @Override
    public void run() {
        // Passes an empty text-field map, so the request carries only file parts and the closing
        // boundary.
        MultipartUploader.doUpload(new HashMap<String, String>(), files, url, handler);
    }
}
