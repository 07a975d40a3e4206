/*
 * Shows the customer's order home screen: reservation and invitation counts plus a pull-to-refresh
 * list of past transactions. mInitAction loads the summary and the transaction list together,
 * while mInitSumaryAction reloads only the counts. EventBus events posted elsewhere trigger these
 * reloads, a like request, and navigation to the comment or rebooking screens. mOrderCount, set
 * from the last summary, decides where the appointment button leads.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSummary;
import com.nd.hairdressing.customer.dao.net.model.JSService;
import com.nd.hairdressing.customer.dao.net.model.JSTransaction;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;
import com.nd.hairdressing.customer.utils.Utils;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 预约首页界面
 */
public class OrderHomeFragment extends CustomerBaseFragment implements View.OnClickListener{
	
	private ViewHolder mHolder = new ViewHolder();
	private TransactionAdapter mAdapter;
	/**
	 * Reservation count from the last loaded summary; it stays 0 until a summary arrives.
	 */
	private int mOrderCount = 0;
	
	/**
	 * Starts the first full load with a progress indicator and builds the adapter that initView
	 * binds to the list, so it must run before initView.
	 */
	private void initData(){
		postAction(mInitAction.setShowProgress(true));
		mAdapter = new TransactionAdapter(getActivity());
	}
	
