/*
 * Hosts a fragment whose class name arrives in the "fragmentname" extra, with all the extras
 * passed as its arguments, and swaps it when a new intent arrives.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.util.ErrorReporter;

public class ContainerActivity extends BaseActivity
{
	public static final String tag = ContainerActivity.class.getSimpleName();

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes showFragment read the new intent rather than the one that started the
		// activity.
		setIntent(intent);
		showFragment();
	}

	/**
	 * 通用组件，内容部分根据传入的fragment显示
	 */
	protected void showFragment()
	{
		try
		{
			Intent intent = getIntent();
			// Without the extra the container is left unchanged; instantiation and commit failures
			// are reported, not thrown.
			if (null != intent && intent.hasExtra("fragmentname"))
			{
				Bundle extras = intent.getExtras();
				String fragName = extras.getString("fragmentname");
				Fragment fragment = Fragment.instantiate(this, fragName, extras);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			}

		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.la_container);
		showFragment();
	}
}
