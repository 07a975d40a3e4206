/*
 * Adds paging to a ListView through a footer view. It asks a PageListener for the next page when
 * scrolling nears the end or the footer is clicked, passing the last loaded item and the page
 * size. The caller must answer with addData or addFail to return the tool to idle. A page shorter
 * than the page size marks the end and hides the footer, and init resets everything for a fresh
 * first load.
 */
package com.nd.hairdressing.common.tools;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;

import im.momo.mochatcore.R;

import java.util.ArrayList;
import java.util.List;

public class EndPageTool<T> {
	private ArrayList<T> mData = new ArrayList<T>();
	private View mFootView;
	private BasePageAdapter<T> mPageAdapter;
	private ListView mListView;
	private TextView mMoreView;
	private PageListener<T> mPageListener;
	/**
	 * Page size; addData treats a page smaller than this as the last one.
	 */
	private int mSize = 30;
	private boolean mToEnd = false;
	/**
	 * 0 means idle and 1 means a request is in flight; both triggers need 0 and set 1, so one
	 * request is outstanding until addData or addFail resets it.
	 */
	private int mStatus = 0;

	public interface PageListener<T> {
		void onPageNext(T page, int size);
	}

	/**
	 * Call before reloading from scratch; the adapter keeps showing its old data until the next
	 * addData.
	 */
	public void init() {
		mData.clear();
		mToEnd = false;
		mMoreView.setVisibility(View.GONE);
		mMoreView.setText("点击加载更多！");
		mStatus = 0;
	}

	public EndPageTool(ListView listView, BasePageAdapter<T> adapter, int size) {
		mPageAdapter = adapter;
		mListView = listView;
		mFootView = View.inflate(listView.getContext(),
				R.layout.footer_loading_view, null);
		mMoreView = ((TextView) mFootView.findViewById(R.id.content));
		mSize = size;
		mListView.addFooterView(mFootView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// mHasMore stays true, so loading may start, when under half a page of rows
				// remains from the first visible row or all remaining rows fit on screen. With
				// size 30, 31 rows (30 items plus the footer) and first visible row 20, 11 < 15,
				// so the next page is requested.
				boolean mHasMore = true;
				if ((totalItemCount - firstVisibleItem >= mSize / 2)
						&& ((totalItemCount - firstVisibleItem) > visibleItemCount)) {
					mHasMore = false;
				}
				// At least one item must be loaded, because the last one is passed to the
				// listener; mToEnd blocks requests after a short page.
				if (mData.size() > 0 && mHasMore && !mToEnd && mStatus == 0) {
					if (null != mPageListener) {
						mPageListener
								.onPageNext(mData.get(mData.size() - 1), mSize);
					}
					mMoreView.setText("加载数据中！");
					mStatus = 1;
				}
			}
		});
		mListView.setAdapter(adapter);
		mMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike scrolling, a click does not check mToEnd; the footer is hidden once the
				// end is reached.
				if (mData.size() > 0 && null != mPageListener && mStatus == 0) {
					mStatus = 1;
					mPageListener.onPageNext(mData.get(mData.size() - 1), mSize);
				}
			}
		});
		mMoreView.setVisibility(View.GONE);
	}

	public void setListener(PageListener<T> listener) {
		mPageListener = listener;
	}

	/**
	 * Going back to idle lets the next click or scroll retry with the same last item.
	 */
	public void addFail() {
		mMoreView.setText("加载失败，点击重新加载！");
		mStatus = 0;
	}

	/**
	 * With size 30, a full page of 30 shows the footer for another load, while 12 sets mToEnd and
	 * hides it; the whole accumulated list goes to the adapter each time.
	 */
	public void addData(List<T> data) {
		if (data.size() < mSize) {
			mToEnd = true;
			mMoreView.setVisibility(View.GONE);
		} else {
			mMoreView.setVisibility(View.VISIBLE);
			mMoreView.setText("点击加载更多！");
		}
		mData.addAll(data);
		mPageAdapter.setDatas(mData);
		mStatus = 0;
	}

	public List<T> getDatas() {
		return mData;
	}

}
