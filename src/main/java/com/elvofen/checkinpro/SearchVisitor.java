/*
 * Collects visitor search criteria and hands them to SearchResult as intent extras: name, company
 * or identification, person to meet, contact number, visitor type and an optional date range.
 * Visitor types are fetched from a SOAP service each time the spinner is tapped.
 * SubRegisterSpinnerProcess sends the stored login name, parses the JSON reply into parallel ID
 * and name lists, rebuilds the spinner and shows a chooser whose pick sets subreg_id. The date
 * fields open DatePickerFragment, which reports back through onDatePicked with an isFromDate flag.
 * The fields subreg_id, subIDList and subnameList are shared state linking the background task to
 * the search button.
 */
package com.elvofen.checkinpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.DatePickerFragment;
import com.elvofen.checkinpro.helper.URLDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SearchVisitor extends FragmentActivity implements
		DatePickerFragment.DatePickerDialogListener {

	/**
	 * Spinner content before any server load; the "-SELECT-" entry is the sentinel that the search
	 * button maps to type ID "0".
	 */
	String[] visitorList = { "-SELECT-" };

	private static String SOAP_ACTION = "http://tempuri.org/getvisitorsubregisterlist";
	private static String METHOD_NAME = "getvisitorsubregisterlist";
	/**
	 * Set in onCreate from URLDetails, before any touch can start the background task that reads
	 * them.
	 */
	private static String NAMESPACE, URL;
	ConnectionDetector cd;
	EditText etVisitorName, etCompanyName, etHostName, etVisitorContact,
			etFromDate, etToDate, etEmailID;
	Spinner spVisitorType;
	Button btnSearchVisitor, btnReset, btnBack;

	/**
	 * Parallel lists: the ID at index i belongs to the name at index i, and index 0 always holds
	 * the "-SELECT-"/"0" pair once a load succeeds.
	 */
	ArrayList<String> subIDList = new ArrayList<String>();
	ArrayList<String> subnameList = new ArrayList<String>();

	/**
	 * Array snapshots of the two lists; the chooser dialog uses them to map a tapped position to
	 * an ID and a name.
	 */
	String[] subID;
	String[] subname;

	Typeface face;
	DatePickerFragment newDateFragment;
	SimpleDateFormat sdf;
	String emailValidator;
	String userName;
	String mgtType;
	/**
	 * subreg_id is sent as "type_ID": the chooser dialog sets it, and the search button forces it
	 * to "0" when the spinner shows "-SELECT-".
	 */
	String subreg_id, subreg_name;
	static String pickDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_visitor_fragment);
		ClearActivities.clearActivities.add(this);

		newDateFragment = new DatePickerFragment();
		// Must use the same pattern as onDatePicked, or parsing the picked dates in the search
		// button throws ParseException.
		sdf = new SimpleDateFormat("dd/MM/yyyy");

		face = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");
		URLDetails url = new URLDetails();
		NAMESPACE = url.getNameSpace();
		URL = url.getSubRegister();

		etVisitorName = (EditText) findViewById(R.id.etVisitorName);
		etCompanyName = (EditText) findViewById(R.id.etVisitorCompanyName);
		etHostName = (EditText) findViewById(R.id.etVisitorToMeet);
		etVisitorContact = (EditText) findViewById(R.id.etVisitorMobileNumber);

		etFromDate = (EditText) findViewById(R.id.searchDateFrom);
		etToDate = (EditText) findViewById(R.id.searchDateTo);
		spVisitorType = (Spinner) findViewById(R.id.spVisitorType);

		btnReset = (Button) findViewById(R.id.resetSearchVisitor);
		btnBack = (Button) findViewById(R.id.btnSearchBack);
		btnSearchVisitor = (Button) findViewById(R.id.btnSearch);

		cd = new ConnectionDetector(getApplicationContext());

		ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, visitorList);
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spVisitorType.setAdapter(spinner_adapter);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "Type" selects the hint wording, and "User" is later sent as LoginID; an empty default
		// falls to the final branch with company wording.
		mgtType = preferences.getString("Type", "");
		userName = preferences.getString("User", "");
		// Home and School set identical hints; only the remaining types label the second field
		// "Company Name".
		if (mgtType.equals("Home")) {

			etVisitorName.setHint("Name");
			etCompanyName.setHint("Identification");
			etVisitorContact.setHint("Contact Number");
			etHostName.setHint("To Meet");

		} else if (mgtType.equals("School")) {

			etVisitorName.setHint("Name");
			etCompanyName.setHint("Identification");
			etVisitorContact.setHint("Contact Number");
			etHostName.setHint("To Meet");

		} else {

			etVisitorName.setHint("Name");
			etCompanyName.setHint("Company Name");
			etVisitorContact.setHint("Contact Number");
			etHostName.setHint("To Meet");

		}

		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				etVisitorName.setText("");
				etVisitorContact.setText("");
				etCompanyName.setText("");
				etHostName.setText("");
				etFromDate.setText("");
				etToDate.setText("");
				spVisitorType.setSelection(0);

			}
		});

		// Loads the visitor types from the server on touch
		spVisitorType.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only finger-up starts a load, so one tap sends one request.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {

						new SubRegisterSpinnerProcess().execute();

					} else {
						showAlertView("Sorry, we couldn't connect to server, please check your Network");
					}

				}

				// Returning true consumes the touch, so the spinner's own drop-down does not open;
				// the chooser dialog built after the load takes its place.
				return true;
			}
		});

		etFromDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true for every action consumes the touch, so the field is filled only
				// through onDatePicked. On press the field is disabled, and
				// showFromDatePickerDialog re-enables it once the picker is shown.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					Log.i(" info ", " Action Down");
					etFromDate.setEnabled(false);
					showFromDatePickerDialog(v);

					break;

				case MotionEvent.ACTION_MOVE:
					Log.i(" info ", " actio Move");
					break;

				case MotionEvent.ACTION_UP:
					Log.i(" info ", " action Up");
					break;
				}
				return true;
			}
		});

		etToDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					etToDate.setEnabled(false);
					showToDatePickerDialog(v);

					Log.i(" info ", " Action Down");
					break;

				case MotionEvent.ACTION_MOVE:
					Log.i(" info ", " actio Move");
					break;

				case MotionEvent.ACTION_UP:
					Log.i(" info ", " action Up");
					break;
				}
				return true;
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The reverse slide animation is applied after finish so the screen exits to the
				// right.
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		});

		btnSearchVisitor.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

				try {

					// The range is checked only when both dates are filled; if either is empty the
					// else branch sends the fields as they are, with no date check.
					if (!etFromDate.getText().toString().trim().equals("")
							&& !etToDate.getText().toString().trim()
									.equals("")) {

						// Parsing uses dd/MM/yyyy; a ParseException is caught at the end of this
						// listener, so nothing is launched and only a stack trace is printed.
						Date fromDate = sdf.parse(etFromDate.getText()
								.toString().trim());
						Date toDate = sdf.parse(etToDate.getText().toString()
								.trim());

						// before is strict, so the same day in both fields counts as invalid and
						// shows the "Invalid Date" alert.
						if (fromDate.before(toDate)) {

							Log.i(" Date Validation ", " Valid");

							if (spVisitorType.getSelectedItem().toString()
									.trim().equals("-SELECT-")) {

								// Otherwise subreg_id keeps the value set by the last chooser
								// pick.
								subreg_id = "0";
							}
							Intent toSearchResult = new Intent(
									SearchVisitor.this, SearchResult.class);
							toSearchResult.putExtra("name", etVisitorName
									.getText().toString().trim());
							toSearchResult.putExtra("company", etCompanyName
									.getText().toString().trim());
							toSearchResult.putExtra("to_Meet", etHostName
									.getText().toString().trim());
							toSearchResult.putExtra("mobile",
									etVisitorContact.getText().toString()
											.trim());
							toSearchResult.putExtra("type", spVisitorType
									.getSelectedItem().toString().trim());
							toSearchResult.putExtra("type_ID", subreg_id);

							toSearchResult.putExtra("from",
									etFromDate.getText().toString().trim());
							toSearchResult.putExtra("to",
									etToDate.getText().toString().trim());
							startActivity(toSearchResult);
							// finish removes this screen from the back stack, so going back from
							// SearchResult does not return here.
							finish();
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);

						} else {

							Log.i(" Date Validation ", " Invalid");
							AlertDialog.Builder altDialog = new AlertDialog.Builder(
									SearchVisitor.this);
							altDialog.setMessage("Invalid Date");
							altDialog.setCancelable(false);
							// The empty listener means OK only closes the alert, leaving all
							// fields as entered.
							altDialog.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							altDialog.show();
						}

					}

					else {

						// This is the same sentinel-to-"0" rule as the dated branch, applied when
						// either date is blank.
						if (spVisitorType.getSelectedItem().toString().trim()
								.equals("-SELECT-")) {

							subreg_id = "0";
						}

						Intent toSearchResult = new Intent(SearchVisitor.this,
								SearchResult.class);
						toSearchResult.putExtra("name", etVisitorName.getText()
								.toString().trim());
						toSearchResult.putExtra("company",
								etCompanyName.getText().toString().trim());
						toSearchResult.putExtra("to_Meet", etHostName.getText()
								.toString().trim());
						toSearchResult.putExtra("mobile", etVisitorContact
								.getText().toString().trim());
						toSearchResult.putExtra("type", spVisitorType
								.getSelectedItem().toString().trim());
						toSearchResult.putExtra("type_ID", subreg_id);

						System.out.println("SUBREGISTER ID=" + subreg_id);

						toSearchResult.putExtra("from", etFromDate.getText()
								.toString().trim());
						toSearchResult.putExtra("to", etToDate.getText()
								.toString().trim());
						startActivity(toSearchResult);
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Shared between showAlertView and its OK listener; the listener dismisses whichever dialog
	 * was created last.
	 */
	Dialog dialog;
	Boolean isInternetPresent = false;

	/**
	 * Shows the message as the heading of the helper layout and hides its second text line. The
	 * window is full width with a transparent background, so the layout's own drawing shows.
	 */
	private void showAlertView(String message) {

		dialog = new Dialog(SearchVisitor.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
		dialog.setCancelable(false);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		// copyFrom keeps the dialog's current window attributes, so only width and height change.
		lp.copyFrom(dialog.getWindow().getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		TextView headView = (TextView) dialog.findViewById(R.id.head);
		TextView messageView = (TextView) dialog.findViewById(R.id.message1);

		// The button with id name_history serves as the OK button here.
		Button ok = (Button) dialog.findViewById(R.id.name_history);
		headView.setTextSize(20);
		messageView.setVisibility(View.GONE);

		headView.setText(message);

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
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	/**
	 * Fetches the visitor types for the logged-in user and replaces the spinner contents, then
	 * asks the user to pick one.
	 */
	public class SubRegisterSpinnerProcess extends
			AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		String checks;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(SearchVisitor.this);
			dialog.setMessage("Please wait...");
			dialog.show();
			// The progress dialog cannot be cancelled, so the screen stays blocked until
			// onPostExecute dismisses it.
			dialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(String... arg0) {
			String val;
			try {

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				request.addProperty("LoginID", userName);
				Connection con = new Connection();

				// Any exception in building or sending the request becomes "Timeout", which
				// onPostExecute reports as a connection error.
				val = con.checkprogress(request, SOAP_ACTION, URL);

			} catch (Exception e) {

				System.out.println(e);
				val = "Timeout";
			}
			return val;
		}

		@Override
		public void onPostExecute(String result) {
			dialog.dismiss();
			JSONArray subreginformation = null;
			try {

				if (!result.equals("Timeout")) {
					if (result != null) {

						// The reply must be an object whose " Header " key (with spaces) holds a
						// JSON string; that string has a " Body " array and a numeric " Result". A
						// missing key jumps to the JSONException toast.
						JSONObject jobj = new JSONObject(result);
						JSONObject jobj1 = new JSONObject(
								jobj.getString(" Header "));
						subreginformation = jobj1.optJSONArray(" Body ");
						String resultCount = jobj1.getString(" Result");
						int res = Integer.parseInt(resultCount);

						// A Result of 0 shows "Data not found" and leaves the earlier lists,
						// arrays and spinner unchanged.
						if (res != 0) {
							// Clearing first keeps repeated taps from stacking duplicates.
							// Re-adding "-SELECT-"/"0" at index 0 keeps dialog positions equal to
							// spinner positions.
							subIDList.clear();
							subnameList.clear();

							subnameList.add("-SELECT-");
							subIDList.add("0");

							for (int i = 0; i < subreginformation.length(); i++) {

								JSONObject c = subreginformation
										.getJSONObject(i);
								String sub_id = c.getString("ID");
								String sub_name = c.getString("Name");
								subIDList.add(sub_id);
								subnameList.add(sub_name);

								// Arrays and adapter are rebuilt on every row, so after the loop
								// they hold all rows. Example: two rows give three entries, with
								// "-SELECT-" first.
								subID = subIDList
										.toArray(new String[subIDList
												.size()]);
								subname = subnameList
										.toArray(new String[subnameList
												.size()]);

								ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(
										SearchVisitor.this,
										R.layout.spinner_item, subname);
								spinner_adapter
										.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
								spVisitorType.setAdapter(spinner_adapter);

							}

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									SearchVisitor.this);
							alertDialogBuilder.setTitle("Select an option");
							// The chooser lists the same subname array as the spinner, so a tapped
							// position selects the matching spinner row and the matching subID
							// entry.
							alertDialogBuilder.setItems(subname,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int item) {

											spVisitorType.setSelection(item);
											subreg_id = subID[item];
											subreg_name = subname[item];
										}

									});

							// Create the AlertDialog
							AlertDialog dialog = alertDialogBuilder.create();
							dialog.show();

						} else {
							Toast.makeText(SearchVisitor.this,
									"Data not found", Toast.LENGTH_SHORT)
									.show();
						}

					}
				} else {
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
			} catch (JSONException e) {
				// The raw server reply is shown in the toast to expose the unparsable content.
				Toast.makeText(getApplicationContext(),
						"Failure MSG " + result, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}
	}

	/**
	 * The "isFromDate" argument tells DatePickerFragment which field is being set, and the
	 * fragment passes it back to onDatePicked. The field is re-enabled right after show, undoing
	 * the disable done in the touch listener.
	 */
	public void showFromDatePickerDialog(View v) {

		DialogFragment newFragment = new DatePickerFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromDate", true);
		newFragment.setArguments(bundle);

		newFragment.show(getSupportFragmentManager(), "datePicker");

		etFromDate.setEnabled(true);

	}

	/**
	 * Same as showFromDatePickerDialog but with isFromDate false, so the picked date lands in
	 * etToDate.
	 */
	public void showToDatePickerDialog(View v) {

		DialogFragment newFragment = new DatePickerFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromDate", false);
		newFragment.setArguments(bundle);

		newFragment.show(getSupportFragmentManager(), "datePicker");

		etToDate.setEnabled(true);

	}

	/**
	 * Formats the picked date as dd/MM/yyyy, the pattern the search button parses, and writes it
	 * to the field named by isFromDate. A null calendar leaves strdate null, and that null is
	 * written to the field.
	 */
	@Override
	public void onDatePicked(DialogFragment dialog, Calendar c,
			boolean isFromDate) {

		String strdate = null;

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		if (c != null)
			strdate = sdf.format(c.getTime());

		if (isFromDate)
			etFromDate.setText(strdate);
		else
			etToDate.setText(strdate);
	}
}
