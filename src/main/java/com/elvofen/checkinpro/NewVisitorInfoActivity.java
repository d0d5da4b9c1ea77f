/*
 * Collects a new visitor's details on one form and passes them as intent extras to
 * PhotoCaptureActivity. onCreate reads the management type from default shared preferences and the
 * sub-registration name from the launching intent. Together these two values pick the field
 * headers, the hints and which fields are shown. onCreate then starts CompanyListSpinnerProcess,
 * which fetches the companies for the logged-in user over SOAP in the background and fills the
 * company field's suggestions on the UI thread. onClick on Next checks the form and forwards it,
 * and showAlertView is the shared dialog for validation and network messages.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;
import com.elvofen.checkinpro.helper.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements OnClickListener itself, so one onClick handles both the Next and Reset buttons, told
 * apart by view ID.
 */
public class NewVisitorInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Trimmed snapshots of the form fields, taken on each Next press; subregisterid and
	 * subregistername come from the launching intent and are passed on unchanged.
	 */
	String strVisitorName, strCompanyName, strContactNumber,
			strtHost, strUserName, subregisterid, subregistername, strRemarks,
			strEmailId,strBuildingDetails;
	EditText etVisitorName,etBuildingUnitOne,etBuildingUnitTwo;
	AutoCompleteTextView etCompanyName;
	EditText etContactNumber, etHost, etEmailID, etRemarks;
	LinearLayout llBuildingDetails;
	Button btnNext, btnResetData;
	TextView visitorNameHeader, visitorCompanyHeader, visitorMailIdHeader,
			visitorPhoneHeader, tvNameHeader, tvCompanyNameHeader,
			tvContactNumberHeader, tvToMeetHeader, tvEmailIDHeader,
			tvRemarksHeader;
	TextView txt;
	Typeface face;
	/**
	 * SOAP action and method name for the company list call; the namespace and endpoint below are
	 * filled from URLDetails in onCreate.
	 */
	private static String SOAP_ACTION1 = "http://tempuri.org/GetCompanyListForApp";
	private static String METHOD_NAME1 = "GetCompanyListForApp";
	/**
	 * Static, so they are shared by all instances of this activity, and they must be set in
	 * onCreate before CompanyListSpinnerProcess runs.
	 */
	private static String NAMESPACE;
	private static String URL;
	/**
	 * mgtType holds the preference value stored under Type, and it selects the Home, School or
	 * default form layout.
	 */
	String cmppid, cmppname, mgtType;
	/**
	 * Array copies of the company lists, rebuilt on each successful fetch; cmpname backs the
	 * suggestion adapter.
	 */
	String[] cmpname;
	String[] selectOption = { "-SELECT-" };
	String[] cmpID;
	/**
	 * Filled together in onPostExecute. cmpIDList holds company IDs and cmpnameList
	 * holds names, and both keep the same index order.
	 */
	ArrayList<String> stringArrayListE = new ArrayList<String>();
	ArrayList<String> cmpIDList = new ArrayList<String>();
	ArrayList<String> cmpnameList = new ArrayList<String>();
	ConnectionDetector cd;
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_info);
		// Registers this activity in the static list kept by ClearActivities.
		ClearActivities.clearActivities.add(this);
		visitorNameHeader = (TextView) findViewById(R.id.loginhead);
		// The same font asset is applied to the inputs, buttons and headers, and later to the
		// alert dialog heading.
		face = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");
		visitorNameHeader.setTypeface(face, Typeface.BOLD);

		// Endpoint settings are read here, before the task can start, because doInBackground reads
		// the static NAMESPACE and URL.
		URLDetails url = new URLDetails();
		NAMESPACE = url.getNameSpace();
		URL = url.getCompanyList();

		cd = new ConnectionDetector(getApplicationContext());
		etVisitorName = (EditText) findViewById(R.id.etPersonName);
		etCompanyName = (AutoCompleteTextView) findViewById(R.id.etCompanyName);
		etContactNumber = (EditText) findViewById(R.id.etContactNumber);
		etHost = (EditText) findViewById(R.id.etHost);
		etRemarks = (EditText) findViewById(R.id.etRemarks);
		etEmailID = (EditText) findViewById(R.id.etEmailId);
		etBuildingUnitOne = (EditText) findViewById(R.id.etBuildingUnitOne);
		etBuildingUnitTwo = (EditText) findViewById(R.id.etBuildingUnitTwo);
		llBuildingDetails = (LinearLayout) findViewById(R.id.llBuilding);
		btnNext = (Button) findViewById(R.id.btnnextVisitorInfo);
		btnResetData = (Button) findViewById(R.id.btnVisitorDataReset);
		tvNameHeader = (TextView) findViewById(R.id.tvNameHeader);
		tvCompanyNameHeader = (TextView) findViewById(R.id.tvCompanyNameHeader);
		tvContactNumberHeader = (TextView) findViewById(R.id.tvContactNumberHeader);
		tvToMeetHeader = (TextView) findViewById(R.id.tvHostNameHeader);
		tvEmailIDHeader = (TextView) findViewById(R.id.tvEmailIDHeader);
		tvRemarksHeader = (TextView) findViewById(R.id.tvRemarksHeader);
		// Both extras come from the launching activity; subregistername is compared with equals in
		// Home and School modes, so it must be present there.
		subregisterid = getIntent().getStringExtra("SUBREGID");
		subregistername = getIntent().getStringExtra("SUBREGNAME");

		etVisitorName.setTypeface(face);
		etCompanyName.setTypeface(face);
		etContactNumber.setTypeface(face);
		etHost.setTypeface(face);
		etRemarks.setTypeface(face);
		etEmailID.setTypeface(face);
		btnNext.setTypeface(face);
		btnResetData.setTypeface(face);
		tvNameHeader.setTypeface(face);
		tvCompanyNameHeader.setTypeface(face);
		tvContactNumberHeader.setTypeface(face);
		tvToMeetHeader.setTypeface(face);
		tvEmailIDHeader.setTypeface(face);
		tvRemarksHeader.setTypeface(face);
		btnNext.setOnClickListener(this);
		btnResetData.setOnClickListener(this);
		// User is sent as LoginID in the company list request; if the preference is absent, an
		// empty string is used.
		SharedPreferences bb = PreferenceManager
				.getDefaultSharedPreferences(this);
		mgtType = bb.getString("Type", "");
		strUserName = bb.getString("User", "");
		
		// Home mode reuses the email field's header for building details and swaps the email box
		// for the two building unit boxes.
		if(mgtType.equals("Home")){
			tvNameHeader.setText("Name");
			tvCompanyNameHeader.setText("Identification");
			tvContactNumberHeader.setText("Contact Number");
			tvToMeetHeader.setText("To Meet");
			tvEmailIDHeader.setText("Building Details");
			etEmailID.setVisibility(View.GONE);
			llBuildingDetails.setVisibility(View.VISIBLE);
			
			// Only GUEST and RESIDENT relabel the remarks field as vehicle number; a name outside
			// the four listed keeps the layout's default hints.
			if (subregistername.equals("GUEST")||subregistername.equals("RESIDENT")) {
				
				tvRemarksHeader.setText("Vehicle Number");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etRemarks.setHint("Enter your Vehicle Number");

			} else if (subregistername.equals("CONTRACTOR")) {
				tvRemarksHeader.setText("Remarks");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etRemarks.setHint("Please enter your company name & Vehicle No");
				
			} else if (subregistername.equals("DELIVERY")) {
				tvRemarksHeader.setText("Remarks");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etRemarks.setHint("Please enter your company name & Vehicle No");
				
			}  else if (subregistername.equals("OTHERS")) {
				tvRemarksHeader.setText("Remarks");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etRemarks.setHint("Please enter your company name & Vehicle No");
			}
			
		}
		else if(mgtType.equals("School")){
			tvNameHeader.setText("Name");
			tvCompanyNameHeader.setText("Identification");
			tvContactNumberHeader.setText("Contact Number");
			tvToMeetHeader.setText("To Meet");
			
			tvRemarksHeader.setText("Remarks");
			if (subregistername.equals("PARENT")) {
				tvEmailIDHeader.setText("Student Details");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etEmailID.setHint("Enter your student's name here");
				etRemarks.setHint("Enter additional info like Vehicle No, etc");
			} else if (subregistername.equals("GUEST")) {
				tvEmailIDHeader.setText("Student Details");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etEmailID.setHint("Enter your student's name here");
				etRemarks.setHint("Enter additional info like Vehicle No, etc");
			} else if (subregistername.equals("CONTRACTOR")) {
				tvEmailIDHeader.setText("Company Name");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etEmailID.setHint("Please enter your company name here");
				etRemarks.setHint("Enter additional info like Vehicle No, etc");
				
			}  else if (subregistername.equals("OTHERS")) {
				tvEmailIDHeader.setText("Reason");
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your ID # (Eg: NRIC # or Fin No Or License #)");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etEmailID.setHint("Purpose of your visit (Personal/Official)");
				etRemarks.setHint("Enter additional information like Vehicle No, etc");
			}
		}
		else{
			tvNameHeader.setText("Name");
			tvCompanyNameHeader.setText("Company Name");
			tvContactNumberHeader.setText("Contact Number");
			tvToMeetHeader.setText("To Meet");
			tvEmailIDHeader.setText("Email ID");
			tvRemarksHeader.setText("Remarks");
			
				etVisitorName.setHint("Please enter your name here");
				etCompanyName.setHint("Enter your company name");
				etContactNumber.setHint("Enter your contact number");
				etHost.setHint("Name of the person whom you want to meet");
				etRemarks.setHint("Enter additional info like License #,Vehicle #, etc");
				etEmailID.setHint("Enter your Email id");
		
		}

		// Without a connection, the company field simply has no suggestions; the rest of the form
		// still works.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			new CompanyListSpinnerProcess().execute();

		} else {
			showAlertView("Sorry, we couldn't connect to server, please check your Network");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnnextVisitorInfo:
			// Common fields are read once here; the branches below differ only in what goes into
			// MAILID and in whether the email is validated.
			strVisitorName = etVisitorName.getText().toString()
					.trim();
			strCompanyName = etCompanyName.getText().toString()
					.trim();
			strContactNumber = etContactNumber.getText().toString()
					.trim();
			strtHost = etHost.getText().toString().trim();
			strRemarks = etRemarks.getText().toString().trim();			
			if(mgtType.equalsIgnoreCase("Home")){
				// Building details join the two unit fields with a hyphen, so 12 and 05 give
				// 12-05, and two empty fields give just a hyphen.
				String etOne="",etTwo="";
				
				if(etBuildingUnitOne.getText().toString().trim()!=null){
					etOne = etBuildingUnitOne.getText().toString().trim();
				}
				if(etBuildingUnitTwo.getText().toString().trim()!=null){
					etTwo = etBuildingUnitTwo.getText().toString().trim();
				}
				strBuildingDetails = etOne+"-"+etTwo;
				
				// In Home mode only the name is required, and MAILID carries the building details
				// string rather than an email.
				if (subregistername.equals("GUEST")||subregistername.equals("RESIDENT")) {
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strBuildingDetails);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
				else if(subregistername.equals("CONTRACTOR")){
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strBuildingDetails);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
				else if(subregistername.equals("DELIVERY")){
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strBuildingDetails);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
				else if(subregistername.equals("OTHERS")){
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strBuildingDetails);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
			}
			else if(mgtType.equals("School")){
				// In School mode MAILID carries the relabeled field's text (student, company or
				// reason) without email validation; a sub-registration name outside the four
				// listed makes Next do nothing.
				strEmailId = etEmailID.getText().toString()
						.trim();
				if (subregistername.equals("PARENT")) {
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strEmailId);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}
				else if (subregistername.equals("GUEST")) {
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strEmailId);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
				else if (subregistername.equals("CONTRACTOR")) {
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strEmailId);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
				else if (subregistername.equals("OTHERS")) {
					if (strVisitorName.equals("")) {
						showAlertView("Name cannot be empty");
					} else {
						Intent in = new Intent(
								NewVisitorInfoActivity.this,
								PhotoCaptureActivity.class);
						in.putExtra("NAME", strVisitorName);
						in.putExtra("COMPANYNAME", strCompanyName);
						in.putExtra("PHONENUMBER", strContactNumber);
						in.putExtra("TOMEET", strtHost);
						in.putExtra("SUBREGID", subregisterid);
						in.putExtra("SUBREGNAME", subregistername);
						in.putExtra("REMARKS", strRemarks);
						in.putExtra("MAILID", strEmailId);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				}
			}
			else{
				strEmailId = etEmailID.getText().toString()
						.trim();
				// Default mode requires the name, and the email is optional but is checked with
				// Utils.validEmail when given. An empty email forwards with an empty MAILID, a
				// filled one goes on only if validEmail accepts it, and otherwise the alert is
				// shown.
				if (strVisitorName.equals("")) {
					showAlertView("Name cannot be empty");
				} else if (strEmailId.equals("")) {
					Intent in = new Intent(
							NewVisitorInfoActivity.this,
							PhotoCaptureActivity.class);
					in.putExtra("NAME", strVisitorName);
					in.putExtra("COMPANYNAME", strCompanyName);
					in.putExtra("PHONENUMBER", strContactNumber);
					in.putExtra("TOMEET", strtHost);
					in.putExtra("SUBREGID", subregisterid);
					in.putExtra("SUBREGNAME", subregistername);
					in.putExtra("REMARKS", strRemarks);
					in.putExtra("MAILID", strEmailId);
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (Utils.validEmail(strEmailId)) {
					Intent in = new Intent(
							NewVisitorInfoActivity.this,
							PhotoCaptureActivity.class);
					in.putExtra("NAME", strVisitorName);
					in.putExtra("COMPANYNAME", strCompanyName);
					in.putExtra("PHONENUMBER", strContactNumber);
					in.putExtra("TOMEET", strtHost);
					in.putExtra("SUBREGID", subregisterid);
					in.putExtra("SUBREGNAME", subregistername);
					in.putExtra("REMARKS", strRemarks);
					in.putExtra("MAILID", strEmailId);
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					showAlertView("Please enter a valid Email ID");
				}		
			}			
			
			break;
		// Reset empties these six text fields and leaves the loaded company suggestions in place.
		case R.id.btnVisitorDataReset:
			etVisitorName.setText("");
			etContactNumber.setText("");
			etHost.setText("");
			etCompanyName.setText("");
			etRemarks.setText("");
			etEmailID.setText("");
			break;
		}

	}

	/**
	 * Shows msg in a full-width, title-less dialog built from the helper layout; the secondary
	 * message view is hidden, so only the heading text appears.
	 */
	private void showAlertView(String msg) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
		// Not cancelable, so the back key and taps outside do not close it; only the OK button
		// dismisses it.
		dialog.setCancelable(false);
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
		headView.setText(msg);
		headView.setTypeface(face);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide used when moving forward to photo capture.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Fetches the company list off the UI thread and binds it to the company field's suggestions;
	 * the result string is either the raw response or the marker Timeout.
	 */
	public class CompanyListSpinnerProcess extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The progress dialog stays up until onPostExecute dismisses it.
			dialog = new ProgressDialog(
					NewVisitorInfoActivity.this);
			dialog.setMessage("Please wait...");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String val = null;
			try {
				SoapObject request = new SoapObject(NAMESPACE,
						METHOD_NAME1);
				// strUserName is set in onCreate before execute is called, so the request carries
				// the stored login.
				request.addProperty("LoginID", strUserName);
				Connection con = new Connection();
				val = con.checkprogress(request, SOAP_ACTION1, URL);

			} catch (Exception e) {
				// Any failure in building or sending the request becomes Timeout, which
				// onPostExecute reports as a network alert.
				System.out.println(e);
				val = "Timeout";

			}
			return val;

		}

		@Override
		public void onPostExecute(final String result) {
			// Dismissed first, so the progress dialog closes whether parsing succeeds or fails.
			dialog.dismiss();
			try {
				if (!result.equals("Timeout")) {
					if (result != null) {
						// The response is nested: the value under the ' Header ' key is itself a
						// JSON string, parsed again, and its ' Body ' array lists companies with
						// ID and CompanyName keys.
						JSONObject object = new JSONObject(result);
						String arr = object.getString(" Header ");
						JSONObject object1 = new JSONObject(arr);
						JSONArray first_array = object1.optJSONArray(" Body ");
						// The lists are cleared so that a repeated fetch does not append duplicate
						// entries.
						stringArrayListE.clear();
						cmpIDList.clear();
						cmpnameList.clear();
						// Index 0 is a placeholder pairing -SELECT- with ID 0, and companies
						// follow from index 1. For a body of two companies A and B, names become
						// -SELECT-, A, B and IDs become 0, idA, idB.
						cmpnameList.add("-SELECT-");
						cmpIDList.add("0");
						for (int i = 0; i < first_array.length(); i++) {
							JSONObject c = first_array.getJSONObject(i);
							String cmp_id = c.getString("ID");
							String cmp_name = c.getString("CompanyName");
							stringArrayListE.add("SELECT");
							cmpIDList.add(cmp_id);
							cmpnameList.add(cmp_name);
						}
						// Built after the loop, so an empty " Body " still gives the placeholder.
						cmpID = cmpIDList
								.toArray(new String[cmpIDList.size()]);
						cmpname = cmpnameList
								.toArray(new String[cmpnameList.size()]);
						// Only names feed the suggestions, so the text the visitor picks or types,
						// not an ID, is what later goes out as COMPANYNAME.
						ArrayAdapter<String> spin_adapter1 = new ArrayAdapter<String>(
								NewVisitorInfoActivity.this,
								android.R.layout.simple_spinner_item, cmpname);
						etCompanyName.setAdapter(spin_adapter1);
						spin_adapter1
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					}
				} else {
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}
		}
	}
}
