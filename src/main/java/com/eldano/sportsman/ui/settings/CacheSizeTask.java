/*
 * Measures the image disk cache on a background thread and writes the result into
 * ClearCacheFragment's image-size label. backgroundWork returns a Long that callback casts back.
 * The label is left alone if the fragment has been detached by the time the result arrives.
 */
package com.eldano.sportsman.ui.settings;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.image.ImageLoaderHelper;

class CacheSizeTask extends CocoTask {
    final ClearCacheFragment fragment;

    CacheSizeTask(ClearCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object backgroundWork() {
        return computeCacheSize();
    }

    @Override
    public void callback(Object result) {
        showCacheSize((Long) result);
    }

    public void showCacheSize(Long cacheSize) {
        // A null activity means the fragment is detached, so getString and the view lookup are
        // skipped.
        if (fragment.getActivity() != null) {
            String cacheSizeTxt = fragment.getString(R.string.set_hold) + fragment.formatSize(cacheSize);
            fragment.query.v(R.id.imagetext).text(cacheSizeTxt);
        }
    }

    public Long computeCacheSize() {
        // Measuring is recursive, so files in nested cache folders are counted; a missing
        // directory gives 0.
        return fragment.getDirectorySize(
                ImageLoaderHelper.getInstance()
                        .getDiskCache()
                        .getDirectory());
    }
}
