/*
 * SurfaceView whose measure step fits the video size given through setVideoSize inside the space
 * offered. It shrinks one side so the video keeps its width-to-height ratio.
 */
package com.eldano.sportsman.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * SurfaceView that keeps the video's aspect ratio inside the space it is given.
 */
public class VideoView2 extends SurfaceView {
	private int videoWidth, videoHeight;

	public VideoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// Until both sizes are above zero, the default measured size stands.
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares the ratios without division. A 320x180 video in 1000x1000
			// gives 320*1000 > 1000*180, so height becomes 1000*180/320 = 562.
			if (videoWidth * height > width * videoHeight)
				height = width * videoHeight / videoWidth;
			else
				width = height * videoWidth / videoHeight;
		}
		setMeasuredDimension(width, height);
	}
}
