/*
 * Shows contacts as rows of name and phone, grouped under an initials header that appears only at
 * the start of each run of equal initials. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.nd.hairdressing.customer.page.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.model.ContactData;

public class ContactsAdapter extends BasePageAdapter<ContactData> {
    public ContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.adapter_contacts, null);
            ViewInject.injectView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setupViews(viewHolder, position);
        return convertView;
    }

    /**
     * Header visibility depends on the previous row, so the list must be ordered with equal
     * initials next to each other; otherwise a group gets repeated headers.
     */
    public void setupViews(ViewHolder viewHolder, int pos) {
        ContactData contactData = mDatas.get(pos);
        viewHolder.initialsTv.setText(contactData.getInitials());
        viewHolder.nameTv.setText(contactData.getName());
        viewHolder.phoneTv.setText(contactData.getPhone());
        if (pos == 0) {
            viewHolder.initialsTv.setVisibility(View.VISIBLE);
        } else {
            // Example: initials A, A, B show the header on rows 0 and 2 and hide it on row 1. The
            // comparison is a case-sensitive String.equals.
            if (!mDatas.get(pos - 1).getInitials().equals(contactData.getInitials())) {
                viewHolder.initialsTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.initialsTv.setVisibility(View.GONE);
            }
        }
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_initials)
        TextView initialsTv;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.tv_phone)
        TextView phoneTv;
    }
}
