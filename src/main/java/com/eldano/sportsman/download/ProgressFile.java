/*
 * Writes the download's temporary file and, after every chunk, passes the total bytes written
 * through this instance to its DownloadTask, which publishes them as progress.
 */
package com.eldano.sportsman.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class ProgressFile extends RandomAccessFile {
	final DownloadTask task;
	private int written = 0;

	public ProgressFile(DownloadTask task, File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
		this.task = task;
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		super.write(buffer, offset, count);
		written += count;
		task.reportProgress(written);
	}
}
