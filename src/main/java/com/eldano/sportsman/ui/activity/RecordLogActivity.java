/*
 * Hosts the record list fragment. openRecordDetail swaps it for an edit fragment given the item's
 * id and name, and adds that swap to the back stack so Back returns to the list.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.d.LogItem;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.home.OtherEditFragment;
import com.eldano.sportsman.ui.home.RecordOtherFragment;

public class RecordLogActivity extends BaseActivity {
	@Override
	protected void setUpContent() {
		setContentView(R.layout.la_container);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container, Fragment.instantiate(this, RecordOtherFragment.class.getName()));
		transaction.commit();
	}

	public void openRecordDetail(LogItem item) {
		Bundle args = new Bundle();
		args.putString("id", item.id);
		args.putString("name", item.name);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.addToBackStack(null);
		transaction.replace(R.id.container, Fragment.instantiate(this, OtherEditFragment.class.getName(), args));
		transaction.commit();
	}
}
