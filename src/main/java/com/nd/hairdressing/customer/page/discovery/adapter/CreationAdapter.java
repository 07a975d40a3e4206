/*
 * Adapts creations for a list whose first row is a blank padded TextView. Every later row shows
 * one item's first photo, description, author-type icon, like count and comment count. getView
 * picks the row kind by position and reuses inflated rows through a tagged ViewHolder. setupView
 * then fills the row from the item one position earlier.
 */
package com.nd.hairdressing.customer.page.discovery.adapter;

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
import com.nd.hairdressing.customer.dao.net.model.JSCreation;
import com.nd.hairdressing.customer.dao.net.model.JSCreationImg;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;

import java.util.List;

public class CreationAdapter extends BasePageAdapter<JSCreation> {

    private class ViewHolder implements UnMixable{
        @ViewComponent(R.id.tv_name)                private TextView nameTv;
        @ViewComponent(R.id.iv_type)                private ImageView typeIv;
        @ViewComponent(R.id.iv_photo)               private ImageView photoIv;
        @ViewComponent(R.id.tv_comment_count)       private TextView commentTv;
        @ViewComponent(R.id.tv_hart_count)          private TextView hartTv;
    }

    public CreationAdapter(Context context) {
        super(context);
    }

    /**
     * Expects getBasic() to be non-null. With no images, the photo view keeps what getView left,
     * which for a reused row is empty.
     */
    private void setupView(ViewHolder holder, JSCreation data) {
        List<JSCreationImg> imgList = data.getBasic().getImgList();
        if (imgList != null && imgList.size() > 0) {
            ImageLoaderUtil.displayPic(imgList.get(0).getUrl(), holder.photoIv);
        }
        holder.nameTv.setText(data.getBasic().getDesc());
        // Any type other than 2 gets the user icon.
        if (data.getBasic().getType() == 2) { // master是2
            holder.typeIv.setImageResource(R.drawable.ic_master);
        } else {
            holder.typeIv.setImageResource(R.drawable.ic_user);
        }
        holder.hartTv.setText(String.valueOf(data.getLikeNum()));
        holder.commentTv.setText(String.valueOf(data.getCommentNum()));
    }

    @Override
    public int getCount() {
        // One row more than the items: the placeholder comes first.
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Padding is in pixels. The placeholder carries no tag, which is how the reuse branch
            // tells it apart from a content row.
            if (position == 0) { // 第0项为占位项
                convertView = new TextView(mCtx);
                convertView.setPadding(60, 60, 60, 60);
            } else {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mCtx, R.layout.adapter_creation_list, null);
                ViewInject.injectView(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }
        }  else {
            // A new placeholder is built even when a view is recycled, so position 0 never reuses
            // a row.
            if (position == 0) { // 第0项为占位项
                convertView = new TextView(mCtx);
                convertView.setPadding(60, 60, 60, 60);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled view with no tag is a placeholder, so a content row is inflated in
                // its place.
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(mCtx, R.layout.adapter_creation_list, null);
                    ViewInject.injectView(viewHolder, convertView);
                    convertView.setTag(viewHolder);
                } else {
                    // Clears the previous item's photo so it does not stay visible when the new
                    // item has no images.
                    viewHolder.photoIv.setImageDrawable(null);
                }
            }
        }
        if (position > 0) {
            // Offset by one for the placeholder: position 3 shows mDatas item 2.
            setupView(viewHolder, mDatas.get(position - 1));
        }
        return convertView;
    }
}
