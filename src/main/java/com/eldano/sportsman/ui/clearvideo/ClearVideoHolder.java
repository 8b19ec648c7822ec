/*
 * Holds the thumbnail, title, description and check box of one inflated row, each found once by
 * id. The adapter stores it in the row's tag and rebinds a recycled row without searching its
 * views again.
 */
package com.eldano.sportsman.ui.clearvideo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;

public final class ClearVideoHolder {
    
    ImageView thumbnail;
    TextView title;
    TextView description;
    CheckBox checkBox;
    
    ClearVideoHolder(View itemView) {
        thumbnail = (ImageView) itemView.findViewById(R.id.avatar);
        title = (TextView) itemView.findViewById(R.id.name);
        description = (TextView) itemView.findViewById(R.id.description);
        checkBox = (CheckBox) itemView.findViewById(R.id.check);
    }
}
