/*
 * Shows a two-button prompt with a title and content taken from the intent, and on confirm opens
 * the page that matches its type. The static startActivity helpers pack the title, content, an
 * optional Serializable payload, an optional card and the type, and onCreate reads them back.
 * doSure sends TYPE_CONSUME to the card page, TYPE_SHAKE to the shake page and TYPE_SHEDULE to the
 * main page's My tab. Cancel only closes the dialog.
 */
package com.nd.hairdressing.customer.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.dao.net.model.JSTransactionSettle;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.CardMainActivity;
import com.nd.hairdressing.customer.page.order.ShakeActivity;

import java.io.Serializable;

public class DialogActivity extends CustomerBaseActivity implements View.OnClickListener {

	public static final int TYPE_SHAKE = 0; // 摇一摇
	public static final int TYPE_SHEDULE = 1; // 排班
	public static final int TYPE_CONSUME = 2; // 消费

	private static final String PARAM_TITLE = "title";
	private static final String PARAM_CONTENT = "content";
	private static final String PARAM_DATA = "data";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_CARD = "card";

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.tv_title)
		TextView tvTitle;

		@ViewComponent(R.id.tv_content)
		TextView tvContent;

		@ViewComponent(R.id.btn_cancel)
		Button btnCacel;

		@ViewComponent(R.id.btn_sure)
		Button btnSure;
	}

	private ViewHolder mHolder = new ViewHolder();

	private Serializable mData;
	private JSCard mCard;

	private int mType;

	public static void startActivity(Context context, String title, String content, Serializable data, int type) {
		// Same as the full variant, but with no card.
		startActivity(context, title, content, data, null, type);
	}

	public static void startActivity(Context context, String title, String content, Serializable data, JSCard card,
			int type) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra(PARAM_TITLE, title);
		intent.putExtra(PARAM_CONTENT, content);
		// Extras are added only when present, so a missing payload or card reads back as null.
		if (data != null) {
			intent.putExtra(PARAM_DATA, data);
		}
		if (card != null) {
			intent.putExtra(PARAM_CARD, card);
		}
		intent.putExtra(PARAM_TYPE, type);
		// NEW_TASK lets a context that is not an Activity, such as a service or the application,
		// start this page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		ViewInject.injectView(mHolder, this);
		setupViewData();
	}

	private void setupViewData() {
		Intent intent = getIntent();
		mHolder.tvTitle.setText(intent.getStringExtra(PARAM_TITLE));
		mHolder.tvContent.setText(intent.getStringExtra(PARAM_CONTENT));
		mData = intent.getSerializableExtra(PARAM_DATA);
		// The type defaults to TYPE_SHAKE when the extra is missing.
		mType = intent.getIntExtra(PARAM_TYPE, TYPE_SHAKE);

		mHolder.btnCacel.setOnClickListener(this);
		mHolder.btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_sure:
			doSure();
			break;
		}
	}

	private void doSure() {
		// Any other type does nothing and leaves the dialog open.
		switch (mType) {
		case TYPE_CONSUME:
			// Consume expects the payload to be a JSTransactionSettle and a card to have been
			// passed. The settle's ids and the card's goods flag go to CardMainActivity, and the
			// raw payload is also sent as push.
			mCard = (JSCard) getIntent().getSerializableExtra(PARAM_CARD);
			JSTransactionSettle settle = (JSTransactionSettle) mData;
			Intent intent = new Intent(this, CardMainActivity.class);
			intent.putExtra("brand_id", settle.getBrandId());
			intent.putExtra("salon_id", settle.getSalonId());
			intent.putExtra("card_package_id", settle.getCardId());
			intent.putExtra("show_goods", mCard.isHaveGoods());
			intent.putExtra(PARAM_CARD, mCard);
			intent.putExtra("push", mData);
			startActivity(intent);
			finish();
			break;
		case TYPE_SHAKE:
			Intent intent2 = new Intent(this, ShakeActivity.class);
			intent2.putExtra("push", mData);
			startActivity(intent2);
			finish();
			break;
		case TYPE_SHEDULE:
			// Schedule ignores the payload and opens the main page on the My tab.
			Intent intent3 = new Intent(this, MainActivity.class);
			intent3.putExtra("tab", MainActivity.TAB_MY);
			startActivity(intent3);
			finish();
			break;
		}
	}
}
