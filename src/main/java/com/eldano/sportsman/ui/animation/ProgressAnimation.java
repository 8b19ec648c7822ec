/*
 * Animation that moves a CircularProgress from a start value to an end value. Each frame it sets
 * the linear blend for that frame's interpolated time.
 */
package com.eldano.sportsman.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.eldano.sportsman.widget.CircularProgress;

public final class ProgressAnimation extends Animation {

    private CircularProgress progressView;
    private float startProgress;
    private float endProgress;

    public ProgressAnimation(CircularProgress progressView, float start, float end) {
        this.progressView = progressView;
        startProgress = start;
        endProgress = roundToHundredths(end);
    }

    /**
     * Example: 0.456 times 100 is 45.6, which rounds to 46 and returns 0.46.
     */
    private float roundToHundredths(float end) {
        float temp = end * 100f;
        temp = Math.round(temp);
        return temp / 100;
    }

    public void setProgress(float progress) {
        // The next run starts at the last target; for example, after an end of 0.46,
        // setProgress(0.8) animates from 0.46 to 0.8. This value is not rounded.
        startProgress = endProgress;        
        endProgress = progress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);

        float progress = startProgress + (endProgress - startProgress) * interpolatedTime;
        progressView.setProgress(progress);
    }
}
