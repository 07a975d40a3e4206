/*
 * Finds the user's city from a map location fix and lets them confirm it or pick another before
 * going to the main screen. onCreate wires the views and starts location updates. Each fix stores
 * longitude and latitude and posts locateCityAction, whose result or failure sets mCity and the
 * labels. mCity is shared state: the locator, the fixed fallback and the city-picker event all
 * write it, and the save step reads it. Confirming posts saveLocatedCityAction, which saves the
 * city code, records the city in OAuthInfo, clears the locate flag, opens MainActivity and
 * finishes; onPause stops updates through deactivate.
 */
package com.nd.hairdressing.customer.page.login;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSLocation;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetailSave;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.CitySelectActivity;
import com.nd.hairdressing.customer.page.MainActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own location source and listener, so the proxy it creates delivers fixes back to
 * this same instance.
 */
public class LocationActivity extends CustomerBaseActivity implements LocationSource, AMapLocationListener {

    public static final String USER_SELECT_CITY = "user_select_city";

    private ViewHolder mHolder = new ViewHolder();
    private LocationManagerProxy mLocationManagerProxy;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Coordinates of the most recent fix, read by locateCityAction.execute when it asks for the
     * matching city.
     */
    private double mLongitude;
    private double mLatitude;
    
    private IUserManager mManager = ManagerFactory.getUserInstance();
    
    /**
     * Request body for the save; saveLocatedCity fills its location just before posting
     * saveLocatedCityAction, which reads it back.
     */
    private JSUserDetailSave mCitySave = new JSUserDetailSave();
    
    /**
     * City currently offered to the user, set by a located result, by the fixed fallback or by the
     * picker event; null until one of these happens.
     */
    private JSCity mCity;

    private class ViewHolder implements UnMixable {

        @ViewComponent(R.id.city_label)
        TextView tvCityName;
        
        @ViewComponent(R.id.tips_label)
        TextView tvTips;
        
        @ViewComponent(R.id.down_button)
        ImageButton ibtnDown;
        
        @ViewComponent(R.id.select_city_btn)
        Button btnSelectCity;
        
        @ViewComponent(R.id.ll_city_result)
        LinearLayout llCityResult;

    }
    
    /**
     * Shows a waiting text and starts updates from the "lbs" provider with GPS enabled, with a
     * 30000 ms (30*1000) minimum interval and a 15 m minimum distance; fixes arrive in
     * onLocationChanged.
     */
    private void initData() {
        mHolder.tvCityName.setText("地图定位中，请稍等...");
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(true);
        mLocationManagerProxy.requestLocationUpdates("lbs", 30*1000l, 15f, this);
    }
    
    /**
     * The action reads mLongitude and mLatitude when it executes, not when it is posted.
     */
    private void locateCity() {
        postAction(locateCityAction);
    }
    
    private Action<JSCity> locateCityAction = new Action<JSCity>() {

        @Override
        public JSCity execute() throws NdException {
            return mManager.locateCity(mLongitude, mLatitude);
        }

        @Override
        public void postResponse(JSCity result) {
            // A null result keeps the previous mCity and leaves the view untouched, so the
            // placeholder text remains if nothing replaced it.
            if (result != null) {
                mCity = result;
                refreshView();
            }
        }
        
        @Override
        public void postError(com.nd.hairdressing.common.base.NdException e) {
            // On lookup failure a fixed fallback city with enable 1 is installed. refreshView is
            // not called, so the labels show the failure tip and the recommended-city text, and
            // the down button is made visible so that fallback can be saved.
            mCity = new JSCity();
            mCity.setCityName("福州");
            mCity.setPinyin("fuzhou");
            mCity.setCityCode("101230101");
            mCity.setAreaCode("2301");
            mCity.setPy("fz");
            mCity.setEnable(1);
            mCity.setHot(1);
            mHolder.tvTips.setText(getResources().getString(R.string.locate_fail_tips));
            mHolder.tvCityName.setText(getResources().getString(R.string.recommend_city));
            mHolder.ibtnDown.setVisibility(View.VISIBLE);
        };

    };
    
