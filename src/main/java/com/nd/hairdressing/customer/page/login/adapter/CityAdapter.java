/*
 * Backs an expandable list in which each group is a key string and each child is a city from the
 * list mapped to that key. setData supplies the group order as a list of keys plus a map from key
 * to cities. Group positions index the key list, and child positions index the city list mapped to
 * that key. Tapping a city posts an EventType.LocationSelect on the default EventBus, carrying the
 * city and the city type fixed at construction. It then finishes the Activity the adapter was
 * built with, so the context passed in has to be an Activity.
 */
package com.nd.hairdressing.customer.page.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends BaseExpandableListAdapter {

    private AdapterView.OnItemClickListener mHotCityItemClickListener;
    private List<String> mKeys = new ArrayList<String>();
    private Map<String, List<JSCity>> mCities = new HashMap<String, List<JSCity>>();

    private Context mContext;
    /**
     * Copied unchanged into every LocationSelect event posted from this adapter.
     */
    private int mCityType;

    public CityAdapter(Context pContext, int pCityType) {
        mContext = pContext;
        mCityType = pCityType;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position is turned into its key through getGroup, the key into its city list
        // in mCities, and the child position then indexes that list.
        return mCities.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds reporting false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        View mContainer = convertView;
        if (null == mContainer) {
            mContainer = View.inflate(mContext, R.layout.layout_city_select_listview_item, null);
            mHolder = new ViewHolder();
            mHolder.tvChild = (TextView) mContainer.findViewById(R.id.tv_child);
            mContainer.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mContainer.getTag();
        }
        // The listener is rebound on every call because a recycled row may have shown a different
        // city before.
        mHolder.tvChild.setOnClickListener(new OnCityClickListener((JSCity)getChild(groupPosition, childPosition)));
        mHolder.tvChild.setText(((JSCity)getChild(groupPosition, childPosition)).getCityName());
        return mContainer;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the list mapped to the group's key, so every key passed to setData
        // is expected to have an entry in the map.
        return mCities.get(getGroup(groupPosition).toString()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position past the end of the key list yields null instead of throwing.
        return groupPosition < mKeys.size() ? mKeys.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return mKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group headers are inflated fresh on each call; convertView is not reused here.
        View mContainer = View.inflate(mContext, R.layout.layout_group_title, null);
        TextView tvGroupTitle = (TextView) mContainer.findViewById(R.id.tv_group_title);
        tvGroupTitle.setText(getGroup(groupPosition).toString());
        return mContainer;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both arguments must be non-null or the call changes nothing. The keys are copied into this
     * adapter's own list, while the map is kept by reference, so later edits to the caller's map
     * show up on the next redraw.
     */
    public void setData(List<String> pKeys, Map<String, List<JSCity>> pCities) {
        if (null != pKeys && null != pCities) {
            mKeys.clear();
            mKeys.addAll(pKeys);
            mCities = pCities;
            notifyDataSetChanged();
        }
    }

    private class OnCityClickListener implements View.OnClickListener {

        private JSCity city;

        public OnCityClickListener(JSCity pCity) {
            city = pCity;
        }

        @Override
        public void onClick(View v) {
            // The event is built from the city captured for this row and the adapter's city type;
            // after posting it, the context is cast to Activity and finished, so that cast
            // requires an Activity context.
            EventType.LocationSelect mLocationSelect = new EventType.LocationSelect();
            mLocationSelect.city = city;
            mLocationSelect.cityType = mCityType;
            EventBus.getDefault().post(mLocationSelect);
            ((Activity)mContext).finish();
        }
    }

    private class ViewHolder {
        TextView tvChild;
    }
}
