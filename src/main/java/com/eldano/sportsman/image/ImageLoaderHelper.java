/*
 * Sets up the shared ImageLoader singleton and hands out display options for three kinds of image.
 * The constructor configures a disk cache in the app's own cache directory, a 4 MiB LRU memory
 * cache, five loader threads taking the newest request first, and a downloader with timeouts. Each
 * option set is built lazily on its first request and kept until clearOptions. The three option
 * sets differ only in their placeholder: a background colour, a default avatar or a default photo.
 */
package com.eldano.sportsman.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldano.sportsman.absline.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * ImageLoader帮助类
 * 
 */
public final class ImageLoaderHelper {

	private DisplayImageOptions photoOptions;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions plainOptions;

	public ImageLoaderHelper(Context context) {
		// Every new helper initialises the global ImageLoader again with the same configuration.
		initImageLoader(context);
	}

	/**
	 * 
	 * getInstance:(获取图片的载入类实例). <br/>
	 */
	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

	/**
	 * 
	 * getOptions:(获取图片的的辅助类配置). <br/>
	 * 
	 * @param type
	 *            0:照片 1:头像 2:背景色默认图，其余返回null
	 */
	public DisplayImageOptions getOptions(int type) {
		DisplayImageOptions options = null;
		// Types other than 0, 1 and 2 match no case, so options stays null.
		switch (type) {
		case 0:
			options = buildPhotoOptions();
			break;
		case 1:
			options = buildAvatarOptions();
			break;
		case 2:
			options = buildPlainOptions();
			break;
		}

		return options;
	}

	/**
	 * 
	 * clearOptions:(清除options配置). <br/>
	 */
	public void clearOptions() {
		// The next getOptions call for each type builds a fresh options object.
		plainOptions = null;
		avatarOptions = null;
		photoOptions = null;
	}

	/**
	 * 
	 * buildPlainOptions:以背景色为默认图的属性. <br/>
	 */
	private DisplayImageOptions buildPlainOptions() {
		// Checks once without the lock and again inside it on this helper, so concurrent first
		// callers build only one instance.
		if (plainOptions == null) {
			synchronized (this) {
				if (plainOptions == null) {
					// The colour resource serves as the placeholder while loading, for an empty
					// URI and on failure. Images are stretched to the exact target size and
					// decoded as RGB_565, which takes 2 bytes per pixel instead of 4. The view is
					// cleared before each load.
					plainOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.color.bg_color)
							.showImageForEmptyUri(R.color.bg_color).showImageOnFail(R.color.bg_color)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.resetViewBeforeLoading(true)
							.displayer(new SimpleBitmapDisplayer()).build();
				}
			}
		}
		return plainOptions;
	}

	/**
	 * buildAvatarOptions:(设置默认的用户头像属性). <br/>
	 */
	private DisplayImageOptions buildAvatarOptions() {
		if (avatarOptions == null) {
			synchronized (this) {
				if (avatarOptions == null) {
					// Same settings as the plain options, with the default avatar drawable as
					// every placeholder.
					avatarOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.default_avatar)
							.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.resetViewBeforeLoading(true)
							.displayer(new SimpleBitmapDisplayer()).build();
				}
			}
		}
		return avatarOptions;
	}

	/**
	 * buildPhotoOptions:设置默认的照片属性. <br/>
	 */
	private DisplayImageOptions buildPhotoOptions() {
		if (photoOptions == null) {
			synchronized (this) {
				if (photoOptions == null) {
					// Same settings as the plain options, with the default photo drawable as every
					// placeholder.
					photoOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.default_photo)
							.showImageForEmptyUri(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.resetViewBeforeLoading(true)
							.displayer(new SimpleBitmapDisplayer()).build();
				}
			}
		}
		return photoOptions;
	}

	/**
	 * 初始化ImageLoader<br/>
	 */
	private void initImageLoader(Context context) {
		// The directory name is relative and is resolved by the library's StorageUtils, not the
		// download package's StorageUtils.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(),
				"Sportabsline/cache");

		// There is no size limit and no reserve directory; file names are MD5 hashes of the image
		// URI.
		UnlimitedDiskCache discCache = new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator());
		// Images saved to disk are written as JPEG at quality 90.
		discCache.setCompressFormat(Bitmap.CompressFormat.JPEG);
		discCache.setCompressQuality(90);
		// Decoded images are capped at 720 by 960 for the memory cache, and only one size per URI
		// is kept. The cache holds 4 * 1024 * 1024 = 4194304 bytes. With LIFO, the most recent
		// requests load first. Connections use a 10000 ms connect timeout and a 30000 ms read
		// timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(720, 960).threadPoolSize(5).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(discCache).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new TimeoutImageDownloader(context, 10 * 1000,
								30 * 1000)).build();
		getInstance().init(config);
	}
}
