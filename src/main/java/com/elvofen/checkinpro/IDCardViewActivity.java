/*
 * Displays a visitor's ID card: host company, visitor type, contact details, photo and signature,
 * and optionally remarks. The intent decides the mode. With a "SIGNATURE ACTIVITY" extra,
 * everything comes from extras, images included as bytes, and the card shows the current time.
 * Without it, the photo and signature are URLs fetched in sequence by two background tasks, photo
 * first. The back key is ignored, so the on-screen back button is the only exit, and it returns to
 * the welcome screen.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks itself; only the back button is registered with this listener.
 */
public class IDCardViewActivity extends Activity implements OnClickListener {

	TextView dateTime;
	Button back;
	ImageView imPhoto, imSign;
	FrameLayout frame;
	TextView phno, mail, tomeet, OtherDetails, name, cmpname, regid,
			visitedCompany, visitorType,heading;
	String Name, CompanyName, Phnumber, MailID, ToMEET, otherdetails, SubregName;
	TextView slidinglabel;
	byte[] byteImage;
	String imagestring,  signstring, logo_base, ShowUDF_Preview;
	byte[] byteSign;
	LinearLayout layout_banner;
	Bitmap bitmap;
	int regID;

	ImageView companyLogo;
	Typeface face;

	ImageView slidingimage;
	String Remarks;
	Bitmap viewphoto, viewsign;
	Bitmap imgbit;
	Timer timer;
	TimerTask task;
	public int currentimageindex = 0;

