/*
 * Processes one path for a FileCollector: it reports progress, builds the File, keeps it when
 * valid, and then hands control back through processNext so the collector can schedule the next
 * path. It reads and writes the collector's files list directly.
 */
package app.shell;

import java.io.File;
import java.util.ArrayList;

class AddFileTask implements Runnable {

    private final String filePath;
    final FileCollector collector;

    AddFileTask(FileCollector collector, String filePath) {
        this.collector = collector;
        this.filePath = filePath;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.collector.files == null) {
            this.collector.files = new ArrayList<>();
        }
        // The count passed is the number of accepted files plus one. With three files already kept
        // it reports 4, and a rejected path does not raise it.
        this.collector.progressListener.onProgress(this.collector.files.size() + 1);
        File file = this.collector.createFile(this.filePath);
        if (file != null && this.collector.isFileValid(file)) {
            this.collector.files.add(file);
        }
        this.collector.processNext();
    }
}
