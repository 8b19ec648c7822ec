/*
 * Clears the image disk cache on a background thread, then measures what is left and shows it in
 * ClearCacheFragment's image-size label. It reaches the fragment through the confirm listener that
 * created it.
 */
package com.eldano.sportsman.ui.settings;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.image.ImageLoaderHelper;

class ClearImageTask extends CocoTask {
    final ClearImageConfirmListener listener;

    ClearImageTask(ClearImageConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Object backgroundWork() {
        return clearImageCache();
    }

    @Override
    public void callback(Object result) {
        showCacheSize((Long) result);
    }

    /**
     * Skipped when the fragment is detached, as in CacheSizeTask.
     */
    public void showCacheSize(Long cacheSize) {
        if (listener.fragment.getActivity() != null) {
            String cacheSizeTxt = listener.fragment.getString(R.string.set_hold) + listener.fragment.formatSize(cacheSize);
            listener.fragment.query.v(R.id.imagetext).text(cacheSizeTxt);
        }
    }

    public Long clearImageCache() {
        long cacheSize = 0;
        // The clear runs before the measurement, so the label reflects what remains after clearing
        // rather than the old size.
        ImageLoaderHelper.getInstance().clearDiskCache();
        try {
            // A failure while measuring is reported, and the label then shows 0.
            cacheSize = listener.fragment.getDirectorySize(ImageLoaderHelper.getInstance().getDiskCache().getDirectory());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return cacheSize;
    }
}
