/*
 * Lists a brand's points-mall goods in a pull-to-refresh list and opens IntegralMallDetailActivity
 * for a tapped item. onCreate reads the brand, salon and card package ids from the host activity's
 * intent, using the detail activity's keys, and registers with EventBus. creatView builds the list
 * and posts the first load. The initial load, a pull-to-refresh and a confirmed exchange all post
 * getScoreGoodsListAction. Its response replaces mGoodsList and the adapter data, and item clicks
 * index into that list.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSScoreGoods;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;
import com.nd.hairdressing.customer.page.card.adapter.ScoreGooodsAdapter;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IntegralMallFragment extends CustomerBaseFragment {

    private long mBrandId;
    private long mSalonId;
    private long mCardPackageId;

    private IShopManager cardManager = ManagerFactory.getShopInstance();

    /**
     * The last loaded goods. This is null until the first response and is replaced, not merged, on
     * each reload.
     */
    private List<JSScoreGoods> mGoodsList;
    private PullToRefreshListView mPullLv;
    private ScoreGooodsAdapter goodsAdapter;



    @Override
    protected View creatView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_shop, container, false);
        mPullLv = (PullToRefreshListView) view.findViewById(R.id.lv_shop_list);
        mPullLv.setShowIndicator(false);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling reloads the whole list with a progress indicator.
                postAction(getScoreGoodsListAction.setShowProgress(true));
            }
        });

        ListView lv = mPullLv.getRefreshableView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of mGoodsList, so position 1 maps to the first
                // goods.
                JSScoreGoods goods = mGoodsList.get(position - 1);
                Intent intent = new Intent(getActivity(), IntegralMallDetailActivity.class);
                // Forwards the ids read in onCreate plus the tapped goods id.
                intent.putExtra(IntegralMallDetailActivity.PARAM_BRAND_ID, mBrandId);
                intent.putExtra(IntegralMallDetailActivity.PARAM_GOODS_ID, goods.getId());
                intent.putExtra(IntegralMallDetailActivity.PARAM_SALON_ID, mSalonId);
                intent.putExtra(IntegralMallDetailActivity.PARAM_CARD_PACKAGE_ID, mCardPackageId);
                startActivity(intent);
            }
        });
        goodsAdapter = new ScoreGooodsAdapter(getActivity());
        lv.setAdapter(goodsAdapter);
        postAction(getScoreGoodsListAction.setShowProgress(true));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mBrandId = intent.getLongExtra(IntegralMallDetailActivity.PARAM_BRAND_ID, -1);
        mSalonId = intent.getLongExtra(IntegralMallDetailActivity.PARAM_SALON_ID, -1);
        mCardPackageId = intent.getLongExtra(IntegralMallDetailActivity.PARAM_CARD_PACKAGE_ID, -1);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread after an exchange is confirmed. It reloads the list without a
     * progress indicator, while the detail screen closes on the same event.
     */
    public void onEventMainThread(EventType.ExchangeSure event) {
        postAction(getScoreGoodsListAction.setShowProgress(false));
    }

    ProgressAction<List<JSScoreGoods>> getScoreGoodsListAction = new ProgressAction<List<JSScoreGoods>>() {
        @Override
        public List<JSScoreGoods> execute() throws NdException {
            List<JSScoreGoods> param = cardManager.getScoreGoodsList(mBrandId);
            return param;
        }

        // Ends the pull-to-refresh state on failure too, so the list does not stay stuck
        // refreshing.
        @Override
        public void postError(NdException e) {
            mPullLv.onRefreshComplete();
        }

        @Override
        public void postResponse(List<JSScoreGoods> param) {
            mPullLv.onRefreshComplete();
            // Keeps the list for item clicks and hands the same list to the adapter.
            mGoodsList = param;
            goodsAdapter.setDatas(param);
        }

    };
}
