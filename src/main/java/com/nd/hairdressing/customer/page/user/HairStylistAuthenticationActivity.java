/*
 * Lets a user fill in and submit a hair stylist verification request, or view one passed in by the
 * launching intent. onCreate registers with EventBus, injects views into ViewHolder, reads the
 * intent's JSVerification, wires the click listeners, and then initViews fills the form and locks
 * or unlocks it according to the request's id and status. Submitting goes through isFileCompleted
 * and a confirm dialog; applyVerification then copies the fields into mVerification and posts
 * verifyAction, whose success marks the request pending and broadcasts a VerificationState event.
 * The city label comes from the current OAuthInfo city or from a LocationSelect event raised after
 * CitySelectActivity.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.ValidateUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.CitySelectActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

public class HairStylistAuthenticationActivity extends CustomerBaseActivity implements View.OnClickListener {

    /**
     * ViewInject fills this in onCreate, and its fields stay null until then, so every method that
     * touches a view must run after injection.
     */
    private ViewHolder mHolder = new ViewHolder();

    /**
     * The request being shown or edited. It comes from the intent, or initViews creates an empty
     * one when no extra is present; applyVerification changes it in place, and verifyAction sends
     * this same object and then broadcasts it.
     */
    private JSVerification mVerification;

    private IUserManager mManager = ManagerFactory.getUserInstance();
    /**
     * The last picked city or the login city, used only to preselect the picker. It stays null
     * while an existing request is shown, until a LocationSelect event arrives.
     */
    private JSCity mCity;

    /**
     * Copies the current text of every field, including the city label, into mVerification and
     * posts the network action, leaving the request's id and status as they were. It is reached
     * only from the confirm dialog after isFileCompleted has passed.
     */
    private void applyVerification() {
        mVerification.setRealName(mHolder.name.getText().toString());
        mVerification.setMobile(mHolder.mobile.getText().toString());
        mVerification.setAddress(mHolder.city.getText().toString());
        mVerification.setSalonName(mHolder.salonName.getText().toString());
        mVerification.setSalonAddress(mHolder.salonAddress.getText().toString());
        mVerification.setTitle(mHolder.title.getText().toString());
        postAction(verifyAction);
    }

    private void getIntentData() {
        // Null when the launcher sent no "verification_data" extra, and initViews handles that
        // case.
        mVerification = (JSVerification) getIntent().getSerializableExtra("verification_data");
    }

    private void initViews() {
        if (null != mVerification) {
            // An id above zero means the request already exists, so its saved fields are shown;
            // zero or below is handled as a new request.
            if (mVerification.getId() > 0) {
                mHolder.name.setText(mVerification.getRealName());
                mHolder.mobile.setText(mVerification.getMobile());
                mHolder.city.setText(mVerification.getAddress());
                mHolder.salonName.setText(mVerification.getSalonName());
                mHolder.salonAddress.setText(mVerification.getSalonAddress());
                mHolder.title.setText(mVerification.getTitle());

                // Status 1 locks the form and shows the re-authenticate button, 0 locks it as
                // pending, and 2 leaves it editable. Any other status leaves the form and the
                // button as the layout defines them.
                if (mVerification.getStatus() == 1) {
                    mHolder.commit.setText("已认证通过");
                    mHolder.btnReAuthenticate.setVisibility(View.VISIBLE);
                    mHolder.btnReAuthenticate.setText("重新认证");
                    setAllEnable(false);
                } else if (mVerification.getStatus() == 0) {
                    mHolder.commit.setText("申请认证中...");
                    setAllEnable(false);
                } else if (mVerification.getStatus() == 2) {
                    mHolder.commit.setText("申请认证");
                    setAllEnable(true);
                }
            } else {
                // New request passed in: the fields start empty except the city, which defaults to
                // the logged-in user's city.
                mHolder.commit.setText("申请认证");
                setAllEnable(true);
                mCity = OAuthInfo.getInstance().getCity();
                mHolder.city.setText(mCity.getCityName());
            }
        } else {
            // No request passed in: a blank one is created so applyVerification has an object to
            // fill, and the re-authenticate button is hidden.
            mVerification = new JSVerification();
            setAllEnable(true);
            mCity = OAuthInfo.getInstance().getCity();
            mHolder.city.setText(mCity.getCityName());
            mHolder.btnReAuthenticate.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the fields in display order and toasts only the first problem; with both name and
     * mobile empty, only the name message appears. The mobile format check comes last, once every
     * field is non-blank, and it runs on the untrimmed text.
     */
    private boolean isFileCompleted() {
        boolean isCompleted = false;
        if (TextUtils.isEmpty(mHolder.name.getText().toString().trim())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写姓名", Toast.LENGTH_SHORT);

        } else if (TextUtils.isEmpty(mHolder.mobile.getText().toString().trim())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写手机号", Toast.LENGTH_SHORT);

        } else if (TextUtils.isEmpty(mHolder.city.getText().toString().trim())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写所在城市", Toast.LENGTH_SHORT);

        } else if (TextUtils.isEmpty(mHolder.salonName.getText().toString().trim())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写门店名", Toast.LENGTH_SHORT);

        } else if (TextUtils.isEmpty(mHolder.salonAddress.getText().toString().trim())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写门店地址", Toast.LENGTH_SHORT);

        } else if (TextUtils.isEmpty(mHolder.title.getText().toString().trim())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写职称", Toast.LENGTH_SHORT);
        } else if (!ValidateUtil.isMobile(mHolder.mobile.getText().toString())) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
        } else {
            isCompleted = true;
        }
        return isCompleted;
    }

    /**
     * llCity is switched along with the city label because the row, not the label, opens the
     * picker. The re-authenticate button is not changed here.
     */
    private void setAllEnable(boolean enable) {
        mHolder.name.setEnabled(enable);
        mHolder.mobile.setEnabled(enable);
        mHolder.city.setEnabled(enable);
        mHolder.llCity.setEnabled(enable);
        mHolder.salonName.setEnabled(enable);
        mHolder.salonAddress.setEnabled(enable);
        mHolder.title.setEnabled(enable);
        mHolder.commit.setEnabled(enable);
    }

    private void setupViews() {
        TitleViewUtil.setTitle(this, R.string.hairstylist_authentication);

        mHolder.commit.setOnClickListener(this);
        mHolder.llCity.setOnClickListener(this);
        mHolder.btnReAuthenticate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Nothing is sent until the user confirms in the dialog, whose listener calls
                // applyVerification.
                if (isFileCompleted()) {
                    DialogUtil.showCustomerDialog(this, R.string.authentication_confirm_title,
                            R.string.authentication_confirm_content,
                            R.string.btn_cancel,
                            R.string.btn_ok,
                            null,
                            new CustomerDialog.OnCustomerClickListener() {
                                @Override
                                public void onClick(View v) {
                                    applyVerification();
                                }
                            });
                }
                break;
            case R.id.btn_right:
                // Unlocks the form for a new submit and hides this button; mVerification keeps its
                // id and status until the next successful submit.
                setAllEnable(true);
                mHolder.commit.setText("申请认证");
                mHolder.btnReAuthenticate.setVisibility(View.GONE);
                break;
            case R.id.ll_city: {
                Intent intent = new Intent(this, CitySelectActivity.class);
                // The type comes back in the LocationSelect event, and onEventMainThread filters on
                // it.
                intent.putExtra("show_city_type_key", CitySelectActivity.SHOW_SELECTED_CITY);
                // Preselects the picker with the last picked city, or with the login city when
                // none has been picked on this page.
                intent.putExtra("selected_city", null == mCity ? OAuthInfo.getInstance().getCity().getCityName() : mCity.getCityName());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work so that a LocationSelect posted while this page is alive
        // reaches onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_hairstylist_authentication);
        ViewInject.injectView(mHolder, this);
        // Must come after view injection and before initViews, which reads mVerification and
        // writes to the injected views.
        getIntentData();
        setupViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventType.LocationSelect event) {
        // SHOW_SELECTED_CITY is the city type requested by this page
        if (event.cityType == CitySelectActivity.SHOW_SELECTED_CITY) {
            // mCity tracks the pick for the picker. applyVerification reads the text, not mCity.
            mCity = event.city;
            mHolder.city.setText(event.city.getCityName());
        }
    }

    /**
     * execute sends the filled request through the user manager, and postError toasts the
     * exception's message and leaves the form as it was.
     */
    private Action<Action.Result> verifyAction = new Action<Action.Result>() {
        @Override
        public Action.Result execute() throws NdException {
            mManager.applyVerification(mVerification);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result obj) {
            // After a successful submit the page shows the pending state locally, with status 0 as
            // initViews renders it, and passes the same object to other listeners in a
            // VerificationState event.
            setAllEnable(false);
            mVerification.setStatus(0);
            mHolder.commit.setText("申请认证中...");
            EventType.VerificationState event = new EventType.VerificationState();
            event.verification = mVerification;
            EventBus.getDefault().post(event);
        }

        @Override
        public void postError(NdException e) {
            DialogUtil.showToast(HairStylistAuthenticationActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Bound by ViewInject through the ViewComponent ids; of the rows, only llCity is used in this
     * class.
     */
    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.btn_commit)
        Button commit;
        @ViewComponent(R.id.et_name)
        EditText name;
        @ViewComponent(R.id.et_mobile)
        EditText mobile;
        @ViewComponent(R.id.tv_city)
        TextView city;
        @ViewComponent(R.id.et_salon_name)
        EditText salonName;
        @ViewComponent(R.id.et_salon_address)
        EditText salonAddress;
        @ViewComponent(R.id.et_title)
        EditText title;

        @ViewComponent(R.id.ll_city)
        LinearLayout llCity;
        @ViewComponent(R.id.ll_name)
        LinearLayout llName;
        @ViewComponent(R.id.ll_mobile)
        LinearLayout llMobile;
        @ViewComponent(R.id.ll_salon_name)
        LinearLayout llSalonName;
        @ViewComponent(R.id.ll_salon_address)
        LinearLayout llSalonAddress;
        @ViewComponent(R.id.ll_title)
        LinearLayout llTitle;
        @ViewComponent(R.id.btn_right)
        Button btnReAuthenticate;
    }
}
