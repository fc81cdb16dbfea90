/*
 * A queue of path strings drained one entry per processNext call, with helpers that turn a path
 * into a File (null for a null or empty path) and accept only readable regular files.
 */
package app.shell;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Collects the readable files among waiting paths, one AddFileTask a path.
 */
class FileCollector {
    ArrayList<File> files;
    ProgressListener progressListener;
    final LinkedList<String> waitingPaths = new LinkedList<>();

    File createFile(String path) {
        return path == null || path.isEmpty() ? null : new File(path);
    }

    boolean isFileValid(File file) {
        return file.isFile() && file.canRead();
    }

    void processNext() {
        // poll returns null on an empty queue, so a call with nothing waiting does nothing.
        String path = waitingPaths.poll();
        if (path != null) {
            new AddFileTask(this, path).run();
        }
    }

    interface ProgressListener {
        void onProgress(int count);
    }
}
