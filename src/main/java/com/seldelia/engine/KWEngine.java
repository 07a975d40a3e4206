package com.seldelia.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldelia.debug.Log;
import com.seldelia.ibeacon.IBErrorCode;
import com.seldelia.ibeacon.IBeaconCallback;
import com.seldelia.ibeacon.IBeaconDetector;
import com.seldelia.location.GeoLocation;
import com.seldelia.location.KWLocationManager;
import com.seldelia.location.KWRegionAdatper;
import com.seldelia.sonic.complex.OnShopIdResponseListener;
import com.seldelia.sonic.simple.OnRoomIdResponseListener;
import com.seldelia.sonic.simple.SignalDetector;
import com.seldelia.utils.Comm;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that switches between geolocation, sonic and BLE detection by protocol. It reports
 * zone, out-zone and error results on the main thread.
 */
public class KWEngine implements OnRoomIdResponseListener, OnShopIdResponseListener {
    
    private static final String version = "2.0.3";
    
    private static final String TAG = KWEngine.class.getName();
    private static KWEngine engine = null;
    private static final boolean IS_APP_BG = false;
    public static final int DEFAULT_PROXIMITY_UUID_LENGTH = 36;
    public static final int DEFAULT_UUID_SIZE = 20;
    public static final int DEFAILT_OUT_ZONE_ID = -1;
    public static final int DEFAULT_MIN_POLYGON_POINTS = 3;
    public static final double DEFAULT_MIN_DETECTION_TIMEOUT = 2.0;
    
    
    private Context mContext = null;
    private KWBackgroundDetectionAdapter bgAdapter;
    private SignalDetector simpleDetector = null;
    private com.seldelia.sonic.complex.SignalDetector complexDetector = null;
    private IBeaconDetector ibeacon;
    private KWLocationManager geoMgr = null;
    private KWEngineAdapter adapter = null;
    private ArrayList<String> proximityUUIDs = new ArrayList<String>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArrayList<String>> proximityUUIDDict = new HashMap<Integer, ArrayList<String>>();
    private ArrayList<Integer> validDeviceIDs = new ArrayList<Integer>();
    private ArrayList<String> currentProximityUUID = null;
    private Object syncObj = new Object();
    private Timer timeout;
    private boolean hasEngineStarted = false;
    private boolean hasStartedGeoDetection = false;
    private boolean hasStartedSonicDetection = false;
    private boolean hasStartedBLEDetection = false;
    private boolean alreadyTimeout = false;
    /**
     * Starts at the out-zone ID, so the first real zone is never filtered.
     */
    private int lastID = DEFAILT_OUT_ZONE_ID;
    
    private boolean enableGeoLocationEngine = false;                // Default is false.
    private boolean enableZoneIdValidation = false;                 // Default is false.
    private boolean enableRepeatedZoneIdFiltering = true;           // Default is true.
    private boolean enableLog = false;                              // Default is false.
    private int bLEMovingAverageSize = 5;                           // Default is 5.
    private int bLEAlterIDGuardTime = 5000;                         // Default is 5 sec.
    private double detectionTimeout = 30.0;                         // Default is 30 sec.
    private KWProtocol protocol = KWProtocol.HybridComplex;         // Default is KWProtocol.HybridComplex.
    
    private KWZone currentZone = null;
    private KWBackgroundStatus bgStatus = KWBackgroundStatus.Undetermined;
    