	Bitmap idCard;
	String visitedDateTime;
	String USER_COMPANY;
	String usercompany;
	String visitedCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.id_card);

		ClearActivities.clearActivities.add(IDCardViewActivity.this);

		heading=(TextView)findViewById(R.id.headers);
		imPhoto = (ImageView) findViewById(R.id.imPhotos);
		imSign = (ImageView) findViewById(R.id.imSigns);
		name = (TextView) findViewById(R.id.edname);
		cmpname = (TextView) findViewById(R.id.edcmname);
		phno = (TextView) findViewById(R.id.edmobno);
		mail = (TextView) findViewById(R.id.edmailid);
		tomeet = (TextView) findViewById(R.id.edtomeet);
		OtherDetails = (TextView) findViewById(R.id.edotherDetails);
		regid = (TextView) findViewById(R.id.edregid);
		visitedCompany = (TextView) findViewById(R.id.visitedCompany);
		visitorType = (TextView) findViewById(R.id.visitorType);
		back = (Button) findViewById(R.id.btback);
		companyLogo = (ImageView) findViewById(R.id.companyLogo);
		frame = (FrameLayout) findViewById(R.id.frame);
		dateTime = (TextView) findViewById(R.id.idDateTime);
		// Shown at once; in the signature mode it is overwritten with the current time further
		// down.
		visitedDateTime = getIntent().getStringExtra("VisitedDate");
		face = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");
		dateTime.setText(visitedDateTime);
		dateTime.setTypeface(face);
		heading.setTypeface(face,Typeface.BOLD);
		visitedCompany.setTypeface(face,Typeface.BOLD);
		visitorType.setTypeface(face,Typeface.BOLD);
		
		
		
		// Any non-null value selects this mode; the value itself isn't read.
		if (getIntent().getStringExtra("SIGNATURE ACTIVITY") != null) {

			Name = getIntent().getStringExtra("NAME");
			CompanyName = getIntent().getStringExtra("COMPANYNAME");
			Phnumber = getIntent().getStringExtra("PHONENUMBER");
			MailID = getIntent().getStringExtra("MAILID");
			ToMEET = getIntent().getStringExtra("TOMEET");
			// This branch reads the company from "USER_COMPANY"; the download branch reads
			// "User_Company".
			USER_COMPANY = getIntent().getStringExtra("USER_COMPANY");
			OtherDetails.setVisibility(View.GONE);
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(IDCardViewActivity.this);

			// Show the UDF details as remarks when enabled in the preferences
			ShowUDF_Preview = sp.getString("Show UDF in Preview", "");
			// Only the exact string "true" turns remarks on. A missing setting reads as "" and
			// keeps them hidden.
			if (ShowUDF_Preview.equals("true")) {

				OtherDetails.setVisibility(View.VISIBLE);
				otherdetails = getIntent().getStringExtra("REMARKS");
				OtherDetails.setTypeface(face);
				OtherDetails.setText(otherdetails);
			}

			SubregName = getIntent().getStringExtra("SUBREGNAME");
			imagestring = getIntent().getStringExtra("image_string");
			signstring = getIntent().getStringExtra("sign_string");
			// Raw image bytes; null means the extra wasn't supplied and a placeholder is shown
			// below.
			byteImage = getIntent().getByteArrayExtra("image_send");
			byteSign = getIntent().getByteArrayExtra("sign_send");

			if (byteImage != null) {
				viewphoto = BitmapFactory.decodeByteArray(byteImage, 0,
						byteImage.length);
				// The photo displayed is this parcelable bitmap, read only when photo bytes are
				// present; the decoded viewphoto isn't the one set on the view.
				imgbit = getIntent().getParcelableExtra("image_bit");
			}

			if (byteSign != null) {
				viewsign = BitmapFactory.decodeByteArray(byteSign, 0,
						byteSign.length);
			}

			System.out.println(" Name " + Name + " Company " + CompanyName
					+ " Phone number " + Phnumber + " MailID " + MailID);

			name.setTypeface(face);
			cmpname.setTypeface(face);
			phno.setTypeface(face);
			mail.setTypeface(face);
			tomeet.setTypeface(face);
			regid.setTypeface(face);

			back.setOnClickListener(this);

			visitedCompany.setText(USER_COMPANY);
			// Just checked in: the card shows the check-in time
			dateTime.setText(getDateTime());
			visitorType.setText(SubregName);
			name.setText(Name);
			cmpname.setText(CompanyName);
			phno.setText(Phnumber);
			mail.setText(MailID);
			tomeet.setText(ToMEET);
			// SUBREGNAME must be present in both modes, since toLowerCase is called on it.
			regid.setText(SubregName.toLowerCase());

			// Falls back to placeholder drawables when the bytes are absent.
			if (byteImage != null) {
				imPhoto.setImageBitmap(imgbit);

			} else {
				imPhoto.setImageResource(R.drawable.photo_bg_id);
			}

			if (byteSign != null) {
				System.out.println("signature display");
				imSign.setImageBitmap(viewsign);
			} else {
				System.out.println("no signature display");
				imSign.setImageResource(R.drawable.no_sign_image);
			}
		} else {

			// Same remarks rule as the signature branch, applied in the download mode.
			OtherDetails.setVisibility(View.GONE);
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(IDCardViewActivity.this);

			// Show the UDF details as remarks when enabled in the preferences
			ShowUDF_Preview = sp.getString("Show UDF in Preview", "");
			if (ShowUDF_Preview.equals("true")) {

				OtherDetails.setVisibility(View.VISIBLE);
				otherdetails = getIntent().getStringExtra("REMARKS");
				OtherDetails.setTypeface(face);
				OtherDetails.setText(otherdetails);
			}

			Name = getIntent().getStringExtra("NAME");
			CompanyName = getIntent().getStringExtra("COMPANYNAME");
			Phnumber = getIntent().getStringExtra("PHONENUMBER");
			MailID = getIntent().getStringExtra("MAILID");
			ToMEET = getIntent().getStringExtra("TOMEET");
			SubregName = getIntent().getStringExtra("SUBREGNAME");
			imagestring = getIntent().getStringExtra("image_string");
			signstring = getIntent().getStringExtra("sign_string");
			// Different key spelling from the signature branch's "USER_COMPANY".
			usercompany = getIntent().getStringExtra("User_Company");
			System.out.println("IMAGE STRING=" + imagestring);
			System.out.println("SIGNATUR STRING=" + signstring);
			name.setTypeface(face);
			cmpname.setTypeface(face);
			phno.setTypeface(face);
			mail.setTypeface(face);
			tomeet.setTypeface(face);
			regid.setTypeface(face);
			back.setOnClickListener(this);

			visitedCompany.setText(usercompany);
			visitorType.setText(SubregName);
			name.setText(Name);
			cmpname.setText(CompanyName);
			phno.setText(Phnumber);
			mail.setText(MailID);
			tomeet.setText(ToMEET);
			regid.setText(SubregName.toLowerCase());
			// Photo first; the signature download is started once it completes
			new DownloadImageTask().execute(imagestring);
			
		}

	}

	/**
	 * Consumes the back key without calling super, so the activity stays; leaving goes only
	 * through onClick.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only delegates to the framework. This screen saves no fields of its own; onCreate
		// rebuilds them from the intent.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Finishes every activity held in clearWelcomeScreen, then opens a fresh WelcomeActivity and
	 * finishes this one, so the earlier visitor screens are closed before the welcome screen
	 * appears.
	 */
	@Override
	public void onClick(View v) {

		for (int i = 0; i < ClearActivities.clearWelcomeScreen.size(); i++) {

			ClearActivities.clearWelcomeScreen.elementAt(i).finish();
		}

		Intent i = new Intent(IDCardViewActivity.this, WelcomeActivity.class);

		startActivity(i);

		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {

			// Only the first argument is used, as the photo URL.
			String urldisplay = urls[0];
			System.out.println("Image value is =" + urldisplay);
			Bitmap image = null;
			// try-with-resources closes the stream. Any failure, such as a bad URL, a network
			// error or undecodable data, leaves image null.
			try (InputStream in = new URL(urldisplay).openStream()) {
				image = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			System.out.println("Image value is =" + result);
			// Both outcomes start the signature download, so it always runs after the photo task
			// finishes, even when the photo failed.
			if (result != null) {
				imPhoto.setImageBitmap(result);
				new DownloadSignTask().execute(signstring);

			} else {
				imPhoto.setImageResource(R.drawable.photo_bg_id);
				new DownloadSignTask().execute(signstring);
			}
		}
	}

	/**
	 * Same fetch as the photo task, for the signature URL; it is started only from
	 * DownloadImageTask.onPostExecute.
	 */
	private class DownloadSignTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {

			String urldisplay = urls[0];
			Bitmap image = null;
			try (InputStream in = new URL(urldisplay).openStream()) {
				image = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			System.out.println("Sign Image value is =" + result);
			// A null result, meaning the download or decode failed, shows the no-signature
			// placeholder.
			if (result != null) {
				imSign.setImageBitmap(result);

			} else {
				imSign.setImageResource(R.drawable.no_sign_image);
			}
		}
	}

	/**
	 * Current time as year-month-day followed by 24-hour hours and minutes, without seconds,
	 * formatted in the device's default locale.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);

	}

}
