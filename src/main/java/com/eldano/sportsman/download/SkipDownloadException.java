/*
 * Signals that the target file already has the full length.
 */
package com.eldano.sportsman.download;

/**
 * 目标文件已存在，跳过下载
 * 
 */
public class SkipDownloadException extends DownloadException {

	public SkipDownloadException(String msg) {
		super(msg);
	}

}
