/*
 * Holds process-wide static settings: an image size value and two remote XML locations.
 */
package com.telrarex.auto.photo.background.changer.erase;

public class Constant
{
	/**
	 * Not final, so any class may change this value at runtime.
	 */
	public static int IMG_SIZE=250;

	public static String exit="https://files.example/exit.xml";
	public static String ad="https://files.example/Auto%20Erase%20Photo%20Background.xml";
}
