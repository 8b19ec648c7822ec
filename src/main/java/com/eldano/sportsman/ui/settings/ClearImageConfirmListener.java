/*
 * Starts the image-cache clear when the user confirms the dialog, showing a loading dialog while
 * ClearImageTask runs.
 */
package com.eldano.sportsman.ui.settings;

import android.content.DialogInterface;

import com.eldano.sportsman.absline.R;

class ClearImageConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheFragment fragment;

    ClearImageConfirmListener(ClearCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not inspected, so any click routed to this listener starts the
        // clear.
        fragment.query.task(new ClearImageTask(this).dialog(R.string.dialog_loading));
    }
}
