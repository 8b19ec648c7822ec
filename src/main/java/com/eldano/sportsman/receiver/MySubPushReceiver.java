/*
 * Turns push broadcasts into screens when push is turned on. Action 10001 carries a JSON payload
 * whose "type" picks the activity to open, and every other action is ignored. "remind_exercise"
 * restarts MainTabActivity as a fresh launcher task, "new_course" does the same with the course
 * fields as extras, and "notice_update" opens DetailActivity showing AboutFragment. Unknown types
 * and JSON errors launch nothing; parse errors go to ErrorReporter.
 */
package com.eldano.sportsman.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.settings.AboutFragment;
import com.eldano.sportsman.util.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class MySubPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.getInstance().isPushTurnedOn(context)) {
			Bundle bundle = intent.getExtras();
			ErrorReporter.log("MyPushReceiver", "onReceive() action="
					+ bundle.getInt("action"));
			switch (bundle.getInt("action")) {
			case 10001:

				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// Decodes the bytes with the platform default charset, which is UTF-8 on
					// Android.
					String data = new String(payload);
					ErrorReporter.log("MyPushReceiver", "Got Payload:" + data);
					try {
						JSONObject json = new JSONObject(data);
						final String type = json.getString("type");

						if ("remind_exercise".equals(type)) {
							final Intent i = new Intent(context
									.getApplicationContext(),
									MainTabActivity.class);
							// CLEAR_TASK together with NEW_TASK discards the existing task so the
							// main screen starts alone. NEW_TASK is needed in any case because a
							// receiver's context is not an activity.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
									.addFlags(
											Intent.FLAG_ACTIVITY_NEW_TASK)
									.addCategory(Intent.CATEGORY_LAUNCHER)
									.setAction(Intent.ACTION_MAIN);
							context.startActivity(i);
						} else if ("new_course".equals(type)) {
							// All four course keys are required; if one is missing, getString
							// throws and no activity starts.
							final String cid = json.getString("course_id");
							final String courseType = json.getString("course_type");
							final String name = json.getString("course_name");
							final String cover = json.getString("course_cover");
							final Intent mainIntent = new Intent(
									context.getApplicationContext(),
									MainTabActivity.class);
							mainIntent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TASK)
									.setAction(Intent.ACTION_MAIN)
									.addCategory(Intent.CATEGORY_LAUNCHER);
							mainIntent
									.putExtra("id", cid)
									.putExtra("ctype", courseType)
									.putExtra("name", name)
									.putExtra("cover", cover);
							context.startActivity(mainIntent);
						} else if ("notice_update".equals(type)) {
							final Intent i = new Intent(context
									.getApplicationContext(),
									DetailActivity.class);
							// DetailActivity receives the fragment's class name under
							// "fragmentname" to choose what it hosts.
							i.putExtra("fragmentname", AboutFragment.class.getName());
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.setAction(Intent.ACTION_MAIN);
							context.startActivity(i);
						}
					} catch (JSONException e) {
						ErrorReporter.report(e);
					}
				}

				break;
			default:
				break;
			}
		} else {
			ErrorReporter.log("MyPushReceiver", "onReceive() turnoff");
		}
	}

}