    /**
     * The AppCycleAdapter, tracks whether the app is in the foreground or background.
     */
    private KWAppCycleAdapter appCycleAdapter = new KWAppCycleAdapter() {
        
        // This counts activities that are resumed and not yet paused.
        private int appActivitiesCount = 0;
        private Timer backgroundTimer;
        
        @Override
        public void onResume() {
            appActivitiesCount++;
            stopBGTimer();
            onBackground(1); // 1 for foreground.
        }
        
        @Override
        public void onPause() {
            appActivitiesCount--;
            startBGTimer();
        }
        
        private void startBGTimer() {
            stopBGTimer();
            backgroundTimer = new Timer();
            backgroundTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The count is checked when the timer fires, not at pause. A pause followed
                    // within 1000 ms by another activity's resume cancels the timer, so moving
                    // between activities never reports background.
                    if (appActivitiesCount == 0) {
                        onBackground(0); // 0 for background.
                    }
                }
            }, 1000);
        }
        
        private void stopBGTimer() {
            if (backgroundTimer != null) {
                backgroundTimer.cancel();
                backgroundTimer.purge();
                backgroundTimer = null;
            }
        }
        
        // Posting to the main looper keeps bgStatus updates and bgAdapter calls on the main
        // thread. 0 means background; any other value means foreground.
        private void onBackground(final int background) {
            Message msg = new Message();
            msg.what = background;
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message inputMessage) {
                    if (bgAdapter != null) {
                        // bgStatus is only updated while a bgAdapter is set. Without one it stays
                        // Undetermined, and zones carry that status.
                        if (inputMessage.what == 0) {
                            bgStatus = KWBackgroundStatus.Background;
                            bgAdapter.onDidEnterBackground();
                        } else {
                            bgStatus = KWBackgroundStatus.Foreground;
                            bgAdapter.onDidEnterForeground();
                        }
                    }
                }
            };
            handler.sendMessage(msg);
        }
    };

    @SuppressLint("UseSparseArrays")
    private KWEngine(Context context) {
        setContext(context);
    }
    
    /**
     * This method is getShareEngine method.
     * engine = new KWEngine(user's context);
     * 
     * @param context
     * @return KWEngine
     */
    public static KWEngine getSharedEngine(Context context) {
        // The first call creates the engine. Later calls rebind it to the given context.
        if (engine == null) {
            engine = new KWEngine(context);
        } else {
            engine.setContext(context);
        }
        return engine;
    }
    
    /**
     * Return current engine object, we can use this method when engine is init.
     * 
     * @return KWEngine
     */
    public static KWEngine getSharedEngine() {
        // Returns null until getSharedEngine(Context) has been called once.
        return engine;
    }
    
    /**
     * Each call fetches the detectors again for the new context and resets their timeout,
     * duplicate-check and debug settings.
     */
    void setContext(Context context) {
        mContext = context;
        ibeacon = IBeaconDetector.getInstance(context);
        geoMgr = KWLocationManager.getSharedLocationMgr(context);
        
        String myApiKey = "";
        try {
            Context applicationContext = context;
            ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data block, metaData is null. The NullPointerException
            // is caught, and the key stays empty. If only the key is absent, Bundle.getString()
            // returns null.
            myApiKey = ai.metaData.getString("SeldeliaAppID");
        } catch (PackageManager.NameNotFoundException e) {
            com.seldelia.debug.Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            com.seldelia.debug.Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        
        simpleDetector = SignalDetector.getInstance(mContext,myApiKey);
        // Timeout 0 and no duplicate check hand timing to startTimer() and repeated-ID filtering
        // to duplicateChecking().
        simpleDetector.setTimeout(0);       
        simpleDetector.setDuplicateCheck(false);
        
        complexDetector = com.seldelia.sonic.complex.SignalDetector.getInstance(mContext,this,myApiKey);
        complexDetector.setTimeout(0);
        complexDetector.setDuplicateCheck(false);
    }
    
    /**
     * Seconds are converted to milliseconds, for example 10 to 10000. Only one detector receives
     * the value: simple if a simple protocol is set, otherwise complex.
     */
    public void setSonicKeepAliveInterval(int keepalive) {
        if(hasSimple()) {
            simpleDetector.setKeepAliveInterval(keepalive*1000);
        }else {
            complexDetector.setKeepAliveInterval(keepalive*1000);
        }
    }
    
    /**
     * Return Seldelia library version, we can use this method in any time.
     * 
     * @return
     */
    public String getVersion() {
        return version;
    }
    
    public boolean isLocationMatched() {
        return geoMgr.isLocationMatched();
    }
    
    /**
     * Return geolocation search flag, we can use this method in any time.
     * - boolean
     */
    public boolean isEnableGeoLocationEngine() {
        return enableGeoLocationEngine;
    }
    
    /**
     * Set geolocation search flag, we have to setup at the first, after we call start method, just use getter to get value.
     * - param enableGeoLocationEngine
     */
    public void setEnableGeoLocationEngine(boolean enableGeoLocationEngine) {
        this.enableGeoLocationEngine = enableGeoLocationEngine;
    }
    
    /**
     * Return validate User define zone ID flag, we can use this method in any time.
     * - boolean
     */
    public boolean isEnableZoneIdValidation() {
        return enableZoneIdValidation;
    }
    
    /**
     * Set validate User define zone ID flag, we have to setup at the first, after we call start method, just use getter to get value.
     * - param enableZoneIdValidation
     */
    public void setEnableZoneIdValidation(boolean enableZoneIdValidation) {
        this.enableZoneIdValidation = enableZoneIdValidation;
    }
    
    /**
     * Return prevent repeated zone ID callback flag, we can use this method in any time.
     * - boolean
     */
    public boolean isEnableRepeatedZoneIdFiltering() {
        return enableRepeatedZoneIdFiltering;
    }
    
    /**
     * Set prevent repeated zone ID callback flag, we can setup in any time.
     * 
     * @param enableRepeatedZoneIdFiltering
     */
    public void setEnableRepeatedZoneIdFiltering(boolean enableRepeatedZoneIdFiltering) {
        this.enableRepeatedZoneIdFiltering = enableRepeatedZoneIdFiltering;
    }
    
    /**
     * Return used log flag, we can use this method in any time.
     * - boolean
     */
    public boolean isEnableLog() {
        return enableLog;
    }
    
    /**
     * Set use log to check issue flag, we can setup in any time.
     * 
     * @param enableLog
     */
    public void setEnableLog(boolean enableLog) {
        // The flag is also pushed to the shared log and to both sonic detectors.
        this.enableLog = enableLog;
        com.seldelia.debug.Log.setDebuggable(enableLog);
        simpleDetector.setDebuggable(enableLog);
        complexDetector.setDebuggable(enableLog);
    }
    
    /**
     * Return current detection timeout for interval seconds because if we not receive any response from all reader in this time, 
     * we consider user leave state, we can use this method in any time.
     * 
     * @return double
     */
    public double getDetectionTimeout() {
        return detectionTimeout;
    }
    
    /**
     * Set detection timeout for interval seconds because if we not receive any response from all reader in this time, 
     * we consider user leave state, we can setup in any time.
     * Note - Warning: detectionTimeout must be greater than and equal to KWEngine.DEFAULT_MIN_DETECTION_TIMEOUT
     * 
     * @param detectionTimeout
     */
    public void setDetectionTimeout(double detectionTimeout) {
        if (detectionTimeout < DEFAULT_MIN_DETECTION_TIMEOUT) {
            throw new InvalidParameterException(String.format("Detection timeout must be greater than and equal to %f", DEFAULT_MIN_DETECTION_TIMEOUT));
        }
        this.detectionTimeout = detectionTimeout;
    }
    
    /**
     * Return current zone object and it can be included call KWZone some parameters, we can use this method in any time.
     * <li> KWZone.mode : current detect mode. </li>
     * <li> KWZone.zoneID : current seldelia device ID. </li>
     * <li> KWZone.zoneChanged : is change zone. </li>
     * <li> KWZone.bgStatus : KWBackgroundStatus </li>
     * - KWZone object or null.
     */
    public KWZone getCurrentZone() {
        return currentZone;
    }
    
    /**
     * Return the size of moving average for BLE proximity algorithm, we can use this method in any time.
     * 
     * @return
     */
    public int getBLEMovingAverageSize() {
        return bLEMovingAverageSize;
    }
    
    /**
     * Setup the size of moving average for BLE proximity algorithm, we can setup in any time.
     * 
     * @param bleMovingAverageSize
     */
    public void setBLEMovingAverageSize(int bleMovingAverageSize) {
        // The value is stored even when no detector exists, and is applied on the next BLE start.
        bLEMovingAverageSize = bleMovingAverageSize;
        if (ibeacon != null) {
            ibeacon.setMovingAverageSize(bleMovingAverageSize);
        }
    }
    
    /**
     * Return ALter Id guard time, we can use this method in any time.
     * 
     * @return
     */
    public int getBLEAlterIDGuardTime() {
        return bLEAlterIDGuardTime;
    }
    
    /**
     * Setup SeldeliaInZone callback interval time, we can setup in any time.
     * 
     * Warning: bleAlterIDGuardTime should be as 0 or greater than and equal to default(5000) for the most of situations.
     * 
     * @param bleAlterIDGuardTime
     */
    public void setBLEAlterIDGuardTime(int bleAlterIDGuardTime) {
        bLEAlterIDGuardTime = bleAlterIDGuardTime;
        if (ibeacon != null) {
            ibeacon.setAlterIDGuardTime(bleAlterIDGuardTime);
        }
    }
    
    /**
     * Setup enable force to filter highest RSSI value of beacon for BLE proximity algorithm, we can setup in any time.
     * 
     * @param enabled
     */
    public void setHighRssiFilterForBLE(boolean enabled) {
        ibeacon.setHighestRssiFilterEnabled(enabled);
    }

    /**
     * Return current protocol we set before.
     * - KWProtocol
     */
    public KWProtocol getProtocol() {
        return protocol;
    }

    /**
     * Setting protocol for using mode.
     * - default KWProtocol.HybridComplex.
     * - param KWProtocol
     */
    public void setProtocol(KWProtocol protocol) {
        if (hasEngineStarted) {
            throw new IllegalStateException("Seldelia engine has started, please make sure you stop the engine before modify this value");
        }
        this.protocol = protocol;
    }

    /**
     * Internal method.
     * This method to prevent repeated zone ID callback.
     * - param zoneId
     * - return boolean
     */
    private boolean duplicateChecking(int zoneId) {
        // With filtering on, a zone ID equal to the last reported one is suppressed. lastID only
        // changes while filtering is on.
        boolean allowed = true;
        if (enableRepeatedZoneIdFiltering) {
            if (lastID != zoneId) {
                lastID = zoneId;
            } else {
                allowed = false;
            }
        }
        return allowed;
    }

    /**
     * Internal method.
     * This method to check zone changed for difference zone ID.
     * - param zoneId
     * - return boolean
     */
    private boolean isZoneChanged(int zoneId) {
        return currentZone != null && currentZone.getZoneId() != DEFAILT_OUT_ZONE_ID && currentZone.getZoneId() != zoneId;
    }
    
    /**
     * This method returns the current used BLE proximity UUID we set before.
     * - ArrayList<String>
     */
    public ArrayList<String> getCurrentProximityUUID() {
        // Returns the list held by the engine, not a copy.
        synchronized (syncObj) {
            return currentProximityUUID;
        }
    }
    
    /**
     * This method returns KWBackgroundDetectionAdapter we set before.
     * - KWBackgroundDetectionAdapter
     */
    public KWBackgroundDetectionAdapter getBackgroundDetectionAdapter() {
        return bgAdapter;
    }

    /**
     * This method sets KWBackgroundDetectionAdapter.
     * - param bgAdapter
     */
    public void setBackgroundDetectionAdapter(KWBackgroundDetectionAdapter bgAdapter) {
        this.bgAdapter = bgAdapter;
    }
    
    /**
     * This method returns the KWAppCycleAdapter that tracks the app's foreground/background state.
     * - KWAppCycleAdapter
     */
    public KWAppCycleAdapter getAppLifecycle() {
        return appCycleAdapter;
    }
    
    /**
     * This method removes all previous added geolocation polygons and adds a new additional user-defined geolocation.
     * - param locationId
     * - param latitude
     * - param longitude
     * - param radius
     */
    public void addGeoLocation(int locationId, double latitude, double longitude, double radius) {
        // Only polygons are cleared, so circles accumulate across calls. Circles and polygons are
        // never kept together.
        synchronized (syncObj) {
            geoMgr.getUserDefinedGeoLocationsPolygons().clear();
            geoMgr.getUserDefinedGeoLocations().add(new GeoLocation(locationId, latitude, longitude, radius));
        }
    }
    
    /**
     * This method removes all previous added GeoLocation and adds user-defined geolocation polygon.
     * warning: We need at least 3 points to build so and so polygon.
     * - param locationId
     * - param polygon
     */
    public void addGeoLocationWithPolygon(int locationId, ArrayList<KWLocation> polygon) {
        synchronized (syncObj) {
            if (polygon == null || polygon.size() < DEFAULT_MIN_POLYGON_POINTS) {
                throw new InvalidParameterException(String.format("Number of polygon points must be greater than %d", DEFAULT_MIN_POLYGON_POINTS));
            }
            // Existing circles are cleared. A location ID that already has a polygon keeps its
            // first polygon.
            geoMgr.getUserDefinedGeoLocations().clear();
            if (!geoMgr.getUserDefinedGeoLocationsPolygons().containsKey(locationId)) {
                geoMgr.getUserDefinedGeoLocationsPolygons().put(locationId, polygon);
            }
        }
    }
    
    /**
     * This method removes all previous added user-defined geolocation and user-defined geolocation polygon.
     */
    public void removeAllGeoLocations() {
        synchronized (syncObj) {
            geoMgr.getUserDefinedGeoLocations().clear();
            geoMgr.getUserDefinedGeoLocationsPolygons().clear();
        }
    }
    
    /**
     * This method adds additional proximity UUUD for BLE.
     * If geolocation search flag is enable, this method must be associated with addProximityUUIDWithLocationId().
     * If geolocation search flag is disable, this method must be the last method to call before start() method.
     * - param proximityUUID
     */
    public void addProximityUUID(String proximityUUID) {
        synchronized (syncObj) {
            if (proximityUUID == null) {
                throw new InvalidParameterException("Proximity UUID can't be empty");
            } else if (!validUUID(proximityUUID)) {
                throw new InvalidParameterException("Proximity UUID is length is not matched. please use as below format 00000000-0000-0000-0000-000000000000");
            }
            if (!proximityUUIDs.contains(proximityUUID)) {
                proximityUUIDs.add(proximityUUID);
            }
        }
    }
    
    /**
     * This method adds additional proximity UUUD array for BLE.
     * If geolocation search flag is enable, this method must be the last method to call before start() method.
     * 
     * @param locationId
     * @param proximityUUIDs
     */
    public void addProximityUUIDWithLocationId(int locationId, ArrayList<String> proximityUUIDs) {
        synchronized (syncObj) {
            if (proximityUUIDs == null || proximityUUIDs.size() == 0) {
                throw new InvalidParameterException("Array of Proximity UUID can't be empty");
            }
            for (String uuid : proximityUUIDs) {
                if (!validUUID(uuid)) {
                    throw new InvalidParameterException("Proximity UUID is length is not matched. please use as below format 00000000-0000-0000-0000-000000000000");
                }
            }
            // A location ID that already has a list keeps its first one. The caller's list is
            // stored as is, not copied.
            if (!proximityUUIDDict.containsKey(locationId)) {
                proximityUUIDDict.put(locationId, proximityUUIDs);
            }
        }
    }
    
    /**
     * This method removes all previous added proximity UUUD for BLE.
     */
    public void removeAllProximityUUID() {
        synchronized (syncObj) {
            proximityUUIDs.clear();
            proximityUUIDDict.clear();
        }
    }
    
    /**
     * This method adds additional user defined zone ID, it can be for sonic or BLE.
     * If zone ID validation flag is disable, this method will not affect anything.
     */
    public void addValidZoneId(int zoneId) {
        synchronized (syncObj) {
            if (!validDeviceIDs.contains(zoneId)) {
                validDeviceIDs.add(zoneId);
            }
        }
    }
    
    /**
     * This method removes all previous added user defined zone ID.
     */
    public void removeAllValidZoneId() {
        synchronized (syncObj) {
            validDeviceIDs.clear();
        }
    }
    
    /**
     * Internal method.
     * This method to check zone ID is valid or not.
     * If zone ID validation flag is disable, this method will not affect anything.
     * 
     * @param zoneId
     * @return
     */
    private boolean isValidZoneId(int zoneId) {
        // With validation off, every zone ID is accepted, including those never added.
        if (!enableZoneIdValidation) {
            return true;
        } else {
            synchronized (syncObj) {
                return validDeviceIDs.contains(zoneId);
            }
        }
    }
    
    /**
     * This method makes seldelia SDK engine starts processing.
     * We must pass KWEngineAdapter object to this method for KWEngen state callback.
     * 
     * @param adapter
     */
    public void start(KWEngineAdapter adapter) {
        Log.d(TAG, "start");
        // The adapter is replaced even when the engine is already running. A second start() only
        // changes where callbacks go and restarts nothing.
        this.adapter = adapter;
        
        if (!hasEngineStarted) {            
            // Pre-params check for BLE.
            if (hasIBeacon()) {
                // At most 20 flat UUIDs are allowed. The dictionary is required only with
                // geolocation on, and the flat list only with it off.
                if (proximityUUIDs.size() > DEFAULT_UUID_SIZE) {
                    ERROR_MSG(KWMode.Undetermined, KWError.InvalidParameters, "size of proximityUUIDs can't be excess 20.");
                } else if (proximityUUIDDict.size() == 0 && enableGeoLocationEngine) {
                    ERROR_MSG(KWMode.Undetermined, KWError.InvalidParameters, "proximityUUIDDict can't be empty for this case.");
                } else if (proximityUUIDs.size() == 0 && !enableGeoLocationEngine) {
                    ERROR_MSG(KWMode.Undetermined, KWError.InvalidParameters, "proximityUUIDs can't be empty for this case.");
                }
            }
            
            // The timer starts in GeoLocation mode before the geo manager. If nothing is entered
            // or detected within detectionTimeout, one out-zone is reported.
            hasEngineStarted = true;
            startTimer(KWMode.GeoLocation);
            startGeoManager();
        }
    }
    
    /**
     * This method stops the Seldelia SDK engine.
     */
    public void stop() {
        // The adapter is cleared first. Callbacks already posted to the main thread check it when
        // they run, so after stop() they are dropped instead of delivered.
        adapter = null;
        stopTimer();
        stopGeoManager();
        stopSonicDetection();
        stopBleDetection();
        hasEngineStarted = false;
    }
    
    /**
     * Start geolocation manager.
     * On entering a location, BLE and/or sonic detection is started depending on the protocol;
     * on exit, both are stopped.
     */
    private void startGeoManager() {
        
        // A running geo manager is stopped first, so start() on it never stacks two regions.
        if (hasStartedGeoDetection) {
            stopGeoManager();
        }
        
        // Location and Wi-Fi features are both required. Without them, an error is reported and no
        // detection starts.
        if (hasSystemFeature(PackageManager.FEATURE_LOCATION) && hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            Log.d(TAG, "startGeoManager");
            hasStartedGeoDetection = true;
            
            geoMgr.setEnabled(enableGeoLocationEngine);
            geoMgr.start(new KWRegionAdatper() {
                
                @Override
                public void onExit() {
                    OUTZONE(KWMode.GeoLocation);
                    stopBleDetection();
                    stopSonicDetection();
                }
                
                @Override
                public void onEnter(int locationId) {
                    INZONE(KWMode.GeoLocation, locationId, false, false);
                    // Duo runs sonic and BLE together and returns. Hybrid starts BLE only; sonic
                    // starts later as a fallback from BLE errors or a timeout.
                    if (hasDuo()) {
                        startSonicDetection();
                        startBleDetectionWithLocationId(locationId);
                        return;
                    } else if (hasIBeacon()) {
                        startBleDetectionWithLocationId(locationId);                            
                    } else if (hasSonic()) {
                        startSonicDetection();
                    }
                }
            });
        } else {
            ERROR_MSG(KWMode.GeoLocation, KWError.LocationNotPermitted, "Either location or internet access not permitted.");
        }
    }
    
    /**
     * Stop geolocation manager.
     */
    private void stopGeoManager() {
        if (hasStartedGeoDetection) {
            Log.d(TAG, "stopGeoManager");
            hasStartedGeoDetection = false;
            geoMgr.stop();
        }
    }
    
    /**
     * Start sonic signal detector and start timer.
     * check if microphone and telephony feature are permitted before invoking sonic detector.
     */
    private void startSonicDetection() {        
        // Sonic needs both the microphone and the telephony features.
        if (hasSystemFeature(PackageManager.FEATURE_MICROPHONE) && hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // A second call while sonic is running does nothing, not even restart the timer.
            if (!hasStartedSonicDetection) {
                Log.d(TAG, "startSonicDetection");
                startTimer(KWMode.Sonic);
                // Complex is checked first. A protocol matching neither starts no detector but is
                // still marked as started.
                if(hasComplex()) {
                    complexDetector.startDetect();
                }else if(hasSimple()){
                    simpleDetector.startDetect(this);
                }
                
                hasStartedSonicDetection = true;
            }
        } else {
            ERROR_MSG(KWMode.Sonic, KWError.MicrophoneNotPermitted, "Either microphone or telephony not permitted.");
        }
    }
    
    /**
     * Stop sonic signal detector.
     */
    private void stopSonicDetection() {
        if (hasStartedSonicDetection) {
            Log.d(TAG, "stopSonicDetection");
           
            // Both detectors are stopped whichever one was started.
            complexDetector.stopDetect();
            simpleDetector.stopDetect();
            
            hasStartedSonicDetection = false;
        }
    }
    
    /**
     * Start BLE scanning with the proximity UUIDs of the given location (all added UUIDs when locationId is -1).
     * Requires API level 20 or above and the bluetooth and bluetooth LE features; otherwise an error is
     * reported and sonic detection is started if available.
     * Discovered devices with a valid zone ID restart the timer and are reported through INZONE.
     */
    private void startBleDetectionWithLocationId(int locationId) {
        if (Build.VERSION.SDK_INT >= 20 &&
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) &&
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            
            if (!hasStartedBLEDetection) {
                Log.d(TAG, "startBleDetectionWithLocationId");
                
                // Use current proximity UUID.
                ArrayList<String> uuids = null;
                // -1 selects the flat list from addProximityUUID(), any other ID the list added
                // with addProximityUUIDWithLocationId(); an ID without a list gets an empty one.
                if (locationId == -1) {
                    uuids = new ArrayList<String>(proximityUUIDs);
                } else if (proximityUUIDDict.containsKey(locationId)) {
                    uuids = new ArrayList<String>(proximityUUIDDict.get(locationId));
                } else {
                    uuids = new ArrayList<String>();
                }
                // A copy is kept, so UUIDs added later do not change the set used by a running
                // scan.
                currentProximityUUID = uuids;
                hasStartedBLEDetection = true;
                startTimer(KWMode.iBeacon);
                // The stored guard time and average size are applied again on every start, so
                // setter values take effect even if the detector was absent when they were set.
                ibeacon.setAlterIDGuardTime(bLEAlterIDGuardTime);
                ibeacon.setMovingAverageSize(bLEMovingAverageSize);
                
                ibeacon.start(new IBeaconCallback() {
                    
                    @Override
                    public void onError(IBErrorCode code) {
                        // BLE_NOT_FOUND is ignored. Power off reports BluetoothOff for Duo or
                        // iBeacon-only and then falls through. Power on and off only toggle sonic
                        // for non-Duo sonic protocols.
                        switch (code) {
                        case BLE_NOT_FOUND:
                            break;
                        case BLUETOOTH_POWER_OFF:
                            // Hybrid protocols skip the BluetoothOff error and fall back to sonic
                            // silently.
                            if (hasDuo() || hasIBeaconOnly()) {
                                ERROR(KWMode.iBeacon, KWError.BluetoothOff);
                            }
                            // falls through
                        case BLUETOOTH_POWER_ON:
                            if (hasSonic() && !hasDuo()) {
                                // Power on stops the sonic fallback because BLE can take over.
                                // Power off starts it.
                                if (code == IBErrorCode.BLUETOOTH_POWER_ON) {
                                    stopSonicDetection();
                                } else {
                                    startSonicDetection();
                                }
                            }
                            break;
                        // Any other BLE error starts sonic as a fallback, unless the protocol is
                        // Duo, where sonic already runs.
                        default:
                            if (!hasDuo()) {
                                if (hasSonic()) {
                                    startSonicDetection();
                                }
                            }
                            break;
                        }
                    }
                    
                    @Override
                    public void onDeviceDiscovery(int deviceID, int rssi) {
                        // Each valid sighting restarts the timer so the zone is held. Non-Duo
                        // protocols stop sonic because BLE has taken over.
                        if (isValidZoneId(deviceID)) {
                            boolean zoneChanged = isZoneChanged(deviceID);
                            startTimer(KWMode.iBeacon);
                            if (!hasDuo()) {
                                stopSonicDetection();
                            }
                            INZONE(KWMode.iBeacon, deviceID, zoneChanged, false);
                        } else {
                            ERROR(KWMode.iBeacon, KWError.UnknownZoneID);
                        }
                    }
                });
            }
        } else {
            // Below API 20, or without Bluetooth or Bluetooth LE, sonic is tried instead if the
            // protocol has it.
            ERROR_MSG(KWMode.iBeacon, KWError.BluetoothNotPermitted, "BLE not permitted.");
            if (hasSonic()) {
                startSonicDetection();
            }
        }
    }
    
    /**
     * Stop Bluetooth.
     */
    private void stopBleDetection() {
        if (hasStartedBLEDetection) {
            Log.d(TAG, "stopBleDetection");
            ibeacon.stop();
            hasStartedBLEDetection = false;
        }
    }
    
    /**
     * Restart the detection timer with the detection timeout.
     * On timeout, the out-of-zone state is reported once; after a BLE timeout, sonic detection is started
     * when sonic is available and the protocol is not Duo.
     * @param mode
     */
    private void startTimer(final KWMode mode) {
        Log.e(TAG, String.format("%s : tech %s", "startTimer", mode));
        // stopTimer() also resets alreadyTimeout, so every new timer run can report out-zone once.
        stopTimer();
        timeout = new Timer();
        timeout.schedule(new TimerTask() {
            
            @Override
            public void run() {
                Log.d(TAG, "timerTimeout");
                // Out-zone clears currentZone and lastID. The next sighting of the same zone ID
                // then passes the repeated-zone filter and is reported again.
                if(!alreadyTimeout) {
                    alreadyTimeout = true;
                    currentZone = null;
                    lastID = DEFAILT_OUT_ZONE_ID;
                    OUTZONE(mode);
                }
                // A BLE timeout falls back to sonic for single and hybrid sonic protocols.
                // startSonicDetection() restarts the timer in Sonic mode, so the next timeout is
                // reported as Sonic.
                if (mode == KWMode.iBeacon) {
                    if (hasSonic() && !hasDuo()) {
                        startSonicDetection();
                    }
                }
            }
        }, (long) (detectionTimeout * 1000));
    }

    /**
     * Stop timer.
     */
    private void stopTimer() {
        Log.d(TAG, "stopTimer");
        synchronized (syncObj) {
            alreadyTimeout = false;
            if (timeout != null) {
                timeout.purge();
                timeout.cancel();
                timeout = null;
            }
        }
    }

    /**
     * Check if any one of sonic signal is allowed for detection return true otherwise return false.
     * @return
     */
    private boolean hasSonic() {
        return hasSimple() || hasComplex();
    }
    
    /**
     * Each term is masked with & before being combined with |, because & binds tighter than | in
     * Java. The result is true for Complex, HybridComplex and DuoComplex.
     */
    private boolean hasComplex(){ 
        return  (protocol.flag & KWProtocol.Complex.flag |
                protocol.flag & KWProtocol.HybridComplex.flag |
                protocol.flag & KWProtocol.DuoComplex.flag) != 0;
    }

    private boolean hasSimple() {
        return  (protocol.flag & KWProtocol.Simple.flag |
                protocol.flag & KWProtocol.HybridSimple.flag |
                protocol.flag & KWProtocol.DuoSimple.flag) != 0;
    }

    
    /**
     * True only for the iBeacon flag, not for Hybrid or Duo.
     */
    private boolean hasIBeaconOnly() {
        return  (protocol.flag & KWProtocol.iBeacon.flag) != 0;
    }
    
    /**
     * Check if any one of bluetooth signal is allowed for detection return true otherwise return false.
     * @return
     */
    private boolean hasIBeacon() {
        // True for every protocol except Complex and Simple.
        return  (protocol.flag & KWProtocol.iBeacon.flag |
                protocol.flag & KWProtocol.HybridComplex.flag |
                protocol.flag & KWProtocol.HybridSimple.flag |
                protocol.flag & KWProtocol.DuoSimple.flag |
                protocol.flag & KWProtocol.DuoComplex.flag) != 0;
    }

    private boolean hasHybrid() {
        return  (protocol.flag & KWProtocol.HybridComplex.flag |
                protocol.flag & KWProtocol.HybridSimple.flag) != 0;
    }

    private boolean hasDuo() {
        return  (protocol.flag & KWProtocol.DuoSimple.flag |
                protocol.flag & KWProtocol.DuoComplex.flag) != 0;
              
    }

    private int getSonicProtocol() {
        // 0 for simple protocols, 1 for everything else.
        return hasSimple() ? 0 : 1;
    }

    /**
     * Check for the supported feature and return result correspondingly.
     * @param feature
     * @return boolean
     */
    private boolean hasSystemFeature(String feature) {
        return Comm.hasSystemFeature(mContext, feature);
    }

    /**
     * check the requirements for the UUID supported by BLE and return result accordingly.
     * @param uuid
     * @return
     */
    private boolean validUUID(String uuid) {
        // Only the length is checked: 32 hex digits plus 4 dashes make 36. The character layout is
        // not checked.
        return uuid != null && uuid.length() == DEFAULT_PROXIMITY_UUID_LENGTH;
    }
    
    /**
     * Report detected in zone on the main thread, as a KWZone with these parameters.
     * <li> KWZone.mode : current detect mode. </li>
     * <li> KWZone.zoneID : current seldelia device ID. </li>
     * <li> KWZone.zoneChanged : is change zone. </li>
     * <li> KWZone.bgStatus : KWBackgroundStatus </li>
     * param mode.
     * param zoneId.
     * param zoneChanged.
     * param appInBackground.
     */
    private void INZONE(final KWMode mode, final int zoneId, final boolean zoneChanged, final boolean appInBackground) {
        // Duplicate filtering runs on the main thread when the post is delivered, not when the
        // zone is detected. If the adapter is null at delivery, lastID is not updated and the zone
        // is not remembered.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                
                if (adapter != null) {
                    if (duplicateChecking(zoneId)) {
                        currentZone = new KWZone(mode, zoneId, zoneChanged, bgStatus);
                        adapter.onDetectedInZone(currentZone);
                    }
                }
                
            }
        });
    }
    
    /**
     * Internal method.
     * Return result of detected out zone object.
     * - param mode
     */
    private void OUTZONE(final KWMode mode) {
        // Out-zone reports are not filtered for repeats.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.onDetectedOutZone(new KWBase(mode, bgStatus));
                }
            }
        });
    }
    
    /**
     * Internal method.
     * Return error object.
     * - KWMode
     * - KWError
     */
    private void ERROR(final KWMode m, final KWError e) {
        // Reports the error with an empty message.
        ERROR_MSG(m, e, "");
    }
    
    /**
     * Internal method.
     * Return error object.
     * - KWMode
     * - KWError
     * - error message
     */
    private void ERROR_MSG(final KWMode m, final KWError e, final String s) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
        
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.onDetectedFailure(new KWException(m, e, s));
                }
            }
        });
    }

    /**
     * Frequencies are not used.
     */
    @Override
    public void onFreqenciesReceived(int freq) {
    }

    /**
     * A positive zone ID is reported in zone if it is valid (after restarting the timer), otherwise an unknown
     * zone ID error is reported. -2 is reported as a time not synchronized error.
     */
    @Override
    public void onResponseReceived(final int zoneId) {
        // Only positive IDs are zones. Zero and negatives other than -2 are ignored.
        if (zoneId > 0) {
            if (isValidZoneId(zoneId)) {
                boolean zoneChanged = isZoneChanged(zoneId);
                // The timer restarts on each valid response so sonic keeps the zone.
                startTimer(KWMode.Sonic);
                INZONE(KWMode.Sonic, zoneId, zoneChanged, false);
            } else {
                ERROR(KWMode.Sonic, KWError.UnknownZoneID);
            }
        }
        if (zoneId == -2) {
            ERROR(KWMode.Sonic, KWError.TimeNotSync);
        }
    }
}
