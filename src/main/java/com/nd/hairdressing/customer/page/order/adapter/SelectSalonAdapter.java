/*
 * Renders the salons to choose from while ordering, one row per JSOrderSelectSalon, with the salon
 * brand's logo as a round picture and the salon's name and address. getView reuses a recycled row
 * and its holder, or inflates and binds a new one, then setupViews fills the row from the item at
 * that position.
 */
package com.nd.hairdressing.customer.page.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSelectSalon;
import com.nd.hairdressing.customer.dao.net.model.JSSalon;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;

public class SelectSalonAdapter extends BasePageAdapter<JSOrderSelectSalon> {

    public SelectSalonAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled convertView already carries its holder as its tag, so only fresh rows are
        // inflated and have their views looked up. The tag set here is what the else branch reads
        // back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.adapter_select_salon, null);
            ViewInject.injectView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setupViews(holder, position);
        return convertView;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.iv_icon)
        ImageView iconIv;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.tv_address)
        TextView addressTv;
    }

    public void setupViews(ViewHolder holder, int position) {
        // The list item wraps a salon: the text comes from the nested salon, and the icon comes
        // from that salon's brand rather than from the salon itself.
        JSSalon salon = mDatas.get(position).getSalon();
        ImageLoaderUtil.displayRoundPic(salon.getBrand().getLogoUrl(), holder.iconIv);
        
        holder.nameTv.setText(salon.getName());
        holder.addressTv.setText(salon.getAddress());
    }
}
