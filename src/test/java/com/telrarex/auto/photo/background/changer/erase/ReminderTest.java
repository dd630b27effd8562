/*
 * Opens the home screen, takes the daily alarm it schedules, and fires the alarm's PendingIntent
 * by hand to check the notification that rece_allllll posts and the counter it keeps in the
 * default shared preferences. On the 1st and 7th day of a month no notification is expected and
 * the counter stays as it was, so each test branches on today's date.
 */
package com.telrarex.auto.photo.background.changer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Uses the receiver's own titles, so the expectations follow them.
	 */
	private final String[] titles = new rece_allllll().titles;
	private Context app;
	private SharedPreferences prefs;
	private PendingIntent reminder;
	private boolean quietDay;

	@Before
	public void openHome() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		int date = Calendar.getInstance().get(Calendar.DATE);
		// This is the day of the month, not the day of the week.
		quietDay = date == 1 || date == 7;

		// setup() runs onCreate, which schedules the alarm.
		Robolectric.buildActivity(fir_acttttttt.class).setup();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		reminder = alarm.operation;
		assertEquals(rece_allllll.class.getName(),
				shadowOf(reminder).getSavedIntent().getComponent().getClassName());
	}

	// The alarm goes off; returns the notification posted, or null.
	private Notification fire() throws Exception {
		// Sends the broadcast; idling the main looper lets the receiver run before the
		// notification is read.
		reminder.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Every reminder is read under notification id 1, so each one replaces the one before it.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
	}

	@Test
	public void remindersShowTheTitlesInTurnAndOpenHome() throws Exception {
		if (quietDay) {
			assertNull(fire());
			assertEquals(0, prefs.getInt("counter", 0));
			return;
		}
		for (int i = 0; i < 2; i++) {
			Notification n = fire();
			assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
			assertEquals(titles[i], shadowOf(n).getContentText());
			// The counter advances by one for each reminder shown.
			assertEquals(i + 1, prefs.getInt("counter", 0));
			Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
			// The content intent may carry several intents; the last of them, the one shown, is
			// the home screen.
			assertEquals(fir_acttttttt.class.getName(), opens[opens.length - 1].getComponent().getClassName());
		}
	}

	@Test
	public void counterWrapsAfterTheLastTitle() throws Exception {
		// A counter of titles.length, one past the last title, wraps: titles[0] is shown and the
		// counter becomes 1.
		prefs.edit().putInt("counter", titles.length).commit();
		Notification n = fire();
		if (quietDay) {
			assertNull(n);
			assertEquals(titles.length, prefs.getInt("counter", 0));
		} else {
			assertEquals(titles[0], shadowOf(n).getContentText());
			assertEquals(1, prefs.getInt("counter", 0));
		}
	}
}
