/*
 * Runs the screen where the user enters the SMS code sent to the mobile number passed in the
 * starting intent, and logs in with that number and code. On creation the views are bound, then a
 * one-second countdown driven by mHandler starts; when it reaches zero the status text becomes a
 * clickable resend link that calls doReGetCode, which sends a new code and restarts the countdown.
 * Tapping login copies the typed code into mParam as the password and posts loginAction. Success
 * stores the returned account info, opens either the city screen or the main screen, and closes
 * this one; failures show a dialog or a toast.
 */
package com.nd.hairdressing.customer.page.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.tools.XXJEncrypt;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.MainActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class FillCodeActivity extends CustomerBaseActivity {

    
    /**
     * viewholder
     */
    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_msg_hint)
        TextView tvMsgHint;
        @ViewComponent(R.id.code_input)
        EditText codeInput;
        @ViewComponent(R.id.next_button)
        Button btnLogin;
        @ViewComponent(R.id.ibtn_clear)
        ImageButton ibtnClear;
        @ViewComponent(R.id.receive_hint)
        TextView codeStatus;
        
        public ViewHolder() {
            super();
        }
        
    }

    /**
     * One countdown tick: each run calls startCounting with one less than the value it was built
     * with, and startCounting schedules the next instance, so the chain stops on its own once the
     * count reaches zero.
     */
    private class TimerRunnable implements Runnable {

        public int count = 0;

        public TimerRunnable(int count) {
            super();
            this.count = count;
        }

        @Override
        public void run() {
            startCounting(count - 1);
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private static final int COUNTING = 1;

    private static final int FINISH = 0;
    
    private static final int CODE_NOT_EXIST = 2003010;
    
    private static final int CODE_EXPIRED = 2003011;

    private View.OnClickListener onTitleLeftClick;
    private ViewHolder mHolder = new ViewHolder();;
    /**
     * 上级activity传来的电话号码
     */
    private String mMobile;
    /**
     * 要登录的param
     */
    private LoginParam mParam = new LoginParam();
    
    /**
     * 计时器
     */
    private Handler mHandler = new Handler();
    private TimerRunnable mTimer;
    /**
     * 获取验证的时间
     */
    private int MAX_COUNTING_DOWN = 60;
    /**
     * 实际上显示的秒数
     */
    private int counting_down = MAX_COUNTING_DOWN;
    /**
     * Timer
     */
    private Timer timer = new Timer();
    /**
     * 对话框
     */
    private Dialog mDialog;
    /**
     * 填充器
     */
    private LayoutInflater mInflater;
    
    /**
     * 重新获取验证吗
     */
    private Action<Action.Result> reGetCodeAction = new Action<Action.Result>() {
        
        // Resets counting_down to the full 60 before requesting a new code for mMobile.
        @Override
        public Action.Result execute() throws NdException {
            counting_down = MAX_COUNTING_DOWN;
            ManagerFactory.getUserInstance().reGetCode(mMobile);
            return Action.Result.SUCCESS;
        }
        @Override
        public void postResponse(Action.Result result) {
            DialogUtil.showToast(FillCodeActivity.this, getResources().getString(R.string.code_has_sent), Toast.LENGTH_SHORT);
        }
    };
    
    /**
     * Sends mParam to the user manager's doLogin; mParam must already hold the account from
     * initData, the device id from doLogin and the typed code.
     */
    private Action<JSLogin> loginAction = new ProgressAction<JSLogin>() {
        
        @Override
        public JSLogin execute() throws NdException {
            return ManagerFactory.getUserInstance().doLogin(mParam);

        }

        @Override
        public void postError(NdException exception) {
            // For a 403 the exception message is parsed as JSON into a second NdException, and
            // that inner code picks the reaction: either of the two constants opens a dialog whose
            // confirm button resends the code, and any other inner code shows a toast.
            if (exception.getExceptionCode() == 403) {
                try {
                    NdException error = new NdException(new JSONObject(exception.getExceptionMsg()));
                    if (error.getExceptionCode() == CODE_NOT_EXIST || error.getExceptionCode() == CODE_EXPIRED ) {
                        DialogUtil.showCustomerDialog(FillCodeActivity.this, "验证码过期",
                                "您输入的验证码已过期，请重新发送验证码", "取消", "发送验证码", null, new CustomerDialog.OnCustomerClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        doReGetCode();
                                    }
                                });

                    } else {
                        DialogUtil.showToast(FillCodeActivity.this, "验证码错误 ", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // If the message is not valid JSON, the error is logged and the raw message is
                    // shown to the user.
                    e.printStackTrace();
                    DialogUtil.showToast(FillCodeActivity.this, exception.getExceptionMsg(), Toast.LENGTH_SHORT);
                }
            } else {
                DialogUtil.showToast(FillCodeActivity.this, exception.getExceptionMsg(), Toast.LENGTH_SHORT);
            }
        }
        
        @Override
        public void postResponse(JSLogin OAuthJS) {
            // A null result does nothing, so the screen stays open.
            if (OAuthJS != null) {
                IUserManager manager = ManagerFactory.getUserInstance();
                manager.saveOAuthInfo(OAuthJS.getuId(), "", OAuthJS.getNickname(), OAuthJS.getAvatar(), OAuthJS.getSex(), OAuthJS.getAccessToken(), OAuthJS.getTokenType(),
                        OAuthJS.getExpiresIn(), OAuthJS.getScope(), true);

                // The city screen is opened without clearing tasks and the first-use flag is
                // turned off. The main screen is instead opened with NEW_TASK and CLEAR_TASK, so
                // back cannot return to the login screens.
                if (manager.toLocationCity()){
                    Intent intent = new Intent(FillCodeActivity.this, LocationActivity.class);
                    startActivity(intent);
                    manager.setFirstUsed(false);
                }else{
                    Intent intent = new Intent(FillCodeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                
                // The Login event is posted on either path before this activity closes.
                EventBus.getDefault().post(new EventType.Login());
                finish();
            }
        }
    };

    /**
     * 重新获取验证码
     */
    private void doReGetCode(){
        // The old pending tick is removed before the new countdown starts; otherwise two chains
        // would each decrease the count every second.
        postAction(reGetCodeAction);
        // 重新发送验证吗后关闭定时器
        if (mTimer != null) {
            mHandler.removeCallbacks(mTimer);
        }
        startCounting(MAX_COUNTING_DOWN);
    }
    
    
    /**
     * 登录
     */
    private void doLogin() {
        ManagerFactory.getUserInstance();
        // The device id is set on every attempt, just before the action is posted.
        mParam.setDeviceId(XXJEncrypt.getOpenUUID());
        postAction(loginAction);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // May be null if the extra is missing; initViews checks for that.
        mMobile = intent.getStringExtra("login_mobile");
    }

    /**
     * 赋值param
     */
    private void initData() {
        mInflater = LayoutInflater.from(this);
        mParam.setAccount(mMobile);
        // Shows 60 and schedules the first tick one second later.
        startCounting(MAX_COUNTING_DOWN);
    }

    /**
     * 初始化计时器
     */
    private void startCounting(int count) {
        //发送验证码后
        if (count > 0) {
            mHolder.codeStatus.setText(getString(R.string.code_will_receive_in_time, count));
            mHolder.codeStatus.setTextColor(getResources().getColor(R.color.gray_color_128));
            mHolder.codeStatus.setOnClickListener(null);
            // mTimer keeps the latest pending tick so doReGetCode can cancel it.
            mTimer = new TimerRunnable(count);
            mHandler.postDelayed(mTimer, 1000L);
        } else {
            //重新发送验证码
            mHolder.codeStatus.setText(R.string.code_resend);
            mHolder.codeStatus.setTextColor(getResources().getColor(R.color.green_color));
            mHolder.codeStatus.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    doReGetCode();
                }
            });
        }
    }

    /**
     * 赋值界面
     */
    private void initViews() {
        // With an empty number only a toast is shown; the countdown from initData keeps running
        // and mParam holds no usable account.
        if(TextUtils.isEmpty(mMobile)){
            DialogUtil.showToast(FillCodeActivity.this, "手机号码出现错误，请返回重新输入", Toast.LENGTH_SHORT);
        } else {
            mHolder.tvMsgHint.setText(getString(R.string.code_has_been_sent, mMobile));
            mHolder.codeStatus.setText(getString(R.string.code_will_receive_in_time, counting_down));
        }
    }

    /**
     * 事件
     */
    private void setupViews() {
        // Back in the title bar asks for confirmation first; only the second dialog button
        // finishes the activity.
        onTitleLeftClick = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //    等待确认对话框
                DialogUtil.showCustomerDialog(FillCodeActivity.this, R.string.code_delay, R.string.code_delay_msg,
                        R.string.btn_wait, R.string.btn_back, null, new CustomerDialog.OnCustomerClickListener(){

                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
           }
        };
        TitleViewUtil.setTitle(FillCodeActivity.this, getResources().getString(R.string.fill_code), null, onTitleLeftClick, null, 0, 0);
        // The login button stays disabled until the text watcher sees non-empty input, so an empty
        // code is never sent.
        mHolder.btnLogin.setEnabled(false);
        mHolder.btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed code is sent as the password field of the login request.
                mParam.setPassword(mHolder.codeInput.getText().toString());
                doLogin();
            }
        });
        
        mHolder.codeInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit decides both states: non-empty text enables login and shows the clear
                // button, empty text reverses both.
                if(!TextUtils.isEmpty(mHolder.codeInput.getText().toString())){
					mHolder.btnLogin.setEnabled(true);
					mHolder.ibtnClear.setVisibility(View.VISIBLE);
                } else {
	                mHolder.btnLogin.setEnabled(false);
	                mHolder.ibtnClear.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        

        //登入按钮的灰色状态、是否出现ibtn_clear
        mHolder.btnLogin.setEnabled(false);
        mHolder.ibtnClear.setVisibility(View.GONE);
        
        // 清除输入框
        mHolder.ibtnClear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which disables login and hides this
                // button.
                mHolder.codeInput.setText("");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_code);
        // Views must be injected before initData, because startCounting writes to
        // mHolder.codeStatus.
        ViewInject.injectView(mHolder, FillCodeActivity.this);

        getIntentData();
        initData();
        setupViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending tick, so no TimerRunnable touches the views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
