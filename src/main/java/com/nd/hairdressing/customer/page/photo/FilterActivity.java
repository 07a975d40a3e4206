/*
 * Shows a picture whose path comes in the intent, applies filters to it through a LibNDFilterCloud
 * session, and passes the latest result on to MarkHomeActivity. initFilterList starts the session,
 * loads the image and builds one clickable view per filter name. A click runs processing and
 * saving on a new thread while holding the activity's lock, then posts the saved path to
 * updateImageViewHandler, which reloads the ImageView on the main thread. stopFilter ends the
 * session once, from the next button or from onDestroy, under the same lock.
 */
package com.nd.hairdressing.customer.page.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nd.imgfilterdemo.LibNDFilterCloud;

import com.nd.hairdressing.common.utils.ImageUtil;
import com.nd.hairdressing.common.utils.LogUtil;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

import java.io.File;

/**
 * Description：图片滤镜效果显示 <br>
 */
public class FilterActivity extends CustomerBaseActivity {

	/** 上个页传来的图片Intent参数名 */
	public static final String PARAMS_PITURE_PATH = "PARAMS_PITURE_PATH";

	/**
	 * The activity itself, for listeners that need a Context.
	 */
	private Context context = this;

	/** 内容容器 */
	private LinearLayout filterContainer;

	/** 显示的图片容器 */
	private ImageView picImageView;

	/** 滤镜名字列表 */
	private String[] filterNames;

	/** 图片路径String */
	private String originalPath = "";
	private String doneImagePath = "";

	/** 滤镜封面 */
	private int[] filterImages = { R.drawable.icon_filter00, R.drawable.icon_filter01, R.drawable.icon_filter02, R.drawable.icon_filter03,
			R.drawable.icon_filter04, R.drawable.icon_filter05, R.drawable.icon_filter06, R.drawable.icon_filter07, R.drawable.icon_filter08, };

	// 滤镜ID
	private final int RETRO = 0;
	private final int SWEET = 1;
	private final int SWEET2 = 2;
	private final int CLASSICLOMO = 3;
	private final int JAPANESESTYLE = 4;
	private final int YUNDUAN = 5;
	private final int FACEBEAUTY = 6;
	private final int PINKLADY = 7;
	private final int YICHUJIFA = 8;
	/**
	 * Session handle from ifxStart; every later call and ifxStop use it.
	 */
	private int hid;
	private int res;
	/** Set once the session is stopped; this activity's lock guards it and every use of the session. */
	private boolean stopped;

	/** 初始化滤镜列表 */
	private void initFilterList() {

		// The session is started and the image loaded once, before any filter view can be clicked.
		hid = LibNDFilterCloud.ifxStart(Constants.FILTER_HOST, Constants.FILTER_PORT);
		res = LibNDFilterCloud.ifxLoad(hid, originalPath);
		for (int i = 0; i < filterNames.length; i++) {
			View filterView = getLayoutInflater().inflate(R.layout.item_filter_view, null);
			filterView.setClickable(true);
			// The tag holds the list index, which the click passes to ifxProcessing as the filter
			// index.
			filterView.setTag(i);
			TextView filterNameView = (TextView) filterView.findViewById(R.id.filter_name);
			filterNameView.setText(filterNames[i]);
			ImageView img = (ImageView) filterView.findViewById(R.id.img);
			img.setImageDrawable(getResources().getDrawable(filterImages[i]));
			filterContainer.addView(filterView);
			filterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int filterIndex = Integer.parseInt(v.getTag().toString());

					LogUtil.d("测试", "点击的是：" + filterIndex);

					final File oldFile = new File(originalPath);
					// Every filter saves to one output beside the original, e.g. dir/temp.jpg
					// becomes dir/o_temp.jpg, so each new filter overwrites the previous result.
					final String newFilePath = oldFile.getParent() + "/o_" + oldFile.getName();

					// Processing and saving run off the main thread, one filter at a time and never
					// after the session is stopped. The path is handed to updateImageViewHandler so
					// the ImageView is changed on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							synchronized (FilterActivity.this) {
								if (stopped) {
									return;
								}
								res = LibNDFilterCloud.ifxProcessing(hid, filterIndex, false);
								res = LibNDFilterCloud.ifxSave(hid, newFilePath);
								// From here on, next passes the filtered file instead of the
								// original.
								doneImagePath = newFilePath;
								Message msg = new Message();
								msg.obj = newFilePath;
								updateImageViewHandler.sendMessage(msg);
							}
						}
					}).start();
				}
			});

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler updateImageViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The path posted by the filter thread.
			String newImageFilePath = (String) msg.obj;

			// The file is read while no filter writes it.
			synchronized (FilterActivity.this) {
				refreshImageView(newImageFilePath);
			}
		}
	};

	private void refreshImageView(String path) {

		LogUtil.d("测试", "新图片地址：" + path);

		// The bitmap is loaded from disk again, so the view shows what ifxSave wrote.
		picImageView.setImageBitmap(ImageUtil.loadBitmap(path));
	}

	/** ====================== Override LifeCycle ========================= */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_layout);

		Intent intent = getIntent();
		originalPath = intent.getStringExtra(PARAMS_PITURE_PATH);
		// Until a filter is applied, next passes on the unfiltered image.
		doneImagePath = originalPath;

		filterContainer = (LinearLayout) findViewById(R.id.filter_container);
		picImageView = (ImageView) findViewById(R.id.photo_container);

		picImageView.setImageBitmap(ImageUtil.loadBitmap(originalPath));

		filterNames = getResources().getStringArray(R.array.filter);
		initFilterList();
		((ImageView) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CaptureActivity finished itself when it opened this screen, so close starts a
				// new one.
				Intent newIntent = new Intent(FilterActivity.this, CaptureActivity.class);
				startActivity(newIntent);
				FilterActivity.this.finish();
			}
		});

		TextView nextBtn = (TextView) findViewById(R.id.next_button);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter session is ended before leaving for MarkHomeActivity, once a filter
				// still processing has saved its result.
				stopFilter();

				Intent newIntent = new Intent(context, MarkHomeActivity.class);
				Bundle data = new Bundle();
				data.putString(PARAMS_PITURE_PATH, doneImagePath);
				newIntent.putExtras(data);
				startActivity(newIntent);
				FilterActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The session ends however the screen is left: next, close or back.
		stopFilter();
		super.onDestroy();
	}

	/**
	 * Shares the activity's lock with the filter threads, so it waits for a running filter to
	 * finish; the stopped flag makes ifxStop run only once even though next and onDestroy both
	 * call it.
	 */
	private synchronized void stopFilter() {
		if (!stopped) {
			LibNDFilterCloud.ifxStop(hid);
			stopped = true;
		}
	}

}
