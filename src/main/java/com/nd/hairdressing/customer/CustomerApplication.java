package com.nd.hairdressing.customer;

import com.nd.hairdressing.common.base.BaseApplication;
import com.nd.hairdressing.customer.page.SplashActivity;

/**
 * The manifest's application: BaseApplication's start-up with this app's crash code and restart
 * screen.
 */
public class CustomerApplication extends BaseApplication {

    /**
     * Code under which crash reports of this app are uploaded.
     */
    private static final int CRASH_APP_CODE = 1;

    @Override
    protected int getCrashAppCode() {
        return CRASH_APP_CODE;
    }

    @Override
    protected String getRestartClassName() {
        return SplashActivity.class.getName();
    }
}
