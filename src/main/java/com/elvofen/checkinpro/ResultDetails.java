/*
 * Declares an activity with no members, layout or behaviour of its own.
 */
package com.elvofen.checkinpro;

import android.app.Activity;

public class ResultDetails extends Activity{
}
