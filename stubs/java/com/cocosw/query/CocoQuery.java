// Stand-in for com.cocosw.query.CocoQuery (COCOQuery library, served by no registry here): view lookup and task runner.
package com.cocosw.query;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class CocoQuery {
	private final Context context;
	private final View root;

	/** Views are looked up under root. */
	public CocoQuery(Activity act, View root) {
		this.context = act;
		this.root = root;
	}

	/** An Activity gets its views looked up in its window; other contexts only run tasks. */
	public CocoQuery(Context context) {
		this.context = context;
		this.root = null;
	}

	public ViewQuery v(int id) {
		View view = null;
		if (root != null)
			view = root.findViewById(id);
		else if (context instanceof Activity)
			view = ((Activity) context).findViewById(id);
		return new ViewQuery(view);
	}

	public ViewQuery id(int id) {
		return v(id);
	}

	public void task(CocoTask task) {
		task.start(context instanceof Activity ? (Activity) context : null);
	}
}
