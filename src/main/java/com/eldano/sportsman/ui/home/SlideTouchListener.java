/*
 * Maps a tap released within the chooser's height to message 0 or 1 by which side of a stepped
 * midline it lands on; every touch is consumed.
 */
package com.eldano.sportsman.ui.home;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchListener implements View.OnTouchListener {

    final OtherEditFragment owner;

    SlideTouchListener(OtherEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() > 0
                    && event.getY() < v.getHeight()) {
                int w = v.getWidth() / 2;
                int h = v.getHeight() / 2;
                // For example, with width 400, height 100 and slack 10, a release at x 205 gives 0
                // in the lower half (205 < 210) but 1 in the upper half (205 >= 190).
                if ((event.getY() > h && event.getX() < w
                        + owner.slideDistance)
                        || (event.getY() <= h && event
                                .getX() < w
                                - owner.slideDistance)) {
                    owner.slideHandler.sendEmptyMessage(0);
                } else {
                    owner.slideHandler.sendEmptyMessage(1);
                }
            }
        }
        return true;
    }
}
