/*
 * Signals that free storage is smaller than the bytes still needed.
 */
package com.eldano.sportsman.download;

/**
 * SD卡空间不足
 * 
 */
public class InsufficientSpaceException extends DownloadException {

	public InsufficientSpaceException(String message) {
		super(message);
	}
}
