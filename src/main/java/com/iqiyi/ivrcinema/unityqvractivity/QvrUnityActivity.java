/*
 * Hosts the Unity player and gives the Unity side public entry points that post codes to a
 * Handler, whose handleMessage then changes the overlay views, screen brightness, sensor
 * correction and system bars on the main thread. The overlay views are found by their position in
 * the content view tree through getVRViewGroup, which subclasses override; children 0, 1 and 2 of
 * that group are used as the exit button, the line and the setting button. Events go the other way
 * through UnityPlayer.UnitySendMessage: key events, Bluetooth status from the receiver, the
 * profile proxy or run(), and clicks on the setting button. Lifecycle callbacks take and release
 * audio focus, refresh the screen size and restore brightness on pause. mIn3DMode is set only by
 * the show and hide layer steps, and it decides whether brightness is raised on resume and whether
 * the navigation bar is shown again.
 */
package com.iqiyi.ivrcinema.unityqvractivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.screen.ScreenSize;
import com.iqiyi.ivrcinema.sensor.SensorCorrector;
import com.iqiyi.vr.bluetooth.BluetoothConnectionReceiver;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QvrUnityActivity extends com.unity3d.player.UnityPlayerActivity implements Handler.Callback,View.OnClickListener,Runnable
{
    private static final String TAG = "QvrUnityActivity";

    private AudioManager am = null;

    private ArrayList<String> mArrayAdapter;
    /**
     * -1 means no value is saved; doResetBrightness writes this back only when it is above 0.
     */
    private int mOriginalBrightness = -1;
    private String GAME_OBJECT = "iQIYIVR";
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Milliseconds that run() sleeps before each round of connection probes.
     */
    private int BT_STATUS_DETECT_INTERVAL = 5000;
    /**
     * Loop condition of run(); stopBluetoothStatusDetect clears it so the loop ends after its
     * current sleep and round.
     */
    private boolean mIfDetectBTStatus = false;
    /**
     * Set in onPause and cleared in onResume; run() skips its probes while this is true but keeps
     * sleeping and looping.
     */
    private boolean mActivityPaused = false;
    /**
     * Suffix appended after "name|" in the status strings that run() sends.
     */
    private static String CONNECTED = "Connected";
    private static String DISCONNECTED = "Disconnected";
    private Set<BluetoothDevice> mPairedDevices = null;
    private List<BluetoothDevice> mPairedControllerDevices = null;
    private List<Integer> PermmitedDvice = new ArrayList<Integer>();
    private Thread mBTDetectThread = null;
    /**
     * True once doSetBrightness has saved a value; doResetBrightness does nothing while it is
     * false.
     */
    private boolean mBrightnessSettingChanged = false;
    /**
     * Changed only by doShowLayer and doHideLayer, and only when the view group was found.
     */
    private boolean mIn3DMode = false;

    /**
     * Profile id passed both to getProfileProxy and to closeProfileProxy in
     * getKeyboardJoystickBTs.
     */
    private static int BLUETOOTH_INPUT_DEVICE_PROFILE = 4;
    private BluetoothConnectionReceiver mReceiver = null;

    /**
     * Codes read by handleMessage; the public methods post them so that view and settings work
     * runs on the handler's looper, whatever thread calls them.
     */
    private static final int MESSAGE_REINIT_CLICK = 1;
    private static final int MESSAGE_HIDE_LAYER = 2;
    private static final int MESSAGE_SHOW_LAYER = 3;

    private static final int MESSAGE_SET_BRIGHTNESS = 4;
    private static final int MESSAGE_RESET_BRIGHTNESS = 5;
    private static final int MESSAGE_SET_STYLE = 6;
    private static final int MESSAGE_ENABLE_SETTING = 7;
    private static final int MESSAGE_ENABLE_ALIGNMENT = 8;
    private static final int MESSAGE_ENABLE_BACK = 9;
    private static final int MESSAGE_CORRECT_SENSOR = 10;
    private static final int MESSAGE_SHOW_NAVIGATION_BAR = 11;

    private Handler mHandler;

    /**
     * Lowest brightness allowed in 3D mode; a lower current value is raised to this, on the system
     * 0–255 scale.
     */
    private static final int MIN_3D_BRIGHTNESS = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler(Callback) binds to the looper of the calling thread, which in onCreate is the
        // main thread, so handleMessage runs on the UI thread.
        mHandler = new Handler(this);

        am = (AudioManager)getSystemService(AUDIO_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Device types permitted for filtering
        PermmitedDvice.add(1288);
        PermmitedDvice.add(1344);
        PermmitedDvice.add(1292);
        PermmitedDvice.add(1280);
        PermmitedDvice.add(1408);
        PermmitedDvice.add(1344);
        PermmitedDvice.add(1472);

        // The receiver is built here but only registered by startBluetoothStatusDetect; each
        // status string it reports is passed to Unity unchanged.
        mReceiver = new BluetoothConnectionReceiver(new BluetoothConnectionReceiver.ConnectionListener() {
            @Override
            public void onStatusChanged(String status) {
                android.util.Log.e("QvrUnityActivity", "bluetooth status change received: " + status);
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "MessageBluetoothStatus", status);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        initScreenSize();
        mActivityPaused = false;

        // onPause restores the original brightness, so the 3D floor has to be applied again on
        // return, and only while the layer is shown.
        if (isIn3DMode()) doSetBrightness();
    }

    public boolean dispatchKeyEvent(KeyEvent e) {

        android.util.Log.e("QvrUnityActivity", e.toString());
        // Events with no source device return false without calling super, so neither Unity nor
        // the views receive them.
        if(e.getDevice() == null)
            return false;
        else
            android.util.Log.e("QvrUnityActivity", e.getDevice().getName());
        String device = e.getDevice().getName();
        int action_type = e.getAction();

        // Unity receives "deviceName|action", for example "Pad|0" for ACTION_DOWN and "Pad|1" for
        // ACTION_UP, and then the event goes on to normal dispatch.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "MessageBluetoothKeysAndroid", device + "|" + action_type);
        return super.dispatchKeyEvent(e);
    }

    private void reInitClick() {
        View view = getSettingButton();
        if (view != null) {
            // The activity is the listener, so a click on the button reaches onClick and asks
            // Unity to open the settings panel.
            view.setOnClickListener(this);
        } else {
            Log.v(TAG, "failed to reInit click!");
        }
    }

    /**
     * Moves the setting button from the top right to the bottom center with a transparent
     * background, turns the line into a 2 by 1000 px bar sitting right above that button, and
     * hides the exit button. The casts expect an ImageButton inside a RelativeLayout.
     */
    private void doSetStyle() {
        View view = getSettingButton();
        if (view != null) {
            ImageButton ibtn = (ImageButton)view;
            ibtn.setImageResource(ResourceIds.DrawableIds.setting);

            ibtn.setBackgroundColor(Color.WHITE);
            // A white color drawable with alpha 0 gives a background that is fully transparent;
            // setAlpha needs a background to exist, which setBackgroundColor provides.
            ibtn.getBackground().setAlpha(0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ibtn.getLayoutParams();

            // The old anchors are removed before the new ones are added, so the button is no
            // longer pinned to the top and the end edge.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);            
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;

            ibtn.setLayoutParams(lp);
        } else {
            Log.e(TAG, "failed to set the style to the button!");
        }

        View line = getLine();
        View btn = getSettingButton();
        if (line != null && btn != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)line.getLayoutParams();

            ((RelativeLayout)line).setVerticalGravity(Gravity.CENTER_VERTICAL);

            lp.width = 2;
            lp.height = 1000;
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Anchors the bottom of the line to the top of the button, so the bar rises from just
            // above the button.
            lp.addRule(RelativeLayout.ABOVE, btn.getId());
            line.setLayoutParams(lp);
        } else {
            Log.v(TAG, "failed to set the style to the line!");
        }

        view = getExitButton();
        if (view != null) {
            // INVISIBLE keeps the slot in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks from the content view to child 0, then to that view's child 1 (only when it has more
     * than one child), then to child 0. Otherwise it logs and returns null; for example, with one
     * child it logs a count of 1 and every caller leaves the views as they are.
     */
    protected ViewGroup getVRViewGroup() {
        android.view.ViewGroup vg3 = null;
        android.view.View contentView = findViewById(android.R.id.content);
        if(contentView!=null) {
            android.view.ViewGroup childView = (android.view.ViewGroup) contentView;
            android.view.ViewGroup vg21 = (android.view.ViewGroup) childView.getChildAt(0);
            if(vg21.getChildCount() > 1) {
                android.view.ViewGroup vg22 = (android.view.ViewGroup) vg21.getChildAt(1);
                vg3 = (android.view.ViewGroup) vg22.getChildAt(0);
                Log.d(TAG, "getVRViewGroup childView.getChildCount()>1 vg3="+vg3);
            }
            else Log.e(TAG, "getVRViewGroup childView.getChildCount()="+vg21.getChildCount());
        } else Log.e(TAG, "getVRViewGroup contentView == null");
        return vg3;
    }

    private android.view.View getSettingButton() {
        android.view.ViewGroup viewGroup = getVRViewGroup();
        android.view.View childView = null;
        if(viewGroup!=null)
            childView = viewGroup.getChildAt(2);
        return childView;
    }

    private android.view.View getLine() {
        android.view.ViewGroup viewGroup = getVRViewGroup();
        android.view.View childView = null;
        if(viewGroup!=null)
            childView = viewGroup.getChildAt(1);
        return childView;
    }

    private android.view.View getExitButton() {
        android.view.ViewGroup viewGroup = getVRViewGroup();
        android.view.View childView = null;
        if(viewGroup!=null) childView = viewGroup.getChildAt(0);
        return childView;
    }

    /**
     * Logs each view under vg recursively; each line carries the path of its parents, the index
     * over the last index, the class and the id, for example "root | [0/2] ImageButton 12".
     */
    public static void printViewHierarchy(android.view.ViewGroup vg, String prefix) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            android.view.View v = vg.getChildAt(i);
            String desc = prefix + " | [" + i + "/" + (vg.getChildCount()-1) + "] " + v.getClass().getSimpleName() + " " + v.getId();
            Log.v("x", desc);
            if (v instanceof android.view.ViewGroup) {
                printViewHierarchy((android.view.ViewGroup) v, desc);
            }
        }
    }

    private void doHideLayer() {
        android.view.ViewGroup viewGroup = getVRViewGroup();
        if(viewGroup!=null) {
            viewGroup.setVisibility(android.view.View.INVISIBLE);
            // The layer is hidden, not removed, so a later showLayer can make it visible again.
            mIn3DMode = false;
        }
        else {
            Log.v(TAG, "failed to hide layer.");
        }
    }

    private void doShowLayer() {
        android.view.ViewGroup viewGroup = getVRViewGroup();
        if(viewGroup!=null) {
            viewGroup.setVisibility(android.view.View.VISIBLE);
            mIn3DMode = true;
        }
        else {
            Log.v(TAG, "failed to show layer.");
        }
    }

    /**
     * Runs one step per message code and ignores unknown codes; the boolean payloads were boxed by
     * the public senders and are unboxed here. The result is always true, so the message counts as
     * handled.
     */
    @Override
    public boolean handleMessage(Message message){
        if (message.what == MESSAGE_REINIT_CLICK) {
            reInitClick();
        } else if (message.what == MESSAGE_HIDE_LAYER) {
            doHideLayer();
        } else if (message.what == MESSAGE_SHOW_LAYER) {
            doShowLayer();
        } else if (message.what == MESSAGE_SET_BRIGHTNESS) {
            doSetBrightness();
        } else if (message.what == MESSAGE_RESET_BRIGHTNESS) {
            doResetBrightness();
        } else if (message.what == MESSAGE_SET_STYLE) {
            doSetStyle();
        } else if (message.what == MESSAGE_ENABLE_SETTING) {
            doEnableSetting((boolean)message.obj);
        } else if (message.what == MESSAGE_ENABLE_ALIGNMENT) {
            doEnableAlignment((boolean)message.obj);
        } else if (message.what == MESSAGE_ENABLE_BACK) {
            doEnableBack((boolean)message.obj);
        } else if (message.what == MESSAGE_CORRECT_SENSOR) {
            doCorrectSensor();
        } else if (message.what == MESSAGE_SHOW_NAVIGATION_BAR) {
            doShowNavigationBar((boolean) message.obj);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        String message = "click click!";
        UnityPlayer.UnitySendMessage("iQIYIVR", "OpenSettingPanel", message);
    }

    /***************** tool functions ************/

    private void initScreenSize() {
        // The longer side is always passed as the width; in portrait the x and y dpi are swapped
        // as well so each stays with its axis. For example, 1080x1920 becomes initScreen(1920,
        // 1080, density, densityDpi, ydpi, xdpi).
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        int Width;
        int Height;

        Width = point.x;
        Height = point.y;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;

        // the screen is always initialized with the longer side as width
        if (Width > Height) {
            ScreenSize.getInstance().initScreen(Width, Height,
                    density,
                    densityDpi, xdpi, ydpi);
        } else {
            ScreenSize.getInstance().initScreen(Height, Width, density,
                    densityDpi, ydpi, xdpi);
        }
    }

    /**
     * Acts only in automatic mode: it switches to manual if writing is allowed, reads the
     * brightness, raises it to 25 if it is lower, then saves the value it read and sets the flag.
     * For example, automatic mode at 10 becomes manual at 25, with 10 saved.
     */
    private void doSetBrightness() {
        try {
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // After one call has switched to manual, later calls stop here, so the first saved
            // original is not replaced by the raised value.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                return;
            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (checkIfWriteSettingGranted(this)) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int brightness;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (brightness < MIN_3D_BRIGHTNESS) {
            try {
                if (checkIfWriteSettingGranted(this)) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MIN_3D_BRIGHTNESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The flag and value are saved even when writing was not allowed and nothing was changed.
        mOriginalBrightness = brightness;
        mBrightnessSettingChanged = true;
    }

    /**
     * Sets the mode back to automatic and writes back the saved brightness, then clears the flag.
     * A SecurityException returns with the flag still set, so a later call tries again; other
     * exceptions still clear it. When writing is not allowed, nothing is written but the flag is
     * cleared.
     */
    private void doResetBrightness() {
        if (mBrightnessSettingChanged) {
            try {
                if (checkIfWriteSettingGranted(this)) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    // A saved 0 is treated like no saved value, so the brightness is left as it
                    // is.
                    if (mOriginalBrightness > 0) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mOriginalBrightness);
                        mOriginalBrightness = -1;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBrightnessSettingChanged = false;
        }
    }

    private void doEnableSetting(boolean enable) {
        View setting = getSettingButton();
        if (setting != null) {
            setting.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void doEnableAlignment(boolean enable) {
        android.view.View line = getLine();
        if (line != null) {
            line.setVisibility(enable ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
    }

    private void doEnableBack(boolean enable) {
        android.view.View back = getExitButton();
        if (back != null) {
            back.setVisibility(enable ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
    }

    private void doCorrectSensor() {
        // Gets the shared corrector for this context; registering its listeners starts the
        // correction.
        SensorCorrector corrector = SensorCorrector.getInstance(this);
        corrector.registerListeners();
    }

    private void doShowNavigationBar(boolean show)
    {
        Log.v(TAG, "doShowNavigationBar: " + show);
        final View decorView = getWindow().getDecorView();

        // These flags hide the status bar and navigation bar and lay out full screen; with plain
        // IMMERSIVE the bars come back once the user swipes.
        if (show == false) {
            Log.v(TAG, "hideNavigationBar");
            int hideNavigationBarFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(hideNavigationBarFlags);
        } else {
            Log.v(TAG, "showNavigationBar");
            int showNavigationBarFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(showNavigationBarFlags);

            // The listener puts LAYOUT_STABLE back after any system UI change while not in 3D
            // mode. It stays installed after a later hide, so outside 3D mode a change of
            // visibility brings the bars back.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                decorView.setOnSystemUiVisibilityChangeListener
                        (new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if (isIn3DMode() == false) {
                                    int showNavigationBarFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                                    decorView.setSystemUiVisibility(showNavigationBarFlags);
                                }
                            }
                        });
            }
        }
    }

    /**
     * This and the other public methods only post a code, so their effect happens later on the
     * main looper.
     */
    public void set3DBirghtness() {
        Log.d(TAG, "set3DBirghtness");
        mHandler.sendEmptyMessage(MESSAGE_SET_BRIGHTNESS);
    }

    public void resetBrightness() {
        Log.d(TAG, "resetBrightness");
        mHandler.sendEmptyMessage(MESSAGE_RESET_BRIGHTNESS);
    }

    public void onStart() {
        super.onStart();

        // Focus is held from onStart to onStop; the request passes no listener, so a loss of focus
        // is not reported.
        requestAudioFocusForMyApp(this);
    }

    public void onStop() {
        super.onStop();

        releaseAudioFocusForMyApp(this);
    }

    private boolean requestAudioFocusForMyApp(Context mainActivity_this) {
        boolean rv = false;

        // Request for Audio Focus
        AudioManager am = (AudioManager) mainActivity_this.getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Check result from the audio focus. If we were able to successfully get the audio focus ...
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("AudioFocus", "Audio focus received");
            rv = true;
        } else {
            Log.d("AudioFocus", "Audio focus NOT received");
        }

        return rv;
    }

    void releaseAudioFocusForMyApp(Context mainActivity_this) {
        // Release the audio focus
        AudioManager am = (AudioManager) mainActivity_this.getSystemService(Context.AUDIO_SERVICE);
        // Passing null matches the null listener used in the request.
        am.abandonAudioFocus(null);
    }

    /**
     * Registers mReceiver for connection state changes and for adapter on/off changes, then starts
     * discovery. It does nothing without an adapter, and a second call registers the receiver
     * again.
     */
    private void registerBluetoothReceiver() {
        if (mBluetoothAdapter != null) {
            IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            registerReceiver(mReceiver, intent);

            intent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, intent);

            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * The device names are only sent to Unity from onServiceConnected as "A|B|" (each name
     * followed by a bar); the value returned is always an empty string.
     */
    private String getKeyboardJoystickBTs() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    List<BluetoothDevice> devices = proxy.getConnectedDevices();
                    StringBuilder sb = new StringBuilder();
                    for(BluetoothDevice d : devices) {
                        Log.d(TAG, "device list is:" + d.getName());
                        sb.append(d.getName());
                        sb.append("|");
                    }
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "MessageBluetoothConnectedDeviceAndroid", sb.toString());
                    // The proxy is closed after one read, so each call sends a single snapshot.
                    mBluetoothAdapter.closeProfileProxy(BLUETOOTH_INPUT_DEVICE_PROFILE, proxy);
                }
                @Override
                public void onServiceDisconnected(int profile) {
                }

            }, BLUETOOTH_INPUT_DEVICE_PROFILE);
        }

        return "";
    }

    public void startBluetoothStatusDetect() {
        Log.d(TAG, "Trigged to detect bluetooth status");
        registerBluetoothReceiver();
    }

    public void stopBluetoothStatusDetect() {
        mIfDetectBTStatus = false;

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this must follow startBluetoothStatusDetect.
        unregisterReceiver(mReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();

        mActivityPaused = true;
        doResetBrightness();
        // Clears the flag again here because the SecurityException path in doResetBrightness
        // returns with it still set.
        mBrightnessSettingChanged = false;
    }

    /**
     * Every interval, unless paused, tries an RFCOMM connect to each device in
     * mPairedControllerDevices using its first UUID. A success sends "name|Connected" and closes
     * the socket; any exception sends "name|Disconnected".
     */
    public void run() {
        BluetoothSocket btSocket = null;
        BluetoothDevice device;
        boolean disconnected = false;

        while (mIfDetectBTStatus) {
            Log.d(TAG, "Checking bt device status");
            try {
                Thread.sleep(BT_STATUS_DETECT_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mActivityPaused ==  false) {
                for (Iterator it = mPairedControllerDevices.iterator() ; it.hasNext() ; ) {
                    device = (BluetoothDevice) it.next();
                    disconnected = false;
                    StringBuilder sb = new StringBuilder();
                    sb.append(device.getName());
                    sb.append("|");

                    try {

                        // A null or empty UUID array throws inside this try, so such a device is
                        // reported as disconnected.
                        btSocket = device.createRfcommSocketToServiceRecord(device.getUuids()[0].getUuid());
                        btSocket.connect();
                    } catch (Exception e) {
                        sb.append(DISCONNECTED);

                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "MessageBluetoothStatus", sb.toString());
                        e.printStackTrace();
                        disconnected = true;
                    }

                    if (!disconnected) {
                        sb.append(CONNECTED);

                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "MessageBluetoothStatus", sb.toString());
                        try {
                            btSocket.close();
                            btSocket = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.e(TAG, sb.toString());
                } // end of for (BluetoothDevice device : mPairedControllerDevices)
            } // end of if (mActivityPaused ==  false)
        }	// end of while (mIfDetectBTStatus)
    }

    private boolean isIn3DMode() {
        return mIn3DMode;
    }

    /**
     * Below API 23 this is always true; from API 23 on it depends on Settings.System.canWrite.
     */
    private boolean checkIfWriteSettingGranted(Context context) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                ret = false;
                Log.e(TAG, "Current checkIfWriteSettingGranted:false");
            }
        }
        return ret;
    }

    /**
     * Returns 1 when Bluetooth is enabled and 0 otherwise, giving the result as an int.
     */
    public int checkIfBluetoothEnabled() {
        int rv = 0;
        boolean result = mBluetoothAdapter.isEnabled();
        Log.e(TAG, "Current Bluetooth enable status:" + result);

        if (result) {
            rv = 1;
        }

        return rv;
    }

    public void enableSettingButton(boolean enable) {
        Message msg = new Message();
        msg.what = MESSAGE_ENABLE_SETTING;
        // The boolean is boxed into obj and unboxed again by handleMessage.
        msg.obj = enable;
        mHandler.sendMessage(msg);
    }

    public void enableAlignmentMarker(boolean enable) {
        Message msg = new Message();
        msg.what = MESSAGE_ENABLE_ALIGNMENT;
        msg.obj = enable;
        mHandler.sendMessage(msg);
    }

    public void enableBackButton(boolean enable) {
        Message msg = new Message();
        msg.what = MESSAGE_ENABLE_BACK;
        msg.obj = enable;
        mHandler.sendMessage(msg);
    }

    public void hookSettingButton() {
        Log.d(TAG, "hookSettingButton");
        mHandler.sendEmptyMessage(MESSAGE_REINIT_CLICK);
    }

    public void hideLayer() {
        Log.d(TAG, "hideLayer");
        mHandler.sendEmptyMessage(MESSAGE_HIDE_LAYER);
    }

    public void showLayer() {
        Log.d(TAG, "showLayer");
        mHandler.sendEmptyMessage(MESSAGE_SHOW_LAYER);
    }

    public void setStyle() {
        Log.d(TAG, "setStyle");
        mHandler.sendEmptyMessage(MESSAGE_SET_STYLE);
    }

    public void correctSensor() {
        Log.d(TAG, "correctSensor");
        mHandler.sendEmptyMessage(MESSAGE_CORRECT_SENSOR);
    }

    public void showNavigationBar(boolean show) {
        Log.d(TAG, "showNavigationBar: " + show);
        Message msg = new Message();
        msg.what = MESSAGE_SHOW_NAVIGATION_BAR;
        msg.obj = show;
        mHandler.sendMessage(msg);
    }
}
