/*
 * Binder interface for controlling downloads: start or stop them, add a url with its md5, uri and
 * path, or cancel, cancel and delete, or remove a task by key.
 */
package com.eldano.sportsman.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

    public void addDownload(String url, String md5, String uri, String path) throws RemoteException;

    public void cancelDownload(String key);

    public void cancelAndDeleteDownload(String key);

    public void removeTask(String key);

    public void startDownloads();

    public void stopDownloads() throws RemoteException;
}
