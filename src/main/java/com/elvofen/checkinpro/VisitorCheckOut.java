/*
 * Lists visitors who are still checked in for the logged-in user, fetched with a SOAP call, and
 * lets the user check one out by tapping its row. onCreate reads the backend namespace and URLs
 * and the saved "User" name, then starts SearchingProcess only if a connection is detected. That
 * task fills the parallel visitor lists and arrays and builds detailsList for
 * VisitorCheckoutAdapter. A row tap stores its position in pos and opens a confirm dialog, and OK
 * runs CheckOutProcess with the matching VisitorID entry. On an "S" result flag, the row at pos is
 * removed from detailsList and visitorIDList so rows and IDs keep the same indexes.
 */
package com.elvofen.checkinpro;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class VisitorCheckOut extends Activity {
	Typeface face;
	/**
	 * Keys of each row map in detailsList; VisitorCheckoutAdapter reads rows with these same
	 * constants, so renaming one changes both sides.
	 */
	static final String KEY_VISITOR_NAME = "name";
	static final String KEY_VISITOR_TYPE = "type";
	static final String KEY_VISITOR_CHECKINTIME = "time";
	static final String KEY_VISITOR_PHOTO = "base_string";
	static final String KEY_COMPANY_NAME = "company_name";
	/**
	 * Unlike the keys above, this one is used only as the JSON field name read from each visitor
	 * record, not as a row map key.
	 */
	static final String KEY_VISITOR_ID = "ID";
	/**
	 * Index of the last tapped row; CheckOutProcess.onPostExecute removes this index, so it must
	 * still match the confirmed row when the reply arrives.
	 */
	int pos;
	/**
	 * Arrays copied from the visitor lists after each load, index-aligned with detailsList rows;
	 * only VisitorID is rebuilt after a checkout, because only it is read by position afterwards.
	 */
	String[] Visitorname, Visitortype, Visitorimage, Visitorcompanyname,
			VisitorID, VisitorCheckinDate;
	Dialog dialog;
	VisitorCheckoutAdapter vAdapter;
	ArrayList<HashMap<String, String>> detailsList;
	String name, mobile, email, company, from, to, type, srno,
			strUserName;
	Button back;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	TextView isNoRecords;
	ListView List;
	/**
	 * One action and method pair loads the list and the pair ending in 1 checks a visitor out;
	 * NAMESPACE, URL and URL1 are filled from URLDetails in onCreate before either task can run.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/GetPaidAppVisitorsList",
			METHOD_NAME = "GetPaidAppVisitorsList", SOAP_ACTION1 = "http://tempuri.org/UpdatePaidAppCheckout",
			METHOD_NAME1 = "UpdatePaidAppCheckout",NAMESPACE,URL,URL1;
	URLDetails url = new URLDetails();

	// ArrayList Objects
	ArrayList<String> visitorIDList = new ArrayList<String>();
	/**
	 * Filled in step during a load, so entry i of every list belongs to the same visitor.
	 */
	ArrayList<String> visitorNameList = new ArrayList<String>();
	ArrayList<String> visitorImageList = new ArrayList<String>();
	ArrayList<String> visitorCheckinDateList = new ArrayList<String>();
	ArrayList<String> visitorCompanyNameList = new ArrayList<String>();
	ArrayList<String> visitorTypeList = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results);
		// Registering here lets WelcomeActivity.onCreate finish this screen when a welcome screen
		// is created again.
		ClearActivities.clearActivities.add(this);
		List = (ListView) findViewById(R.id.dbListView);
		List.setSmoothScrollbarEnabled(true);
		back = (Button) findViewById(R.id.btnIDBack);
		isNoRecords = (TextView) findViewById(R.id.txtNoRecordsFound);
		face = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");//to add the font
	     //To getting the Backend details
		NAMESPACE=url.getNameSpace();
		URL=url.getCheckoutListURL();
		URL1=url.getCheckoutListTime();
		// An absent "User" preference gives an empty login ID, which is still sent to both SOAP
		// calls.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		strUserName = sp.getString("User", "");
		cd = new ConnectionDetector(getApplicationContext());
			
		// Check for internet connection
		isInternetPresent = cd.isConnectingToInternet();
		// The result is kept in isInternetPresent and reused by the confirm dialog, so the
		// connection is not checked again before a checkout.
		if (isInternetPresent) {
			new SearchingProcess().execute();
		} else {
			// Without a connection no list is loaded, and the alert's OK closes this screen.
			showAlertViewAndFinish("Sorry, we couldn't connect to server, please check your Network");
		}

		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Back starts a new WelcomeActivity and finishes this one; the welcome screen's
				// onCreate also finishes every registered activity.
				Intent intent = new Intent(VisitorCheckOut.this,WelcomeActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
		List.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The position is kept in pos for the checkout reply and also passed to the
				// dialog, which uses it to pick the visitor ID.
				pos = position;
				getShowAlertDialog("Your List will be checked Out with the current date and time!!",
							position);
					
			}
		});

	}

	/**
	 * Builds a non-cancellable, full-width confirm dialog with a transparent background; the
	 * message view is hidden, so the given text appears only as the heading.
	 */
	private void getShowAlertDialog(String string, final int position) {
		dialog = new Dialog(VisitorCheckOut.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper1);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		TextView head = (TextView) dialog.findViewById(R.id.head_checkout);
		TextView message = (TextView) dialog.findViewById(R.id.message_checkout);
		Button ok_button = (Button) dialog.findViewById(R.id.name1_history);
		final Button cancel_button = (Button) dialog.findViewById(R.id.cancel_history);
		head.setTextSize(20);
		message.setVisibility(View.GONE);
		head.setText(string);
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Row position indexes VisitorID directly, which holds because both come from the
				// same load and are trimmed together after each checkout.
				String st = VisitorID[position];
				if (isInternetPresent) {
					new CheckOutProcess().execute(st);
				} else {
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
				// The confirm dialog closes right after the task starts; the task shows its own
				// progress dialog.
				dialog.dismiss();

			}
		});
		cancel_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * One-button notice held in the shared dialog field; OK only dismisses it, and the screen
	 * stays open.
	 */
	private void showAlertView(String string) {

		dialog = new Dialog(VisitorCheckOut.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		TextView head = (TextView) dialog.findViewById(R.id.head);
		TextView message = (TextView) dialog.findViewById(R.id.message1);
		Button ok_button = (Button) dialog.findViewById(R.id.name_history);

		head.setTextSize(20);

		message.setVisibility(View.GONE);
		head.setText(string);
		head.setTypeface(face);

		ok_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Same notice as showAlertView, but OK finishes the activity with the slide-back animation;
	 * used when the list cannot be loaded at all.
	 */
	private void showAlertViewAndFinish(String string) {
		dialog = new Dialog(VisitorCheckOut.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		TextView head = (TextView) dialog.findViewById(R.id.head);
		TextView message = (TextView) dialog.findViewById(R.id.message1);
		Button ok_button = (Button) dialog.findViewById(R.id.name_history);

		head.setTextSize(20);

		message.setVisibility(View.GONE);
		head.setText(string);
		head.setTypeface(face);

		ok_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Sends the checkout for the check-in ID given as the first argument, with the current time
	 * and login ID, then updates the list from the JSON reply on the UI thread.
	 */
	public class CheckOutProcess extends AsyncTask<String, Void, String> {
		/**
		 * Shadows the activity's dialog field, so this progress dialog and the alert dialogs are
		 * tracked apart.
		 */
		ProgressDialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(VisitorCheckOut.this);
			dialog.setMessage("Please wait...");
			dialog.show();

			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... strJson) {
			String val;
			System.out.println("CHECKIN ID" + strJson[0]);

			try {
				SoapObject request = new SoapObject(NAMESPACE,
						METHOD_NAME1);
				request.addProperty("CheckoutTime", getDateTime());
				request.addProperty("CheckInID", strJson[0]);
				request.addProperty("LoginID", strUserName);
				Connection con = new Connection();
				val = con.checkprogress(request, SOAP_ACTION1, URL1);
			} catch (Exception ex) {
				System.out.println(ex);
				val = "Timeout";

			}
			return val;
		}

		@SuppressLint("LongLogTag")
		public void onPostExecute(String result) {

			dialog.dismiss();
			try {
				if (!result.equals("Timeout")) {

					// The reply is nested JSON: the root's header value is a JSON string parsed
					// again for the result flag and a body string, and that body is parsed once
					// more for the error text.
					JSONObject root = new JSONObject(result);
					String header = root.getString(" Header ");

					JSONObject jsondatas = new JSONObject(header);
					String status = jsondatas.getString(" ResultFlag ");
					String body = jsondatas.getString(" Body ");

					JSONObject datas = new JSONObject(body);
					String bodytext = datas.getString(" ErrorStg ");
					// Only "S" changes the list; "F" is logged with its error text and the row
					// stays, and any other flag does nothing.
					if (status.equals("S")) {
						Log.i("Status", "value: " + "Checked OUT" + "");
						// The adapter wraps this same detailsList object, so removing from it and
						// calling notifyDataSetChanged redraws without a new adapter. Example:
						// with rows 0 to 2 and pos 1, rows 0 and 2 remain, now at indexes 0 and 1.
						detailsList.remove(pos);
						// keep the IDs in step with the rows still shown
						visitorIDList.remove(pos);
						// After the rebuild, a tap on index 1 gets the ID of what was row 2.
						VisitorID = visitorIDList.toArray(new String[visitorIDList
								.size()]);
						vAdapter.notifyDataSetChanged();

					} else if (status.equals("F")) {

						Log.i("Status", "value:" + status + "");
						Log.i("Status", "value:" + bodytext + "");

					}

				} else {
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
			} catch (JSONException e) {
				// A malformed reply shows the connection alert, and the list stays as it was.
				e.printStackTrace();
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}

		}
	}

	/**
	 * Loads all visitors for the login ID, with every filter left empty and isSearch false, and
	 * replaces the lists, arrays and adapter with the result.
	 */
	public class SearchingProcess extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		/**
		 * Base URL put before each image file name, so each photo entry is a full address for
		 * ImageLoader.
		 */
		String ImageURL = url.ImageConfigURL();

		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(VisitorCheckOut.this);
			dialog.setMessage("Please wait...");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... strJson) {
			String val;
			try {
				SoapObject request = new SoapObject(NAMESPACE,
						METHOD_NAME);
				// Empty filters with isSearch false ask for the unfiltered list; only LoginID
				// carries a value.
				request.addProperty("SubRegisterID", "");
				request.addProperty("VisitorName", "");
				request.addProperty("CompanyName", "");
				request.addProperty("ContactNo", "");
				request.addProperty("ToMeet", "");
				request.addProperty("CheckInTimeFrom", "");
				request.addProperty("CheckInTimeTo", "");
				request.addProperty("LoginID", strUserName);
				request.addProperty("isSearch", false);
				Connection con = new Connection();
				val = con.checkprogress(request, SOAP_ACTION,URL);
			} catch (Exception ex) {
				System.out.println(ex);
				val = "Timeout";
			}

			return val;
		}

		@SuppressLint("LongLogTag")
		public void onPostExecute(String result) {

			dialog.dismiss();
			try {
				if (!result.equals("Timeout")) {
					if (result != null) {
						// Same nested shape as the checkout reply: the header string is parsed
						// again and holds the visitor array and a count field.
						JSONObject root = new JSONObject(result);
						String header = root.getString(" Header ");
						JSONObject jsondatas = new JSONObject(header);
						JSONArray VisitorList = jsondatas
								.optJSONArray(" Body ");
						String resultCount = jsondatas.getString(" Result");
						int res = Integer.parseInt(resultCount);
						// A count of 0 shows "Data not found" and leaves any earlier list on
						// screen; otherwise the array's length, not the count, decides how many
						// rows are built.
						if (res != 0) {
							// Clearing first makes a reload replace rather than append, keeping
							// one entry per visitor in every list.
							visitorIDList.clear();
							visitorNameList.clear();
							visitorImageList.clear();
							visitorCheckinDateList.clear();
							visitorCompanyNameList.clear();
							visitorTypeList.clear();
							int i;
							for (i = 0; i < VisitorList.length(); i++) {

								JSONObject c = VisitorList.getJSONObject(i);

								// getString throws JSONException if any of these fields is
								// missing, which ends the load with the network alert and no new
								// adapter.
								String checkin_id = c.getString(KEY_VISITOR_ID);
								String Visitor_name = c
										.getString("VisitorName");
								String Visitor_image = c
										.getString("ImageFileName");
								String Visitor_CheckinDate = c
										.getString("DateTime InDate");
								String Visitor_companyname = c
										.getString("CompanyName");
								String Visitor_type = c.getString("SRegName");
								
								visitorIDList.add(checkin_id);
								visitorNameList.add(Visitor_name);
								// For a file name "a.jpg", the stored entry is ImageURL followed
								// directly by "a.jpg", with nothing added between.
								visitorImageList.add(ImageURL+ Visitor_image);
								visitorCheckinDateList.add(Visitor_CheckinDate);
								visitorCompanyNameList.add(Visitor_companyname);
								visitorTypeList.add(Visitor_type);
							}

							VisitorID = visitorIDList.toArray(new String[visitorIDList
									.size()]);
							Visitorname = visitorNameList
									.toArray(new String[visitorNameList
											.size()]);
							Visitorimage = visitorImageList
									.toArray(new String[visitorImageList
											.size()]);
							VisitorCheckinDate = visitorCheckinDateList
									.toArray(new String[visitorCheckinDateList
											.size()]);
							Visitorcompanyname = visitorCompanyNameList
									.toArray(new String[visitorCompanyNameList
											.size()]);
							Visitortype = visitorTypeList
									.toArray(new String[visitorTypeList
											.size()]);
							
							// A new list and adapter are made on each load; later checkouts change
							// this list in place.
							detailsList = new ArrayList<>();
							for (i = 0; i < VisitorID.length; i++) {
								HashMap<String, String> mHashMap = new HashMap<>();
								mHashMap.put(KEY_VISITOR_NAME, Visitorname[i]);
								mHashMap.put(KEY_VISITOR_TYPE, Visitortype[i]);
								mHashMap.put(KEY_COMPANY_NAME,
										Visitorcompanyname[i]);
								mHashMap.put(KEY_VISITOR_CHECKINTIME,
										VisitorCheckinDate[i]);
								mHashMap.put(KEY_VISITOR_PHOTO, Visitorimage[i]);
				
								detailsList.add(mHashMap);
							}
							vAdapter = new VisitorCheckoutAdapter(VisitorCheckOut.this,
									detailsList);
							List.setAdapter(vAdapter);
							vAdapter.notifyDataSetChanged();
						
							
						}else {	
							showAlertView("Data not found");

					}
				} 

				} else {
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
			} catch (JSONException e) {
				// Any parse error shows the same alert as a failed call, and the previous list
				// stays as it was.
				e.printStackTrace();
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}

		}

	}

	/**
	 * The format is day/month/year then hour:minute. "HH" is the 0–23 hour, so 14:05 gives a time
	 * part of "14:05". Locale.getDefault() decides the digits used.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDateTime() {
		// A new formatter is built per call and uses the device's default time zone for the
		// current clock time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm",
				Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

}
