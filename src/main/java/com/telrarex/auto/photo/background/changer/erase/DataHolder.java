/*
 * Acts as a static mailbox for ad identifiers and two lists of string maps, so a value set by one
 * component can be read by any other in the same process.
 */
package com.telrarex.auto.photo.background.changer.erase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field is static and shared process-wide. Nothing sets them here, so each getter returns
 * null until its setter runs. No locking is done.
 */
public class DataHolder {
	private static String StartApp_DevID;
	private static String StartApp_AppID;
	private static String Admob_banner;
	private static String Admob_Intrestial;
	/**
	 * Each entry maps string keys to string values; which keys exist is up to whoever fills the
	 * list.
	 */
	private static ArrayList<HashMap<String, String>> apps;
	private static ArrayList<HashMap<String, String>> first;

	
	
	
	public static String getStartApp_DevID() {
		return StartApp_DevID;
	}
	public static void setStartApp_DevID(String startApp_DevID) {
		StartApp_DevID = startApp_DevID;
	}
	public static String getStartApp_AppID() {
		return StartApp_AppID;
	}
	public static void setStartApp_AppID(String startApp_AppID) {
		StartApp_AppID = startApp_AppID;
	}
	
	public static String getAdmob_banner() {
		return Admob_banner;
	}
	public static void setAdmob_banner(String admob_banner) {
		Admob_banner = admob_banner;
	}
	public static String getAdmob_Intrestial() {
		return Admob_Intrestial;
	}
	public static void setAdmob_Intrestial(String admob_Intrestial) {
		Admob_Intrestial = admob_Intrestial;
	}
	/**
	 * Returns the stored list reference itself, so a caller that modifies the result changes what
	 * every later getApps call sees.
	 */
	public static ArrayList<HashMap<String, String>> getApps() {
		return apps;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later edits to it show through getApps.
	 */
	public static void setApps(ArrayList<HashMap<String, String>> apps) {
		DataHolder.apps = apps;
	}
	public static ArrayList<HashMap<String, String>> getFirst() {
		return first;
	}
	/**
	 * Like setApps, this keeps the caller's list reference rather than a copy.
	 */
	public static void setFirst(ArrayList<HashMap<String, String>> first) {
		DataHolder.first = first;
	}
	
	
	
}
