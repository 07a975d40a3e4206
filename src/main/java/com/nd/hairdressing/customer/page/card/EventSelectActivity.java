/*
 * Shows the reminder event choices with the current one checked. A tap posts a RemindEventChange
 * on the EventBus carrying the chosen position, its label and its TIMES value, and then closes the
 * screen. The caller passes the current row through PARAM_POSITION and learns the new choice only
 * from the posted event.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.adapter.EventAdapter;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

public class EventSelectActivity extends CustomerBaseActivity{
    
    private String[] mEventStrs;

    private EventAdapter mEventAdapter;

    private int mIndex;

    public static final String PARAM_POSITION = "position";

    /**
     * Parallel to R.array.events: entry i is sent as the time for row i, so both arrays must keep
     * the same order, and TIMES, with its eight entries, must be at least as long as the string
     * array.
     */
    private static final long[] TIMES = { -1, 0, 300000l, 900000l, 1800000l,
            3600000l, 24 * 3600000l, 3 * 3600000l };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_select);

        mEventStrs = getResources().getStringArray(R.array.events);
        getIntentDatas();
        setupViews();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        // Defaults to checking the first row when the caller sends no position.
        mIndex = intent.getIntExtra(PARAM_POSITION, 0);
    }

    private void setupViews() {
        TitleViewUtil.setTitle(this, R.string.event_remind);

        ListView lvEvent = (ListView) findViewById(R.id.lv_event);
        mEventAdapter = new EventAdapter(this, mEventStrs, mIndex);
        lvEvent.setAdapter(mEventAdapter);
        lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                // The check mark is updated only for this screen's own adapter; the selection is
                // carried to other screens by the event below.
                mEventAdapter.setCheckedIndex(position);
                EventType.RemindEventChange event = new EventType.RemindEventChange();
                event.position = position;
                event.time = TIMES[position];
                event.name = mEventStrs[position];
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }
}
