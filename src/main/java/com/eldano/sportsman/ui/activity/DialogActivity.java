/*
 * Container activity whose window ignores outside touches and has a transparent background.
 */
package com.eldano.sportsman.ui.activity;

import android.graphics.Color;

public class DialogActivity extends ContainerActivity {
    @Override
    protected void initViews()
    {
        super.initViews();
        setFinishOnTouchOutside(false);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
