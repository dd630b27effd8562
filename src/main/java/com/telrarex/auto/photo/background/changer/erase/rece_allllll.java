/*
 * Posts a reminder notification whenever this receiver fires, rotating through a fixed list of
 * messages and skipping the 1st and 7th day of the month. The index of the next message is kept
 * under "counter" in the default shared preferences, so the rotation continues across broadcasts.
 * Tapping the notification opens fir_acttttttt with its parent stack.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class rece_allllll extends BroadcastReceiver{
	/**
	 * value is the index as read from preferences; counter is the copy that gets wrapped and
	 * advanced.
	 */
	int value,counter;
	String titles[]={"It's time to open Auto Change Photo Background",
					 "Check for latest updates",
					 "Check out the latest features",
					 "Would you like to use the App now"};
	SharedPreferences pref;
	@Override
	public void onReceive(Context context, Intent arg1) {
		
		//  current day of the month
		Calendar cal = GregorianCalendar.getInstance();
		int date=cal.get(GregorianCalendar.DATE);
		pref=PreferenceManager.getDefaultSharedPreferences(context);
		value = pref.getInt("counter",0);
		counter=value;
		// A stored 4 means the last title was shown, so the rotation restarts at 0.
		if(counter==titles.length) counter=0;
		// On these days nothing is posted and the stored index stays unchanged.
		if(date!=1&&date!=7)
		{
			NotificationCompat.Builder nb=new NotificationCompat.Builder(context)
												.setSmallIcon(R.drawable.appicon)
	            									.setContentTitle(context.getResources().getString(R.string.app_name))
	            									.setContentText(titles[counter]);
			Intent resultIntent=new Intent(context,fir_acttttttt.class);
			TaskStackBuilder stackbuilder=TaskStackBuilder.create(context);
			stackbuilder.addParentStack(fir_acttttttt.class);
			stackbuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent=stackbuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			nb.setContentIntent(resultPendingIntent);
			NotificationManager nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each reminder replace the previous one.
			nm.notify(1,nb.build());
			// For example, a stored 3 shows the fourth title and saves 4, which the next run wraps
			// to 0.
			counter++;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("counter", counter);
			editor.commit();
		}
	}
}
