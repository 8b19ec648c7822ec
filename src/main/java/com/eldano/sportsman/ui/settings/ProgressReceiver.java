/*
 * Updates AboutFragment's progress bar and button from the update service's progress broadcasts.
 * It does this only while the fragment is attached, and it reads the fragment's views directly.
 */
package com.eldano.sportsman.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProgressReceiver extends BroadcastReceiver {
    final AboutFragment fragment;

    ProgressReceiver(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.getActivity() != null) {

            // type 0 carries a progress value, and type 1 marks the end. A missing type is -1 and,
            // like any other value, is ignored.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 0:
                    int progress = intent.getIntExtra("process_progress", 0);
                    fragment.progressBar.setProgress(progress);
                    // The text is rewritten only while the tag is "pause", so progress broadcasts
                    // that arrive after a cancel do not overwrite the label set by the cancel.
                    if ("pause".equals(fragment.updateButton.getTag())) {
                        fragment. updateButton.setText("暂停");
                    }
                    break;
                case 1:
                    fragment.progressBar.setProgress(100);
                    // A tap on the finished download starts it again, which opens the installer at once.
                    fragment.updateButton.setTag("start");
                    fragment.updateButton.setText("立即升级");
                    break;
            }
        }
    }
}
