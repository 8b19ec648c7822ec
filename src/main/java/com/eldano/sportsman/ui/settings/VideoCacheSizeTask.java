/*
 * Measures cached video size on a background thread and shows it in ClearCacheFragment's video
 * label. It also enables the clear-video button and stores the group-video size in the fragment.
 * The click handler is attached only in the callback, so the button opens the video list only
 * after videoCacheSize has been filled in.
 */
package com.eldano.sportsman.ui.settings;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.util.StoragePaths;

import java.io.File;

class VideoCacheSizeTask extends CocoTask {
    final ClearCacheFragment fragment;

    VideoCacheSizeTask(ClearCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object backgroundWork() {
        return computeVideoCacheSize();
    }

    @Override
    public void callback(Object result) {
        showVideoCacheSize((Long) result);
    }

    /**
     * Skipped when detached; any exception while updating the label or attaching the click handler
     * is silently dropped.
     */
    public void showVideoCacheSize(Long videoSize) {
        if (fragment.getActivity() != null) {
            try {
                String cacheSizeTxt = fragment.getString(R.string.set_hold) + fragment.formatSize(videoSize);
                fragment.query.v(R.id.videotext).text(cacheSizeTxt);
                fragment.query.v(R.id.clearvideo).clicked(fragment);
            } catch (Exception e) {
            }
        }
    }

    public Long computeVideoCacheSize() {
        // Only top-level ".mp4" files count in each folder, so the total is the video folder's
        // count plus the group folder's count.
        long videoDirSize = fragment.getVideoFilesSize(new File(StoragePaths.getVideoDir()));
        // Stored on the fragment because ClearCacheFragment passes it to ClearVideoListFragment as
        // the "action" extra.
        fragment.videoCacheSize = fragment.getVideoFilesSize(new File(StoragePaths.getGroupVideoPath()));
        return videoDirSize + fragment.videoCacheSize;
    }
}
