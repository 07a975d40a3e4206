/*
 * Lists the projects of a package, grouped under a header that names each project's service kind.
 * Each project is bound with its name and a price prefixed by the yuan sign. The header is shown
 * only where the kind changes from the previous row.
 */
package com.nd.hairdressing.customer.page.card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrderProject;

/**
 * 类说明 套餐项目adapter
 */
public class ProjectAdapter extends BasePageAdapter<JSOrderProject> {
    public ProjectAdapter(Context context) {
        super(context);
    }

    private void setupViews(ViewHolder vh, int position) {
        JSOrderProject data = mDatas.get(position);
        // A project with no service kind, or with a kind whose name is empty, gets the fixed title
        // 套餐.
        if (data.getServiceKind() != null && !TextUtils.isEmpty(data.getServiceKind().getName())) {
            vh.titleTv.setText(data.getServiceKind().getName());
        } else {
            vh.titleTv.setText("套餐");
        }
        vh.nameTv.setText(data.getName());
        // The price is added by string concatenation, so it appears as getPrice returns it, with
        // no fixed number of decimals.
        vh.priceView.setText("￥" + data.getPrice());
        // The header shows on the first row and wherever the kind id differs from the previous
        // row's. A row without a service kind counts as a kind of its own.
        if(position == 0){
            vh.titleView.setVisibility(View.VISIBLE);
        }else{
            // When either kind is null, the references are compared, so two kindless rows next to
            // each other share one header. Example: kinds 1, 1, none, none, 2 show headers on rows
            // 0, 2 and 4.
            if((mDatas.get(position - 1).getServiceKind() == null || data.getServiceKind() == null)
                    ? mDatas.get(position - 1).getServiceKind() != data.getServiceKind()
                    : mDatas.get(position - 1).getServiceKind().getId() != data.getServiceKind().getId()){
                vh.titleView.setVisibility(View.VISIBLE);
            }else{
                vh.titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A ViewHolder is created and injected once per inflated row, then reused from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.adapter_order_project, null);
            ViewInject.injectView(vh, convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        setupViews(vh, position);
        return convertView;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_title)
        TextView titleTv;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.tv_price)
        TextView priceView;
        @ViewComponent(R.id.view_title)
        View titleView;
    }
}
