/*
 * Opens the image loader's HTTP connections with the connect and read timeouts given at
 * construction, and adds a Date header and a JPEG Content-Type header to each request.
 */
package com.eldano.sportsman.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设置连接超时与读取超时的图片下载器
 * 
 */
public final class TimeoutImageDownloader extends BaseImageDownloader {

	Hashtable cachedHeaders = new Hashtable();

	public TimeoutImageDownloader(Context context, int connectTimeout,
			int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		Date d = new Date();
		// The US locale keeps month names in English on any device, and the GMT zone makes the
		// time independent of the device's zone.
		SimpleDateFormat format = new SimpleDateFormat(
				"d MMM y HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		conn.addRequestProperty("Date", format.format(d));
		conn.addRequestProperty("Content-Type", "image/jpeg");

		return conn;
	}
}
