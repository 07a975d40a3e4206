/*
 * Renders the hair stylists to pick from while ordering, showing each stylist's small avatar,
 * display name and the title of one chosen position. The position shown is the one whose id equals
 * the type id given at construction; with the one-argument constructor that id stays 0. Rows reuse
 * the salon row layout, with its address field holding the position text, and are recycled through
 * a ViewHolder stored as the row's tag.
 */
package com.nd.hairdressing.customer.page.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSHairStylist;
import com.nd.hairdressing.customer.dao.net.model.JSStylistPosition;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

public class SelectStylistAdapter extends BasePageAdapter<JSHairStylist> {
    
    /**
     * Position id to display for each stylist; it stays 0 unless the two-argument constructor sets
     * it.
     */
    private long mTypeId;
    public SelectStylistAdapter(Context ctx) {
        super(ctx);
    }
    
    public SelectStylistAdapter(Context ctx, long typeId) {
        super(ctx);
        
        mTypeId = typeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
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
        TextView positionTv;
    }

    private void setupViews(ViewHolder holder, int position) {
        JSHairStylist stylist = mDatas.get(position);
        
        ImageLoaderUtil.displayRoundPic(UrlUtil.getSmallPhotoUrl(stylist.getAvatar()), holder.iconIv);
        // TextUtils.isEmpty treats null and "" alike, so the real name is shown whenever the
        // nickname is missing or blank.
        if (!TextUtils.isEmpty(stylist.getNickname())) {
            holder.nameTv.setText(stylist.getNickname());
        } else {
            holder.nameTv.setText(stylist.getRealname());
        }
        
        // Only the first position whose id equals mTypeId is used. A null or empty list, or no
        // match, leaves this null, and the row then shows no position.
        JSStylistPosition position2Display = null;
        if (stylist.getPosition() != null && stylist.getPosition().size() > 0) {
            for (JSStylistPosition tempPosition : stylist.getPosition()) {
                if (tempPosition.getId() == mTypeId) {
                    position2Display = tempPosition;
                    break;
                }
            }
        }
        
        // Cleared first because a recycled row may still show the previous stylist's position
        // text.
        holder.positionTv.setText("");
        if (position2Display != null) {
            // The title name and the position name are joined with no separator, e.g. "Senior" and
            // "Stylist" give "SeniorStylist". If both are empty, the cleared text stays.
            StringBuffer title = new StringBuffer();
            if (!TextUtils.isEmpty(position2Display.getTitle().getName())) {
                title.append(position2Display.getTitle().getName());
            }
            if (!TextUtils.isEmpty(position2Display.getName())) {
                title.append(position2Display.getName());
            }
            if (!TextUtils.isEmpty(title.toString())) {
                holder.positionTv.setText(title.toString());
            }
        }
    }
}
