/*
 * Screen where the user writes a review of a goods item and posts it with the title bar's send
 * button. Brand and goods ids come from the intent. sendReview rejects blank text and otherwise
 * posts sendReviewAction, which sends the review through the shop manager. On success it shows a
 * toast, posts a ReviewChange event on the EventBus and closes the screen, while a TextWatcher
 * keeps a remaining-characters counter and strips emoji as the user types.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.CustomerStringUtil;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

public class GoodsReviewActivity extends CustomerBaseActivity {

    private EditText contentEt;

    private TextView countTv;

    public static final String PARAM_BRANDID = "brand_id";

    public static final String PARAM_GOODSID = "goods_id";

    private long mBrandId;

    private long mGoodsId;

    private String mContent;

    /**
     * Base of the on-screen counter, which shows TOTAL minus the text length; for example, 100
     * typed characters show 20.
     */
    public static final int TOTAL = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_review);

        getIntentDatas();
        setupViews();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        // Both ids fall back to 0 when the caller leaves out an extra.
        mBrandId = intent.getLongExtra(PARAM_BRANDID, 0L);
        mGoodsId = intent.getLongExtra(PARAM_GOODSID, 0L);
    }

    private void sendReview() {
        mContent = contentEt.getText().toString();
        // Whitespace-only text counts as empty, but the text sent is the untrimmed mContent.
        if (TextUtils.isEmpty(mContent.trim())) {
            DialogUtil.showToast(GoodsReviewActivity.this, "请输入 评论内容", 0);
        } else {
            postAction(sendReviewAction);
        }
    }

    /**
     * One action instance is reused for every send; it reads mContent when it runs, so it sends
     * the text captured by the latest sendReview call.
     */
    private Action<Action.Result> sendReviewAction = new ProgressAction<Action.Result>() {

        @Override
        public Action.Result execute() throws NdException {
            ManagerFactory.getShopInstance().goodsReview(mBrandId, mGoodsId,
                    mContent);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result result) {
            DialogUtil.showToast(GoodsReviewActivity.this, "发表成功", 0);
            // The event is posted only after the server call returned without throwing, so
            // listeners refresh only once the review has been stored.
            EventBus.getDefault().post(new EventType.ReviewChange());
            finish();
        }

    };

    private void setupViews() {
        TitleViewUtil.setTitle(this, "发表评论", "发表", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendReview();
            }
        });

        contentEt = (EditText) findViewById(R.id.comment);
        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The length is taken before deleteEmoji runs, so the counter reflects the text as
                // it was just typed.
                countTv.setText(String.valueOf(TOTAL - text.length()));
                CustomerStringUtil.deleteEmoji(contentEt, s);
            }
        });

        // Assigned after the watcher is attached; the watcher reads this field only when the text
        // changes.
        countTv = (TextView) findViewById(R.id.tv_text_count);
    }
}
