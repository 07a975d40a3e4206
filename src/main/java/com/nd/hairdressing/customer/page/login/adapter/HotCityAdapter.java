/*
 * Backs a flat list of hot cities, drawing each one as a single TextView with the city name.
 * setData replaces the backing list and refreshes the view. A tap on a city name posts an
 * EventType.LocationSelect on the default EventBus with that city and the city type given at
 * construction. It then finishes the Activity that was passed in as the context.
 */
package com.nd.hairdressing.customer.page.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.page.CitySelectActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private List<JSCity> mCities = new ArrayList<JSCity>();
    @SuppressWarnings("unused")
	private CitySelectActivity.HotCityHolder mHolder = new CitySelectActivity.HotCityHolder();

    private Context mContext;
    /**
     * Passed unchanged into every LocationSelect event this adapter posts.
     */
    private int mCityType;

    public HotCityAdapter(Context pContext, int pCityType) {
        mContext = pContext;
        mCityType = pCityType;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        View mContainer = convertView;
        // New rows are inflated and their TextView is cached in a tag-held ViewHolder; recycled
        // rows read the cached holder back from the tag.
        if (null == mContainer) {
            mContainer = View.inflate(mContext, R.layout.layout_hot_city, null);
            mHolder = new ViewHolder();
            mHolder.tvCity = (TextView) mContainer.findViewById(R.id.tv_hot_city);
            mContainer.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mContainer.getTag();
        }
        // bind the listener on every call so recycled views select the city they show
        mHolder.tvCity.setOnClickListener(new OnCityClickListener(mCities.get(position)));
        mHolder.tvCity.setText(mCities.get(position).getCityName());
        return mContainer;
    }

    /**
     * A null list is ignored; otherwise the list is stored by reference, not copied, so the
     * caller's later changes reach the adapter directly.
     */
    public void setData(List<JSCity> pCities) {
        if (null != pCities) {
            mCities = pCities;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        TextView tvCity;
    }

    private class OnCityClickListener implements View.OnClickListener {

        private JSCity city;

        public OnCityClickListener(JSCity pCity) {
            city = pCity;
        }

        @Override
        public void onClick(View v) {
            // The event carries the tapped city and this adapter's type; once posted, the context
            // is cast to Activity and finished, so the adapter must be built with an Activity.
            EventType.LocationSelect mLocationSelect = new EventType.LocationSelect();
            mLocationSelect.city = city;
            mLocationSelect.cityType = mCityType;
            EventBus.getDefault().post(mLocationSelect);
            ((Activity)mContext).finish();
        }
    }
}
