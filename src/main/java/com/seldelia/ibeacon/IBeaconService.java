/*
 * Ranges iBeacons through IBeaconManager and turns raw range callbacks into app broadcasts. onBind
 * gets the manager and binds to it, and the manager then calls onIBeaconServiceConnect. That
 * method clears state, installs a RangeNotifier and starts ranging one Region per proximity UUID.
 * With the highest-RSSI filter on, each callback feeds RSSI into per "uuid:major" moving averages
 * and picks the strongest key. It then checks that key's minor against a rolling sequence and
 * tracks entered beacons in beaconEntryStates, whose timeouts broadcast exit. The two concurrent
 * maps are shared between the range callback and those timeout callbacks.
 */
package com.seldelia.ibeacon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.seldelia.debug.Log;
import com.seldelia.engine.KWEngine;
import com.seldelia.engine.internal.KWBeacon;
import com.seldelia.engine.internal.KWBeaconTimeout;
import com.seldelia.utils.MovingAverage;
import com.radiusnetworks.ibeacon.BleNotAvailableException;
import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IBeaconService extends Service implements IBeaconConsumer {
    
    static final String TAG = IBeaconService.class.getName();
    
    /**
     * Region UUID ranged when KWEngine returns a null or empty UUID list.
     */
    static final String DefaultProximityUuid = "24AEA6919949-4C2D-B997-B40AC22EBD16";
    
    static final String BROADCAST_INTENT_DATA = "com.seldelia.IBeaconBoastcastIntent.data";
    static final String BROADCAST_INTENT_MAJOR = "Major";
    static final String BROADCAST_INTENT_RSSI = "rssi";
    static final String BROADCAST_INTENT_ERROR = "com.seldelia.IBeaconBoastcastIntent.error";
    static final String BROADCAST_INTENT_ERROR_CODE = "errorCode";
    
    /**
     * Enter intents carry Major and the averaged rssi as an int; exit intents carry a boolean
     * stored under the exit action string itself; ranging intents carry no extras.
     */
    static final String BROADCAST_IBEACON_ENTER = "com.seldelia.IBeaconBoastcastIntent.enter";
    static final String BROADCAST_IBEACON_EXIT = "com.seldelia.IBeaconBoastcastIntent.exit";
    static final String BROADCAST_IBEACON_RANGING = "com.seldelia.IBeaconBoastcastIntent.ranging";

    IBeaconManager iBeaconManager;
    private final IBinder mBinder = new LocalBinder();
    
    /**
     * When false, callbacks skip averaging, minor checks and entry tracking, and each beacon is
     * broadcast raw on BROADCAST_INTENT_DATA.
     */
    private boolean highestRssiFilterEnabled = true;

    /** 切換IBeacon的頻率為秒數(ms) */
    private long timeout = 5000;
    
    /** 平均參數設定 **/
    private int movingAverageSize = 5;
    
    /** 不同IBeacon出現當下所設的保護時間 **/
    private int alterIDGuardTime = 5000;
    /**
     * Starts at 0, so the first guard check measures from the epoch and always exceeds
     * alterIDGuardTime.
     */
    private long lastAlterIDTime = 0;
    
    /** 紀錄上一個影於所大的IBeacon **/
    private KWBeacon lastDidShowBeacon = null;
    
    /** 過濾為Branch Minor的Beacon **/
    private boolean enableMinorSecurity = true;
    /**
     * Expected position for the next valid minor; -1 means nothing is seeded yet, so the first
     * minor checked is rejected and only seeds it. onIBeaconServiceConnect does not reset it.
     */
    private int nextPValue = -1;
    /**
     * Compared case-insensitively with each nearest key; a match logs an error and skips the whole
     * callback.
     */
    private String lastRecKey = "";
    
    /**
     * Keyed "uuid:major" and holds the RSSI average plus the last minor seen. Keys absent from the
     * current callback stay here until their KWBeacon timeout removes them.
     */
    private ConcurrentHashMap<String,MovingAverage> movingAvgDict = new ConcurrentHashMap<String,MovingAverage>();
    private ConcurrentHashMap<String,KWBeacon> beaconEntryStates = new ConcurrentHashMap<String,KWBeacon>();
    
    public class rssiHighestComparator implements Comparator<IBeacon> {

        @Override  
        public int compare(final IBeacon beacon0, final IBeacon beacon1) {
           // Orders stronger (larger) RSSI first: for -60 against -70 it returns -1.
           return (beacon0.getRssi() > beacon1.getRssi()) ? -1 : (beacon0.getRssi() == beacon1.getRssi()) ? 0 : 1;
        }
    }

    @Override
    public void onIBeaconServiceConnect() {
        // Cleared so that a reconnect starts without old averages or entries.
        beaconEntryStates.clear();
        movingAvgDict.clear();
        iBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {
                
                if (iBeacons.size() > 0) {
                    if (isHighestRssiFilterEnabled()){
                        KWBeacon beacon = findNearestBeacon(iBeacons);
                        // The key must match the "%s:%d" format used in the loop below,
                        // findNearestBeacon and broadcastEnter, or map lookups miss.
                        final String key = String.format("%s:%d",beacon.getUuid(), beacon.getMajor());
                        
                        if (!key.equalsIgnoreCase(lastRecKey)) {
                            
                            // The minor checked is the last one stored for the winning key, not
                            // necessarily from this callback.
                            if (validMinor(beacon.getMinor())) {
                                KWBeacon b = beaconByKey(key);

                                //  每次收到Beacon的信號，將其他的Beacon之Timeout拉長
                                for (IBeacon iBeacon : iBeacons) {
                                    // Every tracked beacon heard in this batch gets its timeout
                                    // refreshed, not only the winner, so a beacon is dropped only
                                    // after a full timeout without sightings.
                                    String bkey = String.format("%s:%d",iBeacon.getProximityUuid(), iBeacon.getMajor());
                                    KWBeacon kwb = beaconByKey(bkey);
                                    if (kwb != null)
                                        kwb.resetTimeout();
                                }

                                // Stays false when no entry exists for the key, which sends
                                // control down the new-beacon branch.
                                boolean compareSuccess = false;
                                if (b != null && beacon != null)
                                    compareSuccess = b.compare(beacon);
                                
                                // Example: if the last switch was 3000 ms ago, currentGuardTime is
                                // 3000, and with the default guard of 5000 no primary switch
                                // happens yet.
                                long currentGuardTime = System.currentTimeMillis() - lastAlterIDTime;
                                Log.d(TAG, "currentGuardTime " + currentGuardTime);
                                
                                if (!compareSuccess) {
                                    // 新的Beacon
                                    if (b != null)
                                        b.removeTimer();
                                    
                                    // The timeout callback captures key and removes it from both
                                    // maps, so the next sighting starts a fresh average and counts
                                    // as new; the exit flag is true only when the last entry has
                                    // gone.
                                    b = new KWBeacon(beacon.getUuid(), beacon.getMajor(), beacon.getMinor(), timeout, new KWBeaconTimeout(){

                                        @Override
                                        public void onTimeout(KWBeacon beacon) {
                                            beaconEntryStates.remove(key);
                                            movingAvgDict.remove(key);
                                            broadcastExit((beaconEntryStates.size() == 0));
                                        }});
                                    beaconEntryStates.put(key,b);
                                                                        
                                    // Records the announced beacon and the switch time that the
                                    // guard check below reads.
                                    lastDidShowBeacon = b;
                                    lastAlterIDTime = System.currentTimeMillis();
                                    
                                    broadcastEnter(b);
                                } else if (b != null){
                                    // A known beacon that differs from the announced one becomes
                                    // primary only after the guard has elapsed: at 6000 ms against
                                    // 5000 it switches, at 3000 ms it does not.
                                    if (!b.compare(lastDidShowBeacon) && currentGuardTime > alterIDGuardTime) {
                                        // 替換Primary Beacon ID
                                        lastDidShowBeacon = b;
                                        lastAlterIDTime = System.currentTimeMillis();

                                        broadcastEnter(b);
                                    }
                                }
                                
                                // Sent after every valid nearest-beacon pass, whether or not enter
                                // fired.
                                broadcastRange(b);
                            } else {
                                Log.d(TAG, "Invalid Minor");
                            }
                        } else {
                            Log.e(TAG, "Duplicate Beacon ID");
                        }
                        
                    } else {
                        // Without the filter there is no state, timeout or minor check; each
                        // beacon in the batch is broadcast as is.
                        for (IBeacon beacon : iBeacons) {
                            broadcast(beacon);
                        }
                    }
                }
            }
        });

        try {
            // One Region per UUID; a RemoteException from any start skips the remaining UUIDs and
            // reports RANGING_NOT_START.
            ArrayList<String> list = KWEngine.getSharedEngine().getCurrentProximityUUID(); 
            if (list != null && list.size() > 0) {
                for (String uuid : list) {
                    iBeaconManager.startRangingBeaconsInRegion(new Region(uuid, uuid, null, null));
                }
            } else {
                iBeaconManager.startRangingBeaconsInRegion(new Region(DefaultProximityUuid, DefaultProximityUuid, null, null));
            }

        } catch (RemoteException e) {
            showError(IBErrorCode.RANGING_NOT_START);
        }
    }
    
    /**
     * getService is package-private, so only same-package clients reach the service instance
     * through the binder.
     */
    public class LocalBinder extends Binder {
        IBeaconService getService() {
            // Return this instance so clients can call public methods
            return IBeaconService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Binding makes the manager call onIBeaconServiceConnect once its own service
            // connects, which is where ranging actually starts.
            iBeaconManager = IBeaconManager.getInstanceForApplication(this);
            iBeaconManager.bind(this);
            
            // Bluetooth being off only broadcasts an error; the binder is still returned.
            if (!iBeaconManager.checkAvailability()) {
                showError(IBErrorCode.BLUETOOTH_POWER_OFF);
            }
            
        } catch (BleNotAvailableException e) {
            // On these failures clients get a null binder and learn the cause only from the error
            // broadcast.
            showError(IBErrorCode.BLE_NOT_SUPPORTED);
            return null;
        } catch (Exception e) {
            showError(IBErrorCode.UNKNOWN);
            return null;
        }
        
        return mBinder;
    }
    

    @Override
    public boolean onUnbind(Intent intent) {
        iBeaconManager.unBind(this);
        return super.onUnbind(intent);
    }
    
    private void showError(IBErrorCode errorCode) {
        Intent intent = new Intent(BROADCAST_INTENT_ERROR);
        intent.putExtra(BROADCAST_INTENT_ERROR_CODE, errorCode);
        sendBroadcast(intent);
    }
    
    private void broadcast(IBeacon beacon) {
        Intent intent = new Intent(BROADCAST_INTENT_DATA);
        intent.putExtra(BROADCAST_INTENT_MAJOR, beacon.getMajor());
        intent.putExtra(BROADCAST_INTENT_RSSI, beacon.getRssi());
        sendBroadcast(intent);
    }
    
    private void broadcastEnter(KWBeacon beacon) {
        Intent intent = new Intent(BROADCAST_IBEACON_ENTER);
        intent.putExtra(BROADCAST_INTENT_MAJOR, beacon.getMajor());
        
        String key = String.format("%s:%d", beacon.getUuid(), beacon.getMajor());
        // Relies on findNearestBeacon having just added this key. The cast truncates toward zero,
        // so -67.8 becomes -67.
        double rssi = movingAvgDict.get(key).movingAverage();
        
        intent.putExtra(BROADCAST_INTENT_RSSI, (int)rssi);
        sendBroadcast(intent);
    }

    private void broadcastExit(boolean allExit) {
        Intent intent = new Intent(BROADCAST_IBEACON_EXIT);
        intent.putExtra(BROADCAST_IBEACON_EXIT, allExit);
        sendBroadcast(intent);
    }

    private void broadcastRange(KWBeacon beacon) {
        Intent intent = new Intent(BROADCAST_IBEACON_RANGING);
        sendBroadcast(intent);
    }
    
    
    /**
     * These pass-throughs need onBind to have assigned iBeaconManager first.
     */
    void setBackgroundMode(boolean backgroundMode) {
        iBeaconManager.setBackgroundMode(this, backgroundMode);
    }
    
    
    void setBackgroundScanPeriod(long scanPeriod) {
        iBeaconManager.setBackgroundScanPeriod(scanPeriod);
    }
    
    void setBackgroundBetweenScanPeriod(long scanPeriod) {
        iBeaconManager.setBackgroundBetweenScanPeriod(scanPeriod);
    }
    
    void setForegroundBetweenScanPeriod(long scanPeriod) {
        iBeaconManager.setForegroundBetweenScanPeriod(scanPeriod);
    }
    
    void setForegroundScanPeriod(long scanPeriod) {
        iBeaconManager.setForegroundScanPeriod(scanPeriod);
    }

    public boolean isHighestRssiFilterEnabled() {
        return highestRssiFilterEnabled;
    }

    public long getTimeout() {
        return timeout;
    }
    
    /**
     * Applies only to KWBeacons created afterwards; existing entries keep the timeout they were
     * built with.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getMovingAverageSize() {
        return movingAverageSize;
    }
    
    /**
     * Each MovingAverage fixes its size when created, so this affects only keys first seen
     * afterwards.
     */
    public void setMovingAverageSize(int movingAverageSize) {
        this.movingAverageSize = movingAverageSize;
    }

    public int getAlterIDGuardTime() {
        return alterIDGuardTime;
    }
    
    /**
     * Read on every callback, so a change takes effect at once.
     */
    public void setAlterIDGuardTime(int alterIDGuardTime) {
        this.alterIDGuardTime = alterIDGuardTime;
    }

    public void setHighestRssiFilterEnabled(boolean highestRssiFilterEnabled) {
        this.highestRssiFilterEnabled = highestRssiFilterEnabled;
    }


    protected boolean isEnableMinorSecurity() {
        return enableMinorSecurity;
    }


    /**
     * When false, validMinor accepts every minor and nextPValue is left untouched.
     */
    protected void setEnableMinorSecurity(boolean enableMinorSecurity) {
        this.enableMinorSecurity = enableMinorSecurity;
    }

    private KWBeacon findNearestBeacon(Collection<IBeacon> beacons) {
        for (IBeacon beacon : beacons) {
            String key = String.format("%s:%d", beacon.getProximityUuid(), beacon.getMajor());
            movingAvg(key, beacon.getRssi(), beacon.getMinor());
        }
        
        // The comparator never returns 0; Collections.max returns the entry with the highest
        // average, which is the strongest signal, since RSSI values are negative dBm. It scans all
        // stored keys, not just this batch.
        Map.Entry<String,MovingAverage> tempBeaconKey = Collections.max(movingAvgDict.entrySet(), new Comparator<Map.Entry<String,MovingAverage>>(){

            @Override
            public int compare(Map.Entry<String, MovingAverage> obj0, Map.Entry<String, MovingAverage> obj1) {
                return (obj0.getValue().movingAverage() > obj1.getValue().movingAverage()) ? 1 : -1;
            }
            
        });

        String majKey = tempBeaconKey.getKey();
        MovingAverage mal = movingAvgDict.get(majKey);

        Log.d(TAG, String.format("MAL : %s",majKey));
        // The split expects the UUID part to contain no colon, so that keys[1] is the major.
        String[] keys = majKey.split(":");
        
        // A temporary beacon with a 0 timeout and no callback; it is used only for its key fields
        // and minor, and is never stored.
        return new KWBeacon(keys[0], Integer.valueOf(keys[1]), mal.getValue(), 0, null);
    }

    private double movingAvg(String key, Integer value, Integer minor) {
        MovingAverage ma = movingAvgDict.get(key);
        if (ma == null) {
            ma = new MovingAverage(movingAverageSize);
            movingAvgDict.put(key, ma);
        }
        
        // The minor is overwritten on each sample and does not enter the average; only the RSSI
        // values do.
        ma.setValue(minor);
        ma.addSample(value);
        
        return ma.movingAverage();
    }


    private KWBeacon beaconByKey(String key) {
        KWBeacon kb = beaconEntryStates.get(key);
        return kb;
    }
    
    private boolean validMinor(int minor) {
        
        boolean result = true;
        if (enableMinorSecurity) {

            // Worked example for minor 0x1234: header 4, data 0x1230, shifted 0x12300, left part
            // 0x1, right part 0x230, decodeValue 0x231, so nextValue is 2 and currentPos is 3.
            int header = 0x0000000F & minor;

            int data = 0x0000FFF0 & minor;

            // The data field shifts by at most 15 bits, so 0xFFF0 << 15 still fits in a positive
            // int.
            int data_shift = data << header;

            int data_shfit_left_16 = data_shift & 0xFFFF0000;

            int data_data_left = data_shfit_left_16 >> 16;

            int data_shift_right_16 = data_shift & 0x0000FFFF;

            int data_data_right = data_shift_right_16 >> 4;
            int decodeValue = data_data_left | data_data_right;

            Log.e(TAG, String.format("decodeValue 0x%X", decodeValue));

            int nextValue = (decodeValue & 0x00000F00) >> 8;
            int currentPos = (decodeValue & 0x000000F0) >> 4;
            Log.e(TAG, String.format("minor[0x%X]header[0x%X] data[0x%X] nextValue[0x%X] currentValue[0x%X] nextPValue[0x%X]", minor, header, data, nextValue , currentPos, nextPValue));

            // Valid only when currentPos equals the position promised by the previous minor; in
            // the example, nextPValue must be 3 and then becomes 2.
            if (nextPValue != -1 && nextPValue == currentPos) {
                // 該Minor合法
                nextPValue = nextValue;
            } else {
                // Invalid
                nextPValue = nextValue;
                // nextPValue is updated even on failure, so the chain resynchronizes and the
                // following minor can pass.
                result = false;
            }
        }
        
        return result;
    }
    
}
