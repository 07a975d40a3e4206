/*
 * Implements the user manager by delegating most calls to the network clients (UserClient,
 * ScheduleClient, UploadClient), filling in the current user id or access token from the OAuthInfo
 * singleton. Boolean preferences such as first use, city locating and guide display go through
 * ConfigHelper, and each defaults to true when never saved. The job list is memoised in DataCache
 * so only the first call reaches the network. Local housekeeping deletes files under the app's
 * file and cache directories. It also reports the image disk-cache size through an observer
 * callback that shares the cacheSize field and announces the result on EventBus.
 */
package com.nd.hairdressing.customer.manager.impl;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.common.tools.DataCache;
import com.nd.hairdressing.common.utils.SystemUtil;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.CustomerApplication;
import com.nd.hairdressing.customer.CustomerGlobalSetting;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.dao.net.client.ScheduleClient;
import com.nd.hairdressing.customer.dao.net.client.UploadClient;
import com.nd.hairdressing.customer.dao.net.client.UserClient;
import com.nd.hairdressing.customer.dao.net.model.JSBirth;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.dao.net.model.JSLocation;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;
import com.nd.hairdressing.customer.dao.net.model.JSScheduleStateGet;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetail;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetailSave;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.dao.net.model.JSWeather;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.dao.net.model.ScheduleParam;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户信息管理类
 */
public class UserManager implements IUserManager {

    /**
     * DataCache key for the job list; getJobList both reads and writes under this key.
     */
    private static final String CACHE_JOBS = "cache_jobs";

    @Override
    public void saveOAuthInfo(long userId, String userName, String nickName,
                              String avatar, int sex, String accessToken, String tokenType, int expiresIn, String scope, boolean isLogined) {
        // All session data lives in the OAuthInfo singleton; every user-scoped request below reads
        // its user id from there, so this must run after login before those calls.
        OAuthInfo.getInstance().setOAuthInfo(userId, userName, nickName, avatar, sex, accessToken, tokenType, expiresIn, scope, isLogined);
    }

    @Override
    public JSLogin doLogin(LoginParam loginParam) throws NdException {
        return UserClient.doLogin(loginParam);
    }

    @Override
    public void logout() {
        // Only flips the logged-in flag; nothing else in OAuthInfo is cleared here.
        setLogined(false);
    }

    @Override
    public boolean isLogined() throws NdException {
        return OAuthInfo.getInstance().isLogined();
    }

    @Override
    public void setLogined(boolean bLogined) {
        OAuthInfo.getInstance().setLogined(bLogined);
    }

    @Override
    public void setFirstUsed(boolean isFirstUsed) {
        ConfigHelper.getInstance().saveBooleanKey("is_first_used", isFirstUsed);
    }

    @Override
    public boolean isFirstUsed() {
        // Defaults to true, so a fresh install counts as first use until setFirstUsed(false) is
        // saved.
        return ConfigHelper.getInstance().loadBooleanKey("is_first_used", true);
    }

    @Override
    public void uploadMac() throws NdException {
        UploadClient.uploadMac(OAuthInfo.getInstance().getUserId(), SystemUtil.getMacAddress(CustomerApplication.getGlobalContext()));
    }

    @Override
    public String uploadPhoto(String filePath) throws NdException {
        return UserClient.uploadPhoto(filePath);
    }

    @Override
    public void getCode(String mobile) throws NdException {
        // getCode and reGetCode differ only in this second argument, 0 here and 1 in reGetCode.
        UserClient.getCodeRequest(mobile, 0);
    }

    @Override
    public void reGetCode(String mobile) throws NdException {
        UserClient.getCodeRequest(mobile, 1);
    }

    @Override
    public void saveUserDetail(JSUserDetailSave userDetailSave) throws NdException {
        UserClient.saveUserDetail(OAuthInfo.getInstance().getUserId(), userDetailSave);
    }

    @Override
    public JSUserDetail getUserDetail() throws NdException {
        // Asks for several detail groups in one request; getVerification asks for only the
        // "verification" group.
        JSUserDetail jsUserDetail = UserClient.getUserDetail(OAuthInfo.getInstance().getUserId(), "basic,birth,location,verification,new,private");
        return jsUserDetail;
    }

