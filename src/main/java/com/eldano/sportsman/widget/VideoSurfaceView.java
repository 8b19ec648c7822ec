/*
 * A SurfaceView that, given an exact width and any other height mode, sets its height to 9/16 of
 * that width, lowered to an AT_MOST limit if there is one. Any other combination goes to
 * SurfaceView unchanged.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * SurfaceView that keeps a 16:9 aspect ratio when its width is fixed.
 */
public class VideoSurfaceView extends SurfaceView {
	
	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    
	    if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
	        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	        // Integer math: a width of 1280 gives 720, and a width of 1000 gives 9000 / 16 = 562.
	        int height = widthSize * 9 / 16;
	        
	        if (heightMode == MeasureSpec.AT_MOST) {
	          // Under a tight AT_MOST limit, the cap gives up the 16:9 ratio and keeps the full
	          // width.
	          height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
	        }
	        
	        // The height is passed as exact, since SurfaceView measures an UNSPECIFIED height as 0.
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    } else {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}

}
