/*
 * Shows the stylists of one brand and salon in a pull-to-refresh list so the user can pick one.
 * The brand id, salon id, title and type id come from intent extras, with the ids falling back to
 * 0. getStylistsAction loads from the order manager both on create and on each pull, storing the
 * result in mStylists and passing it to the adapter. Tapping a row posts EventType.SelectStylist
 * with the stylist's id and display name on EventBus and closes the page.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSHairStylist;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.order.adapter.SelectStylistAdapter;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WorkerSelectActivity extends CustomerBaseActivity {
    public static final String PARAM_BRAND_ID = "brand_id";
    public static final String PARAM_SALON_ID = "salon_id";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_TYPE_ID = "type_id";

    private long mBrandId;
    private long mSalonId;
    private String mTitle;
    private long mTypeId;

    private PullToRefreshListView mPullLv;
    private ListView mStylistLv;
    private SelectStylistAdapter mStylistAdapter;

    /**
     * Same list the adapter shows; the item click handler indexes into it.
     */
    private List<JSHairStylist> mStylists;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stylist);
        getIntentDatas();

        setupViews();
        postAction(getStylistsAction);
    }

    private void getIntentDatas() {
        Intent data = getIntent();
        mBrandId=data.getLongExtra(PARAM_BRAND_ID,0);
        mSalonId=data.getLongExtra(PARAM_SALON_ID,0);
        mTitle=data.getStringExtra(PARAM_TITLE);
        mTypeId=data.getLongExtra(PARAM_TYPE_ID,0);
    }

    private void setupViews() {
        TitleViewUtil.setTitle(this,mTitle);

        mPullLv = (PullToRefreshListView) findViewById(R.id.lv_stylist);
        mPullLv.setShowIndicator(false);//hide the pull indicator
        mStylistLv = mPullLv.getRefreshableView();
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                         @Override
                                         public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                             postAction(getStylistsAction);
                                         }
                                     });

        //setup ListView
        mStylistAdapter=new SelectStylistAdapter(this,mTypeId);
        mStylistLv.setAdapter(mStylistAdapter);
        mStylistLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mStylists indexes, so position 1 reads element
                // 0.
                JSHairStylist data = mStylists.get(position - 1);
                String name=data.getNickname();
                // The nickname is preferred as the display name, with the real name used when the
                // nickname is empty.
                String realName=TextUtils.isEmpty(name)?data.getRealname():name;
                EventType.SelectStylist event=new EventType.SelectStylist(data.getId(),realName);
                EventBus.getDefault().post(event);
                WorkerSelectActivity.this.finish();
            }
        });
    }
    /**
     * One shared action instance serves both the first load and every pull-to-refresh.
     */
    Action<List<JSHairStylist>> getStylistsAction =new ProgressAction<List<JSHairStylist>>(){

        @Override
        public List<JSHairStylist> execute() throws NdException {
            return ManagerFactory.getOrderInstance().getStylists(mBrandId,mSalonId);
        }

        @Override
        public void postResponse(List<JSHairStylist> res) {
            // onRefreshComplete is called on both the success and error paths so the pull spinner
            // always stops.
            mPullLv.onRefreshComplete();
            mStylists=res;
            mStylistAdapter.setDatas(mStylists);
        }

        @Override
        public void postError(NdException e) {
            // On error mStylists and the adapter keep their previous contents.
            DialogUtil.showToast(WorkerSelectActivity.this,e.getMessage(),Toast.LENGTH_SHORT);
            mPullLv.onRefreshComplete();
        }
    };


}
