/*
 * Turns a phone shake into a prize request and then lets the user claim the prize. The
 * accelerometer listener is registered in onResume and removed in onPause. When any axis passes
 * 14, startShake plays an animation and a sound and posts shakeAction, which sends the shake id,
 * vcode and salon id from the intent's push notice. The reply picks the prize or no-prize view,
 * plays a confirm sound and re-enables shaking two seconds later. The confirm button posts
 * fetchAction to claim the stored reward and close the page, and mIsShakeEnable is the shared gate
 * that ignores shakes from detection until that reply or an error.
 */
package com.nd.hairdressing.customer.page.order;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSShakeNotice;
import com.nd.hairdressing.customer.dao.net.model.JSShakeReward;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

public class ShakeActivity extends CustomerBaseActivity implements SensorEventListener,
        View.OnClickListener {

    public static final String PARAM_PUSH = "push";
    /**
     * Status codes for setViewByStatus; any value other than GET_PRIZE or GET_PRIZE_NO, including
     * GET_PRIZE_NORMAL, falls to the default branch with both result views hidden.
     */
    private static final int GET_PRIZE_NORMAL = 0;
    private static final int GET_PRIZE = 1;
    private static final int GET_PRIZE_NO = 2;

    private Sensor mSensor;

    private SensorManager mSensorManager;

    /*摇一摇的数据*/
    private JSShakeNotice mPushData;

    /*摇一摇的奖励*/
    private JSShakeReward mShakeReward;

    private ImageView mIvShake;
    private AnimationDrawable mAnimDrawable;
    private View mViewPrize;
    private TextView mTvPrize;
    private TextView mTvPrizeNo;
    private TextView mTvHint;
    private MediaPlayer mShakePlayer;
    private MediaPlayer mConfirmPlayer;

    private Dialog mDialog;

    /**
     * Gate for onSensorChanged: set false the moment a shake is detected, and set true again only
     * by shakeAction's delayed runnable or its error path, so a burst of sensor events yields one
     * request.
     */
    private boolean mIsShakeEnable = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        setContentView(R.layout.activity_shake);
        // Both actions read mPushData, so this page expects the push notice extra to be present.
        mPushData = (JSShakeNotice) getIntent().getSerializableExtra(PARAM_PUSH);

        init();
    }

    @Override
    protected void onDestroy() {
        // Both players may still be null if no shake or reply ever happened, hence the checks
        // before release.
        if (mShakePlayer != null) {
            mShakePlayer.release();
        }
        if (mConfirmPlayer != null) {
            mConfirmPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so shakes are only detected while the page
        // is in the foreground.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    /*摇动后显示的action*/
    private Action<JSShakeReward> shakeAction = new ProgressAction<JSShakeReward>() {

        @Override
        public JSShakeReward execute() throws NdException {
            return ManagerFactory.getOrderInstance().shakeAward(mPushData.getShakeId(),
                    mPushData.getVcode(), mPushData.getSalonId());
        }

        @Override
        public void postResponse(JSShakeReward res) {
            mShakeReward = res;
            // A null reply and an awardId of 0 are both treated as no prize.
            if (mShakeReward == null || mShakeReward.getAwardId() == 0) {
                setViewByStatus(GET_PRIZE_NO);
            } else {
                setViewByStatus(GET_PRIZE);
                // Shows the name of the first coupon kind only, so a non-zero awardId is expected
                // to come with at least one coupon kind.
                mTvPrize.setText(mShakeReward.getSendCouponKinds().get(0).getName());
            }
            playConfirmVoice();
            // Shaking stays disabled for 2000 ms after the result so the prize or no-prize view is
            // not replaced at once by another shake.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsShakeEnable = true;
                }
            }, 2000);
        }

        @Override
        public void postError(NdException e) {
            DialogUtil.showToast(ShakeActivity.this, e.getExceptionMsg(), Toast.LENGTH_SHORT);
            // On error shaking is re-enabled immediately, without the two-second pause used after
            // a result.
            mIsShakeEnable = true;
        }


    };

    /*确定按钮显示的action*/
    private Action<Action.Result> fetchAction = new ProgressAction<Action.Result>() {
        @Override
        public Result execute() throws NdException {
            // Claims the reward kept by the last shakeAction, so this only works after a shake has
            // stored mShakeReward.
            ManagerFactory.getOrderInstance().fetchAward(mShakeReward.getShakeId(), mPushData.getSalonId(),
                    mShakeReward.getAwardId(), mShakeReward.getAwardCode());
            return Result.SUCCESS;
        }

        @Override
        public void postResponse(Result res) {
            DialogUtil.showToast(ShakeActivity.this, "成功添加到卡包", Toast.LENGTH_SHORT);
            finish();
        }
    };

    private void init() {
        mIvShake = (ImageView) findViewById(R.id.iv_shake);
        // The image in the layout must be an AnimationDrawable for this cast to succeed.
        mAnimDrawable = (AnimationDrawable) mIvShake.getDrawable();
        mTvPrize = (TextView) findViewById(R.id.tv_prize);
        mViewPrize = findViewById(R.id.flayout_prize_hint);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvPrizeNo = (TextView) findViewById(R.id.tv_prize_no_hint);

    }

    /*开始摇晃传达给服务器*/
    private void startShake() {
        // AnimationDrawable.start has no effect while the animation runs, so it is stopped first
        // to replay from the first frame on each shake.
        if (mAnimDrawable.isRunning()) {
            mAnimDrawable.stop();
        }
        mAnimDrawable.start();
        playShakeVoice();

        postAction(shakeAction);
    }

    @Override
    public void onBackPressed() {
        // With the confirmation dialog showing, back uses the default behaviour; otherwise back
        // opens the "give up" confirmation instead of leaving.
        if (mDialog != null && mDialog.isShowing()) {
            // 对话框跳出时
            super.onBackPressed();
        } else {
            onClose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_close:
                onClose();
                break;
            case R.id.btn_shake_sure:
                postAction(fetchAction);
                break;
        }
    }

    private void onClose() {
        // The dialog is built once and reshown later; only its confirm button finishes the page,
        // and the cancel button has no listener.
        if (mDialog == null) {
            mDialog = DialogUtil.showCustomerDialog(this, "放弃摇一摇", "亲，机不可失失不再来哟~~~",
                    "取消", "确定", null, new CustomerDialog.OnCustomerClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        } else {
            mDialog.show();
        }
    }

    private void playConfirmVoice() {
        // The previous player is released before a new one is created, so repeated shakes do not
        // keep old players alive.
        if (mConfirmPlayer != null) {
            mConfirmPlayer.release();
        }
        mConfirmPlayer = MediaPlayer.create(this, R.raw.shake_confirm);
        mConfirmPlayer.start();
    }

    private void playShakeVoice() {
        if (mShakePlayer != null) {
            mShakePlayer.release();
        }
        mShakePlayer = MediaPlayer.create(this, R.raw.shake_sound_male);
        mShakePlayer.start();
    }

    /**
     * Maps a status to three view settings; for example GET_PRIZE shows the prize mask, hides the
     * no-prize text and uses shake_prize_hint.
     */
    private void setViewByStatus(int status) {
        int maskVis;
        int resultVis;
        int hintText;
        switch (status) {
            case GET_PRIZE:
                maskVis = View.VISIBLE;
                resultVis = View.GONE;
                hintText = R.string.shake_prize_hint;
                break;
            case GET_PRIZE_NO:
                maskVis = View.GONE;
                resultVis = View.VISIBLE;
                hintText = R.string.shake_prize_no_hint;
                break;
            default:
                maskVis = View.GONE;
                resultVis = View.GONE;
                hintText = R.string.shake_normal_hint;
                break;
        }
        mViewPrize.setVisibility(maskVis);
        mTvPrizeNo.setVisibility(resultVis);
        mTvHint.setText(hintText);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int i = event.sensor.getType();
        float[] values = event.values;
        if (i == Sensor.TYPE_ACCELEROMETER) {
            // Threshold 14 m/s² on any single axis; gravity alone is about 9.8, so a phone at rest
            // does not trigger, while readings of (3, 15, 9) do.
            if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
                    .abs(values[2]) > 14) && mIsShakeEnable) {
                mIsShakeEnable = false;
                startShake();
            }
        }

    }

}
