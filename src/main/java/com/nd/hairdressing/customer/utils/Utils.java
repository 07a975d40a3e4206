/*
 * Holds two small helpers: one inflates a full-size empty-state view showing a message, and the
 * other chooses which name to display.
 */
package com.nd.hairdressing.customer.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

public class Utils {

    /**
     * The layout params are set here because an inflated view without a parent has none, and
     * MATCH_PARENT lets it fill whatever container it is added to.
     */
    public static View createEmptyView(Activity activity, String content){
        View emptyView = View.inflate(activity, R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvContent = (TextView) emptyView.findViewById(R.id.content);
        tvContent.setText(content);
        return emptyView;
    }

    /**
     * Falls back to serviceName when workName is null or empty. serviceName is returned as is,
     * even if it is also empty.
     */
    public static String getWorkName(String workName, String serviceName) {
        String result;
        if (!TextUtils.isEmpty(workName)) {
            result = workName;
        } else {
            result = serviceName;
        }
        return result;
    }
}
