/*
 * Phone-number login screen that formats the number as it is typed, checks it, asks for
 * confirmation in a dialog and then requests an SMS verification code. PhoneNumberTextWatcher
 * regroups the digits as 3-4-rest with spaces and toggles the clear and get-code buttons. The
 * get-code click strips the spaces, stores the number in phoneNum and validates it with
 * ValidateUtil.isMobile. Confirming the dialog posts getCodeAction, which requests the code and
 * then opens FillCodeActivity with the number. The screen registers with EventBus in onCreate and
 * closes itself when an EventType.Login event arrives.
 */
package com.nd.hairdressing.customer.page.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.nd.hairdressing.common.utils.ValidateUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.impl.UserManager;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录界面 
 */
public class LoginActivity extends CustomerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that carries the space-free phone number to FillCodeActivity.
     */
    public static final String LOGIN_MOBILE = "login_mobile";

    /**
     * Number without spaces, captured when get-code is tapped and read later by the dialog title
     * and by getCodeAction.
     */
    private String phoneNum;

    /**
     * Confirmation dialog, created lazily by showSendCode and reused after that.
     */
    private Dialog mDialog;

    private ViewHolder viewHolder = new ViewHolder();

    private class ViewHolder implements UnMixable {
        
        @ViewComponent(R.id.et_phone)
        EditText phoneEt;

        @ViewComponent(R.id.ibtn_clear)
        ImageButton clearIbtn;

        @ViewComponent(R.id.btn_get_code)
        Button codeBtn;
        
        @ViewComponent(R.id.tv_login_hint)
        TextView hintTv;

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getIntentData();
        setupViews();
        initViews();
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * Any login event closes this screen, whatever it contains.
     */
    public void onEventMainThread(EventType.Login loginResult) {
        finish();
    }

    private void getIntentData() {
    }

    private void setupViews() {
        String title = getResources().getString(R.string.fill_phone);
        TitleViewUtil.setTitle(this, title, null, null, null, -1, 0);

        ViewInject.injectView(viewHolder, this);
        viewHolder.clearIbtn.setOnClickListener(this);
        // Starts with the clear button hidden and get-code disabled, matching the empty-field
        // state that onTextChanged keeps.
        viewHolder.clearIbtn.setVisibility(View.INVISIBLE);
        viewHolder.codeBtn.setEnabled(false);
        viewHolder.phoneEt.addTextChangedListener(new PhoneNumberTextWatcher(viewHolder.phoneEt));
    }

    private void initViews() {

    }

    /**
     * Regroups typed digits as 3-4-rest separated by spaces. The key listener flags deletions so
     * that formatting is skipped for that edit, which lets the user delete across a space.
     */
    class PhoneNumberTextWatcher implements TextWatcher {

        /**
         * Set on a DEL key press and cleared by the next afterTextChanged.
         */
        private boolean isDelete;

        private EditText edTxt;

        public PhoneNumberTextWatcher(EditText edTxt) {
            super();
            this.edTxt = edTxt;
            this.edTxt.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        isDelete = true;
                    }
                    // Returning false leaves the key to the EditText, so the delete still takes
                    // effect.
                    return false;
                }
            });

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Button state follows only whether the field is empty; the number itself is validated
            // later, on click.
            if (TextUtils.isEmpty(s)) {
                viewHolder.clearIbtn.setVisibility(View.INVISIBLE);
                viewHolder.codeBtn.setEnabled(false);
            } else {
                viewHolder.clearIbtn.setVisibility(View.VISIBLE);
                viewHolder.codeBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // After a delete the text is left as typed, once, so a removed separator space is
                // not put straight back.
                if (isDelete) {
                    isDelete = false;
                    return;
                }
                String str = s.toString();
                String first = "";
                String middle = "";
                String last = "";
                if (str != null && str.length() > 0) {
                    // Spaces are stripped first, so formatting text that is already formatted
                    // gives the same result.
                    str = str.replace(" ", "");
                    // Splits off positions 0-2, 3-6 and 7 onward; for example "13812345678" gives
                    // "138", "1234" and "5678", and "13812" gives "138", "12" and "".
                    if (str.length() >= 3) {
                        first = str.substring(0, 3);
                    } else if (str.length() < 3) {
                        first = str.substring(0, str.length());
                    }
                    if (str.length() >= 7) {
                        middle = str.substring(3, 7);
                        last = str.substring(7, str.length());
                    } else if (str.length() > 3 && str.length() < 7) {
                        middle = str.substring(3, str.length());
                    }
                    StringBuffer sb = new StringBuffer();
                    if (first != null && first.length() > 0) {
                        sb.append(first);
                        // A full group gets a trailing space even when nothing follows it, so
                        // "138" becomes "138 " and seven digits end in a space.
                        if (first.length() == 3) {
                            sb.append(" ");
                        }
                    }
                    if (middle != null && middle.length() > 0) {
                        sb.append(middle);
                        if (middle.length() == 4) {
                            sb.append(" ");
                        }
                    }
                    if (last != null && last.length() > 0) {
                        sb.append(last);
                    }
                    // The watcher is detached while the text is set, because setText would
                    // otherwise call afterTextChanged again and recurse; the cursor is then moved
                    // to the end.
                    edTxt.removeTextChangedListener(this); // remove
                                                           // TextWatcher
                    edTxt.setText(sb.toString());
                    edTxt.setSelection(edTxt.getText().toString().length());
                    edTxt.addTextChangedListener(this); // add TextWatcher

                } else {
                    // Empty input is reset to "" with the watcher detached, for the same reason.
                    edTxt.removeTextChangedListener(this);
                    edTxt.setText("");
                    edTxt.addTextChangedListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the SMS code for phoneNum through a new UserManager. On success it shows a toast
     * and opens FillCodeActivity with the number, and this screen stays open until the login event
     * arrives.
     */
    private Action<Action.Result> getCodeAction = new ProgressAction<Action.Result>() {

        @Override
        public Result execute() throws NdException {
            new UserManager().getCode(phoneNum);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Result result) {
            DialogUtil.showToast(LoginActivity.this, getResources().getString(R.string.code_has_sent), Toast.LENGTH_SHORT);
            Intent intent = new Intent(LoginActivity.this, FillCodeActivity.class);
            intent.putExtra(LOGIN_MOBILE, phoneNum);
            startActivity(intent);
        }
    };

    /**
     * Only posts getCodeAction; the dialog's confirm button calls it.
     */
    private void doLogin() {
        postAction(getCodeAction);
    }

    private void showSendCode() {
        // The dialog is built on first use and then reused; its title takes the current number.
        // The confirm button requests the code and dismisses the dialog.
        if (mDialog == null) {
            View view = View.inflate(this, R.layout.dialog_customer, null);
            mDialog = new Dialog(this, R.style.FullDialogStyle);
            mDialog.setContentView(view);

            // The title view shows an SMS icon next to the number.
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setTextColor(getResources().getColor(R.color.content));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_sms), null, null,
                    null);

            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(R.string.verify_code_has_sent);

            Button left = (Button) view.findViewById(R.id.btn_left);
            left.setText(R.string.btn_cancel);
            Button right = (Button) view.findViewById(R.id.btn_right);
            right.setText(R.string.btn_ok);

            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLogin();
                    mDialog.dismiss();
                }
            });
        }
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText(phoneNum);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_clear:
                // Clearing the text triggers the watcher, which hides this button and disables
                // get-code again.
                viewHolder.phoneEt.setText("");
                break;
            case R.id.btn_get_code:
                // The spaces added by the watcher are removed before validation, so "138 1234
                // 5678" is checked as "13812345678".
                phoneNum = viewHolder.phoneEt.getText().toString().replaceAll(" ", "");
                if (ValidateUtil.isMobile(phoneNum)) {
                    showSendCode();
                } else {
                    // An invalid number only shows a toast, though phoneNum has already been
                    // overwritten.
                    DialogUtil.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }
}
