/*
 * Lists the service projects of a brand and salon, loaded from the order manager with
 * pull-to-refresh. The tapped project is posted as EventType.SelectProject and the screen closes.
 * Brand and salon ids come from the intent. getProjectsAction replaces the whole list on each load
 * and stores it in mProjects, which the click handler indexes.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrderProject;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.adapter.ProjectAdapter;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 
 * 描述：项目选择界面
 */
public class ProjectSelectActivity extends CustomerBaseActivity {
	public static final String PARAM_BRAND_ID = "brand_id";
	public static final String PARAM_SALON_ID = "salon_id";
	private PullToRefreshListView mPullLv;
	private ListView mProjectLv;
	private ProjectAdapter mProjectAdapter;
	private List<JSOrderProject> mProjects;
	
	private long mBrandId;
	private long mSalonId;
	
	private void getIntentDatas() {
		Intent intent = getIntent();
		// Missing extras default to 0, and those zeros are sent in the request.
		mBrandId = intent.getLongExtra(PARAM_BRAND_ID, 0);
		mSalonId = intent.getLongExtra(PARAM_SALON_ID, 0);
	}
	
	private void setupViews() {
		TitleViewUtil.setTitle(this, "项目列表");
		mPullLv = (PullToRefreshListView) findViewById(R.id.lv_project);
		// The inner ListView holds the adapter and the click listener; the wrapper handles the
		// pull gesture.
		mProjectLv = mPullLv.getRefreshableView();
		mPullLv.setShowIndicator(false);
		mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				postAction(getProjectsAction);
			}
		});
		mProjectAdapter = new ProjectAdapter(this);
		mProjectLv.setAdapter(mProjectAdapter);
		mProjectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the mProjects index: position 1 selects
				// mProjects.get(0). This needs a load to have completed so mProjects is set.
				JSOrderProject project = mProjects.get(position - 1);
				EventBus.getDefault().post(new EventType.SelectProject(project.getId(), project.getName()));
				ProjectSelectActivity.this.finish();
			}
		});
	}
	
	/**
	 * Used for the first load and for every pull; each response replaces mProjects and the adapter
	 * data.
	 */
	private Action<List<JSOrderProject>> getProjectsAction = new ProgressAction<List<JSOrderProject>>() {
		@Override
		public List<JSOrderProject> execute() throws NdException {
			return ManagerFactory.getOrderInstance().getProjects(mBrandId, mSalonId);
		}
		
		@Override
		public void postError(NdException e) {
			// On failure the server message is shown as a toast and the refresh header is closed;
			// the previous list stays.
			DialogUtil.showToast(ProjectSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
			mPullLv.onRefreshComplete();
		};
		
		@Override
		public void postResponse(List<JSOrderProject> result) {
			// The adapter and the click handler share this list, so the rows and the indexes stay
			// in step.
			mProjects = result;
			mProjectAdapter.setDatas(mProjects);
			mPullLv.onRefreshComplete();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_project);
		getIntentDatas();
		setupViews();
		
		postAction(getProjectsAction);
	}
}
