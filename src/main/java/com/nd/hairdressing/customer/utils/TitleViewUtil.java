/*
 * Fills in the shared title bar of an activity's layout: the title text, the back button and the
 * right-hand button. The shorter overloads resolve string resources and all end in the
 * five-argument form, while the seven-argument form also lets the caller drive the back button.
 * Every form looks up its views in the activity, so the activity's content view must already be
 * set.
 */
package com.nd.hairdressing.customer.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

public class TitleViewUtil {
    public static void setTitle(Activity activity, int title) {
        setTitle(activity, activity.getResources().getString(title));
    }

    public static void setTitle(Activity activity, int title, int contentId, View.OnClickListener listener) {
        setTitle(activity, activity.getResources().getString(title), activity.getResources().getString(contentId), listener);
    }

    public static void setTitle(Activity activity, String title) {
        setTitle(activity, title, null, null, 0);
    }

    public static void setTitle(Activity activity, String title, String content, View.OnClickListener listener) {
        setTitle(activity, title, content, listener, 0);
    }

    /**
     * Here the back button always finishes the activity. The right button is changed only when
     * something is given: text only if content is non-empty, background only for a positive
     * resource id, and listener only if non-null. Otherwise its earlier settings stay in place.
     */
    public static void setTitle(Activity activity, String title, String content, View.OnClickListener listener, int resId) {
        View view = activity.findViewById(R.id.view_title);
        ImageView ibtn = (ImageView) view.findViewById(R.id.ibtn_back);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        TextView titleTv = (TextView) activity.findViewById(R.id.tv_title);
        titleTv.setText(title);
        Button btn = (Button) activity.findViewById(R.id.btn_right);
        if (!TextUtils.isEmpty(content)) {
            btn.setText(content);
        }
        if (resId > 0) {
            btn.setBackgroundResource(resId);
        }
        if (listener != null) {
            btn.setOnClickListener(listener);
        }
    }

    /**
     * Unlike the other overloads, the back button runs the caller's listener instead of finishing
     * the activity. A resId above 0 sets its background, -1 hides it while keeping its space, and
     * any other value leaves it alone.
     */
    public static void setTitle(Activity activity, String title, String rightTitle
            , View.OnClickListener listener, View.OnClickListener rightListener
            , int resId, int rightBackRes) {
        activity.findViewById(R.id.view_title);
        TextView titleTv = (TextView) activity.findViewById(R.id.tv_title);
        titleTv.setText(title);
        ImageView iv = (ImageView) activity.findViewById(R.id.ibtn_back);
        iv.setOnClickListener(listener);
        if (resId > 0) {
            iv.setBackgroundResource(resId);
        } else if (resId == -1) {
            iv.setVisibility(View.INVISIBLE);
        }
        iv.setOnClickListener(listener);
        Button btn = (Button) activity.findViewById(R.id.btn_right);
        if (!TextUtils.isEmpty(rightTitle)) {
            btn.setText(rightTitle);
        }
        if (rightBackRes > 0) {
            btn.setBackgroundResource(rightBackRes);
        }
        if (rightListener != null) {
            btn.setOnClickListener(rightListener);
        }
    }
}
