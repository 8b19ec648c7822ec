/*
 * Moves input focus to the fragment's range row, reached through the slide callback's owner.
 */
package com.eldano.sportsman.ui.home;

class FocusRangeRunnable implements Runnable {

    final SlideCallback owner;

    FocusRangeRunnable(SlideCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.rangeLayout.requestFocus();
    }
}