    /**
     * Shows the city as "name，pinyin". enable == 1 means the city can be confirmed directly, so
     * only the down button shows; any other value hides it and shows the picker button instead.
     */
    private void refreshView() {
        mHolder.tvTips.setText(R.string.current_city_tips);
        mHolder.tvCityName.setText(mCity.getCityName() + "，" + mCity.getPinyin());
        if (mCity.getEnable() == 1) {
            mHolder.ibtnDown.setVisibility(View.VISIBLE);
            mHolder.btnSelectCity.setVisibility(View.GONE);
        } else {
            mHolder.ibtnDown.setVisibility(View.GONE);
            mHolder.btnSelectCity.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Expects mCity to be set; only its city code is sent, wrapped in a JSLocation stored on
     * mCitySave.
     */
    private void saveLocatedCity() {
        JSLocation location = new JSLocation();
        location.setCityId(mCity.getCityCode());
        mCitySave.setLocation(location);
        postAction(saveLocatedCityAction);
    }
    
    ProgressAction<Action.Result> saveLocatedCityAction = new ProgressAction<Action.Result>() {

        @Override
        public Result execute() throws NdException {
            mManager.saveLocation(mCitySave.getLocation());
            return Result.SUCCESS;
        }

        @Override
        public void postResponse(Result result) {
            // Stores the confirmed city in the shared OAuthInfo instance and clears the manager's
            // locate-city flag before opening MainActivity; finish then closes this screen.
            OAuthInfo.getInstance().setCity(mCity);
            mManager.setToLocateCity(false);
            Intent intent = new Intent(LocationActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        
    };
    
    private void setupViews() {
        ViewInject.injectView(mHolder, this);
        // The down button confirms the city currently shown and saves it.
        mHolder.ibtnDown.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                saveLocatedCity();
            }
        });
        // Both the picker button and the result row open CitySelectActivity in located-city mode
        // and pass the current city name, or null when there is none. The chosen city comes back
        // through onEventMainThread.
        mHolder.btnSelectCity.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationActivity.this, CitySelectActivity.class);
                intent.putExtra("show_city_type_key", CitySelectActivity.SHOW_LOCATED_CITY);
                intent.putExtra("selected_city", mCity == null ? null : mCity.getCityName());
                startActivity(intent);
            }
        });
        mHolder.llCityResult.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationActivity.this, CitySelectActivity.class);
                intent.putExtra("show_city_type_key", CitySelectActivity.SHOW_LOCATED_CITY);
                intent.putExtra("selected_city", mCity == null ? null : mCity.getCityName());
                startActivity(intent);
            }
        });
    }
    
    /**
     * Creates a proxy only if none exists, requesting updates every 60000 ms (60*1000) and 10 m;
     * an existing proxy from initData is kept as it is.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            mLocationManagerProxy.requestLocationUpdates("lbs", 60*1000, 10, this);
        }
    }

    /**
     * Stops updates, destroys the proxy and clears the field, so a later activate builds a new
     * one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

    /**
     * Platform Location callback: a non-null fix starts a city lookup, while null installs the
     * same fallback city and labels as a failed lookup.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLongitude = location.getLongitude();
            mLatitude = location.getLatitude();
            locateCity();
        } else {
            mCity = new JSCity();
            mCity.setCityName("福州");
            mCity.setPinyin("fuzhou");
            mCity.setCityCode("101230101");
            mCity.setAreaCode("2301");
            mCity.setPy("fz");
            mCity.setEnable(1);
            mCity.setHot(1);
            mHolder.tvTips.setText(getResources().getString(R.string.locate_fail_tips));
            mHolder.tvCityName.setText(getResources().getString(R.string.recommend_city));
            mHolder.ibtnDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Map SDK callback with the same handling as the platform variant; each non-null fix,
     * including repeats at the update interval, posts a new lookup.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            mLongitude = amapLocation.getLongitude();
            mLatitude = amapLocation.getLatitude();//获取纬度
            locateCity();
        } else {
            mCity = new JSCity();
            mCity.setCityName("福州");
            mCity.setPinyin("fuzhou");
            mCity.setCityCode("101230101");
            mCity.setAreaCode("2301");
            mCity.setPy("fz");
            mCity.setEnable(1);
            mCity.setHot(1);
            mHolder.tvTips.setText(getResources().getString(R.string.locate_fail_tips));
            mHolder.tvCityName.setText(getResources().getString(R.string.recommend_city));
            mHolder.ibtnDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Provider status changes are ignored; only fixes are acted on.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the city chosen in CitySelectActivity;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_location);
        // Views must be injected before initData, which writes the city label.
        setupViews();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    public void onEventMainThread(EventType.LocationSelect event) {
        // Only SHOW_LOCATED_CITY is handled, matching the show_city_type_key sent to the picker. This
        // assumes event.city is non-null.
        if (event.cityType == CitySelectActivity.SHOW_LOCATED_CITY) {
            mCity = event.city;
            refreshView();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates on every pause. initData runs only in onCreate, so updates resume
        // later only through activate.
        deactivate();
    }
    
}
