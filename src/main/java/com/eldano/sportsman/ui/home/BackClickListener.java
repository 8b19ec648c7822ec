/*
 * Closes the hosting activity when the bound view is clicked, so the view acts as the back button
 * for RecordOtherFragment.
 */
package com.eldano.sportsman.ui.home;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final RecordOtherFragment fragment;

    BackClickListener(RecordOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
