/*
 * Decides whether the phone's hardware passes a VR self check. getPhoneHardwareInfo must run first
 * to fill hardwareParams. After that, either checkOnline asks the native client for per-item
 * verdicts, or getLastCheckResult falls back to the local rules in checkOffline. The failing items
 * gathered in checkItems drive the pass/fail answer and what getCheckItems returns. The two flags
 * keep the paths apart: the online scan is skipped once the offline rules passed, and the offline
 * rules are skipped once the online check ran. Every method that touches this shared state uses
 * tryLock, so a caller that finds the lock held skips its work instead of waiting.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.systemservice.VRHardwareInfo;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.HardwareSelfCheckApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HardwareCheckManager implements HardwareSelfCheckApi {
    private final String tag = HardwareCheckManager.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call; later calls return the same object.
     */
    private static HardwareCheckManager instance = null;

    /**
     * Null until getPhoneHardwareInfo runs, and replaced with a fresh object on each call, so
     * values from an earlier call never carry over.
     */
    private QiyiVideo.qv_hardware_self_check_params hardwareParams;
    /**
     * A ReentrantLock, so getLastCheckResult can call checkOffline while holding it, and the
     * tryLock inside checkOffline still succeeds on the same thread.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Failing items found by either check; getCheckItems hands out this same list rather than a
     * copy.
     */
    private ArrayList<QiyiVideo.qv_hardware_self_check_info_item> checkItems = new ArrayList<>();
    /**
     * Set by checkOnline after a successful native call, even when no item failed; once set, the
     * offline rules are no longer run.
     */
    private boolean mOnlineChecked = false;
    /**
     * Set only when all offline rules pass; once set, checkOnline skips its scan.
     */
    private boolean mOfflineChecked = false;

    private HardwareCheckManager() {
    }


    public static HardwareCheckManager getInstance() {
        if (instance == null) {
            instance = new HardwareCheckManager();
        }
        return instance;
    }

    // Collect the phone's hardware information used by the self check
    @Override
    public void getPhoneHardwareInfo(Activity activity) {
        // Must run before checkOnline or checkOffline, which both read hardwareParams and
        // would hit a null reference otherwise.
        hardwareParams = new QiyiVideo.qv_hardware_self_check_params();
        hardwareParams.is_platform_valid = 1;
        hardwareParams.platform = "android";

        hardwareParams.is_gyro_valid = 1;
        // The gyro flag is marked valid whatever value comes back, so checkOffline detects a
        // missing gyroscope through a gyro value of 0.
        hardwareParams.gyro = VRHardwareInfo.getGyroscope(activity);

        String tempValue = VRHardwareInfo.getPhoneScreenSize(activity);
        // An empty string means the value is unavailable, and the field and its valid flag stay as
        // the fresh object had them. A non-numeric string makes parseFloat throw
        // NumberFormatException out of this method.
        if(tempValue.length() > 0){
            float scrSize = Float.parseFloat(tempValue);
            hardwareParams.is_screenSize_valid = 1;
            hardwareParams.screenSize = scrSize;
        }

        tempValue = VRHardwareInfo.getPhoneScreenResolution(activity);
        if(tempValue.length() > 0){
            hardwareParams.is_screenResolution_valid = 1;
            hardwareParams.screenResolution = tempValue;
        }

        tempValue = VRHardwareInfo.getPhoneScreenDPI(activity);
        if(tempValue.length() > 0){
            // DPI may come back with a fraction, and the cast truncates it, so "440.9" becomes
            // 440.
            int dpi = (int)Float.parseFloat(tempValue);
            hardwareParams.is_screenDensity_valid = 1;
            hardwareParams.screenDensity = dpi;
        }

        tempValue = VRHardwareInfo.getPhoneOSVersion(activity);
        if(tempValue.length() > 0){
            hardwareParams.is_sysVersion_valid = 1;
            hardwareParams.sysVersion = tempValue;
        }

        tempValue = VRHardwareInfo.getPhoneModel(activity);
        if(tempValue.length() > 0){
            hardwareParams.is_phoneModel_valid = 1;
            hardwareParams.phoneModel = tempValue;
        }

        // Display memory is never supplied and is always reported invalid.
        hardwareParams.is_displayMemory_valid = 0;

        tempValue = VRHardwareInfo.getPhoneGpuFreq(activity);
        if(tempValue.length() > 0){
            int gpuFreq = Integer.parseInt(tempValue);
            hardwareParams.is_GPU_valid = 1;
            hardwareParams.GPU = gpuFreq;
        }

        tempValue = VRHardwareInfo.getPhoneCPUFreq(activity);
        if(tempValue.length() > 0){
            int cpuFreq = Integer.parseInt(tempValue);
            hardwareParams.is_cpuMHz_valid = 1;
            // Integer division by 1000: a reading of "2400000" gives 2400, and anything under 1000
            // gives 0.
            hardwareParams.cpuMHz = cpuFreq / 1000;
        }

        tempValue = VRHardwareInfo.getPhoneCPUCores(activity);
        if(tempValue.length() > 0){
            int cpuCores = Integer.parseInt(tempValue);
            hardwareParams.is_cpuCore_valid = 1;
            hardwareParams.cpuCore = cpuCores;
        }

        tempValue = VRHardwareInfo.getPhoneSysMem(activity);
        if(tempValue.length() > 0) {
            int sysMem = Integer.parseInt(tempValue);
            hardwareParams.is_sysMemory_valid = 1;
            hardwareParams.sysMemory = sysMem;
        }


        Logger.info(tag, "getPhoneHardwareInfo: cpuMHzIsValid = " + hardwareParams.is_cpuMHz_valid + "cpuMHz = " +  hardwareParams.cpuMHz +
                " scrResIsValid = " + hardwareParams.is_screenResolution_valid + "sRes = " + hardwareParams.screenResolution +
                " scrSizeIsValid = " + hardwareParams.is_screenSize_valid + " scrSize = " + hardwareParams.screenSize +
                "phoneModelIsValid = " + hardwareParams.is_phoneModel_valid + " phoneModel = " + hardwareParams.phoneModel +
                " gyro value IsValid =" + hardwareParams.is_gyro_valid + " gyro value = " + hardwareParams.gyro);
    }

    @Override
    public int getCheckLevel(Context context) {
        //get the last check result from the shareprefs.
        int historyCheckResult = SharedPrefsHelper.getInt(context, "default","hardware_need_check", -2);
        Logger.verbose(tag, "getHistoryResult is " + historyCheckResult);

        return historyCheckResult;
    }

    @Override
    public void setCheckLevel(Context context, int level) {
        // Writes the same preference file and key that getCheckLevel reads, so storing 0 or 1
        // makes getLastCheckResult return 1 without running any check.
        SharedPrefsHelper.setInt(context, "default", "hardware_need_check", level);
    }

    @Override
    public void checkOnline() {

        // Runs the online check: it asks the native client to judge
        // hardwareParams and keeps the first item whose result is -1 or 0.
        QiyiVideo.qv_hardware_self_check_info checkInfo = new QiyiVideo.qv_hardware_self_check_info();
        // hardwareParams is passed as it is, so getPhoneHardwareInfo must have run first. A
        // nonzero status skips the scan and leaves both flags unchanged.
        int error = VrApiClient.getInstance().getHardwareSelfCheckInfo(hardwareParams, checkInfo);
        Logger.info(tag, " GetHardwareSelfCheckInfo status = " + error);

        if (error == 0) {
            // Every declared field of the result object is read by reflection and cast to an item.
            // A field of another type throws; the empty catch swallows it, and mOnlineChecked then
            // stays false.
            Field[] fields =  checkInfo.getClass().getDeclaredFields();
            // If another thread holds the lock, the native results are dropped without being
            // recorded.
            if (lock.tryLock()) {
                try {
                    if (!mOfflineChecked) {
                        for (int i = 0; i < fields.length; i++) {
                            Field f = fields[i];
                            QiyiVideo.qv_hardware_self_check_info_item info = null;
                            info = (QiyiVideo.qv_hardware_self_check_info_item) f.get(checkInfo);
                            if (info != null && info.is_valid != 0 && (info.result == -1 || info.result == 0)) {
                                // checkItems is not cleared on this path, so each repeated online
                                // check appends one more failing item.
                                checkItems.add(info);

                                Logger.info(tag, " isValid = " + info.is_valid + " result = " + info.result + " message = " + info.msg);
                                // only the first failing item is recorded
                                break;
                            }
                        }
                        // Set even when no field failed, which makes getLastCheckResult skip the
                        // offline rules and judge only what is in checkItems.
                        mOnlineChecked = true;
                        Logger.info(tag, "online checked done");

                    }
                } catch (Exception e) {
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Called only from getLastCheckResult while that method holds the lock, so the tryLock here
     * re-enters on the same thread.
     */
    private void checkOffline(Context context) {
        if (lock.tryLock()) {
            Logger.info(tag, "hardwareCheckOffline start ");
            try {
                if (!mOnlineChecked) {
                    // Starts from an empty list, discarding items from earlier checks.
                    checkItems.clear();
                    // The rules are tested in order, and only the first failing one adds an item.
                    // For example, with a gyroscope present and a system memory of 800, only the
                    // memory item is added and the screen size is never tested. A 4.7 screen
                    // passes; 4.6 fails.
                    if (hardwareParams.is_gyro_valid == 0 || hardwareParams.gyro == 0) {
                        checkItems.add(new QiyiVideo.qv_hardware_self_check_info_item(1, 0, context.getString(R.string.hardware_android_no_groy)));
                    } else if((hardwareParams.is_sysMemory_valid == 0 || hardwareParams.sysMemory < 1000)){
                        checkItems.add(new QiyiVideo.qv_hardware_self_check_info_item(1, 0, context.getString(R.string.hardware_system_memory)));
                    } else if((hardwareParams.is_screenSize_valid == 0 || hardwareParams.screenSize < 4.7)){
                        checkItems.add(new QiyiVideo.qv_hardware_self_check_info_item(1, 0, context.getString(R.string.hardware_screen_size_tip)));
                    } else {
                        // Reached only when all three rules pass; later calls then skip nothing,
                        // because this flag is read only by checkOnline.
                        mOfflineChecked = true;
                        Logger.verbose(tag, "offline checked done");
                    }
                }
            } catch (Exception e) {
                Logger.verbose(tag, "hardwareCheckOffline have exception" + e.getMessage());
            } finally {
                lock.unlock();
            }

        }
    }


    @Override
    public int getLastCheckResult(Context context) {

        // Defaults to 1, which is also what comes back when the lock is held elsewhere or an
        // exception is caught.
        int type = 1;
        if (lock.tryLock()) {
            Logger.verbose(tag, "historyCheckResult is&&&&&&& ");

            try {
                // A stored level of 0 or 1 is taken as final and yields 1 without any check.
                int historyCheckResult = getCheckLevel(context);
                if (historyCheckResult != 0 && historyCheckResult != 1) {

                    // The offline rules run only while no online check has finished. When they all
                    // pass, checkItems is left empty and the loop below keeps type at 1.
                    if (!mOnlineChecked) {
                        Logger.info(tag, "getCheckResult , but the have not done the online check ");
                        checkOffline(context);
                    }

                    for (int i = 0; i < checkItems.size(); i++) {
                        QiyiVideo.qv_hardware_self_check_info_item info = checkItems.get(i);
                        // Any item whose result is -1 or 0 turns the answer into 0, the failing
                        // value.
                        if (info.result == -1 || info.result == 0) {
                            type = 0;
                            break;
                        }
                    }

                } else {
                    type = 1;
                    Logger.info(tag, "historyCheckResult is " +  historyCheckResult);
                }
            } catch (Exception e) {
                Logger.verbose(tag, "getCheckResult have exception" + e.getMessage());
            } finally {
                lock.unlock();
            }
        }

        //when the check result is 0: the check failed
        Logger.info(tag, String.format("getCheckResult the resulttype :%d, mOfflineChecked:%b, mOnlineChecked : %b",
                type, mOfflineChecked, mOnlineChecked));
        return type;
    }

    @Override
    public ArrayList<QiyiVideo.qv_hardware_self_check_info_item> getCheckItems() {

        if (lock.tryLock()) {
            try {
                // Walks from the last item down to index 1, so the first item is never examined,
                // and removes at most one item whose result is 1 or -2.
                for (int i = checkItems.size()-1; i > 0; i--) {
                    QiyiVideo.qv_hardware_self_check_info_item item = checkItems.get(i);
                    if (item.result == 1 || item.result == -2) {
                        checkItems.remove(i);
                        break;
                    }
                }
            } catch (Exception e) {
            }finally {
                lock.unlock();
            }
        }


        Logger.verbose(tag, String.format("getCheckResultDetail the size : %d , mOfflineChecked:%b, mOnlineChecked : %b",
                checkItems.size(), mOfflineChecked, mOnlineChecked));

        // Returns the shared list itself, also when tryLock failed and nothing was pruned.
        return  checkItems;
    }
}
