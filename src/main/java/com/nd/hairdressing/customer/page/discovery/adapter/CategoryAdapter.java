/*
 * Renders creation categories as single-text rows and reports the category of a tapped row to an
 * optional listener. Each getView call inflates a new adapter_type_list row, sets the category
 * name and attaches a click handler bound to that position's category.
 */
package com.nd.hairdressing.customer.page.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;

public class CategoryAdapter extends BasePageAdapter<JSCreationCategory> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Read at click time, so a listener set after the rows exist still gets clicks; while it is
     * null, taps are ignored.
     */
    private OnCategoryClickListener categroyClick;

    public interface OnCategoryClickListener {
        public void onCategoryClick(JSCreationCategory category);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mDatas and mCtx are inherited from BasePageAdapter, and position must fall within
        // mDatas.
        final JSCreationCategory category = mDatas.get(position);
        View view = View.inflate(mCtx, R.layout.adapter_type_list, null);
        TextView typeTv = (TextView) view.findViewById(R.id.tv_name);

        typeTv.setText(category.getName());

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categroyClick != null) {
                    categroyClick.onCategoryClick(category);
                }
            }
        });
        return view;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClick) {
        this.categroyClick = onCategoryClick;
    }
}
