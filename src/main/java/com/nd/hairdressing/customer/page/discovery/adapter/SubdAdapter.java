/*
 * Renders creation sub-entries as single-text rows with the same adapter_type_list layout and
 * reports the tapped entry to an optional listener. Each getView call inflates a new row, sets the
 * entry's name and attaches a click handler bound to that position's entry.
 */
package com.nd.hairdressing.customer.page.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCreationSubd;

public class SubdAdapter extends BasePageAdapter<JSCreationSubd> {

    public SubdAdapter(Context context) {
        super(context);
    }

    /**
     * Read at click time, so a listener set after the rows exist still gets clicks; while it is
     * null, taps are ignored.
     */
    private OnSubdClickListener onSubdClickListener;

    public interface OnSubdClickListener {
        public void onSubdClick(JSCreationSubd subd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mDatas and mCtx are inherited from BasePageAdapter, and position must fall within
        // mDatas.
        final JSCreationSubd subd = mDatas.get(position);
        View view = View.inflate(mCtx, R.layout.adapter_type_list, null);
        TextView typeTv = (TextView) view.findViewById(R.id.tv_name);

        typeTv.setText(subd.getName());

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onSubdClickListener != null) {
                    onSubdClickListener.onSubdClick(subd);
                }
            }
        });
        return view;
    }

    public void setOnSubdClickListener(OnSubdClickListener onSubdClickListener) {
        this.onSubdClickListener = onSubdClickListener;
    }

}
