/*
 * Shows a paged creation list that a category picker filters and that supports pull-to-refresh. On
 * create it fetches the categories and hands them to the TypeView. It then chains into the
 * first-page list load. Pull-refresh and category changes rerun that first-page load, while
 * pull-up runs a next-page load that appends rows. The page, total, filter ids and current list
 * are fields these actions share, and refreshView works out again whether more pages may be
 * requested.
 */
package com.nd.hairdressing.customer.page.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCreation;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;
import com.nd.hairdressing.customer.dao.net.model.JSCreationList;
import com.nd.hairdressing.customer.manager.impl.DiscoveryManager;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;
import com.nd.hairdressing.customer.page.discovery.adapter.CreationAdapter;
import com.nd.hairdressing.customer.widget.TypeView;
import com.nd.hairdressing.widget.waterpull.XListView;

import java.util.List;

public class CreationListFragment extends CustomerBaseFragment {

    /**
     * Rows shown now: each first-page load replaces this list, and each next-page load adds to the
     * same list.
     */
    private List<JSCreation> creationList;
    private CreationAdapter creationAdapter;

    /**
     * Fixed city id sent with every list request; key is passed as null on every request here.
     */
    private int cityId = 101230101;
    private String key = null;
    /**
     * Both filter ids start at -1 and keep it until the TypeView change listener stores the picked
     * ids.
     */
    private int kindId = -1;
    private int childKindId = -1;
    /**
     * page is the last page requested, size is the page length, and total is the item count from
     * the latest response.
     */
    private int page = 1;
    private int size = 10;
    private int total = 0;

    private DiscoveryManager manager = new DiscoveryManager();

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.multi_list)
        private XListView multiList;// 内容主体
        @ViewComponent(R.id.typeView)
        private TypeView typeView;
    }

    private CreationListFragment.ViewHolder viewHolder = new CreationListFragment.ViewHolder();

    /**
     * Posted once from onCreate. It starts the list load only after the categories are set on the
     * TypeView, so the picker is filled before the first rows arrive.
     */
    ProgressAction<List<JSCreationCategory>> getCreationCategoriesAction = new ProgressAction<List<JSCreationCategory>>() {

        @Override
        public List<JSCreationCategory> execute() throws NdException {
            return manager.getCreationCategoryList();
        }

        @Override
        public void postResponse(List<JSCreationCategory> response) {
            viewHolder.typeView.setDatas(response);
            postAction(getCreationList);
        }
    };

    ProgressAction<JSCreationList> getCreationList = new ProgressAction<JSCreationList>() {

        @Override
        public JSCreationList execute() throws NdException {
            // Reset here so pull-refresh and filter changes both start again from page 1, and
            // later next-page loads continue from page 2.
            page = 1;
            return manager.getCreationList(cityId, key, kindId, childKindId, page, size);
        }

        @Override
        public void postResponse(JSCreationList response) {
            total = response.getTotal();
            creationList = response.getCreationList();
            refreshView();
        }
    };

    ProgressAction<JSCreationList> getMoreCreationList = new ProgressAction<JSCreationList>() {

        @Override
        public JSCreationList execute() throws NdException {
            // The pre-increment asks for the page after the last one fetched: after page 1 this
            // requests page 2 and leaves page at 2.
            return manager.getCreationList(cityId, key, kindId, childKindId, ++page, size);
        }

        @Override
        public void postResponse(JSCreationList response) {
            total = response.getTotal();
            // Appends to the list assigned by the last full load; without one there is nothing
            // to append to.
            if (creationList == null) {
                viewHolder.multiList.stopLoadMore();
                return;
            }
            creationList.addAll(response.getCreationList());
            refreshView();
        }
    };

    @Override
    protected View creatView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation_list, container, false);
        ViewInject.injectView(viewHolder, view);
        setupView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postAction(getCreationCategoriesAction);
    }

    public void setupView() {
        // 初始化列表项
        creationAdapter = new CreationAdapter(getActivity());
        viewHolder.multiList.setAdapter(creationAdapter);

        viewHolder.multiList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                postAction(getCreationList);
                // Turns pull-up back on in case refreshView turned it off at the end of the list;
                // refreshView sets it again when the reload returns.
                viewHolder.multiList.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                postAction(getMoreCreationList);
            }
        });

        // 监听type的改变
        viewHolder.typeView.setOnTypeChangeListener(new TypeView.OnTypeChangeListener() {

            @Override
            public void onChange(int kindId, int childKindId) {
                // The new filter is stored before the load is posted, so execute reads the chosen
                // ids.
                CreationListFragment.this.kindId = kindId;
                CreationListFragment.this.childKindId = childKindId;
                postAction(getCreationList);
            }
        });
    }

    /**
     * Pull-up loading stays on only while fewer rows are held than total. With total 25 and size
     * 10, it stays on at 10 and 20 rows and goes off at 25. Both stop calls are made, so the
     * spinner ends whichever gesture started the load.
     */
    private void refreshView() {
        creationAdapter.setDatas(creationList);
        viewHolder.multiList.stopRefresh();
        viewHolder.multiList.stopLoadMore();
        if (total <= creationList.size()) {
            viewHolder.multiList.setPullLoadEnable(false);
        } else {
            viewHolder.multiList.setPullLoadEnable(true);
        }
    }
}
