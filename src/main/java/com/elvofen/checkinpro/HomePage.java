/*
 * Shows one large button per visitor sub-register of the logged-in user, and opens the visitor
 * entry screen for the one tapped. On create it reads the saved login from default preferences. If
 * a connection is detected, it runs a background SOAP request. The JSON reply is parsed into
 * parallel ID and name arrays, which then drive button creation. A failed request, a parse error
 * or a missing connection each end in a blocking alert whose OK button closes this screen.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class HomePage extends Activity {

	TextView subregLabel;
	/**
	 * Reused for every generated button, so after the loop both hold only the last one.
	 */
	Button btn, btn1;

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Static, so shared by every instance; onCreate fills both from URLDetails before it starts
	 * the task that reads them.
	 */
	private static String NAMESPACE;
	private static String URL;
	private static String SOAP_ACTION2 = "http://tempuri.org/getvisitorsubregisterlist";
	private static String METHOD_NAME2 = "getvisitorsubregisterlist";
	/**
	 * Alert dialog built by showAlertView. Inside SubRegisterSpinnerProcess, the progress dialog
	 * field of the same name shadows it.
	 */
	Dialog dialog;

	String subregname;
	String subregid;

	String strUserName;
	Typeface face;
	/**
	 * Parallel arrays: subID[i] and subname[i] come from the same JSON entry.
	 */
	String[] subID;
	String[] subname;
	String[] selectOption = { "-SELECT-" };
	ArrayList<String> stringArrayListE = new ArrayList<String>();
	ArrayList<String> subIDList = new ArrayList<String>();
	ArrayList<String> subnameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_view);
		// Registers this screen in the shared list held by ClearActivities.
		ClearActivities.clearActivities.add(HomePage.this);

		subregLabel = (TextView) findViewById(R.id.subregText);
		face = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");
		subregLabel.setTypeface(face, Typeface.BOLD);

		URLDetails url = new URLDetails();
		NAMESPACE = url.getNameSpace();
		URL = url.getSubRegister();

		cd = new ConnectionDetector(getApplicationContext());

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(HomePage.this);

		// Empty string when nothing is stored under "User"; it is still sent as LoginID.
		strUserName = sp.getString("User", "");

		// Checked once at creation. Without a connection no request is made and the alert is shown
		// instead.
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			new SubRegisterSpinnerProcess().execute();
		} else {
			showAlertView("Sorry, we couldn't connect to server, please check your Network");

		}
	}

	/**
	 * Shows a full-width, untitled alert with message s. It can't be cancelled, so back doesn't
	 * dismiss it; the OK button is the only way out, and it closes this activity with a reverse
	 * slide.
	 */
	private void showAlertView(String s) {

		dialog = new Dialog(HomePage.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
		dialog.setCancelable(false);
		// A transparent window background lets the helper layout's own shape show through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		TextView headView = (TextView) dialog.findViewById(R.id.head);
		TextView messageView = (TextView) dialog.findViewById(R.id.message1);
		Button ok = (Button) dialog.findViewById(R.id.name_history);
		headView.setTextSize(20);
		messageView.setVisibility(View.GONE);
		headView.setText(s);
		headView.setTypeface(face);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	// Webservice call to get SubRegister value

	public class SubRegisterSpinnerProcess extends
			AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		String checks;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(HomePage.this);
			dialog.setMessage("Please wait...");
			dialog.show();
			dialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(String... params) {
			String val = null;
			try {
				// Builds the request with the single LoginID property. Connection.checkprogress
				// sends it with the action to the sub-register URL and returns the reply text.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);

				request.addProperty("LoginID", strUserName);

				Connection con = new Connection();
				val = con.checkprogress(request, SOAP_ACTION2, URL);

			} catch (Exception e) {
				System.out.println(e);
				// Any exception becomes the sentinel "Timeout", which onPostExecute turns into the
				// network alert.
				val = "Timeout";
			}
			return val;

		}

		// Getting result from SubRegister Webservice
		@Override
		public void onPostExecute(String result) {
			// Dismissed first so the progress dialog doesn't stay up over the alert or the
			// buttons.
			dialog.dismiss();
			try {
				if (!result.equals("Timeout")) {
					if (result != null) {
						JSONObject jsonobject = null, subRegisterobject = null;
						JSONArray subreginformation = null;

						jsonobject = new JSONObject(result);
						// The keys include a leading and trailing space and must match exactly.
						// The Header value is itself a JSON string, parsed again to reach the Body
						// array of objects with ID and Name.
						String val = jsonobject.getString(" Header ");
						subRegisterobject = new JSONObject(val);
						subreginformation = subRegisterobject
								.optJSONArray(" Body ");

						// Cleared so a repeated run doesn't append to earlier entries.
						stringArrayListE.clear();
						subIDList.clear();
						subnameList.clear();
						
						String sub_id;
						String sub_name;
						JSONObject c;
						Log.e("Home","Subregister length "+subreginformation.length());
						for (int i = 0; i < subreginformation.length(); i++) {
							c = subreginformation.getJSONObject(i);
							sub_id = c.getString("ID");
							sub_name = c.getString("Name");

							subIDList.add(sub_id);

							subnameList.add(sub_name);

						}
						// Built after the loop, so an empty list gives empty arrays. They hold all
						// entries in response order, and index i pairs an ID with its Name.
						subID = subIDList.toArray(new String[subIDList.size()]);
						subname = subnameList.toArray(new String[subnameList.size()]);

						CreateDynamicButtons();

					}
				} else {
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}

			} catch (JSONException e) {
				// A missing Header, ID or Name key, or malformed JSON, lands here and shows the
				// same network alert.
				e.printStackTrace();
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}

		}

		// One button per sub-register; the button id is the sub-register id
		private void CreateDynamicButtons() {

			LinearLayout ll = (LinearLayout) findViewById(R.id.lineardyn);

			// Adds to lineardyn without removing existing children.
			for (int i = 0; i < subname.length; i++) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				btn = new Button(HomePage.this);
				// The ID string must be a decimal integer. For example, ID "12" makes a button
				// with view id 12, which onClick later sends back as SUBREGID "12".
				btn.setId(Integer.parseInt(subID[i]));
				int iId = btn.getId();
				btn.setText(subname[i]);
				btn.setBackgroundResource(R.drawable.button);
				btn.setTextColor(Color.parseColor("#393939"));
				btn.setTypeface(face, Typeface.BOLD);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				ll.addView(btn, params);

				// Looks the new button up again by that id to attach the listener.
				btn1 = (Button) findViewById(iId);

				btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reads the id and label from the clicked view rather than from loop
						// variables, so each button reports its own sub-register.
						Button b = (Button) arg0;
						int buttonID = arg0.getId();
						String subregname = b.getText().toString();
						Intent viewint = new Intent(HomePage.this,
								NewVisitorInfoActivity.class);
						viewint.putExtra("SUBREGID", String.valueOf(buttonID));
						viewint.putExtra("SUBREGNAME", subregname);
						startActivity(viewint);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; the override only adds the reverse slide animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}
}
