/*
 * Lists goods reviews; each row shows the reviewer's round avatar, nickname, creation date and
 * text. getView inflates or recycles a row, keeping the injected ViewHolder in the view tag, and
 * setupViews fills it from the review at that position.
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
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSGoodsReview;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

public class GoodsReviewAdapter extends BasePageAdapter<JSGoodsReview> {
    public GoodsReviewAdapter(Context context) {
        super(context);
    }

    private void setupViews(JSGoodsReview data, ViewHolder viewHolder) {
        // The avatar URL is built from the reviewer's photo id at small size, and the image is
        // drawn round.
        ImageLoaderUtil.displayRoundPic(UrlUtil.getSmallPhotoUrl(data.getUserinfo().getPhotoId()), viewHolder.photoIv);
        viewHolder.nameTv.setText(data.getUserinfo().getNickname());
        // Only the date is shown, formatted as yyyy-MM-dd.
        viewHolder.timeTv.setText(TimeUtil.converTimeToString(data.getCreateTime(), "yyyy-MM-dd"));
        viewHolder.contentTv.setText(data.getContent());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Injection happens only when a row is first inflated; the ViewHolder fields then point
        // into that row for every later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.adapter_review_list, null);
            ViewInject.injectView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setupViews(mDatas.get(position), viewHolder);
        return convertView;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.iv_photo)
        ImageView photoIv;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.tv_time)
        TextView timeTv;
        @ViewComponent(R.id.tv_content)
        TextView contentTv;
    }
}
