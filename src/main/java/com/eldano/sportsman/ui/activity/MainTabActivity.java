/*
 * Acts as the app's entry screen. A logged-in user gets push setup, the home list fragment, a
 * plans sync plus a general sync request, and handling of any launch extras. A logged-out user
 * gets a splash image, and SplashRedirectTask runs after one second. onNewIntent stores the new
 * intent first, so handleLaunchIntent reads the new extras when the screen is reused.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.home.HomeListFragment;
import com.eldano.sportsman.util.ErrorReporter;
import com.umeng.analytics.MobclickAgent;

public final class MainTabActivity extends BaseActivity {
	public static final String TAG = MainTabActivity.class.getSimpleName();

	@Override
	protected void setUpContent() {
		MobclickAgent.openActivityDurationTrack(false);
		if (hasSession()) {
			PushManager.getInstance().initialize(this.getApplicationContext());
			PushManager.getInstance().turnOnPush(this.getApplicationContext());
			showMainContent();
			// Starts SyncService with the plans action and also requests a general sync.
			startService(new Intent(getApplicationContext(), SyncService.class).setAction("com.sportsman.action_PLANS"));
			SyncService.requestSync(getApplicationContext());
			handleLaunchIntent();
		} else {
			showSplash();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// SUPER:不保存状态，不重新加载Fragment
	}

	@Override
	protected void onDestroy() {
		try {
			// Shuts down the app's shared services when this screen goes away; any error is
			// reported rather than thrown.
			MyApplication.getInstance().shutdownServices();
			System.gc();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleLaunchIntent();
	}

	/**
	 * 处理接收服务详情
	 */
	private void handleLaunchIntent() {
		Intent intent = getIntent();
		// Only the ctype values "group" and "long" open a screen, each receiving the name, id and
		// cover extras. Other values are ignored.
		if (intent != null && intent.hasExtra("ctype")) {
			String ctype = intent.getStringExtra("ctype");
			String itemId = intent.getStringExtra("id");
			String itemName = intent.getStringExtra("name");
			String cover = intent.getStringExtra("cover");
			if ("group".equals(ctype)) {
				Intent detailIntent = new Intent(getApplicationContext(), ActionInfoActivity.class);
				detailIntent.putExtra("name", itemName);
				detailIntent.putExtra("id", itemId);
				detailIntent.putExtra("cover", cover);
				startActivity(detailIntent);
			} else if ("long".equals(ctype)) {
				Intent detailIntent = new Intent(getApplicationContext(), CourseInfoActivity.class);
				detailIntent.putExtra("name", itemName);
				detailIntent.putExtra("id", itemId);
				detailIntent.putExtra("cover", cover);
				startActivity(detailIntent);
			}
		}
	}

	private void showMainContent() {
		setContentView(R.layout.la_container);
		showMainFragment();
	}

	@SuppressWarnings("deprecation")
	private void showSplash() {
		setContentView(R.layout.la_splash);
		ImageView iv = (ImageView) findViewById(R.id.icon);
		Matrix matrix = iv.getImageMatrix();
		// Scales the icon against a 320 dp wide layout. Example: a 1080 px wide screen at density
		// 3 gives 1080 / 320 / 3 = 1.125.
		float scale = getResources().getDisplayMetrics().widthPixels / (float) 320 / getResources().getDisplayMetrics().density;
		matrix.setScale(scale, scale);
		iv.setImageMatrix(matrix);
		iv.invalidate();
		getHandler().postDelayed(new SplashRedirectTask(this), 1000);
	}

	private boolean hasSession() {
		return MyApplication.getInstance().isLoggedIn();
	}

	protected void showMainFragment() {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// A new HomeListFragment replaces whatever the container holds; commit failures are
			// reported, not thrown.
			ft.replace(R.id.container, Fragment.instantiate(this, HomeListFragment.class.getName()));
			ft.commit();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
