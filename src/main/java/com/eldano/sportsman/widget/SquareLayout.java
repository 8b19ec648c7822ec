/*
 * A FrameLayout that, given an exact width and any other height mode, makes its height equal to
 * the width, lowered to an AT_MOST limit if there is one.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 정사각형 프레임 레이아웃
 */
public class SquareLayout extends FrameLayout {
  public SquareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      // The AT_MOST cap can break the square: a width of 300 with an AT_MOST height of 200
      // measures as 300 by 200.
      int height = widthSize;

      if (heightMode == MeasureSpec.AT_MOST) {
        height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
      }

      widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
      // The height is passed as exact, so the children are laid out in the forced box rather than
      // wrapped.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
