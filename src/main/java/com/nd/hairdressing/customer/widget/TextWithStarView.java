/*
 * Shows a label whose text ends in a red star when the field is required. The text is rebuilt as
 * HTML whenever resetText runs, from the inflating constructors or from setIsNeceField.
 */
package com.nd.hairdressing.customer.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

public class TextWithStarView extends TextView {

    /**
     * Defaults to true, so a view inflated from XML gets the star unless setIsNeceField(false) is
     * called.
     */
    private boolean isNeceField = true;

    public TextWithStarView(Context context) {
        super(context, null);
    }

    public TextWithStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetText();
    }

    public TextWithStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetText();
    }

    /**
     * Strips the text after the last "*" and, for required fields, appends a red star.
     */
    public void resetText() {
        // Skipped in the layout editor preview, leaving the text as written.
        if (isInEditMode()) {
            return;
        }
        String currentText = getText().toString();
        // Cutting at the last star drops the one a previous call appended, so repeated calls don't
        // stack stars; e.g. "Name*" becomes "Name" before the red star is added again.
        int starIndex = currentText.lastIndexOf("*");
        StringBuilder name = new StringBuilder();
        if (starIndex >= 0) {
            name.append(currentText.substring(0, starIndex));
        } else {
            name.append(currentText.substring(0));
        }
        if (isNeceField) {
            name.append("<font color=\"").append(this.getResources().getColor(R.color.red_color)).append("\">*");
        }
        setText(Html.fromHtml(name.toString()));
    }

    public void setIsNeceField(boolean isNeceField) {
        this.isNeceField = isNeceField;
        resetText();
    }

}
