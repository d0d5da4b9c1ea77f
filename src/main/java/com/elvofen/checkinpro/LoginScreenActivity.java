/*
 * Runs the sign-in screen. A stored session flag skips straight to the welcome screen; otherwise
 * the entered email and password are checked on the device and sent to a SOAP login service on a
 * background task. Before each login the task compares the installed version name with the version
 * read from the store page, and an outdated install gets an update prompt instead of a login call.
 * A JSON reply with flag S saves the user, type and session flag in the default shared preferences
 * and opens the welcome screen. Every other outcome ends in a custom alert whose OK button may
 * clear fields, depending on the exact message text.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;
import com.elvofen.checkinpro.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.ksoap2.serialization.SoapObject;

//Touch down activity for login details

public class LoginScreenActivity extends Activity implements View.OnClickListener {
	
	// Declaring and initializing the input objects
	EditText EmailID, password;
	
	//Connection detector class
	ConnectionDetector cd;
	
	// Button declaration
	Button Login, Reset;

	// Variable Declaration
	String user, pwd;
	
	/**
	 * Filled from URLDetails in onCreate and read by LoginProcess on its worker thread, so
	 * onCreate must run before any login task starts.
	 */
	private static String NAMESPACE, URL;
	private static String SOAP_ACTION1 = "http://tempuri.org/userlogin";
	private static String METHOD_NAME1 = "userlogin";
	
	//Font family
	Typeface face;
	TextView loginhead;

	// Internet detector assign false
	Boolean isInternetPresent = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_view);
		
		loginhead = (TextView) findViewById(R.id.loginhead);
		
		//Font family for head text view
		face = Typeface.createFromAsset(getAssets(),
				"fonts/Trebuchet MS.ttf");
		loginhead.setTypeface(face, Typeface.BOLD);
		
		URLDetails url = new URLDetails();
		
		NAMESPACE = url.getNameSpace();
		URL = url.getURL();
		
		cd = new ConnectionDetector(getApplicationContext());
		
		// Setting Layout representation for User ID, Password editors and
		// Buttons
		EmailID = (EditText) findViewById(R.id.user);
		password = (EditText) findViewById(R.id.pwd);
		Login = (Button) findViewById(R.id.login);
		Reset = (Button) findViewById(R.id.reset);

		Login.setTypeface(face);
		Reset.setTypeface(face);
		EmailID.setTypeface(face);
		password.setTypeface(face);

		// Setting onclick-Listener to the buttons
		Login.setOnClickListener(this);
		Reset.setOnClickListener(this);
		
		//Shared Preferences Manager
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginScreenActivity.this);	
		// LoginProcess writes SessionValid as Yes after a successful login, so a later launch
		// lands here and bypasses the form. The empty default means a fresh install always shows
		// the form.
		if(preferences.getString("SessionValid","").equals("Yes")){
			
			Intent intent = new Intent(this,WelcomeActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			 
		}
	}

	@Override
	public void onClick(View v) {

		// Mapping All Auto generated IDs
		switch (v.getId()) {

		// Action on click of Reset button
		case R.id.reset:
			EmailID.setText("");
			password.setText("");
			EmailID.requestFocus();
			break;

		// Action on login click event
		case R.id.login:

			// Both values are trimmed, so spaces around a password are dropped before sending. The
			// user value is also what gets saved in preferences on success.
			user = EmailID.getText().toString().trim();
			pwd = password.getText().toString().trim();

			// if userName field is missed out
			if (user.equals("")) {
				showAlertView("Email ID Cannot be empty");
			}
			else if (!Utils.validEmail(user)) {
				showAlertView("Please enter a valid mail ID!!");
			}
			// if password field is missed out
			else if (pwd.equals("")) {
				showAlertView("Password Cannot be empty");
			}
			else {
				// Check if Internet present
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// Order matters: doInBackground reads params[0] as the id and params[1] as the
					// password.
					String details [] = {user,pwd};
					new LoginProcess().execute(details);
				} else {
					// Internet Connection is not present
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
			}
			break;
		}
	}
	
	public class LoginProcess extends AsyncTask<String, String, String>
	{
		ProgressDialog dialog;
		/**
		 * Read once when the task is built on the UI thread; the update dialog's store links use
		 * it.
		 */
		String package_name = getPackageName();
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		    
			dialog = new ProgressDialog(LoginScreenActivity.this);
			dialog.setMessage("Authenticating...");
			dialog.show();
			// Set after show, so back cannot dismiss the dialog while the request runs.
			dialog.setCancelable(false);
		}
		 @Override
		protected String doInBackground(String... params) {
			String val;
			 try
		 	 {
				 
				 // The version check runs first on this worker thread because it does network I/O.
				 // Only an up-to-date install sends the login request; otherwise the marker Older
				 // is returned for onPostExecute.
				 if(web_update())
				 {
					SoapObject Request = new SoapObject(NAMESPACE,
							METHOD_NAME1);
					Request.addProperty("id", params[0]);
					Request.addProperty("pwd", params[1]);
					
					Connection con = new Connection();
					val=con.checkprogress(Request,SOAP_ACTION1,URL);	
				 }else
				 {
					val = "Older";
				 }
				 
				 System.out.println("returnresult = "+val);

		 	 }
		 	 catch (Exception e)
		 	 {
		 		 e.printStackTrace();
		 		 // The exception text becomes the result. onPostExecute then treats it like any
		 		 // server reply that is not JSON, with the connection alert.
		 		 val = e.toString();
		 	 }
			return val;
		 }
		 
		@Override
		public void onPostExecute(String result) {
			 
			 dialog.dismiss();
			 try
			 {
				 // Results are matched exactly: Older and Timeout are markers, and anything else
				 // is parsed as the JSON reply.
				 if(result.equals("Older"))
				 {
					AlertDialog.Builder altDialog = new AlertDialog.Builder(LoginScreenActivity.this);
					altDialog.setTitle("The App is not updated");
					altDialog.setMessage("Please update the app to the latest version");
					altDialog.setCancelable(false);
					altDialog.setNeutralButton("UPDATE",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									try {
								    	// The market scheme opens an installed store app; if no
								    	// app handles it, ActivityNotFoundException falls back to
								    	// the same page on the web.
								    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
								    } catch (ActivityNotFoundException anfe) {
								    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
								    }
								    dialog.cancel();
								}
						});
					altDialog.show();
				 }
				 else if(result.equals("Timeout"))
				    {
						showAlertView("Sorry, we couldn't connect to server, please check your Network");
					}
					
				 else
				 {
					// The reply nests JSON inside strings: the Header value is itself JSON text
					// holding ResultFlag and Body, and Body is JSON text holding ErrorStg. Every
					// key carries a leading and trailing space and must match the reply character
					// for character. A missing key throws JSONException and shows the connection
					// alert.
					JSONObject root = new JSONObject(result);
					String header   = root.getString(" Header ");
					JSONObject headerObject=new JSONObject(header);
					String resultFlag   = headerObject.getString(" ResultFlag ");
					String body   = headerObject.getString(" Body ");
					JSONObject bodyObject = new JSONObject(body);
					String errorStg   = bodyObject.getString(" ErrorStg ");
					
					// On S the ErrorStg value is saved as Type, not shown; on F it becomes the
					// message shown to the user. Any other flag does nothing beyond the already
					// dismissed progress dialog.
					if(resultFlag.equals("S"))
					{
						Log.i("Status", "value:"+resultFlag);
						
						//Shared Preferences Manager
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginScreenActivity.this);
						SharedPreferences.Editor editor = preferences.edit();		           
						editor.putString("Type", errorStg);
						editor.putString("User", user);
						editor.putString("SessionValid", "Yes");
						// commit writes synchronously, so the session flag is stored before the
						// welcome screen opens.
						editor.commit();
						
						//Success for verification
						Intent intent = new Intent(LoginScreenActivity.this,WelcomeActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						
					}

					else if(resultFlag.equals("F"))
					{
						Log.i("Status", "value:"+resultFlag);
						showAlertView(errorStg);
						Log.i("Status", "value:"+errorStg);
					}
				 }
				}
			 catch (JSONException e) {
				// Also reached when the result is plain text, such as the exception text returned
				// by doInBackground.
				e.printStackTrace();
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}
		 }
	}
	/**
	 * Returns true when the installed version name is not lower than the version on the store
	 * page, which lets login proceed.
	 */
	private boolean web_update() {
		boolean upToDate = false;

		try {
			String package_name = getPackageName();

			String curVersion = getApplicationContext().getPackageManager()
					.getPackageInfo(package_name, 0).versionName;
			// The store base address can be replaced through the checkinpro.store system property.
			// The request waits up to 30000 ms, and the version is the own text of the first
			// element marked itemprop=softwareVersion.
			String newVerison = Jsoup
					.connect(
							System.getProperty("checkinpro.store", "https://play.google.com") + "/store/apps/details?id="
									+ package_name + "&hl=en").timeout(30000)
					.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
					.referrer("http://www.google.com").get()
					.select("div[itemprop=softwareVersion]").first().ownText();
			Log.i("Login", "newVersion - " + newVerison);
			Log.i("Login", "curVersion - " + curVersion);
			// Example: installed 1.2 gives 102 and store 1.3 gives 103. Since 103 > 102, the
			// result is false and the user gets the update prompt.
			if (value(newVerison) > value(curVersion)) {
				upToDate = false;
				Log.i("Login", "Old Version");
			} else {
				upToDate = true;
				Log.i("Login", "New Version");
			}
			if (value(curVersion) == value(newVerison)) {
				upToDate = true;
				Log.i("Login", "Same Version");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package or an HTTP error status from the store page counts as up to
			// date, so login goes ahead.
			upToDate = true;
		} catch (HttpStatusException e) {
			upToDate = true;
		} catch (Exception e) {
			// Any other failure counts as outdated and leads to the update prompt. Examples are a
			// timeout, a page without the version element (first returns null) or a version part
			// that is not a number.
			upToDate = false;
			e.printStackTrace();
		}
		return upToDate;
	}

	// Turns a dotted version string into a comparable number, two digits per part
	private long value(String string) {
		// Recurses on the part before the last dot, so 1.2.3 becomes (1*100+2)*100+3 = 10203. The
		// order holds only while each part after the first stays below 100, since 1.100 gives 200,
		// the same as 2.0. Long.valueOf throws NumberFormatException on a non-numeric part, which
		// web_update catches.
		string = string.trim();
		if (string.contains(".")) {
			final int index = string.lastIndexOf(".");
			return value(string.substring(0, index)) * 100
					+ value(string.substring(index + 1));
		} else {
			return Long.valueOf(string);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Finishes each activity registered in ClearActivities, such as PhotoCaptureActivity from
		// its onCreate, so leaving this screen closes the rest of the check-in flow.
		for(int i=0;i<ClearActivities.clearActivities.size();i++)
	 	 {
	 		 ClearActivities.clearActivities.elementAt(i).finish();
	 	 }
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	
	/**
	 * Shows the message in a full-width untitled dialog that only its OK button can close.
	 * message1 is hidden, so the head view carries the whole text.
	 */
	private void showAlertView(final String message)
	{
		final Dialog dialog = new Dialog(LoginScreenActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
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
		headView.setText(message);
		headView.setTypeface(face);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// The OK action is chosen by exact message text, so editing a message string here
				// or at its caller changes which fields are cleared. The first text is not raised
				// by this class and can only arrive as a server ErrorStg.
				if(message.equals("Please enter valid Email ID and Password"))
				{
					password.setText("");
				}else if(message.equals("Please enter a valid mail ID!!"))
				{
					EmailID.setText("");
					password.setText("");
				}else if(message.equals("Sorry, we couldn't connect to server, please check your Network"))
				{
					System.out.println("Sorry, we couldn't connect to server, please check your Network");
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
