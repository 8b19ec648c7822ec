/*
 * Opens the detail for a tapped grid cell in RecordOtherFragment, taking the LogItem from the
 * fragment's adapter by its position.
 */
package com.eldano.sportsman.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.d.LogItem;
import com.eldano.sportsman.ui.activity.RecordLogActivity;

class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final RecordOtherFragment fragment;

    RecordItemClickListener(RecordOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a RecordLogActivity host can open the detail. Under any other activity the tap does
        // nothing.
        if(fragment.getActivity() instanceof  RecordLogActivity){
            LogItem logItem=fragment.adapter.getRecord(position);
            ((RecordLogActivity)fragment.getActivity()).openRecordDetail(logItem);
        }
    }
}