    @Override
    public void applyVerification(JSVerification verification) throws NdException {
        UserClient.applyVerification(OAuthInfo.getInstance().getUserId(), verification);
    }

    @Override
    public List<JSCity> getCityList(boolean isEnable, Boolean isHot, String key) throws NdException {
        return UserClient.getCityList(isEnable, isHot, key);
    }

    @Override
    public List<JSDict> getJobList() throws NdException {
        // Unchecked cast: whatever was stored under CACHE_JOBS is assumed to be a list of JSDict.
        List<JSDict> arrayJob = (List<JSDict>) DataCache.getInstance().getCache(CACHE_JOBS);
        // A cache miss triggers one network fetch; later calls return the same cached list object.
        if (arrayJob == null) {
            arrayJob = UserClient.getJobList();
            // The cache is filled through an ArrayList cast, so the client's list must actually be
            // an ArrayList or this line throws ClassCastException.
            DataCache.getInstance().putCache(CACHE_JOBS, (ArrayList<JSDict>) arrayJob);
        }
        return arrayJob;
    }

    @Override
    public JSVersionUpdateInfo getVersionUpdateInfo() throws NdException {
        String channel = CustomerGlobalSetting.sChannel;
        // Stays empty if the package lookup fails, and the update check is then still sent with an
        // empty version.
        String version = "";
        try {
            // The versionCode int is turned into a string by concatenating it with an empty
            // string.
            version = CustomerApplication.getGlobalContext().getPackageManager()
                    .getPackageInfo(CustomerApplication.getGlobalContext().getPackageName(), 16384).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return UserClient.getVersionUpdateInfo(channel, version, OAuthInfo.getInstance().getAccessToken());
    }

    @Override
    public void saveLocation(JSLocation location) throws NdException {
        UserClient.saveLocation(OAuthInfo.getInstance().getUserId(), location);
    }

    @Override
    public void saveScheduleState(int state) throws NdException {
        UserClient.saveScheduleState(OAuthInfo.getInstance().getUserId(), state);
    }

    @Override
    public JSScheduleStateGet getScheduleState() throws NdException {
        return UserClient.getNoticeState(OAuthInfo.getInstance().getUserId(), 1);
    }

    @Override
    public JSCity locateCity(double longitude, double latitude) throws NdException {
        return UserClient.locateCity(longitude, latitude);
    }

    /**
     * fromDate and toDate are yyyyMMdd values as ints. The range runs from 00:00:00 on the start
     * day to 23:59:59 on the end day, sent in seconds since the epoch.
     */
    @Override
    public ArrayList<JSSchedule> listScheduleBySection(int fromDate, int toDate) throws NdException {
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        try {
            startCalendar.setTimeInMillis(TimeUtil.converStringToTime(String.valueOf(fromDate), "yyyyMMdd").getTime());
            endCalendar.setTimeInMillis(TimeUtil.converStringToTime(String.valueOf(toDate), "yyyyMMdd").getTime());
        } catch (ParseException e) {

        }
        // Only hour, minute and second are set; milliseconds are left as they are, but the
        // division by 1000 below truncates them away.
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        // Times are sent in whole seconds since the epoch, so the range spans from the start of
        // fromDate through the last second of toDate.
        return ScheduleClient.listSchedule(OAuthInfo.getInstance().getUserId(),
                startCalendar.getTimeInMillis() / 1000,
                endCalendar.getTimeInMillis() / 1000);
    }

    @Override
    public ArrayList<JSSchedule> listScheduleByDate(int date) throws NdException {
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        try {
            // Both calendars are parsed from the same date; the later field settings widen them to
            // the first and last second of that day.
            startCalendar.setTimeInMillis(TimeUtil.converStringToTime(String.valueOf(date), "yyyyMMdd").getTime());
            endCalendar.setTimeInMillis(TimeUtil.converStringToTime(String.valueOf(date), "yyyyMMdd").getTime());
        } catch (ParseException e) {

        }
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        // On a day with no clock change the two values differ by 86399 seconds (23*3600 + 59*60 +
        // 59).
        return ScheduleClient.listSchedule(OAuthInfo.getInstance().getUserId(),
                startCalendar.getTimeInMillis() / 1000,
                endCalendar.getTimeInMillis() / 1000);

    }

    @Override
    public void addSchedule(ScheduleParam scheduleParam) throws NdException {
        ScheduleClient.addSchedule(scheduleParam);

    }

    @Override
    public void deleteSchedule(long scheduleId) throws NdException {
        ScheduleClient.deleteSchedule(scheduleId);
    }

    @Override
    public void notifyComeOrLeave(long shopIBeaconId, int status) throws NdException {
        UserClient.notifyComeOrLeave(OAuthInfo.getInstance().getUserId(), shopIBeaconId, status);
    }

    @Override
    public void commitFeedbacks(String content, String contact) throws NdException {
        UserClient.commitFeedbacks(OAuthInfo.getInstance().getUserId(), content, contact);
    }

    @Override
    public JSCity getCurrentCity() {
        return OAuthInfo.getInstance().getCity();
    }

    @Override
    public void setCurrentCity(JSCity city) {
        OAuthInfo.getInstance().setCity(city);
    }

    @Override
    public JSWeather getWeatherInfo(int date) throws NdException {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTimeInMillis(TimeUtil.converStringToTime(String.valueOf(date), "yyyyMMdd").getTime());
        } catch (ParseException e) {

        }
        // Reformats the yyyyMMdd int into a dashed yyyy-MM-dd string for the weather request.
        String dateString = TimeUtil.converTimeToString(calendar.getTimeInMillis(), "yyyy-MM-dd");
        // Relies on OAuthInfo holding a city; if getCity() returned null this would throw before
        // any request is made.
        return ScheduleClient.getWeatherInfo(OAuthInfo.getInstance().getCity().getCityCode(), dateString);
    }

