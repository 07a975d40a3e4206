/*
 * Builds placeholder views for empty screens by inflating a layout and filling in its hint text.
 * The returned view has no parent yet, so the caller attaches it.
 */
package com.nd.hairdressing.customer.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

public class EmptyViewUtil {
    /**
     * The listener is set on the root of the inflated view, so a tap anywhere on the placeholder
     * reaches it.
     */
    public static View  getEmptyView(Context context, int iconId, int hintId, View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.view_empty, null);
        ImageView iconIv = (ImageView) view.findViewById(R.id.iv_icon);
        iconIv.setImageResource(iconId);
        TextView hintTv = (TextView) view.findViewById(R.id.tv_hint);
        hintTv.setText(hintId);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Uses the smaller layout with a literal string hint, and sets no icon or click handler.
     */
    public static View getSubEmptyView(Context context, String hint) {
        View view = View.inflate(context, R.layout.view_empty_sub, null);
        TextView hintTv = (TextView) view.findViewById(R.id.tv_hint);
        hintTv.setText(hint);
        return view;
    }
}
