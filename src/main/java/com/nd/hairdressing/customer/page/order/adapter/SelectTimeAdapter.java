/*
 * Shows booking time slots as a list, each row with two parts whose status is 0, 1 or 2; a part
 * with status 2 also shows a name. Clicking a row runs doSelect, which toggles one part of that
 * row and clears picks on the other rows. It then posts the picked OrderTimeData on the default
 * EventBus and redraws the list. The index of the picked row is kept in mPosition, and the status
 * flags are changed on the data objects themselves.
 */
package com.nd.hairdressing.customer.page.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.model.OrderTimeData;
import com.nd.hairdressing.customer.utils.DialogUtil;

import de.greenrobot.event.EventBus;

public class SelectTimeAdapter extends BasePageAdapter<OrderTimeData> {

    /**
     * Index of the row holding the current pick, or -1 when nothing is picked.
     */
    private int mPosition = -1;
    
    public SelectTimeAdapter(Context ctx) {
        super(ctx);
    }
    
    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.llayout_parent)
        View parentView;
        @ViewComponent(R.id.tv_order_1)
        TextView time1Tv;
        @ViewComponent(R.id.tv_order_2)
        TextView time2Tv;
    }
    
    private void doSelect(int position) {
        OrderTimeData orderTimeData = mDatas.get(position);
        // A slot whose end time has already passed cannot be toggled, and all statuses stay as
        // they were.
        if (System.currentTimeMillis() > orderTimeData.getEndTime()) {
            DialogUtil.showToast(mCtx, "您选择的时间段已过期，请重新选择", Toast.LENGTH_SHORT);
            return ;
        }
        // Part 1 is checked first, so part 2 can be toggled only when part 1 has a status other
        // than 0 or 1. A row with both parts at 2 returns unchanged. E.g. statuses (0, 0) become
        // (1, 0), and a second click turns them back to (0, 0).
        if (orderTimeData.getPart1Status() == 0) {// 未预约未选中,未预约-->已选中
            orderTimeData.setPart1Status(1);
            mPosition = position;
        } else if (orderTimeData.getPart1Status() == 1) {// 已选中,已选中-->未预约
            orderTimeData.setPart1Status(0);
            mPosition = -1;
        } else if (orderTimeData.getPart2Status() == 0) {// 未预约未选中,未预约-->已选中
            orderTimeData.setPart2Status(1);
            mPosition = position;
        }else if (orderTimeData.getPart2Status() == 1) {// 已选中,已选中-->未预约
            orderTimeData.setPart2Status(0);
            mPosition = -1;
        } else {
            return ;
        }
            
        // 单选，其他的设置为未选状态
        for (int i = 0, count = getCount(); i < count; i++) {
            // After a deselect, mPosition is -1, so this pass covers every row. Each other row
            // loses at most one pick, part 1 before part 2.
            if (i != mPosition) {
                OrderTimeData otherData = mDatas.get(i);
                if (otherData.getPart1Status() == 1) {
                    otherData.setPart1Status(0);
                } else if (otherData.getPart2Status() == 1) {
                    otherData.setPart2Status(0);
                }
            }
        }
        
        // An event is posted only for a new pick; a deselect sends nothing.
        if (mPosition != -1) {
            EventBus.getDefault().post(mDatas.get(mPosition));
        }
        
        
        notifyDataSetChanged();
    }
    
    /**
     * type matters only for status 2, where 0 picks the green style and any other value the blue
     * one. A status outside 0-2 leaves the view as it was.
     */
    private void setOrderText(TextView tv, int status, String name, int type) {
        switch (status) {
            case 0://未预约未选中
                tv.setVisibility(View.INVISIBLE);
                break;
            case 1://已选中
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundResource(R.drawable.bg_time_order);
                tv.setText("预约该时段");
                tv.setTextColor(mCtx.getResources().getColor(R.color.yellow_color));
                break;
            case 2://被预约
                tv.setVisibility(View.VISIBLE);
                tv.setText(name);
                if (type == 0) {
                    tv.setBackgroundResource(R.drawable.bg_time_had_1);
                    tv.setTextColor(mCtx.getResources().getColor(R.color.green_color));
                } else {
                    tv.setBackgroundResource(R.drawable.bg_time_had_2);
                    tv.setTextColor(mCtx.getResources().getColor(R.color.blue));
                }
                break;

            default:
                break;
        }
    }

    private void setupViews(ViewHolder holder, int position) {
        OrderTimeData orderTimeData = mDatas.get(position);
        // Part 1's booked style is blue when part 2 is 0 or 1, and green for any other part 2
        // status. Part 2 always uses the blue style.
        if (orderTimeData.getPart2Status() == 0 || orderTimeData.getPart2Status() == 1) {
            setOrderText(holder.time1Tv, orderTimeData.getPart1Status(), orderTimeData.getPart1Name(), 1);
        } else {
            setOrderText(holder.time1Tv, orderTimeData.getPart1Status(), orderTimeData.getPart1Name(), 0);
        }
        setOrderText(holder.time2Tv, orderTimeData.getPart2Status(), orderTimeData.getPart2Name(), 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call instead of reusing convertView, so each row gets its
        // own holder and a click listener bound to its own position.
        convertView = View.inflate(mCtx, R.layout.adapter_select_time, null);
        ViewInject.injectView(holder, convertView);
        // Backgrounds alternate within blocks of seven: positions 0-6 give white, gray, white,
        // gray, white, gray, white, and position 7 starts over with white.
        if (position % 7 % 2 == 0) {
            holder.parentView.setBackgroundResource(R.color.white_color);
        } else {
            holder.parentView.setBackgroundResource(R.color.gray_color_246);
        }
        setupViews(holder, position);
           
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doSelect(position);
            }
        });
        return convertView;
    }

}
