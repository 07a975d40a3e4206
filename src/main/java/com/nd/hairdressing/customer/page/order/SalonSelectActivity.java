/*
 * Shows a list of salons fetched from the order manager. Tapping one posts it as
 * EventType.SelectSalon and closes the screen. Results accumulate in mSalonList, which the adapter
 * and the click handler share, so the tapped position indexes straight into it.
 */
package com.nd.hairdressing.customer.page.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSelectSalon;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.order.adapter.SelectSalonAdapter;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：门店选择界面
 */
public class SalonSelectActivity extends CustomerBaseActivity {
	private SelectSalonAdapter mSalonAdapter;
	
	/**
	 * Page size sent with every request.
	 */
	private int mPageSize = 20;
	private ListView mSalonLv;
	private List<JSOrderSelectSalon> mSalonList = new ArrayList<JSOrderSelectSalon>();
	/**
	 * Paging value passed to getSelectSalonList; nothing here assigns it, so every request sends
	 * 0.
	 */
	private long mLastTime;
	
	private void setupViews() {
		TitleViewUtil.setTitle(this, R.string.select_salon);
		mSalonAdapter = new SelectSalonAdapter(this);
		mSalonLv = (ListView) findViewById(R.id.lv_salon);
		mSalonLv.setAdapter(mSalonAdapter);
		mSalonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Posts the salon object of the tapped entry, not the list item itself.
				EventBus.getDefault().post(new EventType.SelectSalon(mSalonList.get(position).getSalon()));
				SalonSelectActivity.this.finish();
			}
		});
	}
	
	Action<List<JSOrderSelectSalon>> getSalonsAction = new ProgressAction<List<JSOrderSelectSalon>>() {
		
		@Override
		public List<JSOrderSelectSalon> execute() throws NdException {
			return ManagerFactory.getOrderInstance().getSelectSalonList(mLastTime, mPageSize);
		}
		
		@Override
		public void postResponse(List<JSOrderSelectSalon> result) {
			// Appends rather than replaces, so the list grows with each response and the adapter
			// gets the whole accumulated list.
			mSalonList.addAll(result);
			mSalonAdapter.setDatas(mSalonList);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_salon);
		setupViews();
		postAction(getSalonsAction);
	}
}
