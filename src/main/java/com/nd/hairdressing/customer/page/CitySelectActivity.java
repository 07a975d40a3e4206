/*
 * Shows a searchable city picker made of a header with the city passed in by the caller, a grid of
 * hot cities, and an expandable list grouped by the first letter of each city's pinyin, with a
 * side letter index. onCreate injects the views, reads the intent, builds the headers and
 * adapters, wires the views and then posts getCityListAction. Every change to the keyword posts
 * the action again with the typed text as its filter. postResponse rebuilds the lists and map that
 * the catalog and city adapters read. Tapping the current city posts a LocationSelect event with
 * mCityType and the matched city, then closes the page.
 */
package com.nd.hairdressing.customer.page;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.login.adapter.CityAdapter;
import com.nd.hairdressing.customer.page.login.adapter.HotCityAdapter;
import com.nd.hairdressing.customer.page.login.adapter.SideCatalogAdapter;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectActivity extends CustomerBaseActivity {

	/**
	 * Intent extra keys for the SHOW_* type, which defaults to SHOW_LOCATED_CITY, and for the city
	 * name shown in the header.
	 */
	public static final String PARAMS_SHOW_CITY_TYPE_KEY = "show_city_type_key";
	public static final String PARAMS_SELECTED_CITY = "selected_city";

	/** 用户所在地 */
	public static final int SHOW_LOCATED_CITY = 1;
	/** 用户当前城市 */
	public static final int SHOW_CURRENT_CITY = 2;
	/** 用户所在地和当前城市 */
	public static final int SHOW_SELECTED_CITY = 3;

	/**
	 * Views of the hot-city header, filled by ViewInject from the ViewComponent ids when the
	 * header is inflated.
	 */
	public static class HotCityHolder implements UnMixable {
		@ViewComponent(R.id.catalog_value)
		TextView tvHotTitle;

		@ViewComponent(R.id.hot_city_list)
		GridView gvHotCity;
	}

	private class CurrentCityHolder implements UnMixable {
		@ViewComponent(R.id.tv_current_city_title)
		TextView tvCurrentCityTitle;

		@ViewComponent(R.id.tv_current_city)
		TextView tvCurrentCity;
	}

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.elv_city)
		ExpandableListView elvCity;

		@ViewComponent(R.id.key_input)
		EditText etKeyWord;

		@ViewComponent(R.id.lv_catalog)
		ListView lvCatalog;

		@ViewComponent(R.id.catalog_letter_value)
		TextView dialogText;

		@ViewComponent(R.id.catalog_letter_box)
		View dialogView;
	}

	private ViewHolder mHolder = new ViewHolder();
	private CurrentCityHolder mCurrentHolder = new CurrentCityHolder();
	private HotCityHolder mHotCityHolder = new HotCityHolder();

	private CityAdapter mCityAdapter;
	private HotCityAdapter mHotCityAdapter;
	private SideCatalogAdapter mCatalogAdapter;
	
	private int mCityType;
	private String mParamsCityName;
	private String mLocatedCity;
	/**
	 * The city whose name equals the intent's city name, searched for only on the first load. It
	 * stays null when nothing matches, and then a tap on the header does nothing.
	 */
	private JSCity mCity;

	/**
	 * Refilled on every response: mCityList holds all returned cities, mCatalogList the distinct
	 * first letters in sorted order, and mCityChildItems maps each letter to its cities.
	 */
	private List<Object> mCityList = new ArrayList<Object>();
	private List<JSCity> mHotCityList = new ArrayList<JSCity>();
	private List<String> mCatalogList = new ArrayList<String>();
	private Map<String, List<JSCity>> mCityChildItems = new HashMap<String, List<JSCity>>();

	private View mCurrentCityHeader;
	private View mHotCityHeader;

	/**
	 * True until the first keyword change. It gates both the match for mCity and the update of the
	 * hot-city grid, so a filtered search replaces neither of them.
	 */
	private boolean isInit = true ;
	
	private View.OnClickListener mCityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No event is posted and the page stays open when the passed city was not found.
			if (mCity != null) {
				EventType.LocationSelect vo = new EventType.LocationSelect();
				vo.cityType = mCityType;
				vo.city = mCity;
				EventBus.getDefault().post(vo);
				finish();
			}
		}
	};

	private TextWatcher mKeyWordTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		    // The flag is cleared before reloading, so the filtered result keeps the original hot
		    // list and the matched city.
		    isInit = false ;
			getCityList();
		}
	};
	
	/** 获取城市列表 */
	Action<List<JSCity>> getCityListAction = new Action<List<JSCity>>() {

		@Override
		public List<JSCity> execute() throws NdException {
			// Passes the current search text as the filter; the other two arguments are fixed.
			return ManagerFactory.getUserInstance().getCityList(true, null, mHolder.etKeyWord.getText().toString());
		}

		@Override
		public void postResponse(List<JSCity> response) {
			// Cleared first because these collections are rebuilt from scratch on each response.
			mCityList.clear();
			mCatalogList.clear();
			mCityChildItems.clear();

			List<JSCity> hotCityList = new ArrayList<JSCity>();
			// 排序
			Collections.sort(response, new Comparator<JSCity>() {
				@Override
				public int compare(JSCity lhs, JSCity rhs) {
					// Compares only the first pinyin letter, and an empty pinyin becomes "", which
					// sorts first. Collections.sort is stable, so cities that share a letter keep
					// the server's order.
					String l = TextUtils.isEmpty(lhs.getPy()) ? "" : lhs.getPy().substring(0, 1);
					String r = TextUtils.isEmpty(rhs.getPy()) ? "" : rhs.getPy().substring(0, 1);
					return l.compareTo(r);
				}
			});
			for (JSCity city : response) {
			    
			    if(isInit && city.getCityName().equals(mParamsCityName)){
			        mCity = city ;
			    }
			    
				// 热门城市列表
				if (city.getHot() == 1) {
					hotCityList.add(city);
				}
				// 城市列表
				if (!TextUtils.isEmpty(city.getPy())) {
					// Because the list is sorted, letters are added in ascending order. For
					// example, pinyin bj, sh, bd sorts to bj, bd, sh, giving the catalog [b, s]
					// with b mapped to [bj, bd] and s to [sh]. Cities with an empty pinyin stay
					// out of the groups but still go into mCityList.
					String py = city.getPy().substring(0, 1);
					if (!mCatalogList.contains(py)) {
						mCatalogList.add(py);
						List<JSCity> cityList = new ArrayList<JSCity>();
						cityList.add(city);
						mCityChildItems.put(py, cityList);
					} else {
						mCityChildItems.get(py).add(city);
					}
				}
			}
			mCityList.addAll(response);
			
			if(isInit){
			    mHotCityAdapter.setData(hotCityList);//热门城市列表只在首次加载时设置
			}
		
			// Both adapters receive the same letter list, so a catalog row index equals the group
			// index that the side index passes to setSelectedGroup.
			mCatalogAdapter.setData(mCatalogList);
			mCityAdapter.setData(mCatalogList, mCityChildItems);

			// Expands every group; because the group click handler consumes clicks, the groups
			// stay open.
			for (int i = 0; i < mCityAdapter.getGroupCount(); i++) {
				mHolder.elvCity.expandGroup(i);
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard only if it was shown implicitly.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	};
	
	private View createCurrentCityHeader() {
		mCurrentCityHeader = getLayoutInflater().inflate(R.layout.layout_city_select_current_header, null);
		ViewInject.injectView(mCurrentHolder, mCurrentCityHeader);
		return mCurrentCityHeader;
	}

	private View createHotCityHeader() {
		mHotCityHeader = getLayoutInflater().inflate(R.layout.item_hot_city, null);
		ViewInject.injectView(mHotCityHolder, mHotCityHeader);
		return mHotCityHeader;
	}

	private void getCityList() {
		postAction(getCityListAction);
	}

	private void getIntentData() {
		mCityType = getIntent().getIntExtra(PARAMS_SHOW_CITY_TYPE_KEY, SHOW_LOCATED_CITY);
		mParamsCityName = getIntent().getStringExtra(PARAMS_SELECTED_CITY);
		// Builds the title from current_city_format with the passed name, or with the unknown
		// string when the name is empty or absent.
		mLocatedCity = getString(R.string.current_city_format, mParamsCityName);
		if (TextUtils.isEmpty(mParamsCityName)) {
			mLocatedCity = getString(R.string.current_city_format, getString(R.string.unknown));
		}
	}

	private void initData() {
		// The headers are built first because inflating them fills mCurrentHolder, whose text view
		// is set below.
		mCurrentCityHeader = createCurrentCityHeader();
		mHotCityHeader = createHotCityHeader();

		mCityAdapter = new CityAdapter(this, mCityType);
		
		mCurrentHolder.tvCurrentCity.setText(mParamsCityName);

		mHotCityAdapter = new HotCityAdapter(this, mCityType);
		mCatalogAdapter = new SideCatalogAdapter(this);
		mHolder.lvCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Group positions do not count the two header views, so the catalog index maps
				// straight to a letter group.
				mHolder.elvCity.setSelectedGroup(position);
			}
		});
	}

	private void setupViews() {
		TitleViewUtil.setTitle(this, mLocatedCity);

		mHolder.etKeyWord.addTextChangedListener(mKeyWordTextWatcher);

		mHolder.lvCatalog.setAdapter(mCatalogAdapter);
		mHotCityHolder.gvHotCity.setAdapter(mHotCityAdapter);

		// The headers are attached before setAdapter, as ListView requires on older platform
		// releases, so they sit above the letter groups.
		mHolder.elvCity.addHeaderView(mCurrentCityHeader, null, true);
		mHolder.elvCity.addHeaderView(mHotCityHeader, null, true);
		mHolder.elvCity.setAdapter(mCityAdapter);
		mHolder.elvCity.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View groupView, int groupPosition, long id) {
				// Returning true consumes the click, so a group cannot be collapsed.
				return true;
			}
		});

		mCurrentHolder.tvCurrentCity.setOnClickListener(mCityClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		// Views are injected before any step below reads mHolder.
		ViewInject.injectView(mHolder, this);
		getIntentData();
		initData();
		setupViews();
		getCityList();
	}

}
