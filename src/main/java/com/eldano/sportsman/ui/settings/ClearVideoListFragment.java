/*
 * Lists cached .mp4 files and, when one exists, a group-video entry, and deletes the ones the user
 * checks. The group entry appears only while cacheAction, the group-video size passed in as the
 * "action" argument, is above 0. Deleting the group path also resets matching plan rows and zeroes
 * cacheAction, so the rebuilt list drops that row. Every reload builds a new adapter, which clears
 * earlier checks.
 */
package com.eldano.sportsman.ui.settings;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.entry.Entry;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.clearvideo.ClearVideoAdapter;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.download.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ClearVideoListFragment extends BaseFragment {
    private ClearVideoAdapter adapter;
    private ListView          listView;
    /**
     * The group-video size in bytes; 0 means no group row is shown.
     */
    private long cacheAction = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_cancel:
                if (adapter != null) {
                    try {
                        // Each checked item's value is cast to String and used as a file path,
                        // matching the label set on each Entry in loadVideoList.
                        ArrayMap items = adapter.getCheckedItems();
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            String path = (String) items.valueAt(i);
                            File file = new File(path);
                            if (file.exists()) {
                                StorageUtils.delete(file);
                            }
                            // The group entry is recognised by its path. Besides deleting the
                            // files, it sets status to 0 on plan rows with type "2" and zeroes
                            // cacheAction so reloadList leaves the group row out.
                            if (StoragePaths.getGroupVideoPath().equals(path)) {
                                Uri uri = PlanColumns.contentUri;
                                ContentValues values = new ContentValues();
                                values.put("status", 0);
                                context.getContentResolver().update(uri, values, "type=?", new String[]{"2"});
                                cacheAction = 0;
                            }
                        }
                        reloadList();
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.lf_clearvideolist;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        query.v(R.id.header).text(R.string.set_videocache);
        query.v(R.id.btn_back).clicked(this);
        query.v(R.id.btn_cancel).visible().text(R.string.set_del).clicked(this);
        // If the argument is missing, the current value 0 is kept as the default.
        cacheAction = getArguments().getLong("action", cacheAction);
        listView = (ListView) parent.findViewById(android.R.id.list);
        reloadList();
    }
    private void reloadList() {
        loadVideoList(StoragePaths.getVideoDir());
    }

    private void loadVideoList(String path) {
        File file = new File(path);
        // If the video directory is missing, the adapter is not replaced and the list keeps
        // whatever it showed before.
        if (file.exists() && file.isDirectory()) {
            List<Object> entries = new ArrayList<Object>();
            // The group row goes first, with its size taken from the passed-in value rather than
            // measured here.
            if (cacheAction > 0) {
                Entry groupEntry = new Entry();
                groupEntry.key = "动作组视频";
                groupEntry.label = StoragePaths.getGroupVideoPath();
                groupEntry.value = formatSizeWithLabel(cacheAction);
                entries.add(groupEntry);
            }
            if (file.listFiles().length > 0) {
                // Only top-level files ending in ".mp4" are listed; subfolders and other files are
                // ignored.
                for (File videoFile : file.listFiles()) {
                    if (videoFile.getName().endsWith(".mp4")) {
                        Entry fileEntry = new Entry();
                        fileEntry.key = videoFile.getName();
                        fileEntry.label = videoFile.getAbsolutePath();
                        fileEntry.value = formatSizeWithLabel(videoFile.length());
                        entries.add(fileEntry);
                    }
                }
            }
            adapter = new ClearVideoAdapter(context, entries);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Uses the same units and thresholds as ClearCacheFragment.formatSize, for example 1536 gives
     * "1.50K". Nonzero sizes are prefixed with the set_hold string, but 0 returns a bare "0.00B"
     * with no prefix.
     */
    public String formatSizeWithLabel(long cacheSize) {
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
            return getString(R.string.set_hold) + cacheSizeTxt;
        }
        return cacheSizeTxt;
    }


    @Override
    protected String getPageName() {
        return "ClearVideoListFragment";
    }
}
