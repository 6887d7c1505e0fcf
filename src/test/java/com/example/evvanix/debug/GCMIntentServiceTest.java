/*
 * Checks the push service end to end under Robolectric. Each test broadcasts a GCM intent through
 * PushExample.deliver, which runs the receiver and then the service that the receiver started. The
 * test then reads back the stored registration id or the last posted notification. Robolectric
 * gives each test a fresh application, so ids and notifications don't carry over between tests.
 */
package com.example.evvanix.debug;

import static com.example.evvanix.debug.PushExample.RECEIVE;
import static com.example.evvanix.debug.PushExample.REGISTRATION;
import static com.example.evvanix.debug.PushExample.deliver;
import static com.example.evvanix.debug.PushExample.notification;
import static com.example.evvanix.debug.PushExample.registrationId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void registrationIdIsKeptUntilUnregistered() {
        deliver(REGISTRATION, "registration_id", "abc");
        assertEquals("abc", registrationId());

        // The service ignores the unregistered value and removes the key, whatever package is
        // sent.
        deliver(REGISTRATION, "unregistered", "com.example.evvanix.debug");
        assertNull(registrationId());
    }

    @Test
    public void registrationErrorKeepsNothing() {
        // An error extra reaches onError, which only logs, so nothing is stored.
        deliver(REGISTRATION, "error", "SERVICE_NOT_AVAILABLE");
        assertNull(registrationId());
    }

    @Test
    public void pushIsShownAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The service never reads url, yet it must reach the tap intent, because putExtras copies
        // the whole push.
        deliver(RECEIVE, "title", "Hello", "message", "World", "url", "page.html");

        Notification notification = notification();
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        // setAutoCancel(true) shows up as FLAG_AUTO_CANCEL.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The shadow exposes the Intent saved inside the PendingIntent, which the real class keeps
        // hidden.
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isActivityIntent());
        Intent opened = tap.getSavedIntent();
        assertEquals(app.getString(R.string.action_received_push), opened.getAction());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertEquals("Hello", opened.getStringExtra("title"));
        assertEquals("World", opened.getStringExtra("message"));
        assertEquals("page.html", opened.getStringExtra("url"));
    }

    @Test
    public void pushWithoutTitleShowsTheAppName() {
        deliver(RECEIVE, "message", "World");
        // The first delivery has no title extra and the second has an empty one, covering both
        // fallback cases; the expected text is this app's app_name.
        assertEquals("Evvanix Debug", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Both pushes are posted with id 0, so the second replaces the first and notification()
        // reads it.
        deliver(RECEIVE, "title", "", "message", "World");
        assertEquals("Evvanix Debug", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
