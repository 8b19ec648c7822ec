package com.eldano.sportsman.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.a.a.b.c;
import com.a.a.b.a.e;
import com.a.a.b.a.h;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;
import com.a.a.b.g_2;
import com.a.a.c.g;
import com.eldano.sportsman.absline.R;

import java.io.File;

/**
 * ImageLoader帮助类
 * 
 */
public final class ImageLoaderHelper {

	private d_2 photoOptions;
	private d_2 avatarOptions;
	private d_2 plainOptions;

	/**
	 * Passes a new config to the shared instance from getInstance, so create a helper before
	 * loading images.
	 */
	public ImageLoaderHelper(Context context) {
		initImageLoader(context);
	}

	/**
	 * 
	 * getInstance:(获取图片的载入类实例). <br/>
	 */
	public static f_2 getInstance() {
		return f_2.a();
	}

	/**
	 * 
	 * getOptions:(获取图片的的辅助类配置). <br/>
	 * 
	 * @param type
	 *            0:照片 1:头像 2:背景色默认图，其余返回null
	 */
	public d_2 getOptions(int type) {
		// Unknown types return null. Options are built lazily and reused until clearOptions.
		d_2 options = null;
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
		// The next getOptions call builds a new object for that type.
		plainOptions = null;
		avatarOptions = null;
		photoOptions = null;
	}

	/**
	 * 
	 * buildPlainOptions:以背景色为默认图的属性. <br/>
	 */
	private d_2 buildPlainOptions() {
		// The check is repeated inside the lock so two threads do not both build the options.
		if (plainOptions == null) {
			synchronized (this) {
				if (plainOptions == null) {
					// The three builders differ only in the placeholder resource.
					plainOptions = new e_2()
							.a(R.color.bg_color)
							.b(R.color.bg_color)
							.b(true)
							.c(true)
							.a(e.EXACTLY_STRETCHED)
							.a(Bitmap.Config.RGB_565)
							.a(true)
							.a(new com.a.a.b.c.b()).a();
				}
			}
		}
		return plainOptions;
	}

	/**
	 * buildAvatarOptions:(设置默认的用户头像属性). <br/>
	 */
	private d_2 buildAvatarOptions() {
		if (avatarOptions == null) {
			synchronized (this) {
				if (avatarOptions == null) {
					avatarOptions = new e_2()
							.a(R.drawable.default_avatar)
							.b(R.drawable.default_avatar)
							.b(true)
							.c(true)
							.a(e.EXACTLY_STRETCHED)
							.a(Bitmap.Config.RGB_565)
							.a(true)
							.a(new com.a.a.b.c.b()).a();
				}
			}
		}
		return avatarOptions;
	}

	/**
	 * buildPhotoOptions:设置默认的照片属性. <br/>
	 */
	private d_2 buildPhotoOptions() {
		if (photoOptions == null) {
			synchronized (this) {
				if (photoOptions == null) {
					photoOptions = new e_2()
							.a(R.drawable.default_photo)
							.b(R.drawable.default_photo)
							.b(true)
							.c(true)
							.a(e.EXACTLY_STRETCHED)
							.a(Bitmap.Config.RGB_565)
							.a(true)
							.a(new com.a.a.b.c.b()).a();
				}
			}
		}
		return photoOptions;
	}

	/**
	 * 初始化ImageLoader<br/>
	 */
	private void initImageLoader(Context context) {
		File cacheDir = g.b(context.getApplicationContext(),
				"Sportabsline/cache");

		com.a.a.a.a.a.b discCache = new com.a.a.a.a.a.b(cacheDir, null, new c());
		discCache.a(Bitmap.CompressFormat.JPEG);
		discCache.a(90);
		// The two values are passed as the downloader's connectTimeout and readTimeout in
		// milliseconds: 10 s and 30 s.
		g_2 config = new com.a.a.b.h(context).a(720, 960).a(5).b(3).a()
				.a(new com.a.a.a.b.a.c(4 * 1024 * 1024))
				.a(h.LIFO).a(discCache).a(d_2.t())
				.a(new TimeoutImageDownloader(context, 10 * 1000,
								30 * 1000)).b();
		getInstance().a(config);
	}
}
