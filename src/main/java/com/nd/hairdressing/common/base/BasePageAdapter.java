package com.nd.hairdressing.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mDatas. setDatas keeps the caller's list, so callers hand the same list in
 * again after changing it.
 */
public abstract class BasePageAdapter<T> extends BaseAdapter {
	protected Context mCtx;
	protected List<T> mDatas;

	public BasePageAdapter(Context ctx) {
		mCtx = ctx;
	}

	public void setDatas(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * 0 until data is set.
	 */
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
