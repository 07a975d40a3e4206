/*
 * Renders JSSchedule items as list rows showing a time range, a title for the type, and the
 * content, with rows striped by position. Each getView inflates a new row, rebinds the one shared
 * mHolder to it, and fills it.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;

public class TaskAdapter extends BasePageAdapter<JSSchedule> {

    /**
     * Shared by all rows, it points at whichever row getView built most recently.
     */
    private ViewHolder mHolder = new ViewHolder();

    public TaskAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSSchedule info = getItem(position);

        // convertView is never reused, so every call inflates a new row.
        View view = View.inflate(mCtx, R.layout.item_shedule, null);
        ViewInject.injectView(mHolder, view);

        // Odd positions are white and even ones light grey, so position 0 is grey and 1 is white.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.LTGRAY);
        }

        // The trailing dash in the first pattern puts the separator into from, so the two labels
        // read as a range such as 09:00-10:30.
        String from = TimeUtil.converTimeToString(info.getStartTimeLocal(), "HH:mm-");
        String to = TimeUtil.converTimeToString(info.getEndTimeLocal(), "HH:mm");

        mHolder.tvToTime.setText(to);
        mHolder.tvFromTime.setText(from);

        mHolder.tvTitle.setText(getTitle(info));
        mHolder.tvContent.setText(info.getContent());

        return view;
    }

    /**
     * Type 4 uses the item's own description, and a type not listed here gives an empty title.
     */
    private String getTitle(JSSchedule schedule) {
        String result = "";
        switch (schedule.getType()) {
            case 4:
                result = schedule.getTypeDesc();
                break;

            case 1:
                result = "预约";
                break;

            case 2:
                result = "邀约";
                break;

            case 3:
                result = "优惠券提醒";
                break;

            case 5:
                result = "生日提醒";
                break;
            case 6:
                result = "优惠券到期提醒";
                break;
        }
        return result;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.title)
        TextView tvTitle;
        @ViewComponent(R.id.to_time)
        TextView tvToTime;
        @ViewComponent(R.id.from_time)
        TextView tvFromTime;
        @ViewComponent(R.id.content)
        TextView tvContent;
    }
}
