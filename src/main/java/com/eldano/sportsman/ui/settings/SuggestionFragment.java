/*
 * Lets the user type feedback and an optional email, then sends them with SuggestionTask. onClick
 * handles back and the commit button, which is the cancel button relabelled. Submission trims both
 * fields and ignores empty feedback. A non-empty email that fails isValidEmail shows an error
 * toast instead of sending.
 */
package com.eldano.sportsman.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.toast.TipToast;
import com.eldano.sportsman.ui.BaseFragment;

import java.util.regex.Pattern;

public final class SuggestionFragment extends BaseFragment {
    /**
     * Package-private so SuggestionTask can clear it after a successful send.
     */
    EditText content;
    private EditText email;

    @Override
    public int getLayoutId() {
        return R.layout.lf_suggestion;
    }

    @Override
    protected void initViews(View content, Bundle savedInstanceState) {
        query.v(R.id.btn_back).visible().clicked(this);
        query.v(R.id.btn_cancel).visible().text(R.string.set_commit).clicked(this);
        query.v(R.id.header).text(R.string.set_suggest);
        // The method parameter named content is the root view; this.content is the feedback field.
        this.content = (EditText) content.findViewById(R.id.edit);
        this.email = (EditText) content.findViewById(R.id.email);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.btn_cancel) {
            String content = this.content.getText().toString().trim();
            // Whitespace-only feedback trims to empty and is ignored with no message.
            if (content.length() > 0) {
                submit(content, email.getText().toString().trim());
            }
        }
    }

    @Override
    protected String getPageName() {
        return "SuggestionFragment";
    }

    private static boolean isValidEmail(String email) {
        // The whole string must match, ignoring case: one or more word characters, dots or
        // hyphens, then @, then one or more labels each followed by a dot, then 2 to 4 letters.
        return !TextUtils.isEmpty(email)
                && Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    private void submit(String content, String email) {
        // An empty email skips validation and is sent as is; only a non-empty email has to match.
        if (email != null && email.length() > 0 && !isValidEmail(email)) {
            TipToast.makeTextFromResId(context, R.string.set_emailerror, Toast.LENGTH_SHORT).show();
        } else {
            query.task(new SuggestionTask(this, content, email).dialog(R.string.dialog_loading));
        }
    }
}
