/*
 * Shows the settings screen with the user's avatar and name, plus rows that open settings
 * sub-pages. initViews reads the user once, sets the title and registers click handling on back,
 * clear cache, suggestion and about. It also hides the exit, user info, notice settings and
 * favourites rows. onResume redraws the avatar and name each time the fragment comes to the
 * foreground. onClick switches on the view id: back calls the activity's back handling, and each
 * sub-page opens in DetailActivity with that page's class name under the "fragmentname" extra.
 */
package com.eldano.sportsman.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.image.ImageLoaderHelper;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;

public final class SettingFragment extends BaseFragment {
    /**
     * Read once in initViews; onResume does not fetch it again, so it shows whatever was loaded
     * then.
     */
    private GetUserBack user;
    private ImageView   avatar;

    @Override
    public int getLayoutId() {
        return R.layout.lf_setting;
    }

    @Override
    protected void initViews(View content, Bundle savedInstanceState) {
        // May be null, in which case onResume leaves the avatar and name views as the layout
        // defines them.
        user = MyApplication.getInstance().getUserInfo();

        avatar = (ImageView) content.findViewById(R.id.avatar);

        query.v(R.id.header).text(R.string.set_title);

        query.v(R.id.btn_back).clicked(this);
        query.v(R.id.clearcache).clicked(this);
        query.v(R.id.suggestion).clicked(this);
        query.v(R.id.about).clicked(this);

        // Hidden, and not registered for clicks here, together with the three rows below.
        query.v(R.id.exit).gone();

        query.v(R.id.userinfo).gone();
        query.v(R.id.noticesetting).gone();
        query.v(R.id.favourite).gone();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (user != null) {
            // A null or empty avatar key uses the bundled default image. Otherwise the key, a size
            // style and the "avatars" folder form the URL for the image loader.
            if (user.avatar != null && user.avatar.length() != 0) {
                ImageLoaderHelper.getInstance().displayImage(
                    HttpClientFactory.buildOssUrl(user.avatar, "@!300x300", "avatars"), avatar);
            } else {
                avatar.setImageResource(R.drawable.default_avatar);
            }
            query.v(R.id.name).text(user.name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            getActivity().onBackPressed();
            break;
        case R.id.exit:
            // The dialog's confirm action is LogoutClickListener, which receives this fragment so
            // the logout task can reach its query, context and activity.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.set_exit),
                    new LogoutClickListener(this), null, null);
            ConfirmDialogFragment.show(getActivity().getSupportFragmentManager(), dialog);
            break;
        case R.id.noticesetting:
            // Every sub-page uses the same pattern: DetailActivity plus the page's fully qualified
            // class name under "fragmentname".
            Intent noticeIntent = new Intent(context.getApplicationContext(), DetailActivity.class);
            noticeIntent.putExtra("fragmentname", NoticeSettingFragment.class.getName());
            context.startActivity(noticeIntent);
            break;
        case R.id.suggestion:
            Intent suggestionIntent = new Intent(context.getApplicationContext(), DetailActivity.class);
            suggestionIntent.putExtra("fragmentname", SuggestionFragment.class.getName());
            context.startActivity(suggestionIntent);
            break;
        case R.id.clearcache:
            Intent clearCacheIntent = new Intent(context.getApplicationContext(), DetailActivity.class);
            clearCacheIntent.putExtra("fragmentname", ClearCacheFragment.class.getName());
            context.startActivity(clearCacheIntent);
            break;
        case R.id.about:
            Intent aboutIntent = new Intent(context.getApplicationContext(), DetailActivity.class);
            aboutIntent.putExtra("fragmentname", AboutFragment.class.getName());
            context.startActivity(aboutIntent);
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "SettingFragment";
    }
}
