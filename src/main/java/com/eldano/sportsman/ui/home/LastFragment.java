/*
 * Shows the final page with a scaled background, an avatar and a login button; tapping login
 * starts a LoginTask that uses a random nonce, created in initViews, as the user name.
 */
package com.eldano.sportsman.ui.home;

import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;

import java.util.UUID;

@SuppressWarnings("deprecation")
public class LastFragment extends BaseFragment {

    private String nonce;

    @Override
    public int getLayoutId() {
        return R.layout.lf_recommend2;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // Set background
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        Matrix matrix = imageView.getImageMatrix();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scale is the screen width in density-independent units over 320; for example, 720 px
        // wide at density 2 gives 720/320/2 = 1.125.
        float ratio = dm.widthPixels/320.0f/dm.density;
        matrix.setScale(ratio, ratio);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();

        // Set avatar
        query.v(R.id.avatar).image(R.drawable.first4);
        query.v(R.id.login).clicked(this);
        query.v(R.id.reg).invisible();
        // Create nonce
        nonce = UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login:
            query.task(new LoginTask(this, nonce, "100", "9").dialog(R.string.dialog_loading));
            break;
        default:
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "LastFragment";
    }

}
