/*
 * End-of-workout dialog showing calories and minutes, from values passed to setCalories and
 * setDuration before it is shown. Both values are saved to and restored from the instance state,
 * so they survive recreation. One button finishes the activity and opens DetailActivity with
 * AboutFragment; the other returns to MainTabActivity, clearing the activities above it.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.settings.AboutFragment;
import com.eldano.sportsman.util.ErrorReporter;

public class ExerciseResultFragment extends BaseDialogFragment implements View.OnClickListener {

	private int calories;
	private int duration;
	

	@Override
	public int getLayoutId() {
		return R.layout.d_exend;
	}
	
	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		findView(R.id.backhome).setOnClickListener(this);
		findView(R.id.takephoto).setOnClickListener(this);
		
		TextView calView = (TextView)findView(R.id.cal);
		TextView time = (TextView) findView(R.id.time);
		calView.setText(new StringBuilder().append(calories).append("cal").toString());
		// Duration is divided by 60 with integer division, so 150 shows as 2min and 59 as 0min.
		time.setText(new StringBuilder().append(duration/60).append("min").toString());
	}

	@Override
	public int getDialogTheme() {
		return android.R.style.Theme_Translucent;
	}
	
	public void setCalories(int calories) {
		this.calories=calories;
	}
	
	public void setDuration(int duration){
		this.duration=duration;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.takephoto){
			// The host activity is finished first; then DetailActivity is started with the
			// fragment class name in the fragmentname extra.
			getActivity().finish();
			Intent intent =
	                new Intent(context.getApplicationContext(), DetailActivity.class);
	        intent.putExtra("fragmentname", AboutFragment.class.getName());
	        context.startActivity(intent);
		}else if (id == R.id.backhome) {
		  	Intent i = new Intent(context.getApplicationContext(), MainTabActivity.class);
		  	i.setAction(Intent.ACTION_MAIN);
		  	// CLEAR_TOP removes any activities above an existing MainTabActivity in the task.
		  	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  	startActivity(i);
		  	getActivity().finish();
		  }
		
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try
        {
            super.onSaveInstanceState(outState);
            // The keys "cal" and "during" must match those read in onCreate, before initViews.
            outState.putInt("cal", calories);
            outState.putInt("during", duration);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are restored only on recreation, and a missing key gives 0; on a fresh start the
        // values from the setters are kept.
        if(savedInstanceState!=null){
        	try {
        		calories = savedInstanceState.getInt("cal", 0);
        		duration= savedInstanceState.getInt("during", 0);
        	}catch(Exception e){
        		ErrorReporter.report(e);
        	}
        }
    }
}
