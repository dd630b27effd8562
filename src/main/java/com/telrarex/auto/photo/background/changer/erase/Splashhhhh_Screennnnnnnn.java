/*
 * Splash screen that checks for a connection, then loads ad unit strings and a list of apps before
 * opening fir_acttttttt. With no connection it shows a dialog and runs nothing else. Otherwise
 * LoadDataTask runs on a worker thread. It takes the ad strings from the "ad" preferences if
 * cached, or from HandleXML, storing them for next time. It then parses the app XML into two lists
 * split by each <app> element's parent. On the UI thread, onPostExecute hands both lists to
 * DataHolder and replaces this screen.
 */
package com.telrarex.auto.photo.background.changer.erase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Splashhhhh_Screennnnnnnn extends Activity {

	/**
	 * Preferences file "ad"; whether key "full" is present decides between reading the cached ad
	 * strings and fetching them.
	 */
	SharedPreferences adPrefs;
	// XML node keys
	public static final String KEY_firstpage = "firstpage"; // parent node
	/**
	 * Parent element names: an <app> whose direct parent is <exit> goes to exitItems, one under
	 * <firstpage> goes to firstPageItems, and any other parent drops it.
	 */
	public static final String KEY_exit = "exit"; // parent node
	public static final String KEY_app = "app";
	public static final String KEY_appname = "appname";
	public static final String KEY_image = "image";
	public static final String KEY_link = "link";

	/**
	 * Recreated and filled on the worker thread in doInBackground, then read on the UI thread in
	 * onPostExecute.
	 */
	ArrayList<HashMap<String, String>> exitItems, firstPageItems;

	ProgressWheel progressBar;
	private HandleXML xmlConfig;
	ConnectionDetector connectionDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spasscrrrrreeennnnnh);
		adPrefs = getSharedPreferences("ad", MODE_PRIVATE);
		connectionDetector = new ConnectionDetector(
				getApplicationContext());

		progressBar = (ProgressWheel) findViewById(R.id.progressBarTwo);

		// Both dialog buttons finish this activity, so without a connection the task and the next
		// screen never start.
		boolean isInternetPresent = connectionDetector.isConnectingToInternet();
		if (!isInternetPresent) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					Splashhhhh_Screennnnnnnn.this);

			builder.setMessage(
					"This App Requires Internet Connection. Please Connect to Working Internet Connection!")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
							finish();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {finish();
						}
					});
			AlertDialog alertdialog = builder.create();
			alertdialog.show();

		} else {
   LoadDataTask task = new LoadDataTask();
		// params[0] is the feed URL from Constant.exit.
		task.execute(Constant.exit);
	}
}

/**
 * Inner class so it can use the activity's fields. Its declared result carries only exitItems; the
 * first-page list reaches onPostExecute through the shared field.
 */
class LoadDataTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the wheel is spinning while the network
		// work runs.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.resetCount();
		progressBar.setText("Loading...");
		progressBar.spin();
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(
			String... params) {

		// The else branch writes "banner" and "full" in one commit, so a stored "full" means both
		// values are cached and no fetch is needed.
		if (adPrefs.contains("full")) {
			DataHolder.setAdmob_banner(adPrefs.getString("banner", ""));
			DataHolder.setAdmob_Intrestial(adPrefs.getString("full", ""));
			
		}
		else {
			xmlConfig = new HandleXML(Constant.ad);
			xmlConfig.fetchXML();
			while (xmlConfig.parsingComplete) {
			}
			// Values are trimmed both for DataHolder and for storage, so a later cached run gives
			// the same strings as this fetched one.
			DataHolder.setAdmob_banner(xmlConfig.getAdmob_banner().trim());
			DataHolder.setAdmob_Intrestial(xmlConfig.getAdmob_Intrestial().trim());
			
			SharedPreferences.Editor editor = adPrefs.edit();
			editor.putString("banner", xmlConfig.getAdmob_banner().trim());
			editor.putString("full", xmlConfig.getAdmob_Intrestial().trim());
			// commit() writes synchronously, which is acceptable here because this runs off the UI
			// thread.
			editor.commit();
		}

		exitItems = new ArrayList<HashMap<String, String>>();
		firstPageItems = new ArrayList<HashMap<String, String>>();
		// Parsing the given XML
		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(params[0]);
		Document doc = parser.getDomElement(xml);
		// looping through all app nodes <app>
		NodeList nl = doc.getElementsByTagName(KEY_app);
		// Example: <exit><app/></exit><firstpage><app/><app/></firstpage> gives one exit item and
		// two first-page items. Each map holds the appname, image and link values.
		for (int i = 0; i < nl.getLength(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);

			map.put(KEY_appname, parser.getValue(e, KEY_appname));
			map.put(KEY_image, parser.getValue(e, KEY_image));
			map.put(KEY_link, parser.getValue(e, KEY_link));
			if (e.getParentNode().getNodeName().equals(KEY_exit)) {
				exitItems.add(map);
			} else if (e.getParentNode().getNodeName().equals(KEY_firstpage)) {
				firstPageItems.add(map);
			}

		}

		// Passed to onPostExecute as result.
		return exitItems;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		super.onPostExecute(result);
		progressBar.setVisibility(View.GONE);
		DataHolder.setApps(result);
		DataHolder.setFirst(firstPageItems);
		Intent i = new Intent(Splashhhhh_Screennnnnnnn.this,
				fir_acttttttt.class);
		// The splash screen is also finished, so Back from the next screen does not return here.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
}
