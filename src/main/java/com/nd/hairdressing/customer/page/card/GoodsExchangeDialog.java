/*
 * Full-screen dialog for choosing how many of a points-mall gift to exchange, then opening
 * IntegralMallSettleActivity with that choice. The constructor inflates and binds the views, and
 * refreshView then computes the largest count the card's total points can pay for. When that
 * largest count is above zero, the count starts at 1. The plus and minus buttons, the text field's
 * watcher and the confirm button all share mCurrentCount, and the watcher clamps typed values into
 * the range the buttons allow.
 */
package com.nd.hairdressing.customer.page.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardGoodsDetail;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

/**
 * 积分商城礼品兑换Dialog
 */

public class GoodsExchangeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private int mScoreTotal;// 会员卡总积分

    private long mSalonId;

    private JSCardGoodsDetail mGoodsDetail;

    private ViewHolder mViewHolder = new ViewHolder();

    private int mCurrentCount = 0;// 当前兑换商品数量

    private int mMaxExcahnge = 0;// 可兑换的最大值

    public GoodsExchangeDialog(Context context, JSCardGoodsDetail goodsDetail,
            long salonId, int scoreTotal) {
        super(context, R.style.FullDialogStyle);
        this.mContext = context;
        this.mGoodsDetail = goodsDetail;
        this.mSalonId = salonId;
        this.mScoreTotal = scoreTotal;

        // setupViews must run first, because refreshView writes into the ViewHolder fields that
        // are injected there.
        setupViews();
        refreshView();
    }

    private void doAdd() {
        if (mCurrentCount < mMaxExcahnge) {
            // setText fires the TextWatcher, which parses the new text back into mCurrentCount;
            // the value already matches, so it stays.
            mViewHolder.numEt.setText(String.valueOf(++mCurrentCount));
        }
    }

    private void doReduce() {
        // The lower bound is 1, so the minus button never takes the count to 0.
        if (mCurrentCount > 1) {
            mViewHolder.numEt.setText(String.valueOf(--mCurrentCount));
        }
    }

    private void refreshView() {
        ImageLoaderUtil.displayPicNormal(
                UrlUtil.getSmallPhotoUrl(mGoodsDetail.getPhotoId()),
                mViewHolder.photoIv);
        mViewHolder.nameTv.setText(mGoodsDetail.getCouponKind().getName());
        mViewHolder.exchangeScoreTv.setText(String.valueOf(mGoodsDetail
                .getScore()));// 兑换需要的积分

        // Integer division rounds down: for example, 250 total points and a 100-point gift give a
        // maximum of 2.
        mMaxExcahnge = mScoreTotal / mGoodsDetail.getScore();
        // When the maximum is 0, mCurrentCount stays 0 and the field keeps the "0" written in
        // setupViews.
        if (mMaxExcahnge > 0) {
            mCurrentCount = 1;
            mViewHolder.numEt.setText(String.valueOf(mCurrentCount));
        }
        mViewHolder.maxNumTv.setText(String.format(mContext.getResources()
                .getString(R.string.can_exchange_max), mMaxExcahnge));
    }

    private void setupViews() {
        View view = View.inflate(mContext, R.layout.dialog_exchange, null);
        setContentView(view);
        // Fills each @ViewComponent field of mViewHolder from view; the listener calls below need
        // those fields set.
        ViewInject.injectView(mViewHolder, view);

        mViewHolder.reduceIbtn.setOnClickListener(this);
        mViewHolder.addIbtn.setOnClickListener(this);
        mViewHolder.sureExchangeBtn.setOnClickListener(this);
        mViewHolder.closeIbtn.setOnClickListener(this);

        mViewHolder.numEt.setText(String.valueOf(mCurrentCount));
        mViewHolder.numEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text, such as when the user clears the field, fails to
                    // parse and falls back to 1.
                    mCurrentCount = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    mCurrentCount = 1;
                }

                // nothing can be exchanged: leave the count at 0
                if (mCurrentCount < 1 && mMaxExcahnge > 0) {
                    mCurrentCount = 1;
                    mViewHolder.numEt.setText("1");
                } else if (mCurrentCount > mMaxExcahnge) {
                    mCurrentCount = mMaxExcahnge;
                    mViewHolder.numEt.setText(String.valueOf(mMaxExcahnge));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_close:
            this.dismiss();
            break;
        case R.id.ibtn_reduce:
            doReduce();
            break;
        case R.id.ibtn_add:
            doAdd();
            break;
        case R.id.btn_sure_exchange:
            // Settlement opens only for a positive count, so confirming a gift the card cannot
            // afford does nothing and the dialog stays open.
            if(mCurrentCount>0){
                Intent intent = new Intent(mContext,IntegralMallSettleActivity.class);
                intent.putExtra("exchange_goods", mGoodsDetail);
                intent.putExtra("count", mCurrentCount);
                intent.putExtra("salon_id", mSalonId);
                intent.putExtra("score_total", mScoreTotal);
                mContext.startActivity(intent);
            }
        
            break;

        }
    }

    /**
     * Holder for the dialog's views; ViewInject fills each field from the id in its annotation.
     */
    private class ViewHolder implements UnMixable {

        @ViewComponent(R.id.iv_photo)
        ImageView photoIv;

        @ViewComponent(R.id.tv_name)
        TextView nameTv;

        @ViewComponent(R.id.tv_score)
        TextView exchangeScoreTv;

        @ViewComponent(R.id.ibtn_reduce)
        ImageButton reduceIbtn;

        @ViewComponent(R.id.et_num)
        EditText numEt;

        @ViewComponent(R.id.ibtn_add)
        ImageButton addIbtn;

        @ViewComponent(R.id.btn_sure_exchange)
        Button sureExchangeBtn;

        @ViewComponent(R.id.ibtn_close)
        ImageButton closeIbtn;

        @ViewComponent(R.id.tv_max_num)
        TextView maxNumTv;

    }
}
