/*
 * Implements the download binder interface by forwarding each call to the owning service's
 * download manager. Empty urls or keys are ignored, and adding a url that already has a task does
 * nothing, so repeated add requests do not queue duplicates. startDownloads() replaces a manager
 * that is neither running nor alive with a fresh one and starts its dispatcher.
 */
package com.eldano.sportsman.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.eldano.sportsman.download.DownloadManager;

public class DownloadServiceImpl extends DownloadServiceStub {

    /**
     * Every call reads service.downloader at the moment it runs, because startDownloads() may have
     * swapped in a new manager.
     */
    final DownloadService service;

    public DownloadServiceImpl(DownloadService service) {
        this.service = service;
    }

    @Override
    public void addDownload(String url, String md5, String uri, String path) throws RemoteException {
        if (!TextUtils.isEmpty(url) && !this.service.downloader.hasTask(url)) {
            this.service.downloader.enqueue(url, md5, uri, path);
        }
    }

    @Override
    public void cancelDownload(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.service.downloader.cancelTask(key);
        }
    }

    @Override
    public void cancelAndDeleteDownload(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.service.downloader.cancelAndDelete(key);
        }
    }

    @Override
    public void removeTask(String key) {
    }

    @Override
    public void startDownloads() {
        final DownloadService svc = this.service;
        // The outer check avoids locking when a dispatcher is already active. The inner check
        // stops two callers from both replacing it. The lock is taken on the service, because
        // the field is reassigned inside.
        if (!svc.downloader.isRunning() && !svc.downloader.isAlive()) {
            synchronized (svc) {
                if (!svc.downloader.isRunning() && !svc.downloader.isAlive()) {
                    svc.downloader = new DownloadManager(svc.getApplicationContext());
                    svc.downloader.startDispatcher();
                }
            }
        }
    }

    @Override
    public void stopDownloads() throws RemoteException {
        final DownloadService svc = this.service;
        // Cancels all tasks but keeps the same manager object. A later startDownloads() builds a
        // new one only once this manager is neither running nor alive.
        svc.downloader.cancelAll();
    }
}
