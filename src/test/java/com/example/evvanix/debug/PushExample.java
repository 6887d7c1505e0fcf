/*
 * Drives the push service the way the GCM client would. deliver broadcasts a GCM intent, lets the
 * receiver start the service, and runs each started service through its whole lifecycle.
 * registrationId and notification read back what the service left behind. run uses these helpers
 * to print what a registration and a push built from system properties produce.
 */
package com.example.evvanix.debug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the push service with Robolectric as its host, doing GCM's part and no more:
 * mvn -q test -Dtest=PushExample -Dregistration=abc -Dtitle=Hello -Dmessage=World
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    /**
     * These must match the actions the base class checks; any other action reaches no callback.
     */
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Broadcasts a GCM intent with the given extras (name, value pairs; a null value is left out) to the manifest's receiver, then runs the services it started. */
    static void deliver(String action, String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        // The app package is added as category, as GCM's own broadcasts carry it.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        // extras must have even length, as name then value; a null value is skipped, e.g. run
        // without -Dtitle sends only message.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] != null) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has already called
        // startService when the loop below looks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Robolectric only records started services, so each one is run here; the loop ends once
        // the queue is empty.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Throws rather than skipping, so no caller passes without this service having run.
            if (!GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                throw new IllegalStateException("the receiver started " + started.getComponent());
            }
            // create, handleIntent and destroy make one IntentService run, calling onHandleIntent
            // with the started intent on this thread.
            Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent().destroy();
        }
    }

    static String registrationId() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the same file and key as the service, giving null when no id is stored.
        return app.getSharedPreferences(app.getString(R.string.key_gcmpreference), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.key_gcm_registered_id), null);
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Returns null when nothing was posted.
        return notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
    }

    @Test
    public void run() {
        String registration = System.getProperty("registration");
        // A missing or empty -Dregistration skips registering, so the printed id is null.
        if (registration != null && !registration.isEmpty()) {
            deliver(REGISTRATION, "registration_id", registration);
        }
        // Missing properties become absent extras, so a missing title shows the app name.
        deliver(RECEIVE, "title", System.getProperty("title"), "message", System.getProperty("message"));
        System.out.println("registration id kept: " + registrationId());
        Notification notification = notification();
        System.out.println("notification title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("notification text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        System.out.println("tapping opens: " + opened.getAction() + " in " + opened.getPackage());
        Bundle extras = opened.getExtras();
        // The TreeSet sorts the keys so the printed order is stable.
        for (String key : new TreeSet<>(extras.keySet())) {
            System.out.println("  extra " + key + " = " + extras.get(key));
        }
    }
}
