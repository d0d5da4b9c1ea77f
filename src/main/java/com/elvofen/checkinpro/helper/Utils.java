/*
 * Checks whether the whole string matches Android's built-in email address pattern.
 */
package com.elvofen.checkinpro.helper;

import android.util.Patterns;

public class Utils {

	public static boolean validEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
