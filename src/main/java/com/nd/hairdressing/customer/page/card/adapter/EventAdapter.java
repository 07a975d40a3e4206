/*
 * Single-choice list of plain strings: the row at the checked index shows a checked box and every
 * other row an unchecked one. Items carry no data objects, since getItem returns null and every id
 * is 0.
 */
package com.nd.hairdressing.customer.page.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

public class EventAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mStrs;
    private int mIndex;

    /**
     * @param strs    要显示的文字数组
     * @param index   初始状态时勾选的position
     */
    public EventAdapter(Context context, String[] strs, int index) {
        mContext = context;
        mStrs = strs;
        mIndex = index;
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty list.
        return null == mStrs ? 0 : mStrs.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and does not reuse the recycled view.
        View v = View.inflate(mContext, R.layout.adapter_event_select, null);
        TextView nameTv = (TextView) v.findViewById(R.id.tv_name);
        TextView checkTv = (TextView) v.findViewById(R.id.tv_check);
        if (pos == mIndex) {
            checkTv.setBackgroundResource(R.drawable.icon_checkbox_checked);
        } else {
            checkTv.setBackgroundResource(R.drawable.icon_checkbox_normal);
        }
        nameTv.setText(mStrs[pos]);
        return v;
    }

    /**
     * 设置要默认要选中的item的index
     */
    public void setCheckedIndex(int i) {
        // An index outside 0 to count-1, such as -1, leaves every row unchecked.
        mIndex = i;
        this.notifyDataSetChanged();
    }
}
