/*
 * Shows the settings screen for clearing cached images and videos. The screen also holds the size
 * helpers that its tasks call. Image size is measured once in initViews by CacheSizeTask, and
 * ClearImageTask measures it again after a clear. Video size is measured on every onResume by
 * VideoCacheSizeTask, which also records the group-video size in videoCacheSize. That value is
 * passed as the "action" extra when ClearVideoListFragment is opened, and the clear-video click
 * handler is attached only after that task's callback runs.
 */
package com.eldano.sportsman.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;

import java.io.File;
import java.text.DecimalFormat;

public final class ClearCacheFragment extends BaseFragment {

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.clearimage:
                // The confirm dialog's listener starts the clear; nothing is deleted until it
                // fires.
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.set_delimg), new ClearImageConfirmListener(this), null, null);
                ConfirmDialogFragment.show(getActivity().getSupportFragmentManager(), dialog);
                break;
            case R.id.clearvideo:
                Intent videoclear = new Intent(context.getApplicationContext(), ContainerActivity.class);
                videoclear.putExtra("fragmentname", ClearVideoListFragment.class.getName());
                // Passes the group-video size measured by the most recent VideoCacheSizeTask run;
                // the list screen shows a group row only when this is above 0.
                videoclear.putExtra("action",videoCacheSize);
                context.startActivity(videoclear);
                break;
        }
    }

    /**
     * Written by VideoCacheSizeTask on its background thread; it stays 0 until that task has run
     * once.
     */
    long videoCacheSize = 0;
    @Override
    public int getLayoutId() {
        return R.layout.lf_clearcache;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        query.v(R.id.header).text(R.string.set_clearcache);
        query.v(R.id.btn_back).visible().clicked(this);
        query.v(R.id.clearimage).clicked(this);
        query.task(new CacheSizeTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than only in initViews, so the size is measured again
        // after returning from the video list where files may have been deleted.
        query.task(new VideoCacheSizeTask(this));
    }

    /**
     * Sums file lengths recursively over all nested folders. A null or missing directory returns 0
     * without listing.
     */
    public long getDirectorySize(File dir ){
        long dirSize = 0;
        if( dir != null && dir.exists() ){
            File[] subFiles= dir.listFiles();
            for( int i = 0; i < subFiles.length; i++ ) {
                if ( subFiles[i].isDirectory() )
                    dirSize += getDirectorySize(subFiles[i]);
                else
                    dirSize += subFiles[i].length();
            }
        }
        return dirSize;
    }

    /**
     * Unlike getDirectorySize, this counts only regular files directly in dir whose names end in
     * ".mp4"; subfolders are not entered.
     */
    public long getVideoFilesSize(File dir ){
        long dirSize = 0;
        if( dir != null && dir.exists() ){
            File[] subFiles= dir.listFiles();
            for( int i = 0; i < subFiles.length; i++ ) {
                if ( !subFiles[i].isDirectory() && subFiles[i].getName().endsWith(".mp4") ){
                    dirSize += subFiles[i].length();
                }
            }
        }
        return dirSize;
    }

    /**
     * Uses binary units chosen by the first bound the size falls under, each shown with two
     * decimals. For example, 512 gives "512.00B", 1536 gives 1536/1024 = 1.5 or "1.50K", and
     * 5242880 gives "5.00M". Zero is special-cased to "0.00B".
     */
    public String formatSize(long cacheSize) {
        String cacheSizeTxt = "";
        if (cacheSize == 0) {
            cacheSizeTxt = "0.00B";
        } else {
            DecimalFormat df = new DecimalFormat("#.00");
            if (cacheSize < 1024l) {
                cacheSizeTxt = df.format((double) cacheSize) + "B";
            } else if (cacheSize < 1024 * 1024l) {
                cacheSizeTxt = df.format((double) cacheSize / 1024) + "K";
            } else if (cacheSize < 1024 * 1024 * 1024l) {
                cacheSizeTxt = df.format((double) cacheSize / (1024 * 1024)) + "M";
            } else {
                cacheSizeTxt = df.format((double) cacheSize / (1024 * 1024 * 1024)) + "G";
            }
        }
        return cacheSizeTxt;
    }

    @Override
    protected String getPageName() {
        return "ClearCacheFragment";
    }
}
