/*
 * Home menu after login that opens the check-in, check-out and search screens and handles logout.
 * On creation it registers itself in ClearActivities.clearWelcomeScreen and finishes every
 * activity in ClearActivities.clearActivities, so returning here closes screens such as
 * VisitorCheckOut. Logout, after a Yes in a non-cancellable dialog, blanks the "Type" and
 * "SessionValid" preferences, starts LoginScreenActivity and finishes every registered welcome
 * screen.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.elvofen.checkinpro.helper.ClearActivities;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	Button btnSearchVisitor, btnCheckIn,btnCheckOut,btnLogout,btnSetup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_xml);
		ClearActivities.clearWelcomeScreen.add(this);
			
		// Button CheckIn,CheckOut,Search Visitor,SignOut	
		btnSearchVisitor = (Button) findViewById(R.id.btnSearchVisitor);
		btnCheckIn = (Button) findViewById(R.id.VisitorCheckin);
		btnCheckOut = (Button) findViewById(R.id.VisitorCheckout);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
		btnCheckIn.setOnClickListener(this);
		btnCheckOut.setOnClickListener(this);
		btnSearchVisitor.setOnClickListener(this);
		
		//Close Other Activities
		for (int i = 0; i < ClearActivities.clearActivities.size(); i++) {
			ClearActivities.clearActivities.elementAt(i).finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to Logout?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									SharedPreferences sharedPreferences = PreferenceManager
											.getDefaultSharedPreferences(WelcomeActivity.this);
									SharedPreferences.Editor editor = sharedPreferences.edit();
									// Blank values, rather than removed keys, mark the user as
									// logged out; the "User" name that VisitorCheckOut reads is
									// left as it is.
									editor.putString("Type", "");
									editor.putString("SessionValid", "");
									// commit saves the change before the login screen is started.
									editor.commit();
								
									Intent home = new Intent(WelcomeActivity.this,
											LoginScreenActivity.class);
									startActivity(home);
									
									finish();
									// Finishes every listed welcome screen, because Back from
									// VisitorCheckOut starts a new one while the earlier instance
									// is still open.
									for (int i = 0; i < ClearActivities.clearWelcomeScreen
											.size(); i++) {
										ClearActivities.clearWelcomeScreen.elementAt(i)
												.finish();
									}
									overridePendingTransition(R.anim.slide_in_top,
											R.anim.slide_out_bottom);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		case R.id.VisitorCheckin:
			//Go to Check In Screen
			Intent showCheckin = new Intent(WelcomeActivity.this, HomePage.class);
			startActivity(showCheckin);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.VisitorCheckout:
			//Go to Check Out Screen
			Intent showCheckout = new Intent(WelcomeActivity.this, VisitorCheckOut.class);
			startActivity(showCheckout);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.btnSearchVisitor:
			//Go to Search Screen
			Intent showRecords = new Intent(WelcomeActivity.this, SearchVisitor.class);
			startActivity(showRecords);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;

		default:
			break;
		}
	}

}
