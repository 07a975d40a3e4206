/*
 * Shows each keyword string as one row built from item_keyword, for MarkMessageActivity's list.
 */
package com.nd.hairdressing.customer.page.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.customer.R;

public class MarkMessageAdapter extends BasePageAdapter<String>{

	public MarkMessageAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for every row, and the layout's root has to be a TextView for
		// this cast to hold.
		TextView inflate =(TextView) View.inflate(mCtx, R.layout.item_keyword, null);
		inflate.setText(getItem(position));
		return inflate;
	}

}
