/*
 * Shows the customer's invitations as swipeable pages with a row of dots, one per invitation, and
 * an empty-state text when there are none or loading fails. A single shared ProgressAction,
 * mInviteAction, loads the list from the order manager. Its result replaces the InviteAdapter's
 * data and rebuilds the dots. Pull-to-refresh and EventBus events repost that same action, while
 * an EventType.RefuseInvite runs RefuseAction. RefuseAction marks the invite in the adapter and
 * posts EventType.InviteChange, so a refusal ends in a full reload with progress shown.
 */
package com.nd.hairdressing.customer.page.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSInvite;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 邀请函页面
 */
public class InvitationActivity extends CustomerBaseActivity {

    private ViewHolder mHolder = new ViewHolder();
    private InviteAdapter mAdapter;

    /**
     * One action instance is reused for every load; each repost sets its progress flag through
     * setShowProgress before posting.
     */
    ProgressAction<List<JSInvite>> mInviteAction = new ProgressAction<List<JSInvite>>() {
        @Override
        public List<JSInvite> execute() throws NdException {
            return ManagerFactory.getOrderInstance().listInvite();
        }

        @Override
        public void postResponse(List<JSInvite> result) {
            // With an empty result the pager's child views are removed directly before the adapter
            // is emptied, so no page from the previous list stays on screen.
            if(result.size() == 0){
                mHolder.vpInvitePage.getRefreshableView().removeAllViews();
            }
            mAdapter.setDatas(result);
            // The dots are rebuilt to match the new count, and the first dot is checked.
            initPointLayout(result.size());
            mHolder.vpInvitePage.onRefreshComplete();
            if(result.size() ==0){
            	mHolder.tvEmpty.setVisibility(View.VISIBLE);
            }else{
            	mHolder.tvEmpty.setVisibility(View.GONE);
            }
        }

        @Override
        public void postError(NdException e) {
            // The base error handling runs first; then the refresh animation stops and the empty
            // text is shown, even if pages from an earlier load are still present.
            super.postError(e);
            mHolder.vpInvitePage.onRefreshComplete();
            mHolder.tvEmpty.setVisibility(View.VISIBLE);
        }
    };


    private void initData(){
        // The adapter must exist before initView attaches it to the pager.
        mAdapter = new InviteAdapter(getSupportFragmentManager());
        postAction(mInviteAction);
    }

    private void initPointLayout(int count){
        // Old dots are cleared so the dot count equals the invite count; with zero invites the row
        // stays empty and selectPoint checks nothing.
        mHolder.llInvitePoint.removeAllViews();
        for(int i =0; i<count; i++){
            CheckedTextView cview = new CheckedTextView(this);
            cview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_indicator,0,0,0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins are in pixels, so each dot gets 5 px on either side.
            params.leftMargin = 5;
            params.rightMargin = 5;
            cview.setLayoutParams(params);
            mHolder.llInvitePoint.addView(cview,i);
        }
        // The pager starts on page 0, so its dot starts checked.
        selectPoint(0);
    }

    private void initView() {
        TitleViewUtil.setTitle(this, getResources().getString(R.string.title_invite), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	InvitationActivity.this.finish();
            }
        }, null, 0, 0);

        mHolder.vpInvitePage.getRefreshableView().setAdapter(mAdapter);
        mHolder.vpInvitePage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {
            @Override
            public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
                // A pull refresh posts the shared action with progress turned off.
                postAction(mInviteAction.setShowProgress(false));
            }
        });
        mHolder.vpInvitePage.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the checked dot in step with the page now shown.
                selectPoint(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void selectPoint(int index){
        // Only the dot at index is checked; an index outside the range leaves every dot unchecked.
        for(int i = 0; i<mHolder.llInvitePoint.getChildCount(); i++){
            CheckedTextView view = (CheckedTextView) mHolder.llInvitePoint.getChildAt(i);
            view.setChecked(i==index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so the three onEventMainThread handlers below receive
        // events until onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_invite);
        ViewInject.injectView(mHolder, this);
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.invite_point)
        LinearLayout llInvitePoint;

        @ViewComponent(R.id.invite_page)
        PullToRefreshViewPager vpInvitePage;
        
        @ViewComponent(R.id.tv_empty)
        TextView tvEmpty;
    }


    /**
     * A placed order reloads the invitations without progress, while InviteChange reloads with
     * progress shown.
     */
    public void onEventMainThread(EventType.OrderSuccess pOrderSuccess) {
        postAction(mInviteAction.setShowProgress(false));
    }
    public void onEventMainThread(EventType.InviteChange pInviteChange) {
        postAction(mInviteAction.setShowProgress(true));
    }
    public void onEventMainThread(EventType.RefuseInvite pRefuseInvite) {
        // The refused invite's id is captured into a new RefuseAction.
        postAction(new RefuseAction(pRefuseInvite.id));
    }

    private class RefuseAction extends ProgressAction<Action.Result>{
        private long id;
        public RefuseAction(long pId){
            id = pId;
        }
        @Override
        public Action.Result execute() throws NdException {
            // The manager call's return value is not used; execute reports SUCCESS once
            // refuseInvite returns without throwing.
            ManagerFactory.getOrderInstance().refuseInvite(id);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result result) {
            // The adapter marks the invite locally first, and then InviteChange triggers a reload
            // through this activity's own handler.
            mAdapter.refuseInvite(id);
            EventBus.getDefault().post(new EventType.InviteChange());
        }
    }
}