	private void initView(){
		mHolder.lvAppointHistory.setAdapter(mAdapter);
		mHolder.lvAppointHistory.setShowIndicator(false);
		mHolder.lvAppointHistory.setEmptyView(Utils.createEmptyView(getActivity(), "暂时没有消费记录，快快让自己变美去吧~"));
		mHolder.lvAppointHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh reloads the summary and the list without the progress dialog; the
				// pull header is closed by onRefreshComplete in the action.
				postAction(mInitAction.setShowProgress(false));
			}
		});
		mHolder.rlInviteBtn.setOnClickListener(this);
		mHolder.rlAppointBtn.setOnClickListener(this);
	}
	
	@Override
	protected View creatView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = View.inflate(getActivity(), R.layout.activity_order_home, null);
		ViewInject.injectView(mHolder, root);
		// Guarded because onCreate may already have registered this fragment, and EventBus rejects
		// registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		initData();
		initView();
		
		return root;
	}
	/**
	 * Shows both count badges and records the reservation count for onClick; both actions call it
	 * after a successful load.
	 */
	protected void initSummaryView(JSOrderSummary orderSummary){
		mOrderCount = orderSummary.getReservationNum();
		mHolder.tvAppointNum.setVisibility(View.VISIBLE);
		mHolder.tvAppointNum.setText(String.valueOf(orderSummary.getReservationNum()));
		mHolder.tvInviteNum.setVisibility(View.VISIBLE);
		mHolder.tvInviteNum.setText(String.valueOf(orderSummary.getInvitationNum()));
	}
	
	/**
	 * The private fields carry the results from execute to postResponse; setShowProgress is
	 * chained into postAction so each caller decides whether a dialog shows.
	 */
	ProgressAction<Action.Result> mInitAction = new ProgressAction<Action.Result>() {
		private JSOrderSummary orderSummary;
		private List<JSTransaction> transactionList;
		@Override
		public Result execute() throws NdException {
			orderSummary = ManagerFactory.getOrderInstance().getOrderSummary();
			transactionList = ManagerFactory.getOrderInstance().listTransaction();
			
			// Success needs both results; if either is null nothing on screen changes, but
			// postResponse still closes the refresh header.
			return (orderSummary != null && transactionList != null) ? Result.SUCCESS : Result.FAIL;
		}

		@Override
		public void postError(NdException e) {
			super.postError(e);
			// Closes the pull-to-refresh header on failure too, otherwise it would keep spinning.
			mHolder.lvAppointHistory.onRefreshComplete();
		}

		@Override
		public void postResponse(Result result) {
			if (result == Result.SUCCESS) {
				mAdapter.setDatas(transactionList);
				initSummaryView(orderSummary);
			}
			
			mHolder.lvAppointHistory.onRefreshComplete();
		}
	};
	/**
	 * Reloads only the counts, for events that change invitations or orders without touching the
	 * history list.
	 */
	Action<JSOrderSummary> mInitSumaryAction = new Action<JSOrderSummary>() {

		@Override
		public JSOrderSummary execute() throws NdException {
			JSOrderSummary orderSummary = ManagerFactory.getOrderInstance().getOrderSummary();
			return orderSummary;
		}

		@Override
		public void postResponse(JSOrderSummary orderSummary) {
			// A null summary leaves the current badges as they are.
			if (orderSummary != null) {
				initSummaryView(orderSummary);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appoint_btn:
			// With open reservations the button leads to the current-order screen; with none,
			// including before any summary has loaded, it starts a new order.
			if(mOrderCount>0){
				startActivity(new Intent(getActivity(), CurrentOrderActivity.class));
			}else {
				startActivity(new Intent(getActivity(), OrderActivity.class));
			}
			break;
		case R.id.invite_btn:
			startActivity(new Intent(getActivity(), InvitationActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Events are registered here and again when the view is recreated; onDestroyView and
		// onDestroy both unregister.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	/**
	 * A comment request from a list row opens the suggestion screen with the transaction id under
	 * "history_id".
	 */
	public void onEventMainThread(EventType.CommentTransaction commentTransaction) {
		Intent intent = new Intent(getActivity(), SuggestAppointmentActivity.class);
		intent.putExtra("history_id", commentTransaction.id);
		startActivity(intent);
	}

	public void onEventMainThread(EventType.InviteChange inviteChange) {
		postAction(mInitSumaryAction);
	}

	/**
	 * A like request from a row is sent by LikeAction, which then updates the adapter.
	 */
	public void onEventMainThread(EventType.LikeTransaction likeTransaction) {
		postAction(new LikeAction(likeTransaction.id));
	}
	
	/**
	 * A review changes the history, so both the list and the counts are reloaded, without a
	 * dialog.
	 */
	public void onEventMainThread(EventType.OrderReview evt){
		postAction(mInitAction.setShowProgress(false));
	}
	
	public void onEventMainThread(EventType.OrderSuccess eventSuccess) {
		postAction(mInitSumaryAction);
	}
	
	/**
	 * Rebooking: OrderActivity is prefilled with the past transaction's brand and salon, with its
	 * first service only when the service list is non-empty, and with its worker only when one is
	 * present.
	 */
	public void onEventMainThread(EventType.OrderTransaction orderTransaction) {
		Intent intent = new Intent(getActivity(), OrderActivity.class);
		JSTransaction data = orderTransaction.data;
		intent.putExtra("brand_id", data.getBrand().getId());
		intent.putExtra("salon_id", data.getSalon().getId());
		if(data.getService().size()>0){
			JSService service = data.getService().get(0);
			intent.putExtra("service_id", service.getId());
			intent.putExtra("service_name", service.getName());
		}
		if(data.getWorker()!=null){
			intent.putExtra("worker_id", data.getWorker().getId());
			intent.putExtra("worker_name", data.getWorker().getName());
		}
		startActivity(intent);
	}
	
	/**
	 * Sends a like for one transaction. execute reports SUCCESS once the call returns, and
	 * postResponse passes the id to the adapter's like method instead of reloading the list.
	 */
	private class LikeAction extends ProgressAction<Action.Result> {
		private long transactionId;
		public LikeAction(long transactionId) {
			this.transactionId = transactionId;
		}
		
		@Override
		public Result execute() throws NdException {
			ManagerFactory.getOrderInstance().likeTransaction(transactionId);
			return Result.SUCCESS;
		}
		
		@Override
		public void postResponse(Result result) {
			mAdapter.like(transactionId);
		}
	}
	
	private class ViewHolder implements UnMixable{
		@ViewComponent(R.id.appoint_history)
		PullToRefreshListView lvAppointHistory;
		@ViewComponent(R.id.appoint_btn)
		RelativeLayout rlAppointBtn;
		@ViewComponent(R.id.invite_btn)
		RelativeLayout rlInviteBtn;
		@ViewComponent(R.id.appoint_num)
		TextView tvAppointNum;
		@ViewComponent(R.id.invite_num)
		TextView tvInviteNum;
	}
}
