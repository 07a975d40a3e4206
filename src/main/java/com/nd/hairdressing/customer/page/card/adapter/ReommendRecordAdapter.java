/*
 * Lists recommendation records; each row shows the recommended customer's avatar and name, with a
 * default icon when a record has no customer. Binding is done inline in getView, which recycles
 * rows through a ViewHolder kept in the view tag.
 */
package com.nd.hairdressing.customer.page.card.adapter;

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
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendRecord;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

public class ReommendRecordAdapter extends BasePageAdapter<JSCardRecommendRecord> {
    public ReommendRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once when a row is inflated; later calls only rebind them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.adapter_recommend_record, null);
            ViewInject.injectView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSCardRecommendRecord record = mDatas.get(position);
        // A record without a customer falls back to the default shop icon and an empty
        // name.
        if(null != record.getCustomer()){
            // The avatar URL is the small-size photo URL built from the customer's avatar value,
            // loaded as a head picture.
            ImageLoaderUtil.displayHeadPic(UrlUtil.getSmallPhotoUrl(record.getCustomer().getAvatar()), viewHolder.photoIv);
            viewHolder.nameTv.setText(record.getCustomer().getName());
        }else{
            // Both views are set explicitly, because a recycled row may still hold the previous
            // record's photo and name.
            viewHolder.photoIv.setImageResource(R.drawable.icon_shop_default);
            viewHolder.nameTv.setText("");
        }
        return convertView;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.iv_photo)
        ImageView photoIv;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
    }
}
