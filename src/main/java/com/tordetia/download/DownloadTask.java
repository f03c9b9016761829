/*
 * An immutable pair of a download's source URL and target file, plus the two final status codes
 * passed to listeners.
 */
package com.tordetia.download;

import java.io.File;

public class DownloadTask {
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    public final String url;
    public final File file;

    DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
