/*
 * Callbacks a DownloadTask makes on the UI thread as a download is prepared, progresses, fails or
 * finishes.
 */
package com.eldano.sportsman.download;

public interface DownloadListener {
	public void onDownloadStart(DownloadTask task);

	public void onDownloadError(DownloadTask task, Throwable error);

	public void onDownloadPrepared(DownloadTask task);

	public void onDownloadFinished(DownloadTask task);
}
