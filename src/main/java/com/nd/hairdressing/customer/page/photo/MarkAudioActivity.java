/*
 * Records a voice note for a photo mark while the record button is held and hands it back as a
 * mark event. Pressing the button posts mStartAction, which opens a MediaRecorder writing a
 * timestamp-named AMR file. Releasing posts mStopAction, which stops the recorder and reads the
 * clip's length with a MediaPlayer; its postResponse then passes the file to recordComplete. A
 * cancelled gesture posts mCancelAction, which releases the recorder and deletes the file.
 * mediaRecorder, isRecording and the file path and name are shared by these actions and onDestroy.
 */
package com.nd.hairdressing.customer.page.photo;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.ImageUtil;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.widget.MarkLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class MarkAudioActivity extends CustomerBaseActivity implements
        View.OnClickListener {

	public final static String PARAM_IMG_PATH = "PARAM_IMG_PATH";
	private ViewHolder mHolder = new ViewHolder();
	/**
	 * Photo path from the intent; getIntentData sets it before initView loads the image from it.
	 */
	private String mPath;
	private String audioPath;
	/**
	 * Length of the last recording in milliseconds, as MediaPlayer.getDuration reports it; it
	 * stays 0 when the file cannot be read back.
	 */
	private int mAudioTime;

	// 录音相关
	private boolean isRecording;// 录音控制
	/**
	 * Non-null only from a start until the stop, cancel or onDestroy that releases it; each of
	 * those sets it back to null, so no later step touches a released recorder.
	 */
	private MediaRecorder mediaRecorder = null;
	/**
	 * Directory and file name of the current recording. The full path is rebuilt everywhere by
	 * plain concatenation, so the directory has to end with a separator.
	 */
	private String mediaFilePath = null;
	private String mediaFileName = null;

	private void getIntentData() {
		mPath = getIntent().getStringExtra(PARAM_IMG_PATH);
	}

	/** 初始化界面 **/
	private void initView() {
		mHolder.mIVPhoto.setImageBitmap(ImageUtil.loadBitmap(mPath));
		// Each touch event only posts an action, so the recorder work is done in those actions
		// rather than in the listener.
		mHolder.mBtnRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHolder.mIVRecordAnim.setVisibility(View.VISIBLE);
					startRecording();
					break;
				case MotionEvent.ACTION_UP:
					mHolder.mIVRecordAnim.setVisibility(View.GONE);
					stopRecording();
					break;
				case MotionEvent.ACTION_CANCEL:
					// A gesture taken away from the button makes no mark: the recording is dropped.
					mHolder.mIVRecordAnim.setVisibility(View.GONE);
					cancelRecording();
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the Button still runs its own
				// pressed-state handling.
				return false;
			}
		});
	}

	protected void stopRecording() {
		postAction(mStopAction);
	}

	protected void recordComplete(String filePath, String fileName) {
		// Example: directory D and name 123.amr give the path D123.amr.
		audioPath = filePath + fileName;
		EventType.AddMark mark = new EventType.AddMark();
		MarkLayout.MarkInfo info = new MarkLayout.MarkInfo();
		// The current time serves as the id, so two marks made in the same millisecond share one.
		info.id = System.currentTimeMillis();
		// 1 is the type this screen gives recorded marks; the text screen uses 0.
		info.type = 1;
		// The length goes out as decimal milliseconds, e.g. a 2.3 s clip gives "2300", and "0"
		// when the length could not be read.
		info.msg = mAudioTime + "";
		info.data = audioPath;
		// No position is set here: MarkHomeActivity fills in x and y from the spot last tapped
		// when it receives the event.
		mark.markInfo = info;
		EventBus.getDefault().post(mark);
		finish();
	}

	protected void startRecording() {
		postAction(mStartAction);
	}

	protected void cancelRecording() {
		postAction(mCancelAction);
	}

	/** 开始录音 **/
	Action<Action.Result> mStartAction = new Action<Action.Result>() {

		@Override
		public Action.Result execute() throws NdException {
			mediaFilePath = Constants.HAIR_DIR_VOICE;
			File file = new File(mediaFilePath);
			// Creates the voice directory on first use; an existing directory is left as it is.
			file.mkdirs();
			// Naming by the current millisecond gives each recording its own file.
			mediaFileName = System.currentTimeMillis()+".amr";
			mediaRecorder = new MediaRecorder();
			// Source, then format, then encoder: the recorder accepts the encoder only after the
			// output format is set, and all of these before prepare.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFile(mediaFilePath + mediaFileName);  
	        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	        // 8000 Hz is the narrowband AMR sampling rate, and 12200 bit/s is its highest bit
	        // rate.
	        mediaRecorder.setAudioSamplingRate(8000);  
	        mediaRecorder.setAudioEncodingBitRate(12200);
			// 开始
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (IOException e) {
				cancelRecording();
			}
			isRecording = true;
			return Action.Result.SUCCESS;
		}
	};

	/** 停止录音 **/
	ProgressAction<Action.Result> mStopAction = new ProgressAction<Action.Result>() {
		@Override
		public Action.Result execute() throws NdException {
			// Without a running recorder this skips to clearing the flag and still returns
			// SUCCESS.
			if (mediaRecorder != null && isRecording) {
				// A press too short to record anything makes stop throw, and the action fails; the
				// recorder is released all the same.
				try {
					mediaRecorder.stop();
				} finally {
					// Reset returns the recorder to idle before release, and nulling it keeps
					// onDestroy and mCancelAction from releasing it again.
					mediaRecorder.reset();
					mediaRecorder.release();
					mediaRecorder = null;
				}
				// The finished file is opened only to read its length. mAudioTime is reset first,
				// so a failed read gives 0 rather than the previous clip's length.
				MediaPlayer mediaPlayer = new MediaPlayer();
				mAudioTime = 0;
				try {
					mediaPlayer.setDataSource(mediaFilePath + mediaFileName);
					mediaPlayer.prepare();
					mAudioTime = mediaPlayer.getDuration();
					mediaPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			isRecording = false;
			return Action.Result.SUCCESS;
		}
		
		@Override
		public void postResponse(Action.Result response) {
			// Passes on the directory and name that mStartAction set; recordComplete joins them
			// into the mark's path.
			recordComplete(mediaFilePath, mediaFileName);
		}
	};

	/** 取消录音 **/
	ProgressAction<Action.Result> mCancelAction = new ProgressAction<Action.Result>() {
		@Override
		public Action.Result execute() throws NdException {
			// Cleared first, so a stop posted after a cancel finds nothing to stop.
			isRecording = false;
			try {
				if (mediaRecorder != null) {
					// stop throws when the press was too short to record anything; the recorder is
					// released and the file removed all the same.
					try {
						mediaRecorder.stop();
					} finally {
						mediaRecorder.release();
						mediaRecorder = null;
						File file = new File(mediaFilePath + mediaFileName);
						// Removing the partial file means a cancelled press leaves no audio
						// behind.
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Action.Result.SUCCESS;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before ViewInject looks up the holder's views, and
		// getIntentData has to run before initView, which loads the photo from mPath.
		setContentView(R.layout.activity_mark_sound);
		ViewInject.injectView(mHolder, this);
		getIntentData();
		initView();
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the screen goes releases the microphone.
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		super.onDestroy();
	}

	/** ViewHolder **/
	private class ViewHolder implements UnMixable {

		/**
		 * Each field carries the layout id that ViewInject.injectView uses for it in onCreate.
		 */
		@ViewComponent(R.id.ibtn_back)
		private ImageButton mIBBack;
		@ViewComponent(R.id.photo)
		private ImageView mIVPhoto;
		@ViewComponent(R.id.record)
		private Button mBtnRecord;
		@ViewComponent(R.id.record_anim)
		private ImageView mIVRecordAnim;

	}

	@Override
	public void onClick(View v) {
	}
}
