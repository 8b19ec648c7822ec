/*
 * Moves input focus to the fragment's number row, reached through the slide callback's owner.
 */
package com.eldano.sportsman.ui.home;

class FocusNumberRunnable implements Runnable {

    final SlideCallback owner;

    FocusNumberRunnable(SlideCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.numberLayout.requestFocus();
    }
}
