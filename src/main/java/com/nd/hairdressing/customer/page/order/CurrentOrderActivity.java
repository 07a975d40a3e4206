/*
 * Shows the customer's current orders in a pull-to-refresh list that loads page by page.
 * GetListAction fetches up to SIZE orders after a given id from the order manager and hands them
 * to EndPageTool. EndPageTool feeds the adapter and, through onPageNext, asks for the next page
 * keyed by the last order's id. Pulling to refresh and an EventType.OrderSuccess arriving on the
 * EventBus both reset the pager and reload from id 0 without the progress indicator. The title's
 * action button opens OrderActivity.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.EndPageTool;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrder;
import com.nd.hairdressing.customer.dao.net.model.JSOrders;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.utils.Utils;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

/**
 * 当前预约
 */
public class CurrentOrderActivity extends CustomerBaseActivity implements EndPageTool.PageListener<JSOrder> {
	/**
	 * The page size used for the first load, for every refresh and when building EndPageTool.
	 */
	private static final int SIZE = 30;
	private CurrentOrderAdapter mAdapter;
	private ViewHolder mHolder = new ViewHolder();
	private EndPageTool<JSOrder> mEndPageTool;

	private void initData() {
		// The first load starts at id 0 and shows the progress indicator; later reloads turn it
		// off.
		postAction(new GetListAction(0, SIZE));

		mAdapter = new CurrentOrderAdapter(this);
		mHolder.lvCurrentOrder.setShowIndicator(false);
		mHolder.lvCurrentOrder.setEmptyView(Utils.createEmptyView(CurrentOrderActivity.this, "暂时没有预约记录哦~"));

		mHolder.lvCurrentOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pager is reset before the first page is requested again, the same order the
				// OrderSuccess handler uses.
				mEndPageTool.init();
				postAction(new GetListAction(0, SIZE).setShowProgress(false));
			}
		});
		// The pager wraps the ListView inside the pull-to-refresh widget together with the
		// adapter; registering this activity as its listener routes next-page requests to
		// onPageNext.
		mEndPageTool = new EndPageTool<JSOrder>(mHolder.lvCurrentOrder.getRefreshableView(), mAdapter, SIZE);
		mEndPageTool.setListener(this);
	}

	private void initView() {
		TitleViewUtil.setTitle(this, R.string.title_current_order, R.string.new_order, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mOrderIntent = new Intent(CurrentOrderActivity.this, OrderActivity.class);
				startActivity(mOrderIntent);
			}
		});

		mHolder.lvCurrentOrder.setAdapter(mAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any load so that OrderSuccess events reach onEventMainThread;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_current_order);
		// Views are injected before initData, which configures lvCurrentOrder, and initData runs
		// before initView, which hands the adapter created in initData to the list.
		ViewInject.injectView(mHolder, this);
		initData();
		initView();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	public void onEventMainThread(EventType.OrderSuccess pOrderSuccess) {
		mEndPageTool.init();
		postAction(new GetListAction(0, SIZE).setShowProgress(false));
	}

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.current_order)
		PullToRefreshListView lvCurrentOrder;
	}

	@Override
	public void onPageNext(JSOrder pJSOrder, int pSize) {
		// The id of the last order shown becomes the cursor for the next page.
		postAction(new GetListAction(pJSOrder.getId(), pSize));
	}

	private class GetListAction extends ProgressAction<JSOrders> {

		private long lastId;
		private int size;

		public GetListAction(final long pLastId, final int pSize) {
			this.lastId = pLastId;
			this.size = pSize;
		}

		@Override
		public JSOrders execute() throws NdException {
			return ManagerFactory.getOrderInstance().listCurrentOrder(this.lastId, this.size);
		}

		@Override
		public void postResponse(JSOrders result) {
			// The returned orders go to the pager, which passes them on to the adapter, and the
			// refresh animation is then stopped.
			mEndPageTool.addData(result.getData());
			mHolder.lvCurrentOrder.onRefreshComplete();
		}

		@Override
		public void postError(NdException e) {
			// On failure the pager is told the load failed, and the refresh animation is still
			// stopped so the list does not stay in a refreshing state.
			mEndPageTool.addFail();
			mHolder.lvCurrentOrder.onRefreshComplete();
		};
	}
}
