/*
 * Shows a two-button confirmation dialog with a title and a message. Construction does all the
 * work: it sets the layout, binds the views through the ViewHolder, stores both listeners, fills
 * in the texts, wires the buttons and calls show(). Creating an instance is therefore enough to
 * display it. Each button first calls its optional listener and then dismisses the dialog.
 */
package com.nd.hairdressing.customer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;

public class CustomerDialog extends Dialog {

    private ViewHolder mHolder = new ViewHolder();
    private OnCustomerClickListener leftClick;
    private OnCustomerClickListener rightClick;

    /**
     * Resolves the four string resource ids and delegates to the String constructor, so an id that
     * does not exist throws before the dialog is built.
     */
    public CustomerDialog(Context context, int title, int content, int left, int right
            , OnCustomerClickListener leftListener, OnCustomerClickListener rightListener) {
        this(context, context.getResources().getString(title), context.getResources().getString(content)
                , context.getResources().getString(left), context.getResources().getString(right), leftListener
                , rightListener);
    }

    public CustomerDialog(Context context, String title, String content, String left, String right
            , OnCustomerClickListener leftListener, OnCustomerClickListener rightListener) {
        super(context, R.style.FullDialogStyle);
        setContentView(R.layout.dialog_customer);
        // The holder's fields stay null until this call, and each ViewComponent annotation pairs a
        // field with a layout id. The setText calls below therefore must come after it.
        ViewInject.injectView(mHolder, findViewById(R.id.view_parent));
        leftClick = leftListener;
        rightClick = rightListener;
        mHolder.titleTv.setText(title);
        mHolder.contentTv.setText(content);
        mHolder.leftBtn.setText(left);
        mHolder.rightBtn.setText(right);
        setupClick();
        show();
    }

    /**
     * The stored listeners are read at click time, and dismiss() runs after them whether or not a
     * listener was given.
     */
    private void setupClick() {
        mHolder.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClick != null) {
                    leftClick.onClick(v);
                }
                dismiss();
            }
        });
        mHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClick != null) {
                    rightClick.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * A callback of the dialog's own that receives the clicked button view rather than a
     * DialogInterface.
     */
    public interface OnCustomerClickListener {
        void onClick(View v);
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_title)
        TextView titleTv;
        @ViewComponent(R.id.tv_content)
        TextView contentTv;
        @ViewComponent(R.id.btn_left)
        Button leftBtn;
        @ViewComponent(R.id.btn_right)
        Button rightBtn;
    }
}
