/*
 * Shows one points-mall item by chaining three requests: the user's score total, then the item
 * detail, then the first page of reviews. Each request is posted from the previous one's
 * postResponse. onCreate starts the chain with getScoreTotalAction. Its response stores
 * mScoreTotal and posts getGoodsDeatilAction, whose response fills the views through refreshView
 * and calls doFirst. Reviews are paged with the shared cursor mLastId and page size mSize, which
 * doFirst and doMore set just before posting getGoodsReviewList. mGoodsDetail must be loaded
 * before the like toggle, the exchange check or refreshReviewList run, since each of them reads
 * it.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.dao.net.model.JSCardGoodsDetail;
import com.nd.hairdressing.customer.dao.net.model.JSCardService;
import com.nd.hairdressing.customer.dao.net.model.JSGoodsLike;
import com.nd.hairdressing.customer.dao.net.model.JSGoodsReview;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.adapter.GoodsReviewAdapter;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IntegralMallDetailActivity extends CustomerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. IntegralMallFragment reuses them when it launches this screen, and
     * onClick reuses the brand and goods keys for GoodsReviewActivity.
     */
    public static final String PARAM_BRAND_ID = "brand_id";
    public static final String PARAM_GOODS_ID = "goods_id";
    public static final String PARAM_SALON_ID = "salon_id";
    public static final String PARAM_CARD_PACKAGE_ID = "card_package_id";

    /**
     * Page sizes for the review list: the first load asks for 3 reviews, and each "get more" tap
     * asks for 12 more.
     */
    private static final int GET_FIRST = 3;
    private static final int GET_MORE = 12;

    private View mFooterView;
    private TextView mNoMoreTv;
    private Button mGetMoreBtn;

    private GoodsReviewAdapter mReviewAdapter;

    private long mBrandId;
    private long mGoodsId;
    private long mSalonId;
    private long mCardPackageId;
    /**
     * Paging cursor and page size read by getGoodsReviewList.execute. doFirst resets the cursor to
     * 0, and doMore sets it to the id of the last review already loaded.
     */
    private long mLastId = 0;
    private int mSize = 0;

    private IShopManager cardManager = ManagerFactory.getShopInstance();

    private ViewHolder mViewHolder = new ViewHolder();
    private JSCardGoodsDetail mGoodsDetail;

    /**
     * All reviews loaded so far, in arrival order. Each page is appended, and the adapter is
     * handed the whole list.
     */
    private List<JSGoodsReview> mGoodsReviewList = new ArrayList<>();
    /**
     * The user's score total from getScoreTotalAction, compared against the item's score before an
     * exchange. It stays 0 until that response arrives.
     */
    private int mScoreTotal = 0;

    /**
     * Fetches the item detail, redraws the views and restarts review paging from the first page.
     * It is also reposted on ReviewChange, so a review change refreshes the comment count and
     * reloads the reviews from scratch.
     */
    Action<JSCardGoodsDetail> getGoodsDeatilAction = new ProgressAction<JSCardGoodsDetail>() {

        @Override
        public JSCardGoodsDetail execute() throws NdException {
            JSCardGoodsDetail goodsDetailParam = cardManager.getGoodsDetail(mBrandId, mGoodsId);
            return goodsDetailParam;
        }

        @Override
        public void postResponse(JSCardGoodsDetail goodsDetail) {
            mGoodsDetail = goodsDetail;
            refreshView();
            doFirst();
        }
    };

    /**
     * Fetches one page using whatever mLastId and mSize were set just before posting. The response
     * is appended rather than replacing the list, so doFirst must clear the list first.
     */
    Action<List<JSGoodsReview>> getGoodsReviewList = new Action<List<JSGoodsReview>>() {

        @Override
        public List<JSGoodsReview> execute() throws NdException {
            List<JSGoodsReview> goodsReviewList = cardManager.getGoodsReviewList(mBrandId,
                    mGoodsId, mLastId, mSize);
            return goodsReviewList;
        }

        @Override
        public void postResponse(List<JSGoodsReview> param) {
            mGoodsReviewList.addAll(param);
            mReviewAdapter.setDatas(mGoodsReviewList);
            refreshReviewList();
        }
    };

    /**
     * Toggles the like state on the server and receives the new state. The shown count is adjusted
     * locally by one instead of refetching the detail; for example, 7 likes with a liked result
     * shows 8.
     */
    Action<JSGoodsLike> getGoodsLikeAction = new ProgressAction<JSGoodsLike>() {

        @Override
        public JSGoodsLike execute() throws NdException {
            JSGoodsLike param = cardManager.getGoodsLike(mBrandId, mGoodsId);
            return param;
        }

        @Override
        public void postResponse(JSGoodsLike param) {
            mViewHolder.isLikeCb.setChecked(param.isLike());
            if (param.isLike()) {
                mGoodsDetail.setLike(mGoodsDetail.getLike() + 1);
            } else {
                mGoodsDetail.setLike(mGoodsDetail.getLike() - 1);
            }
            mViewHolder.isLikeCb.setText(String.valueOf(mGoodsDetail.getLike()));
        }
    };

    /**
     * onCreate posts this first. Its response posts getGoodsDeatilAction, so on the initial load
     * mScoreTotal is set before the detail is shown.
     */
    Action<JSCard> getScoreTotalAction = new ProgressAction<JSCard>() {

        @Override
        public JSCard execute() throws NdException {
            JSCard card = cardManager.getScoreTotal(mCardPackageId);
            return card;
        }

        @Override
        public void postResponse(JSCard card) {
            mScoreTotal = card.getScoreSummary().getTotal();
            postAction(getGoodsDeatilAction);
        }
    };

    /**
     * Restarts paging: clears the loaded reviews and asks for the first 3 from cursor 0.
     */
    private void doFirst() {
        mSize = GET_FIRST;
        mLastId = 0;
        mGoodsReviewList.clear();
        postAction(getGoodsReviewList);
    }

    /**
     * Asks for the next 12 reviews after the last loaded one; for example, with loaded ids 30, 25
     * and 21 the cursor becomes 21. If nothing is loaded yet, the previous cursor is kept.
     */
    private void doMore() {
        mSize = GET_MORE;
        if (mGoodsReviewList.size() > 0) {
            mLastId = mGoodsReviewList.get(mGoodsReviewList.size() - 1).getId();
        }
        postAction(getGoodsReviewList);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras default to -1.
        mBrandId = intent.getLongExtra(PARAM_BRAND_ID, -1);
        mGoodsId = intent.getLongExtra(PARAM_GOODS_ID, -1);
        mSalonId = intent.getLongExtra(PARAM_SALON_ID, -1);
        mCardPackageId = intent.getLongExtra(PARAM_CARD_PACKAGE_ID, -1);
    }

    private void setupViews() {
        // The footer holds either a "get more" button or a "no more" text, and refreshReviewList
        // decides which one is visible.
        mFooterView = View.inflate(this, R.layout.footer_reivew_list, null);
        mNoMoreTv = (TextView) mFooterView.findViewById(R.id.tv_no_more);
        mGetMoreBtn = (Button) mFooterView.findViewById(R.id.btn_get_more);
        mGetMoreBtn.setOnClickListener(this);

        // Shows a count of 0 until the detail arrives and refreshView replaces it.
        mViewHolder.reviewCountTv.setText(String.format(getString(R.string.all_review), 0));

        mReviewAdapter = new GoodsReviewAdapter(this);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView once an adapter is set.
        mViewHolder.reviewLv.addFooterView(mFooterView);
        mViewHolder.reviewLv.setAdapter(mReviewAdapter);

        mViewHolder.hartView.setOnClickListener(this);
        mViewHolder.reviewView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange://兑换
                // Blocks the exchange when the score total is below the item's score; for example,
                // 300 points against a 500-point item shows a toast. Otherwise the dialog receives
                // the detail, the salon id and the score total.
                if (mScoreTotal < mGoodsDetail.getScore()) {
                    DialogUtil.showToast(this, "您的积分不够", Toast.LENGTH_SHORT);
                    return;
                }
                GoodsExchangeDialog dialog = new GoodsExchangeDialog(this, mGoodsDetail, mSalonId, mScoreTotal);
                dialog.show();
                break;

            case R.id.view_heart:
                postAction(getGoodsLikeAction);
                break;

            case R.id.view_review:
                Intent intent = new Intent(this, GoodsReviewActivity.class);
                intent.putExtra(PARAM_BRAND_ID, mBrandId);
                intent.putExtra(PARAM_GOODS_ID, mGoodsId);
                startActivity(intent);
                break;

            case R.id.btn_get_more:
                doMore();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        TitleViewUtil.setTitle(this, R.string.goods_detail);
        // Views must be injected before setupViews, which uses the holder's list and count fields.
        ViewInject.injectView(mViewHolder, this);
        getIntentData();
        setupViews();
        postAction(getScoreTotalAction);

        // Stays registered for ExchangeSure and ReviewChange until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEvent on the posting thread. A confirmed exchange closes this screen, while
     * IntegralMallFragment reloads its list on the same event.
     */
    public void onEvent(EventType.ExchangeSure event) {
        finish();
    }

    /**
     * Called on the main thread. Reloading the detail also re-runs doFirst through that action's
     * response.
     */
    public void onEventMainThread(EventType.ReviewChange event) {
        postAction(getGoodsDeatilAction);
    }

    public void refreshReviewList() {
        // Shows "get more" while the server's comment count exceeds the reviews loaded, for
        // example 10 comments with 3 loaded. At 10 of 10 it shows the "no more" text instead.
        if (mGoodsDetail.getCommentNum() > mGoodsReviewList.size()) {
            mGetMoreBtn.setVisibility(View.VISIBLE);
            mNoMoreTv.setVisibility(View.GONE);
        } else {
            mGetMoreBtn.setVisibility(View.GONE);
            mNoMoreTv.setVisibility(View.VISIBLE);
        }
    }

    public void refreshView() {
        if (mGoodsDetail != null) {
            ImageLoaderUtil.displayPicNormal(mGoodsDetail.getPhotoId(), mViewHolder.photoIv);
            mViewHolder.scoreTv.setText(String.valueOf(mGoodsDetail.getScore()));
            mViewHolder.exchangeCountTv.setText(String.valueOf(mGoodsDetail.getUsed()));
            mViewHolder.nameTv.setText(mGoodsDetail.getCouponKind().getName());

            // The suit-for text uses the first accumulation product if there is one, otherwise the
            // first accumulation service. If neither exists, the text is left unchanged and
            // service stays null.
            JSCardService service = null;
            if (mGoodsDetail.getCouponKind().getAccumulationProductions() != null &&
                    mGoodsDetail.getCouponKind().getAccumulationProductions().size() > 0) {
                service = mGoodsDetail.getCouponKind().getAccumulationProductions().get(0);
                mViewHolder.suitForTv.setText(getString(R.string.suit_product_what, service.getName()));
            } else if (mGoodsDetail.getCouponKind().getAccumulationServices() != null &&
                    mGoodsDetail.getCouponKind().getAccumulationServices().size() > 0) {
                service = mGoodsDetail.getCouponKind().getAccumulationServices().get(0);
                mViewHolder.suitForTv.setText(getString(R.string.suit_project_what, service.getName()));
            }

            // Coupon type 4 formats the worth with the worth string; any other type uses the
            // experience string.
            if (mGoodsDetail.getCouponKind().getType() == 4) {
                mViewHolder.worthTv.setText(getString(R.string.worth_what, mGoodsDetail.getCouponKind().getWorth()));
            } else {
                mViewHolder.worthTv.setText(getString(R.string.experience_what, mGoodsDetail.getCouponKind().getWorth()));
            }

            // The validity dates, formatted as yyyy-MM-dd, are filled in only when a product or
            // service was found above.
            if (service != null) {
                mViewHolder.vaildDateTv.setText(getString(R.string.use_vaild_what,
                        TimeUtil.converTimeToString(mGoodsDetail.getCouponKind().getStartTimeLocal(), "yyyy-MM-dd"),
                        TimeUtil.converTimeToString(mGoodsDetail.getCouponKind().getEndTimeLocal(), "yyyy-MM-dd")));
            }
            // The description line is hidden when the description is null or empty.
            if (!TextUtils.isEmpty(mGoodsDetail.getDesc())) {
                mViewHolder.goodsDescTv.setText(getString(R.string.explain_what, mGoodsDetail.getDesc()));
                mViewHolder.goodsDescTv.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.goodsDescTv.setVisibility(View.GONE);
            }
            mViewHolder.ticketRemarkTv.setText(getString(R.string.remark_what, mGoodsDetail.getRemark()));
            mViewHolder.reviewCountTv.setText(String.format(getString(R.string.all_review), mGoodsDetail.getCommentNum()));

            // The initial like state and count come from the detail, and getGoodsLikeAction
            // updates them after each toggle.
            mViewHolder.isLikeCb.setChecked(mGoodsDetail.isLiked());
            mViewHolder.isLikeCb.setText(String.valueOf(mGoodsDetail.getLike()));

            mViewHolder.toReviewBtn.setText(String.valueOf(mGoodsDetail.getCommentNum()));
        }
    }

    private class ViewHolder implements UnMixable {

        @ViewComponent(R.id.iv_photo)
        ImageView photoIv;

        @ViewComponent(R.id.tv_score)
        TextView scoreTv;

        @ViewComponent(R.id.tv_exchange_count)
        TextView exchangeCountTv;

        @ViewComponent(R.id.tv_name)
        TextView nameTv;

        @ViewComponent(R.id.tv_suit_for)
        TextView suitForTv;

        @ViewComponent(R.id.tv_worth)
        TextView worthTv;

        @ViewComponent(R.id.tv_vaild_date)
        TextView vaildDateTv;

        @ViewComponent(R.id.tv_goods_desc)
        TextView goodsDescTv;

        @ViewComponent(R.id.tv_ticket_remark)
        TextView ticketRemarkTv;

        @ViewComponent(R.id.tv_review_count)
        TextView reviewCountTv;

        @ViewComponent(R.id.lv_review)
        ListView reviewLv;

        @ViewComponent(R.id.view_heart)
        View hartView;

        @ViewComponent(R.id.view_review)
        View reviewView;

        @ViewComponent(value = R.id.cb_islike)
        CheckBox isLikeCb;

        @ViewComponent(value = R.id.btn_tool_reivew_count)
        Button toReviewBtn;

    }
}
