/*
 * Checked exception that carries only a message, for download failures.
 */
package com.eldano.sportsman.download;

@SuppressWarnings("serial")
public class DownloadException extends Exception {
	public DownloadException(String msg) {
		super(msg);
	}
}
