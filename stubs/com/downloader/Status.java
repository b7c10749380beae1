// Stand-in for PRDownloader's com.downloader.Status (PRDownloader is not served): the state of a download.
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
