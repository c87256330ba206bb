package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Application;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

// The Ad Quality SDK's core as its listeners reach it: it hears the app's activities (ActivityLifecycleListener)
// and crashes (CrashHandler, which chains to the handler it replaced), and puts events in the event queue.
final class AdQualityManager {
    // How long flush() waits for the storage thread
    private static final long FLUSH_TIMEOUT_MS = 1000;
    private final EventSender eventSender = new EventSender();
    private final EventClient eventClient;
    private CrashHandler crashHandler;
    private Thread.UncaughtExceptionHandler previousHandler;

    AdQualityManager(Application application, EventClient eventClient) {
        this.eventClient = eventClient;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        // Installed here. Later ensureCrashHandler calls do nothing while crashHandler is set.
        installCrashHandler();
    }

    // Who hears the app's lifecycle events (ActivityEventTask)
    static AdQualityManager eventTargetOf(AdQualityManager manager) {
        return manager;
    }

    // The handler CrashHandler chains to
    static Thread.UncaughtExceptionHandler previousHandlerOf(AdQualityManager manager) {
        return manager.previousHandler;
    }

    // ExceptionReportTask makes sure the crash handler is in place before it runs its task
    static void ensureCrashHandler(AdQualityManager manager) {
        manager.installCrashHandler();
    }

    /**
     * synchronized so two callers cannot both see null and install two CrashHandlers, one chaining
     * to the other.
     */
    private synchronized void installCrashHandler() {
        if (this.crashHandler == null) {
            // Read before replacing it, so previousHandler is whatever was installed before,
            // possibly null.
            this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            this.crashHandler = new CrashHandler(this);
            Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
        }
    }

    // A lifecycle event by name goes to the listener that hears events by name (ServiceLocator's)
    void onEvent(String name) {
        EventListener listener = ServiceLocator.getInstance().getEventListener();
        if (listener != null) {
            listener.onEvent(name, Collections.emptyList());
        }
    }

    // The event is numbered and typed on the storage thread (EventPayloadTask), then stored in the event queue
    void sendEvent(String name, JSONObject data) {
        StorageManager.getHandler().post(new EventPayloadTask(this.eventSender, name, data, null, false,
                payload -> this.eventClient.send(EventClient.fromJson(payload), null)));
    }

    // Waits (FLUSH_TIMEOUT_MS at most) until the storage thread has written what was queued before
    void flush() {
        CountDownLatch written = new CountDownLatch(1);
        // A marker posted after earlier work. await returns when it has run or after
        // FLUSH_TIMEOUT_MS.
        StorageManager.getHandler().post(written::countDown);
        try {
            // A timeout is not reported: flush returns either way.
            written.await(FLUSH_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
