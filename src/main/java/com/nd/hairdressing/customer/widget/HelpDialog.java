/*
 * Shows a given layout as a dialog in the FullDialogStyle theme that closes when its content is
 * tapped or a touch lands outside it.
 */
package com.nd.hairdressing.customer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.hairdressing.customer.R;

/**
 * Full-screen help overlay showing the given layout; a tap anywhere closes it.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Context context, int layout) {
        super(context, R.style.FullDialogStyle);
        // Inflated with no parent, so the root's layout attributes are not applied.
        View view = LayoutInflater.from(context).inflate(layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
}
