/*
 * Picks the text for a new label mark, either from a keyword list or typed in. On creation
 * mSearchAction fetches keywords from ManagerFactory's discovery manager into MarkMessageAdapter.
 * Tapping a row, or pressing done with non-empty text, posts an AddMark event of type 0 and closes
 * the screen. The mark carries no position; MarkHomeActivity sets it from the spot last tapped.
 */
package com.nd.hairdressing.customer.page.photo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.widget.MarkLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MarkMessageActivity extends CustomerBaseActivity implements View.OnClickListener{
	
	private ViewHolder mHolder =new ViewHolder();
	private MarkMessageAdapter mMarkMessageAdapter;
	
	/**列表点击事件**/
	private AdapterView.OnItemClickListener mOnItemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The tapped keyword becomes the label text unchanged.
			addMark(mMarkMessageAdapter.getItem(position));
			finish();
		}
	};
	
	/**键盘事件监听**/
	private TextView.OnEditorActionListener mOnEditorActionListener=new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the done action is handled; text of spaces alone is not empty to
			// TextUtils.isEmpty and is accepted as a label.
			if (actionId ==EditorInfo.IME_ACTION_DONE) {
				if (TextUtils.isEmpty(mHolder.mETSearchKey.getEditableText().toString())) {
					DialogUtil.showToast(MarkMessageActivity.this, "标签信息不能为空！", Toast.LENGTH_SHORT);
					
				}else {
					addMark(mHolder.mETSearchKey.getEditableText().toString());
					finish();
				}
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}
	};
	
	/**文字监听**/
	private TextWatcher mSearchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both follow emptiness: clearing the field hides the clear icon and drops the done
			// action, and typing the first character brings both back.
			mHolder.mIVClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE
					: View.VISIBLE);
			mHolder.mETSearchKey
					.setImeOptions(TextUtils.isEmpty(s) ? EditorInfo.IME_ACTION_NONE
							: EditorInfo.IME_ACTION_DONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**初始化数据**/
	private void initData() {
		postAction(mSearchAction);
	}
	
	/**初始化界面**/
	private void initViews() {
		mMarkMessageAdapter =new MarkMessageAdapter(this);
		mHolder.mETSearchKey.addTextChangedListener(mSearchWatcher);
		mHolder.mETSearchKey.setOnEditorActionListener(mOnEditorActionListener);
		mHolder.mLLKey.setAdapter(mMarkMessageAdapter);
		mHolder.mLLKey.setOnItemClickListener(mOnItemClickListener);
		mHolder.mIVClear.setOnClickListener(this);
	}
	
	/**添加标签**/
	public void addMark(String msg) {
		EventType.AddMark event=new EventType.AddMark();
		MarkLayout.MarkInfo info =new MarkLayout.MarkInfo();
		// Time-based id; two labels made in the same millisecond share one.
		info.id = System.currentTimeMillis();
		// 0 is the type used for text labels; the audio screen uses 1.
		info.type = 0;
		info.msg =msg;
		event.markInfo =info;
		EventBus.getDefault().post(event);
	}
	
	/**获取关键字**/
	ProgressAction<List<String>>  mSearchAction =new ProgressAction<List<String>>() {

		@Override
		public List<String> execute() throws NdException {
			// The keyword list returned here reaches postResponse, which hands it to the adapter.
			return ManagerFactory.getDiscoveryInstance().getKeywords();
		}
		
		@Override
		public void postResponse(List<String> response) {
			mMarkMessageAdapter.setDatas(response);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The layout has to be set before the views are injected, and initViews has to create the
		 // adapter before initData posts the fetch whose response fills it.
		 setContentView(R.layout.activity_mark_message);
		 ViewInject.injectView(mHolder, this);
		 initViews();
		 initData();
	}
	
	/**ViewHolder**/
	private class ViewHolder implements UnMixable {

		/**
		 * Each field carries the layout id that ViewInject.injectView uses for it in onCreate.
		 */
		@ViewComponent(R.id.search_key)
		private EditText mETSearchKey;
		@ViewComponent(R.id.key_list)
		private ListView mLLKey;
		@ViewComponent(R.id.btn_clear)
	    private ImageView mIVClear;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			// Setting empty text fires onTextChanged, which hides the clear icon and removes the
			// done action.
			mHolder.mETSearchKey.setText("");
			break;

		default:
			break;
		}
	}
};
