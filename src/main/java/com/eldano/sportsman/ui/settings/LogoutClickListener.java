/*
 * Handles the confirm button of the logout dialog by starting LogoutTask behind a loading dialog,
 * using the setting fragment's query helper.
 */
package com.eldano.sportsman.ui.settings;

import android.content.DialogInterface;

import com.eldano.sportsman.absline.R;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingFragment settingFragment;

    LogoutClickListener(SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // LogoutTask reaches the fragment's context and activity through this listener's
        // settingFragment field.
        settingFragment.query.task(new LogoutTask(this).dialog(R.string.dialog_loading));
    }
}
