/*
 * Downloads one file over HTTP on a background thread into a temporary file, and renames it to the
 * target once the copy is complete. performDownload first requests the file to learn its length.
 * It skips the download if the target already has that length; otherwise it resumes from the
 * temporary file with a Range request. ProgressFile reports each written chunk through
 * reportProgress, and onProgressUpdate turns those counts into percent and speed on the UI thread.
 * onPostExecute tells the DownloadListener the outcome.
 */
package com.eldano.sportsman.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask extends AsyncTask<Void, Integer, Long> {
	private Context context;
	private DownloadListener listener;
	private String url;
	private File targetFile;
	private File tempFile;
	private AndroidHttpClient httpClient;
	private HttpResponse response;
	private RandomAccessFile outputFile;
	private String label;

	/** 下载速度 byte/毫秒 */
	private long speed;
	/** 下载已用总时间 */
	private long elapsedTime;
	/** 已下载数据的长度，从0计算，不包括之前已下载过的部分。 */
	private long downloadedBytes;
	/** 之前已下载过部分的字节数 */
	private long resumeOffset;
	/** 文件总长度 */
	private long totalBytes;
	/** 下载前准备动作的开始时间。 */
	private long startTime;
	/** 当前下载完成的百分比 */
	private long percent;
	/** 下载过程发生的异常，否则为null */
	private Throwable error = null;
	/** 下载是否被取消，如果为true，则此该段文件为半成品，尚不可用 */
	private volatile boolean cancelled = false;

	public DownloadTask(Context context, String url, String path,
			String displayLabel, String fileName, DownloadListener listener) {
		this.url = url;
		this.listener = listener;
		this.targetFile = new File(path, fileName);
		// "temp/" is appended directly to path, so a path of "/sdcard/v/" gives "/sdcard/v/temp/";
		// path needs its trailing separator.
		File tempDir = new File(path.concat("temp/"));
		this.tempFile = new File(tempDir, url + ".download");
		this.context = context;
		this.label = displayLabel;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * getTempFile:(获取当前下载文件指定的临时文件). <br/>
	 */
	public File getTempFile() {
		return this.tempFile;
	}

	public String getLabel() {
		return this.label;
	}

	public long getPercent() {
		return this.percent;
	}

	public long getSpeed() {
		return this.speed;
	}

	/** 供ProgressFile在写入数据后回报进度 */
	void reportProgress(int written) {
		publishProgress(written);
	}

	@Override
	protected void onPreExecute() {
		// Speed is averaged from this moment, so time spent before the first byte arrives counts
		// toward elapsed time.
		startTime = System.currentTimeMillis();
		if (listener != null) {
			listener.onDownloadPrepared(this);
		}
	}

	@Override
	protected Long doInBackground(Void... args) {
		// Stays -1 whenever performDownload throws, and onPostExecute treats -1 as failure
		// alongside the stored error.
		long size = -1;
		try {
			size = performDownload();
		} catch (NetworkErrorException e) {
			error = e;
		} catch (SkipDownloadException e) {
			error = e;
		} catch (InsufficientSpaceException e) {
			error = e;
		} catch (IOException e) {
			error = e;
		} catch (Exception e) {
			error = e;
		} finally {
			// Releases the client when an exception left it open; copyStream nulls the field after
			// closing it, so a finished copy skips this block.
			if (httpClient != null) {
				httpClient.close();
				httpClient.getConnectionManager().shutdown();
			}
		}
		return size;
	}

	@Override
	protected void onProgressUpdate(Integer... data) {
		// Two values come only from performDownload's publishProgress(0, total), which sets
		// totalBytes; a single value is ProgressFile's running count of bytes written in this run.
		if (data.length > 1) {
			totalBytes = data[1].intValue();
			if (totalBytes == -1 && listener != null) {
				listener.onDownloadError(this, error);
			}
		} else {
			elapsedTime = System.currentTimeMillis() - startTime;
			downloadedBytes = data[0].intValue();
			// Resumed bytes are added back for percent: with resumeOffset 500000, 500000 new bytes
			// and totalBytes 2000000, percent is (1000000 * 100) / 2000000 = 50.
			percent = ((downloadedBytes + resumeOffset) * 100) / totalBytes;
			elapsedTime = (elapsedTime > 0) ? elapsedTime : 1;
			// This is integer bytes per millisecond since onPreExecute, so an average below 1
			// byte/ms gives 0 (800 bytes in 1000 ms is 0), and copyStream treats 0 as a stall.
			speed = downloadedBytes / elapsedTime;
			if (listener != null) {
				// Fires on every progress update rather than once, so listeners can read
				// getPercent and getSpeed each time.
				listener.onDownloadStart(this);
			}
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		// A cancelled copy returns normally from performDownload, so the cancelled flag is what
		// routes it here instead of to the rename.
		if (result == -1 || cancelled || error != null) {
			if (listener != null) {
				// An already complete target is reported as finished, although nothing was
				// downloaded.
				if ((error != null) && (error instanceof SkipDownloadException)) {
					listener.onDownloadFinished(this);
				} else {
					listener.onDownloadError(this, error);
				}
			}
		} else {
			tempFile.renameTo(targetFile);
			if (listener != null) {
				listener.onDownloadFinished(this);
			}
		}
	}

	/**
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	public void onCancelled() {
		// The copy loop reads this flag on the background thread and stops at its next chunk.
		cancelled = true;
		super.onCancelled();
	}

	/**
	 * 下载视频主体
	 */
	private long performDownload() throws NetworkErrorException,
			SkipDownloadException, InsufficientSpaceException, IOException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new NetworkErrorException("网络连接失败");
		}

		long downloadedSize = -1;
		// This first request is used for its status and length; its body is read only when no temp
		// file exists.
		httpClient = AndroidHttpClient.newInstance("Android");
		HttpGet request = new HttpGet(HttpClientFactory.buildSignedVideoUrl(url,
				"videos"));

		response = httpClient.execute(request);
		int rescode = response.getStatusLine().getStatusCode();
		totalBytes = response.getEntity().getContentLength();

		// Any length under 1024 bytes, including -1 for an unknown length, is rejected, and the
		// status, length, url and every header are sent to ErrorReporter.
		if (totalBytes < 1024) {
			Header[] headers = response.getAllHeaders();
			StringBuilder sb = new StringBuilder("获取文件信息错误！rescode=");
			sb.append(rescode).append(" totalSize=").append(totalBytes)
					.append(" url=").append(url);
			if (headers != null && headers.length > 0) {
				for (Header header : headers) {
					sb.append(" ").append(header.getName()).append("=")
							.append(header.getValue());
				}
			}
			// 出错的时候才记录日志
			ErrorReporter.report(new Exception(sb.toString()));
			throw new NetworkErrorException("获取文件信息错误！");
		}

		// 目标文件已完整存在时跳过下载
		if (targetFile.exists() && totalBytes == targetFile.length()) {
			throw new SkipDownloadException(
					"Output file already exists. Skipping download.");
		}

		// 如果有临时文件，使用断点续传功能
		if (tempFile.exists()) {
			// The first response is dropped unread, and the same request is sent again on a fresh
			// client with a Range header.
			request.addHeader("Range", "bytes=" + tempFile.length() + "-");
			resumeOffset = tempFile.length();
			// 关闭HttpClient，重新发起请求。
			httpClient.close();
			httpClient.getConnectionManager().shutdown();
			httpClient = AndroidHttpClient.newInstance("Android");
			response = httpClient.execute(request);
			// A server that ignores the range sends the whole file again, so it replaces the part.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resumeOffset = 0;
				tempFile.delete();
			}
		}

		long availableSize = StorageUtils.getAvailableSpace();
		// 容量不足
		if ((totalBytes - tempFile.length()) > availableSize) {
			throw new InsufficientSpaceException("SD卡空间不足");
		}

		outputFile = new ProgressFile(this, tempFile, "rw");
		// This sets totalBytes in onProgressUpdate before any data is written; the length is cast
		// to int.
		publishProgress(0, (int) totalBytes);
		downloadedSize = copyStream(response.getEntity().getContent(),
				outputFile);
		// totalBytes keeps the full length from the first response, so a resumed download is
		// complete when the offset plus the new bytes reach it; a short copy throws instead.
		if ((((resumeOffset + downloadedSize) == totalBytes) || (totalBytes == -1))
				|| cancelled) {
			return downloadedSize;
		} else {
			throw new IOException("Download incomplete: " + downloadedSize
					+ " != " + totalBytes);
		}
	}

	public long copyStream(InputStream input, RandomAccessFile output)
			throws IOException {
		// Stays -1 when either stream is null, which onPostExecute treats as failure.
		long count = -1;
		if (input == null || output == null) {
			return count;
		}
		byte[] buff = new byte[8 * 1024];
		BufferedInputStream in = new BufferedInputStream(input, 8 * 1024);
		long networkErrorStart = -1;
		try {
			// Writing starts after any bytes already in the temp file, which is how a resumed
			// download continues.
			output.seek(output.length());
			count = 0;
			int n;
			while (!cancelled && -1 != (n = in.read(buff, 0, buff.length))) {
				output.write(buff, 0, n);
				count += n;
				// Stall check: a chunk seen while speed is 0 starts a timer, later chunks skip
				// ahead while speed stays 0, and after 30000 ms a ConnectTimeoutException ends the
				// copy; any nonzero speed clears the timer.
				if (speed == 0) {
					if (networkErrorStart > 0) {
						if (System.currentTimeMillis() - networkErrorStart > 30000) {
							throw new ConnectTimeoutException("网络连接失败");
						}
						continue;
					}
					networkErrorStart = System.currentTimeMillis();
				} else {
					networkErrorStart = -1;
				}
			}
		} finally {
			// Closing the client and setting it to null here keeps the finally block in
			// doInBackground from closing it again.
			httpClient.close();
			httpClient = null;
			output.close();
			in.close();
			input.close();
		}
		return count;
	}
}
