/*
 * Shows a list of catalog strings, one per row, each in the TextView of layout_side_catalog_item.
 * setData swaps in a new list by reference and keeps the current one when given null.
 */
package com.nd.hairdressing.customer.page.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

import java.util.ArrayList;
import java.util.List;

public class SideCatalogAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mCatalogs = new ArrayList<String>();

    public SideCatalogAdapter(Context pContext) {
        mContext = pContext;
    }

    @Override
    public int getCount() {
        return mCatalogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mCatalogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        View mContainer = convertView;
        // New rows are inflated and their TextView is cached in a tag-held ViewHolder; recycled
        // rows read it back from the tag.
        if (null == mContainer) {
            mContainer = View.inflate(mContext, R.layout.layout_side_catalog_item, null);
            mHolder = new ViewHolder();
            mHolder.tvCatalog = (TextView) mContainer.findViewById(R.id.tv_catalog);
            mContainer.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mContainer.getTag();
        }
        // getItem returns the string stored at the position, so this cast matches the List<String>
        // it reads from.
        mHolder.tvCatalog.setText((String) getItem(position));
        return mContainer;
    }

    /**
     * A null argument leaves the current list in place; otherwise the caller's list object itself
     * becomes the backing list.
     */
    public void setData(List<String> pCatalogs) {
        if (null != pCatalogs) {
            mCatalogs = pCatalogs;
        }
    }

    private class ViewHolder {
        TextView tvCatalog;
    }
}
