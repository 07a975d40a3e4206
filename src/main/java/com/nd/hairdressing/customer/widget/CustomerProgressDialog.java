/*
 * Shows a full-screen loading dialog whose frame animation runs only while the dialog is visible:
 * show() starts it and dismiss() stops it before the dialog closes. The constructor only builds
 * the view, so callers must call show() themselves.
 */
package com.nd.hairdressing.customer.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.nd.hairdressing.customer.R;

public class CustomerProgressDialog extends Dialog {

    private AnimationDrawable mAnimaDrawable;

    public CustomerProgressDialog(Context context) {
        super(context, R.style.FullDialogStyle);
        setContentView(R.layout.dialog_loading);
        ImageView iv = (ImageView)findViewById(R.id.iv_loading);
        iv.setImageResource(R.drawable.anim_loading);
        // The cast requires anim_loading to be a frame animation drawable. Keeping the reference
        // lets show and dismiss control the same instance.
        mAnimaDrawable = (AnimationDrawable) iv.getDrawable();
    }

    @Override
    public void dismiss() {
        mAnimaDrawable.stop();
        super.dismiss();
    }

    @Override
    public void show() {
        mAnimaDrawable.start();
        super.show();
    }
}
