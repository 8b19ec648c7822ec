/*
 * Downloads one URL on its own thread into a named file under StoragePaths.UPDATE_DIR, resuming
 * when part of the file already exists. Progress goes to the Handler: what 1 at start, then what 4
 * with the percent in arg1 each time the value changes, then one final message carrying this
 * downloader as obj. cancel sets an atomic flag that is checked before the body is read and after
 * each chunk is written, so a cancelled download keeps its partial file for a later resume.
 */
package com.eldano.sportsman.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloader extends Thread {

	private Context context;

	private Handler handler;

	private String url;

	private String fileName;

	private File file;

	/**
	 * Sent once from run's finally block; it stays what 0 when storage is not mounted, becomes 2
	 * on success and 3 on failure.
	 */
	private Message message;

	private AtomicBoolean cancelled;

	public FileDownloader(Context context, String url, String fileName,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.fileName = fileName;
		this.message = new Message();
		// The handler knows by it whether the end it reports is the current download's.
		this.message.obj = this;
		// The directory is created here, so the target file's parent exists before run.
		File dir = new File(StoragePaths.UPDATE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file = new File(dir, this.fileName);
		cancelled = new AtomicBoolean(false);
	}

	public synchronized void cancel() {
		cancelled.set(true);
	}

	public File getDownloadFile() {
		return file;
	}

	@Override
	public synchronized void start() {
		// Comparing false with false leaves the flag unchanged either way, so a cancel made before
		// start still applies.
		cancelled.compareAndSet(false, false);
		super.start();
	}

	@Override
	public void run() {
		try {
			boolean result = false;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				handler.sendEmptyMessage(1);
				result = download(url);
				if (result) {
					message.what = 2; // 发送消息通知UI线程下载完毕。
				} else {
					message.what = 3;
				}
			} else {
				Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			message.what = 3;
		} finally {
			// 给Handler发送消息
			handler.sendMessage(message);
		}
	}

	/**
	 * Only an HTTP 200 on a plain GET (15 s connect, 10 s read timeouts) leads on; any other code,
	 * a cancel or an exception gives false.
	 */
	public boolean download(String urlStr) {
		InputStream inputStream = null;
		URL url;
		HttpURLConnection connection = null;
		boolean result = false;
		try {
			url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			if (connection != null) {
				connection.setReadTimeout(10 * 1000);
				connection.setConnectTimeout(15 * 1000);
				connection.setRequestMethod("GET");

				connection.setDoInput(true);
				connection.connect();

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if (!cancelled.get()) {
						// This is the full size from the unranged request and is used later as the
						// denominator for the percent; it is -1 when the server does not send a
						// length.
						int totalLength = connection.getContentLength();
						if (file.exists() && totalLength == file.length()) {
							// 下载完了
							return true;
						}

						int downloadLength = 0;
						// A partial file means a second request asking for the rest, e.g. 3000
						// bytes on disk gives Range bytes=3000-; only a 206 reply yields a stream,
						// otherwise the result stays false.
						if (file.exists()) {
							downloadLength = (int) file.length();

							connection.disconnect();
							connection = (HttpURLConnection) new URL(urlStr)
									.openConnection();
							connection.addRequestProperty("Range", "bytes="
									+ downloadLength + "-");
							connection.setReadTimeout(10 * 1000);
							connection.setConnectTimeout(15 * 1000);
							connection.setRequestMethod("GET");
							connection.setDoInput(true);
							connection.connect();
							if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
								inputStream = connection.getInputStream();
							}
						} else {
							inputStream = connection.getInputStream();
						}

						if (inputStream != null) {
							if (cancelled.get()) {
								return false;
							}
							result = writeStream(inputStream, totalLength,
									downloadLength);
						}
						return result;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		} finally {
			// Runs on every return path above, closing whichever connection is current at that
			// point.
			if (connection != null) {
				connection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Appends the stream to the file and reports percent of the whole file, because downloadLength
	 * starts at the bytes already on disk.
	 */
	private boolean writeStream(InputStream ins, int length, int downloadLength)
			throws IOException {
		RandomAccessFile output = null;
		try {
			output = new RandomAccessFile(file, "rw");
			// Seeking to the end makes a resumed download write after the existing bytes instead
			// of over them.
			output.seek(output.length());
			byte[] buffer = new byte[8192];
			int count;
			int lastProgress = -1;
			int progress;
			while ((count = ins.read(buffer)) != -1) {
				downloadLength += count;
				// Example: length 10000 with 3000 on disk; after reading 2000 more, downloadLength
				// is 5000 and progress is 50.
				progress = (int) (((downloadLength * 100.00) / (length * 1.00)));
				output.write(buffer, 0, count);
				synchronized (this) {
					if (lastProgress != progress) {
						lastProgress = progress;
						Message message = handler.obtainMessage(4, progress, 0);
						handler.sendMessage(message);
					}
				}
				if (cancelled.get()) {
					// This IOException is not caught here, so it passes to download's catch, which
					// reports it and returns false.
					throw new IOException("interrupted");
				}
			}
			return true;
		} catch (FileNotFoundException e) {
			ErrorReporter.report(e);
		} finally {
			if (output != null) {
				output.close();
			}
		}
		return false;
	}
}
