/*
 * Supplies one InviteFragment per invitation to a ViewPager, passing each invite to its fragment
 * as a serializable argument under the key "invite". setDatas replaces the list and refuseInvite
 * edits one entry in place; both call notifyDataSetChanged.
 */
package com.nd.hairdressing.customer.page.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nd.hairdressing.customer.dao.net.model.JSInvite;
import com.nd.hairdressing.customer.widget.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends FragmentPagerAdapter {
    List<JSInvite> mInviteList = new ArrayList<JSInvite>();
    private FragmentManager mManager;

    public InviteAdapter(FragmentManager pFm) {
        super(pFm);
        mManager = pFm;
    }

    @Override
    public int getCount() {
        return mInviteList.size();
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is built on every call, and it receives the invite object through its
        // arguments bundle.
        JSInvite invite = mInviteList.get(i);
        InviteFragment fragment = new InviteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("invite", invite);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so pages are recreated from the current list.
        return POSITION_NONE;
    }

    public void refuseInvite(long id){
        // Only the first invite with a matching id is changed, with its status set to 1; an
        // unknown id changes nothing but still triggers a refresh.
        for(JSInvite invite : mInviteList){
            if(invite.getId() ==id){
                invite.setStatus(1);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    public void setDatas(List<JSInvite> list) {
        // The contents are copied into the adapter's own list, so the caller's list object is not
        // retained.
        mInviteList.clear();
        mInviteList.addAll(list);
        notifyDataSetChanged();
    }
}