    @Override
    public void cleanFiles(Context context) {
        this.deleteFilesByDirectory(context.getFilesDir());
    }

    @Override
    public void cleanInternalCache(Context context) {
        this.deleteFilesByDirectory(context.getCacheDir());
    }

    @Override
    public void cleanExternalCache(Context context) {
        // Only touches external storage when it is mounted; getExternalCacheDir can still return
        // null, which deleteFilesByDirectory ignores.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     *
     * @param directory
     */
    private void deleteFilesByDirectory(File directory) {
        // Files are deleted but directories are kept: deleteFiles recurses back into this method
        // for subdirectories, so a nested folder ends up empty but still present.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                this.deleteFiles(item);
            }
        }
    }

    /**
     * * 删除文件的方法
     *
     * @param sourceFile
     */
    private void deleteFiles(File sourceFile) {
        // Called both for top-level entries and recursively; entries that vanished in the meantime
        // are skipped.
        if (sourceFile == null || !sourceFile.exists()) {
            return;
        }
        if (sourceFile.isFile()) {
            // The boolean result of delete() is ignored, so files that cannot be removed are left
            // in place silently.
            sourceFile.delete();
        } else if (sourceFile.isDirectory()) {
            deleteFilesByDirectory(sourceFile);
        }
    }

    // 缓存的总大小
    private long cacheSize = 0;
    private boolean counting = true;
    private int times = 0;

    @Override
    public String getCacheSize(final Context context) {
        // 通过反射调用隐藏的 getPackageSizeInfo，结果在 PkgSizeObserver 中异步回调
        PackageManager packageManager = context.getPackageManager();
        // The observer is an inner class, so its callback writes this instance's cacheSize field.
        PkgSizeObserver observer = new PkgSizeObserver();
        try {
            // Looked up by name through reflection, with the package name and the observer as
            // arguments.
            Method getPackageSizeInfo = packageManager.getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(packageManager,
                    context.getPackageName(), observer);
        } catch (Exception e) {
            // On any reflection failure the callback is run directly, so the disk-cache size is
            // still read and the CacheChange event is still posted.
            observer.onGetStatsCompleted(null, false);

        }

        // Returns whatever cacheSize holds when this line runs; callers that need the value
        // produced by the callback should listen for the CacheChange event.
        return formatFileSize(cacheSize);
    }

    /**
     * Receives the package-size result, but ignores both pStats and succeeded and measures the
     * image loader's disk cache instead.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        /***
         * 回调函数，
         *
         * @param pStats,封装了清理缓存用的一些操作
         * @param succeeded ，代表回调成功
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // Updates the shared field first, so the next getCacheSize call returns this value
            // even before any event handler runs.
            cacheSize = ImageLoaderUtil.getDiskCacheSize();
            // Posts the already formatted string, so subscribers need no access to this manager.
            EventBus.getDefault().post(new EventType.CacheChange(formatFileSize(cacheSize)));
        }
    }

    /**
     * Picks the largest unit the size reaches and keeps two digits after the decimal point by
     * truncation, not rounding.
     */
    private String formatFileSize(long size) {
        String fileSizeString = null;
        // 1024^3 is 1073741824, which still fits in an int; the comparisons with the long size
        // widen it safely.
        int GB = 1024 * 1024 * 1024;
        int MB = 1024 * 1024;
        int KB = 1024;
        if (size >= GB) {
            // The position of the dot in the float's string sets where the substring is cut.
            int gbCount = String.valueOf(size / (float) GB).indexOf(".");
            // Appending "000" makes sure at least two digits follow the dot, e.g. 2.5 becomes
            // "2.5000", which is cut to "2.50".
            fileSizeString = (size / (float) GB + "000").substring(0, gbCount + 3) + "G";
        } else if (size >= MB) {
            int mbCount = String.valueOf(size / (float) MB).indexOf(".");
            fileSizeString = (size / (float) MB + "000").substring(0, mbCount + 3) + "M";
        } else if (size >= KB) {
            int kbCount = String.valueOf(size / (float) KB).indexOf(".");
            // For 1536 bytes: 1536/1024f is 1.5, the dot is at index 1, "1.5000" is cut to four
            // characters, giving "1.50K".
            fileSizeString = (size / (float) KB + "000").substring(0, kbCount + 3) + "K";
        } else if (size < KB) {
            // Sizes under 1024, including 0, are printed whole with a B suffix, e.g. 500 gives
            // "500B".
            fileSizeString = Long.toString(size) + "B";
        }
        return fileSizeString;
    }

    @Override
    public String getBirthString(JSBirth birth) {
        String birthStr = "";
        if (birth != null) {
            // Month and day are printed without zero padding, so month 5, day 3 appears as "5-3".
            birthStr = String.format("%d-%d-%d", birth.getYear(), birth.getMonth(), birth.getDay());
            if (!birth.isShowYear()) {
                // Hiding the year replaces the full string, leaving only month and day.
                birthStr = String.format("%d-%d", birth.getMonth(), birth.getDay());
            }
            if (birth.isLunarBoolean()) {
                // Lunar birthdays get a "(农历)" suffix after either form, e.g. "5-3(农历)"; a null
                // birth returns an empty string.
                birthStr = String.format("%s(%s)", birthStr, "农历");
            }
        }
        return birthStr;
    }

    @Override
    public boolean toLocationCity() {
        return ConfigHelper.getInstance().loadBooleanKey("is_to_locate_city", true);
    }

    @Override
    public void setToLocateCity(boolean isToLocateCity) {
        ConfigHelper.getInstance().saveBooleanKey("is_to_locate_city", isToLocateCity);
    }

    @Override
    public boolean toShowGuide() {
        return ConfigHelper.getInstance().loadBooleanKey("is_to_show_guide", true);
    }

    @Override
    public void setToShowGuide(boolean isToShowGuide) {
        ConfigHelper.getInstance().saveBooleanKey("is_to_show_guide", isToShowGuide);
    }

	@Override
	public JSVerification getVerification() throws NdException {
		// Requests only the verification group; a null detail yields null rather than an
		// exception.
		JSUserDetail jsUserDetail = UserClient.getUserDetail(OAuthInfo.getInstance().getUserId(), "verification");
        if(jsUserDetail != null) {
           return jsUserDetail.getVerification(); 
        }
        else {
           return null;
        }
	} 

}
