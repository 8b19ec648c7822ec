/*
 * Builds absolute directory paths under a Sportabsline folder at the external storage root, each
 * ending in a slash so file names can be appended directly.
 */
package com.eldano.sportsman.util;

import android.os.Environment;

/**
 * 各种储存的路径
 */
public class StoragePaths {

	public static final String MEDIA_DIR;
	static {
		// Resolved once when the class loads, so later changes to the external storage location
		// are not picked up.
		final String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sportabsline/";
		MEDIA_DIR = root + "media/";
	}

	/**
	 * Sportabsline/media/actions/ on external storage
	 */
	public static String getGroupVideoPath() {
		return MEDIA_DIR + "actions/";
	}

	/** 动作视频的路径 */
	public static String getVideoDir() {
		return MEDIA_DIR + "video/";
	}

	public static final String UPDATE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sportabsline/update/";
}
