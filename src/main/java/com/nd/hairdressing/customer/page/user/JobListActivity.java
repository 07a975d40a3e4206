/*
 * Shows a checklist of jobs fetched from the user manager and returns the user's choices to the
 * caller. The caller's current choices arrive as the "user_selected_jobs" list. getJobListAction
 * loads every job, and refreshJobList builds one checkbox row per job, checking those whose id is
 * already in mSelectedJobs. Each checkbox change toggles its job in mSelectedJobs by id, and the
 * select button returns the list with result code 100 and closes the page.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import java.util.ArrayList;
import java.util.List;

public class JobListActivity extends CustomerBaseActivity {

    private ViewHolder mHolder = new ViewHolder();

    /**
     * The chosen jobs, matched to rows by id rather than by object; getIntentData replaces this
     * default with the caller's list.
     */
    private ArrayList<JSDict> mSelectedJobs = new ArrayList<JSDict>();
    /**
     * Replaced by the fetched list, and row i of jobLayout is built from index i here.
     */
    private ArrayList<JSDict> mAllJobs = new ArrayList<JSDict>();

    private void getIntentData() {
        mSelectedJobs = (ArrayList<JSDict>) getIntent().getSerializableExtra("user_selected_jobs");
    }


    private void getJobList() {
        postAction(getJobListAction);
    }

    /**
     * Rebuilds the choices from the checkbox states, which depends on the row order matching
     * mAllJobs.
     */
    private void getSelectedJobs() {
        mSelectedJobs.clear();
        for (int i = 0; i < mHolder.jobLayout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) mHolder.jobLayout.getChildAt(i).findViewById(R.id.check_box);
            if (cb.isChecked()) {
                mSelectedJobs.add(mAllJobs.get(i));
            }
        }
    }

    private void initData() {
        getJobList();
    }

    /**
     * Linear scan by id; with chosen ids 3 and 7, the row for id 7 starts checked.
     */
    private boolean isBoxChecked(long id) {
        boolean isChecked = false;
        for (JSDict job : mSelectedJobs) {
            if (job.getId() == id) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    /**
     * Toggles by id. The loop breaks right after the removal, so the for-each never continues over
     * the changed list; an id that is not found is added, so calling twice for the same job leaves
     * the list as it started.
     */
    private void onCheckChange(JSDict job) {
        boolean isExist = false;
        for (JSDict oldJob : mSelectedJobs) {
            if (oldJob.getId() == job.getId()) {
                isExist = true;
                mSelectedJobs.remove(oldJob);
                break;
            }
        }
        if (!isExist) {
            mSelectedJobs.add(job);
        }
    }

    private void refreshJobList() {
        // Clears the old rows so a reload does not add duplicates.
        mHolder.jobLayout.removeAllViews();
        for (int i = 0; i < mAllJobs.size(); i++) {
            JSDict job = mAllJobs.get(i);
            View view = getLayoutInflater().inflate(R.layout.item_with_checkbox_view, null);
            final TextView tvTitle = (TextView) view.findViewById(R.id.item_title);
            TextView tvTip = (TextView) view.findViewById(R.id.item_secondary);
            tvTip.setVisibility(View.GONE);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.check_box);
            // The box is checked before the listener is attached, so this initial state does not
            // toggle the job.
            cb.setChecked(isBoxChecked(job.getId()));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onCheckChange(job);
                }
            });
            // A tap anywhere on the row flips the box, which fires the listener above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                    } else {
                        cb.setChecked(true);
                    }
                }
            });
            tvTitle.setText(job.getName());
            mHolder.jobLayout.addView(view);
        }
    }

    private void setupViews() {
        TitleViewUtil.setTitle(this, R.string.select_jobs);

        mHolder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("user_selected_jobs", mSelectedJobs);
                // The caller receives result code 100 together with the list.
                setResult(100, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        ViewInject.injectView(mHolder, this);
        getIntentData();
        initData();
        setupViews();
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.job_list)
        LinearLayout jobLayout;
        @ViewComponent(R.id.select_it)
        Button select;
    }

    private Action<List<JSDict>> getJobListAction = new Action<List<JSDict>>() {
        @Override
        public List<JSDict> execute() throws NdException {
            List<JSDict> result = ManagerFactory.getUserInstance().getJobList();
            return result;
        }

        @Override
        public void postResponse(List<JSDict> obj) {
            // The cast requires the manager to return an ArrayList.
            mAllJobs = (ArrayList<JSDict>) obj;
            refreshJobList();
        }
    };
}
