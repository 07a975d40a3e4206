/*
 * Builds the discovery home screen. It inflates the home layout and uses the child fragment
 * manager to embed a CreationListFragment in its content container. Taps on the title, location
 * and search controls go to its own onClick. From then on the embedded fragment loads and shows
 * the creation list without further help from this one.
 */
package com.nd.hairdressing.customer.page.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;

public class DiscoveryHomeFragment extends CustomerBaseFragment implements View.OnClickListener {

    private class ViewHolder implements UnMixable{
        @ViewComponent(R.id.ibtn_location)
        private ImageButton locationIbtn;
        @ViewComponent(R.id.ibtn_search)
        private ImageButton searchIbtn;
        @ViewComponent(R.id.tv_title)
        private TextView titleTv;
    }

    /**
     * These fields stay null until injectView fills them from the inflated layout in creatView.
     */
    private ViewHolder viewHolder = new ViewHolder();

    private void setupViews() {
        viewHolder.titleTv.setOnClickListener(this);
        viewHolder.locationIbtn.setOnClickListener(this);
        viewHolder.searchIbtn.setOnClickListener(this);
    }

    @Override
    protected View creatView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_home, container, false);
        // The child fragment manager ties the list's lifecycle to this fragment. A new list
        // fragment is added only when none is already held in the container.
        if (getChildFragmentManager().findFragmentById(R.id.flayout_content) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.flayout_content, new CreationListFragment()).commit();
        }
        // Injection must run before setupViews, which uses the injected views to attach click
        // listeners.
        ViewInject.injectView(viewHolder, view);
        setupViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
