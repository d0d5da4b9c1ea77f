/*
 * Two static, synchronized Vector lists of Activity objects, shared across the whole process by
 * any code that references them.
 */
package com.elvofen.checkinpro.helper;

import android.app.Activity;

import java.util.Vector;

public class ClearActivities {

	public static Vector<Activity> clearActivities = new Vector<Activity>();
	
	public static Vector<Activity> clearWelcomeScreen = new Vector<Activity>();
	

}
