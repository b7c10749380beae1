// Stand-in for PRDownloader's com.downloader.PRDownloader (PRDownloader is not served): really downloads
// files over HTTP on worker threads and reports to the request's listeners on the main thread.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DownloadRequest;

/**
 * Keeps each enqueued request in a shared map under an id counted up from 1. Each submit, from
 * enqueue or from resume of a paused request, marks the request QUEUED and runs its execute() on
 * one of three daemon worker threads. The request posts its listener calls to the main looper
 * through deliver and calls finished, which drops it from the map.
 */
public class PRDownloader {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static Context appContext;
    private static ExecutorService executor;
    private static Handler mainHandler;

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        ensureReady();
    }

    private static synchronized void ensureReady() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "PRDownloader-" + count.getAndIncrement());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request != null ? request.getStatus() : Status.UNKNOWN;
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null && (request.getStatus() == Status.RUNNING || request.getStatus() == Status.QUEUED)) {
            request.requestPause();
        }
    }

    public static void resume(int downloadId) {
        final DownloadRequest request = requests.get(downloadId);
        if (request != null && request.getStatus() == Status.PAUSED) {
            request.clearPause();
            submit(request);
        }
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.requestCancel();
        }
    }

    public static void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(requests.values())) {
            request.requestCancel();
        }
    }

    /**
     * Registers a started request and hands it to a worker thread; returns its id.
     */
    public static int enqueue(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        request.setDownloadId(id);
        requests.put(id, request);
        submit(request);
        return id;
    }

    private static void submit(final DownloadRequest request) {
        ensureReady();
        request.setStatus(Status.QUEUED);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        });
    }

    /**
     * A completed, failed or cancelled request is forgotten; its status then reads UNKNOWN.
     */
    public static void finished(DownloadRequest request) {
        requests.remove(request.getDownloadId());
    }

    /**
     * Runs a listener call on the main thread.
     */
    public static void deliver(Runnable runnable) {
        ensureReady();
        mainHandler.post(runnable);
    }

    public static class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
