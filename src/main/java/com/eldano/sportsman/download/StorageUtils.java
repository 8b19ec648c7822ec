package com.eldano.sportsman.download;

import android.os.Environment;
import android.os.StatFs;

import com.eldano.sportsman.util.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * Where downloads go and what external storage can take.
 */
public final class StorageUtils {

	/** Course videos; the exercise videos of action groups go to StoragePaths.getGroupVideoPath(). */
	public static final String downloadDir = StoragePaths.getVideoDir();

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Creates both video folders with the "temp/" folder DownloadTask keeps partial files in. */
	public static void prepare() throws IOException {
		for (String dir : new String[] { downloadDir, StoragePaths.getGroupVideoPath() }) {
			File temp = new File(dir, "temp");
			if (!temp.isDirectory() && !temp.mkdirs())
				throw new IOException("Cannot create " + temp);
		}
	}

	/** Free bytes on external storage. */
	public static long getAvailableSpace() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/** True when dir + name exists with at least minBytes. */
	public static boolean checkFile(String name, String dir, int minBytes) {
		File file = new File(dir, name);
		return file.isFile() && file.length() >= minBytes;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
