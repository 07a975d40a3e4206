/*
 * Shows and saves the schedule reminder setting through one checkbox. onCreate posts
 * getScheduleState, and its response stores mScheduleState and checks the box when the status is
 * 1. Later user toggles post saveScheduleState, which sends 1 or 0 from the box and toasts whether
 * reminders are on or off. mRefreshing stops the programmatic update from triggering a save.
 */
package com.nd.hairdressing.customer.page.user;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSScheduleStateGet;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

public class MessageSettingActivity extends CustomerBaseActivity {

    private ViewHolder mHolder = new ViewHolder();
    private JSScheduleStateGet mScheduleState;
    private IUserManager mUserManager = ManagerFactory.getUserInstance();
    /**
     * True only while refreshViews sets the checkbox, and the listener skips saving during that
     * time.
     */
    private boolean mRefreshing;
    private void initData() {
        postAction(getScheduleState);
    }

    private void refreshViews() {
        // Null before the fetch responds, and the box keeps its layout default until then.
        if (mScheduleState != null) {
            mRefreshing = true;
            // Status 1 checks the box, and any other value unchecks it.
            mHolder.cbDateRemid.setChecked(mScheduleState.getStatus()==1);
            mRefreshing = false;
        }
    }

    private void setupViews() {
        TitleViewUtil.setTitle(this, R.string.new_message_title);

        // Fires whenever the checked state changes, including through setChecked in refreshViews,
        // and each change outside refreshViews posts a save.
        mHolder.cbDateRemid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mRefreshing) {
                    postAction(saveScheduleState);
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_setting);
        ViewInject.injectView(mHolder, this);
        // The fetch is posted before the listener is attached, and the mRefreshing guard still
        // blocks a save when the response arrives later.
        initData();
        setupViews();
    }

    private ProgressAction<JSScheduleStateGet> getScheduleState = new ProgressAction<JSScheduleStateGet>() {
        @Override
        public JSScheduleStateGet execute() throws NdException {
            JSScheduleStateGet scheduleStateGet = mUserManager.getScheduleState();
            return scheduleStateGet;
        }

        @Override
        public void postResponse(JSScheduleStateGet obj) {
            mScheduleState = obj;
            refreshViews();
        }

    };

    private ProgressAction<Action.Result> saveScheduleState = new ProgressAction<Action.Result>() {
        @Override
        public Action.Result execute() throws NdException {
            // Sends the box state as it is when the action runs: 1 if checked, 0 otherwise.
            mUserManager.saveScheduleState(mHolder.cbDateRemid.isChecked() ? 1 : 0);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result obj) {
            // The toast reflects the box state at the time the response arrives.
            if (mHolder.cbDateRemid.isChecked()) {
                DialogUtil.showToast(getContext(), "日程提醒已开启", Toast.LENGTH_SHORT);
            } else {
                DialogUtil.showToast(getContext(), "日程提醒关闭", Toast.LENGTH_SHORT);
            }
        }
    };

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_new_message)
        TextView tvNewMessageState;
        @ViewComponent(R.id.cb_schedule_remind)
        CheckBox cbDateRemid;
    }
}
