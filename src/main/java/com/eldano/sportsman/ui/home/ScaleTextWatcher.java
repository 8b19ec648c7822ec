/*
 * Copies a typed whole number into the fragment's calorie input, multiplied by a fixed scale and
 * truncated.
 */
package com.eldano.sportsman.ui.home;

import android.text.Editable;
import android.text.TextWatcher;

class ScaleTextWatcher implements TextWatcher {
    final OtherEditFragment fragment;

    ScaleTextWatcher(OtherEditFragment fragment,float scale) {
        this.fragment = fragment;
        this.scale = scale;
    }

    private float scale;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.calInput!=null){
            if (s != null && s.length() > 0) {
                // Example: with scale 7.5, typing 3 gives 22.5, which is shown as 22. The text
                // must parse as a plain int.
                int cal = (int) (Integer.parseInt(s.toString())*scale);
                fragment.calInput.setText(String.valueOf(cal));
            }else{
                // Clearing this field also clears the calorie input.
                fragment.calInput.setText("");
            }
        }
    }
}
