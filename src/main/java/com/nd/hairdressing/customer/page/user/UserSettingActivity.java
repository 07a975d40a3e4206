/*
 * Runs the user settings screen, which shows the hairstylist verification status, offers cache
 * clearing and logout, and opens the verification, message-setting and about screens. onCreate
 * injects the views, wires their clicks to onClick, posts an Action that fetches the verification
 * record and registers with EventBus. The verification record lives in mVerification and can be
 * replaced either by the fetch result or by a VerificationState event; both paths then redraw the
 * status label. The cache label changes only when a CacheChange event arrives. Cache clearing and
 * logout each run only after the user confirms in a dialog.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.login.LoginActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

public class UserSettingActivity extends CustomerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which mVerification is handed to the authentication screen; the value
     * can be null if no record has arrived yet.
     */
    public static final String PARAMS_VERIFICATION_DATA = "verification_data";


    //@formatter:off
    private class ViewHolder implements UnMixable{

        @ViewComponent(R.id.tv_authentication_status)
        TextView tvAuthenticationStatus;

        @ViewComponent(R.id.tv_cache)
        TextView tvCache;

        @ViewComponent(R.id.ll_hairstylist_authentication)
        LinearLayout llHairStylist;

        @ViewComponent(R.id.ll_cache)
        LinearLayout llCache;

        @ViewComponent(R.id.ll_new_message)
        LinearLayout llNewMessage;

        @ViewComponent(R.id.ll_about_us)
        LinearLayout llAboutUs;

        @ViewComponent(R.id.btn_logout)
        Button btnLogout;
    }
    //@formatter:on


    private ViewHolder mHolder = new ViewHolder();

    private IUserManager mUserManager = ManagerFactory.getUserInstance();
    /**
     * Null until getVerificationAction delivers a result or a VerificationState event arrives, so
     * refreshAuthentication leaves the label untouched before then.
     */
    private JSVerification mVerification;

    /**
     * execute asks the user manager for the current verification record; postResponse stores it in
     * mVerification and redraws the status label from it.
     */
    private Action<JSVerification> getVerificationAction = new Action<JSVerification>() {

        @Override
        public JSVerification execute() throws NdException {
            return mUserManager.getVerification();
        }

        @Override
        public void postResponse(JSVerification result) {
            mVerification = result;
            refreshAuthentication();
        }
    };

    /**
     * Posted only from the clear-cache confirm button; execute wipes all stores through clearCache
     * and reports SUCCESS, then postResponse shows a toast and asks for the new cache size.
     */
    private Action<Action.Result> deleteCacheAction = new Action<Action.Result>() {

        @Override
        public Result execute() throws NdException {
            clearCache();
            return Result.SUCCESS;
        }

        @Override
        public void postResponse(Result result) {
            DialogUtil.showToast(UserSettingActivity.this, "清除成功", Toast.LENGTH_SHORT);
            getCacheSize();
        }
    };


    /**
     * Clears four stores in turn: app files, internal cache and external cache through the user
     * manager, then the image loader's disk cache.
     */
    private void clearCache() {
        this.mUserManager.cleanFiles(this);
        this.mUserManager.cleanInternalCache(this);
        this.mUserManager.cleanExternalCache(this);
        ImageLoaderUtil.clearDeskCache();
    }

    private String getCacheSize() {
        return this.mUserManager.getCacheSize(getApplicationContext());
    }

    /**
     * A record with id > 0 shows its own status string; id 0 or below shows the fixed not-verified
     * text; with no record the label keeps its layout text.
     */
    private void refreshAuthentication() {
        if (mVerification != null) {
            if (mVerification.getId() > 0) {
                mHolder.tvAuthenticationStatus.setText(mVerification.getStatusString());
            } else {
                mHolder.tvAuthenticationStatus.setText("未认证");
            }
        }
    }

    /**
     * The size string is passed as the format argument of the clear_cache_what string resource.
     */
    private void refreshCache(String cache) {
        mHolder.tvCache.setText(getString(R.string.clear_cache_what, cache));
    }


    /**
     * The four rows and the logout button all route to this activity's onClick, which tells them
     * apart by view id.
     */
    private void setupViews() {
        TitleViewUtil.setTitle(this, "设置");

        mHolder.llHairStylist.setOnClickListener(this);
        mHolder.llCache.setOnClickListener(this);
        mHolder.llNewMessage.setOnClickListener(this);
        mHolder.llAboutUs.setOnClickListener(this);
        mHolder.btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the two dialog cases, so only the plain navigation cases reach
        // startActivity below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_hairstylist_authentication:
                intent = new Intent(this, HairStylistAuthenticationActivity.class);
                intent.putExtra(PARAMS_VERIFICATION_DATA, mVerification);
                break;
            case R.id.ll_cache:
                DialogUtil.showCustomerDialog(UserSettingActivity.this,
                                              "设置",
                                              "是否清除缓存？",
                                              "取消",
                                              "确定",
                                              null,
                                              new CustomerDialog.OnCustomerClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      // This listener is attached only to the confirm
                                                      // button; the cancel button gets null.
                                                      postAction(deleteCacheAction);
                                                  }
                                              });
                break;
            case R.id.ll_new_message:
                intent = new Intent(this, MessageSettingActivity.class);
                break;
            case R.id.ll_about_us:
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.btn_logout:
                DialogUtil.showCustomerDialog(UserSettingActivity.this,
                                              "设置",
                                              "是否退出登录？",
                                              "取消",
                                              "退出",
                                              null,
                                              new CustomerDialog.OnCustomerClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      // Order matters: the manager logs out first, the
                                                      // Logout event then tells other subscribers, and
                                                      // finishing after opening the login screen keeps
                                                      // Back from returning to this settings page.
                                                      mUserManager.logout();
                                                      EventBus.getDefault().post(new EventType.Logout());
                                                      Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
                                                      startActivity(intent);
                                                      finish();
                                                  }
                                              });
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the fetch is posted lets CacheChange and VerificationState events
        // reach this screen while it starts; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_setting);
        // Must come before setupViews, which sets listeners on the injected views.
        ViewInject.injectView(mHolder, this);
        setupViews();
        postAction(getVerificationAction);
        getCacheSize();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread, so the labels
     * can be set directly here.
     */
    public void onEventMainThread(EventType.CacheChange event) {
        refreshCache(event.cache);
    }

    /**
     * A pushed verification state replaces whatever the fetch returned, and the label is redrawn
     * from it.
     */
    public void onEventMainThread(EventType.VerificationState event) {
        mVerification = event.verification;
        refreshAuthentication();
    }
}
