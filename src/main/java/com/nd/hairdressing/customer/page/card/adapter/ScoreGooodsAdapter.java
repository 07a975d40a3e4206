/*
 * Lists goods that can be exchanged for score, showing each item's photo, coupon kind name, used
 * count and score cost. Every row layout holds a left and a right half. Even positions use the
 * right half and odd positions the left, hiding the other half, so consecutive items alternate
 * sides.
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
import com.nd.hairdressing.customer.dao.net.model.JSScoreGoods;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

public class ScoreGooodsAdapter extends BasePageAdapter<JSScoreGoods> {
    public ScoreGooodsAdapter(Context context) {
        super(context);
    }

    private void setupViews(JSScoreGoods data, ViewHolder viewHolder) {
        ImageLoaderUtil.displayPicNormal(UrlUtil.getSmallPhotoUrl(data.getPhotoId()), viewHolder.photoIv);
        viewHolder.nameTv.setText(data.getCouponKind().getName());
        viewHolder.exchangeCountTv.setText(String.valueOf(data.getUsed()));
        viewHolder.scoreTv.setText(String.valueOf(data.getScore()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ViewHolder is made on every call and injected from whichever half is visible, so
        // both halves must contain the same child ids for its fields to resolve.
        ViewHolder viewHolder = new ViewHolder();
        View currView;
        if (convertView == null) {
            // No tag is used, so the row's views are looked up again on every binding.
            convertView = View.inflate(mCtx, R.layout.adapter_score_goods_list, null);
        }
        View viewRight = convertView.findViewById(R.id.view_right);
        View viewLeft = convertView.findViewById(R.id.view_left);
        // Example: position 3 gives 3 % 2 = 1, so the left half is shown and bound.
        if (0 == position % 2) {
            viewRight.setVisibility(View.VISIBLE);
            viewLeft.setVisibility(View.GONE);
            currView = viewRight;
        } else {
            viewRight.setVisibility(View.GONE);
            viewLeft.setVisibility(View.VISIBLE);
            currView = viewLeft;
        }
        ViewInject.injectView(viewHolder, currView);
        setupViews(mDatas.get(position), viewHolder);
        return convertView;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.iv_photo)
        ImageView photoIv;
        @ViewComponent(R.id.tv_exchange_count)
        TextView exchangeCountTv;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.tv_score)
        TextView scoreTv;
    }
}
