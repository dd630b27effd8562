/*
 * Downloads an XML document on a background thread and keeps the text of its banner and full
 * elements for reading through the getters.
 */
package com.telrarex.auto.photo.background.changer.erase;

import org.w3c.dom.Element;

/**
 * Reads the ad unit ids from the ad-config XML on a thread of its own. parsingComplete stays true
 * until the fetch is over, whether it worked or not.
 */
public class HandleXML {

	private String admob_banner = "";
	private String admob_Intrestial = "";
	private String urlString;
	/**
	 * Volatile, so the write made on the worker thread is seen by whichever thread polls this
	 * flag.
	 */
	public volatile boolean parsingComplete = true;

	public HandleXML(String url) {
		this.urlString = url;
	}

	public String getAdmob_banner() {
		return admob_banner;
	}

	public String getAdmob_Intrestial() {
		return admob_Intrestial;
	}

	/**
	 * Returns at once. Callers wait for parsingComplete to turn false before reading the getters.
	 * If the download or parse fails, the fields keep their previous values, which are empty
	 * strings on first use.
	 */
	public void fetchXML() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					XMLParser parser = new XMLParser();
					Element root = parser.getDomElement(parser.getXmlFromUrl(urlString))
							.getDocumentElement();
					admob_banner = parser.getValue(root, "banner");
					admob_Intrestial = parser.getValue(root, "full");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					parsingComplete = false;
				}
			}
		});
		thread.start();
	}
}
