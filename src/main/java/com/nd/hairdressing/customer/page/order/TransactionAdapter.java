/*
 * Builds list rows for JSTransaction items and turns button taps into EventBus events
 * (LikeTransaction, OrderTransaction, CommentTransaction) for a subscriber to act on. The like
 * method is the return path: it marks the matching item liked and redraws, so its heart shows as
 * selected. Each row shows the brand logo, date, salon name and service text, plus one avatar view
 * per worker added at runtime. The like and comment buttons switch between an active handler and a
 * toast-only handler based on the item's flags.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ImageLoaderTool;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSTransaction;
import com.nd.hairdressing.customer.dao.net.model.JSWorker;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

import de.greenrobot.event.EventBus;

public class TransactionAdapter extends BasePageAdapter<JSTransaction> {

    public TransactionAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final JSTransaction data = getItem(pos);
        // convertView is always replaced by a fresh row; reusing it would keep the worker avatars
        // added by addView and repeat them.
        convertView = View.inflate(mCtx, R.layout.item_transaction, null);

        ViewHolder holder = new ViewHolder();
        ViewInject.injectView(holder, convertView);
        for (JSWorker worker : data.getWorkers()) {
            View avatorView = View.inflate(mCtx, R.layout.item_transaction_worker, null);
            ImageView avatarIv = (ImageView) avatorView.findViewById(R.id.avatar);
            TextView nameTv = (TextView) avatorView.findViewById(R.id.name);

            // The placeholder is set first so a row without an avatar URL, or one still loading,
            // never shows an empty image.
            avatarIv.setImageResource(R.drawable.icon_shop_default);
            if (!TextUtils.isEmpty(worker.getAvatar())) {
                ImageLoaderTool.displayRoundPic(UrlUtil.getSmallPhotoUrl(worker.getAvatar()),
                        avatarIv);
            }
            nameTv.setText(worker.getName());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each avatar gets the staff_avatar_margin spacing on its right side.
            lp.rightMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.staff_avatar_margin);
            holder.llAvator.addView(avatorView, lp);
        }

        // Same placeholder-then-load pattern as the avatars, using the brand logo URL.
        holder.logoIv.setImageResource(R.drawable.transcation_logo_default);
        if (!TextUtils.isEmpty(data.getBrand().getLogoUrl())) {
            ImageLoaderTool.displayRoundPic(data.getBrand().getLogoUrl(), holder.logoIv);
        }
        // The local creation time is shown as a date only, for example 2024/01/31 style with no
        // time part.
        holder.tvTime.setText(TimeUtil.converTimeToString(data.getCreateTimeLocal(), "yyyy/MM/dd"));
        holder.tvAddress.setText(data.getSalon().getName());
        holder.tvTransactionContent.setText(data.getServiceStr());

        // A liked item shows the selected heart and only toasts on tap; an unliked one posts
        // LikeTransaction with the item's eid.
        if (data.isLiked()) {
            holder.ibLike.setImageResource(R.drawable.icon_heart_selected);
            holder.ibLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showToast(mCtx, "已赞过", Toast.LENGTH_SHORT);
                }
            });
        } else {
            holder.ibLike.setImageResource(R.drawable.icon_heart_normal);
            holder.ibLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventType.LikeTransaction like = new EventType.LikeTransaction();
                    like.id = data.getEid();
                    EventBus.getDefault().post(like);
                }
            });
        }

        // Posts the whole item for booking again.
        holder.ibOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventType.OrderTransaction orderTransaction = new EventType.OrderTransaction();
                orderTransaction.data = data;
                EventBus.getDefault().post(orderTransaction);
            }
        });

        // When commenting is allowed, the gray icon posts CommentTransaction with the eid;
        // otherwise the red icon only toasts that a comment was already given.
        if (data.isCommentEnable()) {
            holder.ibComment.setImageResource(R.drawable.icon_comment_gray);
            holder.ibComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventType.CommentTransaction comment = new EventType.CommentTransaction();
                    comment.id = data.getEid();
                    EventBus.getDefault().post(comment);
                }
            });
        } else {
            holder.ibComment.setImageResource(R.drawable.icon_comment_red);
            holder.ibComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtil.showToast(mCtx, "已提过意见", Toast.LENGTH_SHORT);
                }
            });
        }

        return convertView;
    }

    /**
     * Marks only the first item with a matching eid; the list is redrawn even when no item
     * matches.
     */
    public void like(long id) {
        for (JSTransaction data : mDatas) {
            if (data.getEid() == id) {
                data.setLiked(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each field is bound by ViewInject from its ViewComponent id in item_transaction.
     */
    private class ViewHolder implements UnMixable {

        /** logo */
        @ViewComponent(R.id.logo)
        ImageView logoIv;

        /** 时间 */
        @ViewComponent(R.id.time)
        TextView tvTime;

        /** 地址 */
        @ViewComponent(R.id.address)
        TextView tvAddress;

        /** 交易内容文本 */
        @ViewComponent(R.id.transcation_content)
        TextView tvTransactionContent;

        /** 喜欢 */
        @ViewComponent(R.id.like)
        ImageButton ibLike;

        /** 再次预约 */
        @ViewComponent(R.id.order)
        ImageButton ibOrder;

        /** 评论 */
        @ViewComponent(R.id.comment)
        ImageButton ibComment;

        @ViewComponent(R.id.avator_layout)
        LinearLayout llAvator;

    }
}
