/*
 * A FrameLayout that, when given an exact width and any other height mode, forces its height to
 * 17/20 of the width, lowered to an AT_MOST limit if there is one. Every other combination of
 * measure specs is passed to FrameLayout unchanged.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActionTopLayout extends FrameLayout {

	public ActionTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    
	    if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
	        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	        // Integer math multiplies before dividing: a width of 400 gives 340, and a width of
	        // 399 gives 6783 / 20 = 339.
	        int height = widthSize * 17 / 20;
	        
	        if (heightMode == MeasureSpec.AT_MOST) {
	          height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
	        }
	        
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
	        // Both specs are made EXACTLY, so FrameLayout lays out its children in this fixed box
	        // rather than measuring its own height from them.
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    } else {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
}
