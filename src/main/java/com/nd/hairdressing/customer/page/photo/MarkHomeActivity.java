/*
 * Lets the user pin marks onto a photo. The MarkLayout reports a tap through mMarkListener, which
 * saves the tap position and shows an operation layer; its three icons open the text, audio or
 * consumption screen. The text and audio screens post an AddMark event, and onEventMainThread
 * rebuilds the mark list from the layout, gives the new mark the saved position and hands the list
 * back to the layout.
 */
package com.nd.hairdressing.customer.page.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.ImageUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.widget.MarkLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shows the photo passed in FilterActivity.PARAMS_PITURE_PATH with its marks. Tapping the image
 * stores the tap position and opens the operation layer. New marks arrive as AddMark events and
 * are placed at that stored position.
 */
public class MarkHomeActivity extends CustomerBaseActivity implements
        View.OnClickListener {

	private ViewHolder mHoler = new ViewHolder();
	private ArrayList<MarkLayout.MarkInfo> infoList = new ArrayList<MarkLayout.MarkInfo>();
	/**
	 * Position of the last tap as onMark reports it; every incoming mark is placed here, and both
	 * stay 0 until the first tap.
	 */
	private int mXpercent;
	private int mYpercent;
	private MarkLayout.MarkListener mMarkListener = new MarkLayout.MarkListener() {

		@Override
		public void onPlaySound(MarkLayout.MarkInfo markInfo) {

		}

		@Override
		public void onMark(int xpercent, int ypercent) {
			mXpercent =xpercent;
			mYpercent =ypercent;
			mHoler.mOperaLayout.setVisibility(View.VISIBLE);
			// Tapping the layer itself, outside its three icons, closes it without adding a mark.
			mHoler.mOperaLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mHoler.mOperaLayout.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * Fills the layout with three fixed sample marks, one each of types 0, 1 and 2, at set
	 * positions.
	 */
	private void initData() {
		MarkLayout.MarkInfo info = new MarkLayout.MarkInfo();
		info.type = 0;
		info.xpercent =50;
		info.ypercent =80;
		info.msg = "小清新";
		infoList.add(info);
		MarkLayout.MarkInfo info1 = new MarkLayout.MarkInfo();
		info1.type = 1;
		info1.xpercent =20;
		info1.ypercent =60;
		info1.msg = "2'23\"";
		infoList.add(info1);
		MarkLayout.MarkInfo info2 = new MarkLayout.MarkInfo();
		info2.type = 2;
		info2.xpercent =90;
		info2.ypercent =30;
		info2.msg = "小河家";
		infoList.add(info2);
		mHoler.mMarkLayout.setMark(infoList);
	}

	private void initViews() {
		// The photo path comes from FilterActivity's extra; onClick reads it again to forward it
		// to the audio screen.
		Bitmap bitmap = ImageUtil.loadBitmap(getIntent().getStringExtra(FilterActivity.PARAMS_PITURE_PATH));
		mHoler.mMarkLayout.setImage(bitmap);
		mHoler.mMarkLayout.setMarkListener(mMarkListener);
		mHoler.mIVOperaText.setOnClickListener(this);
		mHoler.mIVOperaSound.setOnClickListener(this);
		mHoler.mIVOperaTrade.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate rather than onResume keeps the subscription alive while
		// MarkAudioActivity or MarkMessageActivity is in front, which is when they post.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_mark_home);
		ViewInject.injectView(mHoler, this);
		initViews();
		initData();
	}

	/** ViewHolder **/
	private class ViewHolder implements UnMixable {

		/**
		 * Each field carries the layout id that ViewInject.injectView uses for it in onCreate.
		 */
		@ViewComponent(R.id.ibtn_back)
		private ImageButton mBtnBack;
		@ViewComponent(R.id.btn_right)
		private TextView mBVright;
		@ViewComponent(R.id.mark_layout)
		private MarkLayout mMarkLayout;
		@ViewComponent(R.id.operate_layout)
		private RelativeLayout mOperaLayout;
		@ViewComponent(R.id.operate_text)
		private ImageView mIVOperaText;
		@ViewComponent(R.id.operate_sound)
		private ImageView mIVOperaSound;
		@ViewComponent(R.id.operate_trade)
		private ImageView mIVOperaTrade;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_text:
			mHoler.mOperaLayout.setVisibility(View.GONE);
			// The text screen gets no photo path; it only posts the chosen label.
			startActivity(new Intent(this, MarkMessageActivity.class));
			break;
		case R.id.operate_sound:
			mHoler.mOperaLayout.setVisibility(View.GONE);
			Intent intent = new Intent(this, MarkAudioActivity.class);
			// The same photo path is passed on, so the audio screen shows the photo being marked.
			intent.putExtra(MarkAudioActivity.PARAM_IMG_PATH, getIntent().getStringExtra(FilterActivity.PARAMS_PITURE_PATH));
			startActivity(intent);
			break;
		case R.id.operate_trade:
			startActivity(new Intent(this, MarkConsumptionActivity.class));
			mHoler.mOperaLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public void onEventMainThread(EventType.AddMark event){
		// infoList is refilled from the layout's current marks, so the list passed back is what
		// the layout shows plus the new mark.
		infoList.clear();
		infoList.addAll(mHoler.mMarkLayout.getMarkList());
		// Marks arrive without a position; the last tapped spot is applied here, e.g. a tap
		// reported as (30, 70) puts the new mark there.
		event.markInfo.xpercent =mXpercent;
		event.markInfo.ypercent =mYpercent;
		infoList.add(event.markInfo);
		mHoler.mMarkLayout.setMark(infoList);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops EventBus from delivering to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
