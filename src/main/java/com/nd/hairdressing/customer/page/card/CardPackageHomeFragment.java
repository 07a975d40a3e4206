/*
 * Shows the logged-in user's card packages in a pull-to-refresh grid whose cards can be dragged
 * into a new order, with a marquee text line above it. creatView wires the views and posts the
 * first loads: the card list only when logged in, the marquee always. A long press puts the grid
 * into edit mode, and the sure button or back leaves it. Drags reorder mCardPackageList and post
 * sortCardAction. Delete requests come in as EventBus events and are confirmed in a dialog before
 * DeleteCardPackageAction runs. mCardPackageList is the single list that the adapter, the drag
 * handler, sorting and deletion all read or change.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardPackage;
import com.nd.hairdressing.customer.dao.net.model.JSMarquee;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.activity.ActivityWebActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;
import com.nd.hairdressing.customer.page.card.adapter.CardPackageAdapter;
import com.nd.hairdressing.customer.page.login.LoginActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.EmptyViewUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;
import com.nd.hairdressing.widget.draggablegridview.DragGridView;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshDragGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CardPackageHomeFragment extends CustomerBaseFragment implements View.OnClickListener {
    /**
     * Child indices for viewFlipper: STATUS_NORMAL is shown once a load succeeds, and
     * STATUS_NULOGIN is shown when no user is logged in.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_NULOGIN = 1;
    private ViewHolder mViewHolder = new ViewHolder();
    private IShopManager mShopManager;
    private DragGridView cardPackageGv;
    /**
     * Its order mirrors the grid. A load replaces it, and drags and deletes change it in place, so
     * positions in events and adapter callbacks index into this list.
     */
    private List<JSCardPackage> mCardPackageList = new ArrayList<JSCardPackage>();
    private CardPackageAdapter mCardAdapter;
    /**
     * Stays null until getMaruqeeAction responds, and until then clicks on tv_run do nothing.
     */
    private JSMarquee mMarquee;

    public CardPackageHomeFragment() {
        // The manager is fetched once here and used by getCardPackageAction; the other actions ask
        // ManagerFactory again.
        mShopManager = ManagerFactory.getShopInstance();
    }

    @Override
    protected View creatView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_card_package_home,
                null);
        // Must run before any mViewHolder field is read below, since the fields are bound from
        // rootView here.
        ViewInject.injectView(mViewHolder, rootView);
        // The inner DragGridView gets the adapter and the item, drag and change listeners, while
        // the pull wrapper keeps refresh mode, the indicator and the empty view.
        cardPackageGv = mViewHolder.cardPackageGv.getRefreshableView();
        cardPackageGv.setSelector(R.drawable.transparent);
        cardPackageGv.setDragResponseMS(500);
        mViewHolder.cardPackageGv.setShowIndicator(false);
        View emptyView = EmptyViewUtil.getEmptyView(getActivity(), R.drawable.ic_card_empty,
                R.string.card_no_hint, null);
        mViewHolder.cardPackageGv.setEmptyView(emptyView);
        mViewHolder.loginBtn.setOnClickListener(this);
        mViewHolder.sureBtn.setOnClickListener(this);
        // Starts empty; every successful load replaces this adapter with a new one.
        mCardAdapter = new CardPackageAdapter(getActivity());
        cardPackageGv.setAdapter(mCardAdapter);
        boolean isLogined = OAuthInfo.getInstance().isLogined();
        // Logged-out users see the login child and no card load is posted; logged-in users get a
        // load with a progress indicator.
        if (!isLogined) {
            mViewHolder.viewFlipper.setDisplayedChild(STATUS_NULOGIN);
        }
        else {
            postAction(getCardPackageAction.setShowProgress(true));
        }
        cardPackageGv.setOnItemClickListener(itemClickListener);
        cardPackageGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                    int position, long id) {
                // Edit mode turns off pull-to-refresh so drag gestures don't start a refresh;
                // cancleEdit undoes each of these four steps. Returning true consumes the long
                // press.
                mViewHolder.cardPackageGv.setMode(PullToRefreshBase.Mode.DISABLED);
                mViewHolder.sureBtn.setVisibility(View.VISIBLE);
                mCardAdapter.setEditEnable(true);
                cardPackageGv.setDragEnable(true);
                return true;
            }
        });
        mViewHolder.cardPackageGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<DragGridView> refreshView) {
                // No progress dialog here because the pull indicator already shows activity, and
                // the marquee is refreshed along with the cards.
                postAction(getCardPackageAction.setShowProgress(false));
                postAction(getMaruqeeAction);
            }
        });
        cardPackageGv.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Move the dragged card to its new slot and persist the order if it changed
                if (from < to) {
                    // A remove followed by an insert moves the card; e.g. dragging from 0 to 2 in
                    // [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
                    JSCardPackage card = mCardPackageList.remove(from);
                    mCardPackageList.add(to, card);
                }
                else {
                    JSCardPackage card = mCardPackageList.remove(from);
                    mCardPackageList.add(to, card);
                }
                if (from != to) {
                    // The whole reordered list is sent, and only when the position really changed.
                    postAction(sortCardAction);
                }
                mCardAdapter.setDatas(mCardPackageList);
            }
        });
        mViewHolder.tvRun.setOnClickListener(this);
        // Posted whether or not the user is logged in.
        postAction(getMaruqeeAction);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so DeleteCardPackage events reach only a fragment
        // that has not been destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true when back was used up to leave edit mode, and false when the caller should
     * handle it.
     */
    public boolean onBackPressed() {
        if (mCardAdapter.isEditEnable()) {
            cancleEdit();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_sure:
            cancleEdit();
            break;
        case R.id.btn_login:
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.tv_run:
            // The marquee URL opens only after the marquee has loaded.
            if (mMarquee != null) {
                ActivityWebActivity.startActivity(getActivity(), mMarquee.getUrl());
            }
            break;
        default:

            break;
        }
    }

    /**
     * Exact reverse of the long-press setup: it hides the button, ends adapter and grid editing,
     * and restores PULL_FROM_START refreshing.
     */
    private void cancleEdit() {
        mViewHolder.sureBtn.setVisibility(View.GONE);
        mCardAdapter.setEditEnable(false);
        mViewHolder.cardPackageGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        cardPackageGv.setDragEnable(false);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,
                View view,
                int position,
                long id) {
            // Item clicks go to the OnCardPackageClick stored on the item view under R.id.tag1;
            // views without one ignore the click.
            CardPackageAdapter.OnCardPackageClick onCardPageClick = (CardPackageAdapter.OnCardPackageClick) view.getTag(
                    R.id.tag1);
            if (onCardPageClick != null) {
                onCardPageClick.onClick();
            }
        }
    };

    Action<Action.Result> sortCardAction = new Action<Action.Result>() {
        @Override
        public Action.Result execute() throws NdException {
            IShopManager mShopManager = ManagerFactory.getShopInstance();
            // Sends the current order of mCardPackageList, as already rearranged by onChange.
            mShopManager.sortCard(mCardPackageList);
            return Action.Result.SUCCESS;
        }
    };

    /**
     * On error only the refresh indicator is stopped, so the grid keeps the previous list.
     */
    private ProgressAction<List<JSCardPackage>> getCardPackageAction = new ProgressAction<List<JSCardPackage>>() {
        @Override
        public List<JSCardPackage> execute() throws NdException {
            return mShopManager.getCardPackageList();
        }

        @Override
        public void postError(NdException exception) {
            mViewHolder.cardPackageGv.onRefreshComplete();
        }

        @Override
        public void postResponse(List<JSCardPackage> result) {
            // Only a pull refresh is in the refreshing state; the first load and later loads
            // posted without a pull skip this.
            if (mViewHolder.cardPackageGv.isRefreshing()) {
                mViewHolder.cardPackageGv.onRefreshComplete();
            }
            // Takes the returned list as the shared list and binds a new adapter to it, then
            // switches to the normal flipper child.
            mCardPackageList = result;
            mCardAdapter = new CardPackageAdapter(getActivity());
            cardPackageGv.setAdapter(mCardAdapter);
            mCardAdapter.setDatas(result);
            mViewHolder.viewFlipper.setDisplayedChild(STATUS_NORMAL);
        }
    };

    /**
     * The event carries the card's position in mCardPackageList. Only the confirm button's
     * listener posts the delete; the other button does nothing here.
     */
    public void onEventMainThread(EventType.DeleteCardPackage deleteCard) {
        final int position = deleteCard.position;
        DialogUtil.showCustomerDialog(getActivity(),
                "提示",
                "是否删除该卡包",
                "取消",
                "确定",
                null,
                new CustomerDialog.OnCustomerClickListener() {

                    @Override
                    public void onClick(View view) {

                        postAction(new DeleteCardPackageAction(position));
                    }
                });

    }

    /**
     * The position is an index into mCardPackageList. execute deletes the card with that index's
     * id, and postResponse removes the same index from the local list.
     */
    private class DeleteCardPackageAction extends ProgressAction<Action.Result> {
        private int position;

        public DeleteCardPackageAction(int position) {
            super();
            this.position = position;
        }

        @Override
        public Action.Result execute() throws NdException {
            ManagerFactory.getShopInstance().deleteCardPackage(mCardPackageList.get(position)
                    .getId());
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result result) {
            // The local list changes only after execute returned without throwing, so a failed
            // delete leaves the grid as it was.
            mCardPackageList.remove(position);
            mCardAdapter.setDatas(mCardPackageList);
            super.postResponse(result);
        }
    }

    /**
     * Holds the views bound from the layout by their ViewComponent ids.
     */
    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.gv_card_package)
        PullToRefreshDragGridView cardPackageGv;

        @ViewComponent(R.id.view_flipper)
        ViewFlipper viewFlipper;

        @ViewComponent(R.id.btn_login)
        Button loginBtn;

        @ViewComponent(R.id.btn_sure)
        Button sureBtn;

        @ViewComponent(R.id.tv_run)
        TextView tvRun;

    }

    private Action<JSMarquee> getMaruqeeAction = new Action<JSMarquee>() {
        @Override
        public JSMarquee execute() throws NdException {
            return ManagerFactory.getShopInstance().getMarquee();
        }

        @Override
        public void postResponse(JSMarquee result) {
            mMarquee = result;

            // An empty or null description hides the marquee line, but mMarquee is still stored.
            if (TextUtils.isEmpty(result.getDesc())) {
                mViewHolder.tvRun.setVisibility(View.GONE);
            }
            else {
                mViewHolder.tvRun.setVisibility(View.VISIBLE);
                mViewHolder.tvRun.setText(result.getDesc());
            }

        }
    };

}
