/*
 * Collects a free-text comment on one transaction and sends it. The history id extra becomes
 * transcationId. The title bar's right button trims the text, rejects blank input with a toast and
 * otherwise posts CommentAction, which on success broadcasts EventType.OrderReview through
 * EventBus and closes the page. A text watcher keeps the remaining-character counter at TOTAL
 * minus the text length and strips emoji. ViewInject fills mHolder in onCreate before initView
 * uses its views.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.CustomerStringUtil;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

public class SuggestAppointmentActivity extends CustomerBaseActivity {

    public static final String PARAM_HISTORY_ID = "history_id";
    /**
     * Counter base: with 20 characters typed the counter shows 140 - 20 = 120.
     */
    private static final int TOTAL = 140;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_suggest);
        // Must run before initView, which reads etComment and countTv from mHolder.
        ViewInject.injectView(mHolder, this);

        getIntentData();

        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing, and that value is then sent with the comment
        // unchanged.
        transcationId = intent.getLongExtra(PARAM_HISTORY_ID, -1);

    }

    private void initView() {
        TitleViewUtil.setTitle(this, getResources().getString(R.string.title_suggest),
                getResources().getString(R.string.send_suggest), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String string = mHolder.etComment.getEditableText().toString();
                        // Whitespace-only text counts as empty; the trimmed text is what gets
                        // sent.
                        if (TextUtils.isEmpty(string.trim())) {
                            DialogUtil.showToast(SuggestAppointmentActivity.this,
                                    "请先输入您的意见 ！", Toast.LENGTH_SHORT);

                        } else {
                            postAction(new CommentAction(transcationId, string.trim()));
                        }

                    }
                }, 0, 0);

        mHolder.etComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String str = s.toString();
                // The count is taken before deleteEmoji runs, so it reflects the text as typed.
                mHolder.countTv.setText(String.valueOf(TOTAL - str.length()));
                CustomerStringUtil.deleteEmoji(mHolder.etComment, s);
            }
        });
    }

    /**
     * Captures the transaction id and comment at construction, so later edits to the text box do
     * not change what is sent.
     */
    private class CommentAction extends ProgressAction<Action.Result> {
        private long transactionId;
        private String comment;

        public CommentAction(long id, String comment) {
            this.transactionId = id;
            this.comment = comment;
        }

        @Override
        public Result execute() throws NdException {
            ManagerFactory.getOrderInstance().commentTransaction(transactionId, comment);
            return Result.SUCCESS;
        }

        @Override
        public void postResponse(Result res) {
            DialogUtil.showToast(SuggestAppointmentActivity.this, "意见发送成功！",
                    Toast.LENGTH_SHORT);
            // Broadcasts that a review was submitted so subscribers elsewhere can refresh.
            EventBus.getDefault().post(new EventType.OrderReview());
            finish();
        }

    }

    private ViewHolder mHolder = new ViewHolder();
    private long transcationId;

    /**
     * Fields are bound by ViewInject from the ViewComponent ids.
     */
    private class ViewHolder implements UnMixable {

        /** 剩余提醒文本 */
        @ViewComponent(R.id.tv_text_count)
        TextView countTv;

        /** 意见文本框 */
        @ViewComponent(R.id.comment)
        EditText etComment;

    }
}
