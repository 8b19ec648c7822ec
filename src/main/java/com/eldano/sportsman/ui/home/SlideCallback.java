/*
 * Handles the chooser's slide messages: it hides the chooser and slides in the number row for
 * message 0 or the range row for message 1, then focuses that row after the animation.
 */
package com.eldano.sportsman.ui.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.util.ErrorReporter;

class SlideCallback implements Handler.Callback {

    final OtherEditFragment owner;

    SlideCallback(OtherEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Width and left are read before the chooser is hidden, since they size the animation
        // offsets.
        int width = owner.otherLayout.getWidth();
        int left = owner.otherLayout.getLeft();
        owner.otherLayout.setVisibility(View.GONE);
        try {
            if (msg.what == 0) {
                owner.numberLayout = owner.query.v(R.id.numlayout).getView();
                owner.numberInput = (EditText) owner.query.v(R.id.number).getView();
                // Slides in from the left: with width 300 and left 20 it moves from -300 to +20 px
                // of its own position over 200 ms.
                TranslateAnimation animation = new TranslateAnimation(
                        -width, left, 0, 0);
                animation.setDuration(200L);
                owner.numberLayout.setVisibility(View.VISIBLE);
                owner.numberLayout.startAnimation(animation);
                Runnable r = new FocusNumberRunnable(this);
                // Posted 300 ms later so focus lands after the 200 ms animation ends.
                owner.getHandler().postDelayed(r, 300L);
            } else if (msg.what == 1) {
                owner.rangeLayout = owner.query.v(R.id.rangelayout)
                        .getView();
                owner.rangeInput = (EditText) owner.query.v(R.id.range).getView();
                TranslateAnimation animation = new TranslateAnimation(
                        width, -left, 0, 0);
                animation.setDuration(200L);
                owner.rangeLayout.setVisibility(View.VISIBLE);
                owner.rangeLayout.startAnimation(animation);
                Runnable r = new FocusRangeRunnable(this);
                owner.getHandler().postDelayed(r, 300L);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // Always consumed; any other message value only hides the chooser.
        return true;
    }

}
