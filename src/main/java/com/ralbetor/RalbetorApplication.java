package com.ralbetor;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusRequestReceiver;
import com.ixrazo.core.BusResultService;
import com.ixrazo.core.utils.LoggerUtil;
import com.ralbetor.api.ServerConfig;
import com.ralbetor.broadcast.ConnectionEventReceiver;
import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.processor.AugustProcessor;
import com.ralbetor.processor.CommonProcessor;
import com.ralbetor.processor.NotificationProcessor;
import com.ralbetor.processor.OfferProcessor;
import com.ralbetor.processor.ProfileProcessor;
import com.ralbetor.processor.ReservationProcessor;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.manager.CommonUpdateManager;
import com.ralbetor.utils.manager.ProfileUpdateManager;
import com.ralbetor.utils.manager.ReservationUpdateManager;

import java.util.Arrays;
import java.util.List;

/**
 * The application: joins the processors to the bus and holds the server settings. The
 * instance is set first in onCreate, since preferences and notifications read it.
 */
public class RalbetorApplication extends Application {

    private static final String TAG = RalbetorApplication.class.getSimpleName();
    private static final boolean LOG = Settings.LOG;

    private static RalbetorApplication sInstance;

    public static RalbetorApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * The host comes from the system property ralbetor.server.host when set, otherwise from
     * Settings.
     */
    public static ServerConfig getServerConfig() {
        return new ServerConfig(Settings.SERVER_SCHEME, System.getProperty("ralbetor.server.host", Settings.SERVER_HOST));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        if (LOG) Logger.d(TAG, "onCreate");

        // No BusResultService is used; the processors handle every request.
        final List<BusRequestReceiver> processors = Arrays.<BusRequestReceiver>asList(
                new CommonProcessor(),
                new ReservationProcessor(),
                new OfferProcessor(),
                new ProfileProcessor(),
                new AugustProcessor(),
                new NotificationProcessor());
        @SuppressWarnings("unchecked")
        final Class<? extends BusResultService>[] services = new Class[0];
        Bus.initInstance(this, new LoggerUtil(Settings.LOG), processors, services);

        // Connectivity changes reach only receivers registered at runtime; the first update sends
        // the current state.
        registerReceiver(new ConnectionEventReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectionEventReceiver.updateConnectionStatus(this);
    }

    /**
     * The key chosen in the test options, or Settings.API_KEY while none is stored.
     */
    public String getApiKey() {
        final String apiKey = MainPreferences.getApiKey();
        return TextUtils.isEmpty(apiKey) ? Settings.API_KEY : apiKey;
    }

    /**
     * Starts the managers that run while the app is in the foreground. The handlers bind to the
     * calling thread, which must have a Looper.
     */
    public void startUpdateManagers() {
        if (LOG) Logger.d(TAG, "startUpdateManagers");
        CommonUpdateManager.getInstance().start();
        ProfileUpdateManager.getInstance().start();
        ReservationUpdateManager.getInstance().start();
    }

    public void stopUpdateManagers() {
        if (LOG) Logger.d(TAG, "stopUpdateManagers");
        CommonUpdateManager.getInstance().stop();
        ProfileUpdateManager.getInstance().stop();
        ReservationUpdateManager.getInstance().stop();
    }
}
