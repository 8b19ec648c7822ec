package com.eldano.sportsman.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldano.sportsman.MyApplication;

public class RegReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			switch(intent.getIntExtra("type", -1)) {
			case 0:
				if (MyApplication.getInstance().isLoggedIn()) {
					
					final String name = MyApplication.getInstance().getUserName();
					final String userId = MyApplication.getInstance().getUid();
					final String token = MyApplication.getInstance().getSessionToken();
					final String source = MyApplication.getInstance().getSource();
					final String time = MyApplication.getInstance().getTime();
					final Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);  
					i.setData(Uri.parse("sportmanmsg://sport"));
					i.putExtra("user", name);
					i.putExtra("userid", userId);
					i.putExtra("token", token);
					i.putExtra("source", source);
					i.putExtra("time", time);
					// NEW_TASK is required because the activity is started from the application
					// context rather than an activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					context.getApplicationContext().startActivity(i);
				}
				break;
			default:
				break;
			}
		

	}
}
