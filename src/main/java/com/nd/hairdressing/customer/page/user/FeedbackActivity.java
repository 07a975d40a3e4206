/*
 * Collects a feedback suggestion and a contact detail and submits them through the user manager.
 * Both texts are kept as a draft in ConfigHelper. initViews restores them, the back button saves
 * them unless commit has been pressed, and the commit button removes the stored keys before
 * sending. A watcher on the suggestion box shows the remaining count against MAX_INPUT_LENGTH and
 * strips emoji after each change. A successful submit shows a toast and closes the screen.
 */
package com.nd.hairdressing.customer.page.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.CustomerStringUtil;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

/**
 * 反馈
 */
public class FeedbackActivity extends CustomerBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewInject.injectView(mHolder, this);

		setupViews();
		// This runs after setupViews, so restoring the suggestion text triggers the watcher and
		// the length counter is correct from the start.
		initViews();
	}

	private void initViews() {
		mHolder.btnCommit.setVisibility(View.VISIBLE);
		mHolder.btnCommit.setText("提交");
		mHolder.etSuggestion.setText(ConfigHelper.getInstance().loadKey("user_feedback_suggestion"));
		mHolder.etContactWay.setText(ConfigHelper.getInstance().loadKey("user_feedback_contact_way"));
	}

	/**
	 * 设置views
	 */
	private void setupViews() {
		TitleViewUtil.setTitle(this, R.string.about_feedback);

		mHolder.ibtnBack.setOnClickListener(onLeftClick);
		mHolder.btnCommit.setOnClickListener(onRightClick);
		mHolder.etSuggestion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// 每次输入变化时，更新剩余可输入字数mRestLength

				mRestLength = MAX_INPUT_LENGTH
						- mHolder.etSuggestion.getText().length();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// The counter shows MAX_INPUT_LENGTH minus the current length. For example, 25
			// characters shows 115.
			@Override
			public void afterTextChanged(Editable s) {
				mHolder.tvLength.setText(String.valueOf(MAX_INPUT_LENGTH
						- s.length()));
				CustomerStringUtil.deleteEmoji(mHolder.etSuggestion, s);
			}
		});
	}

	/**
	 * 左侧返回按钮，事件监听
	 */
	private View.OnClickListener onLeftClick = new View.OnClickListener() {

		@Override
        public void onClick(View view) {
            // Once commit has been pressed, hasSaved is true, so leaving afterwards does not write
            // the draft back.
            if (!hasSaved) {
                ConfigHelper.getInstance().saveKey("user_feedback_suggestion",
                        mHolder.etSuggestion.getText().toString());
                ConfigHelper.getInstance().saveKey("user_feedback_contact_way",
                        mHolder.etContactWay.getText().toString());
            }
            finish();
        }
    };

	/**
	 * 右侧提交按钮，事件监听
	 */
	private View.OnClickListener onRightClick = new View.OnClickListener() {

		@Override
        public void onClick(View v) {
            // The keys are removed before the network call, so the stored draft is gone whatever
            // the submit outcome.
            hasSaved = true;
            ConfigHelper.getInstance()
                    .removeKey("user_feedback_suggestion");
            ConfigHelper.getInstance().removeKey("user_feedback_contact_way");
            commitFeedback();
        }
    };

	/**
	 * 提交数据
	 */
	private void commitFeedback() {
		// Submission is blocked only when both trimmed fields are empty. A contact detail alone,
		// for example, is enough to submit.
		if (TextUtils.isEmpty(mHolder.etSuggestion.getText().toString().trim())
				&& TextUtils.isEmpty(mHolder.etContactWay.getText().toString().trim())) {
			DialogUtil.showToast(this, "请先输入您的意见", 0);
		}
		else {
			postAction(commitFeedbacksAction);
		}
	}

	/**
	 * execute sends the untrimmed texts and reaches its SUCCESS return only when commitFeedbacks
	 * does not throw.
	 */
	private Action<Action.Result> commitFeedbacksAction = new Action<Action.Result>() {

		@Override
		public Action.Result execute() throws NdException {
			ManagerFactory.getUserInstance().commitFeedbacks(
					mHolder.etSuggestion.getText().toString(),
					mHolder.etContactWay.getText().toString());
			return Action.Result.SUCCESS;
		}

		@Override
		public void postResponse(Action.Result result) {
			DialogUtil.showToast(FeedbackActivity.this, "意见反馈成功！", 0);
			finish();
		}
	};

	// 最大输入长度
	private final int MAX_INPUT_LENGTH = 140;
	// 还能输入的长度
	private int mRestLength = MAX_INPUT_LENGTH;

	private ViewHolder mHolder = new ViewHolder();
	/**
	 * Set by the commit button and read by the back button to skip saving the draft.
	 */
	private boolean hasSaved = false;

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.ibtn_back)
		ImageButton ibtnBack;
		@ViewComponent(R.id.btn_right)
		Button btnCommit;
		@ViewComponent(R.id.et_suggestion)
		EditText etSuggestion;
		@ViewComponent(R.id.tv_text_length)
		TextView tvLength;
		@ViewComponent(R.id.et_contact_way)
		EditText etContactWay;
	}

}
