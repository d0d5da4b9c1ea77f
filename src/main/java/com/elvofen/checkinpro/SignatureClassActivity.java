/*
 * Collects a visitor's signature on a finger-drawn pad and sends the whole check-in to the SOAP
 * service. onCreate copies the visitor details handed on by the previous screen, and the stored
 * login name, into fields. The Check-in button reads the pad into PNG bytes and starts
 * CheckInProcess, which builds the VisitorAppCheckIn request from those same fields off the main
 * thread. onPostExecute parses the reply. On success it forwards every detail, the signature bytes
 * and the returned company to IDCardViewActivity; otherwise it shows showAlertView. The fields are
 * the state shared by the click handler, the task and the next screen.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//Visitor signature and check-in

public class SignatureClassActivity extends Activity implements View.OnClickListener{
	
	//Button variables
	Button btnback,clear,checkin;
	//Text View variable
	TextView pageHeader;
	//Custom Font family
	Typeface face;
	//Custom dialog variable
	Dialog dialog;
	//Connection Detector Variable
	ConnectionDetector cd;
	//Boolean value
	Boolean isInternetPresent=false;
	
	//Namespace and url variables for soap
	private static String NAMESPACE, URL;
	
	//Value getter String variables
	String Name,CompanyName,Phnumber,Host,Remarks,MailID,SubregName,subregisterid,imagestring,strUserName;
	//Photo from the capture screen and the signature as PNG bytes
	byte [] byteImage,byteSign;
	/**
	 * Like byteImage, this is only carried forward to the ID card screen and is not read here
	 * otherwise.
	 */
	Bitmap photo;
	
	//Signature pad
	LinearLayout mContent;
	/**
	 * Added to mContent in onCreate. Its bitmap exists only after layout has given the view a
	 * size.
	 */
	signature mSignature;

	//Soap Variables
	private static String SOAP_ACTION = "http://tempuri.org/VisitorAppCheckIn";
	/**
	 * SOAP_ACTION ends with this same operation name, so the two must be changed together.
	 */
	private static String METHOD_NAME = "VisitorAppCheckIn";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		
		// Registered so that the welcome screen finishes this screen with the rest of the flow.
		ClearActivities.clearActivities.add(this);
		
		URLDetails url = new URLDetails();
		// NAMESPACE and URL are static, so every instance overwrites them with the same URLDetails
		// values. URL is the endpoint CheckInProcess posts to.
		NAMESPACE = url.getNameSpace();
		URL = url.getCheckinList();
		
		cd = new ConnectionDetector(getApplicationContext());

		pageHeader = (TextView) findViewById(R.id.loginhead);
		// Loaded once and reused for the header, the buttons and every alert this screen shows.
		face = Typeface.createFromAsset(getAssets(), "fonts/Trebuchet MS.ttf");
		pageHeader.setTypeface(face, Typeface.BOLD);

		// Getting values from other activity
		Name = getIntent().getStringExtra("NAME");
		CompanyName = getIntent().getStringExtra("COMPANYNAME");
		Phnumber = getIntent().getStringExtra("PHONENUMBER");
		Host = getIntent().getStringExtra("TOMEET");
		Remarks = getIntent().getStringExtra("REMARKS");
		MailID = getIntent().getStringExtra("MAILID");
		SubregName = getIntent().getStringExtra("SUBREGNAME");
		subregisterid = getIntent().getStringExtra("SUBREGID");
		// The photo extras may be null when no photo was uploaded, as NoNetworkTest shows for
		// image_send.
		byteImage = getIntent().getByteArrayExtra("image_send");
		imagestring = getIntent().getStringExtra("image_string");
		photo = getIntent().getParcelableExtra("image_bit");
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The login name saved under "User" is sent as LoginID. It is empty if nothing is stored.
		strUserName = sp.getString("User", "");
		
		//Signature pad inside its frame
		mContent = (LinearLayout) findViewById(R.id.signPad);
		mSignature = new signature(this);
		// Filling the frame makes onSizeChanged run with the frame's size, and that is what
		// creates the pad's bitmap.
		mContent.addView(mSignature, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		//Mapping Layout into java object
		btnback = (Button)findViewById(R.id.btnSignBack);
		clear = (Button) findViewById(R.id.btnSignClear);
		checkin = (Button)findViewById(R.id.btnSignCheckin);
		
		//Font family apply for buttons
		btnback.setTypeface(face);
		clear.setTypeface(face);
		checkin.setTypeface(face);
		
		//Click event for buttons
		btnback.setOnClickListener(this);
		clear.setOnClickListener(this);
		checkin.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Applies the same slide-back animation as the on-screen Back button.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btnSignBack:
			finish();
			// Called after finish() so the exit uses the slide-back animation rather than the
			// default one.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case R.id.btnSignClear:
			// Clearing also resets the signed flag, so getSignature returns null until something
			// is drawn again.
			mSignature.clear();
			break;
			
		case R.id.btnSignCheckin:
			// The network is checked on every press, so a connection lost since the screen opened
			// is caught before any request is built.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent)
			{
				// Without a signature the check-in goes on with an empty SignBuffer.
				byteSign = mSignature.getSignature();
				// Each press builds a new task, because an AsyncTask instance can run only once.
				new CheckInProcess().execute();
			}
			else
			{
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}
			break;
		}
	}
	
	public class CheckInProcess extends AsyncTask<String, Void, String>
	{
		/**
		 * This field shadows the activity's dialog field. It holds the progress dialog only, never
		 * an alert.
		 */
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute()
		{		
			super.onPreExecute();
			dialog = new ProgressDialog(SignatureClassActivity.this);
			dialog.setMessage("Please wait...");
			dialog.show();
			// Not cancelable, so the progress dialog cannot be dismissed while the request runs.
			// onPostExecute dismisses it first thing.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String val;
			try
			{
				// AppTest.checkIn builds this same request with the same property names, so a
				// change here should be mirrored there.
				SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
				Request.addProperty("SubRegisterID", subregisterid);
				Request.addProperty("VisitorName", Name);
				Request.addProperty("CompanyName", CompanyName);
				Request.addProperty("ContactNo", Phnumber);
				Request.addProperty("ToMeet", Host);
				Request.addProperty("Emailaddress", MailID);
				Request.addProperty("Remarks", Remarks);
				// The file name the photo upload returned, or empty without a photo.
				Request.addProperty("ImageFileName", imagestring);
				// A null signature (an untouched pad) is sent as an empty string. Otherwise the
				// PNG bytes become Base64 text of about 4/3 their length; Base64.DEFAULT also
				// inserts line breaks.
				Request.addProperty("SignBuffer", byteSign == null ? "" : Base64.encodeToString(byteSign, Base64.DEFAULT));
				Request.addProperty("LoginID", strUserName);
				
				Connection con = new Connection();
				// checkprogress returns the raw reply text, which onPostExecute parses.
				val = con.checkprogress(Request,SOAP_ACTION,URL);
			}
			catch (Exception e)
			{
				System.out.println(e);
				// Any exception becomes the "Timeout" marker, which onPostExecute turns into the
				// network alert.
				val = "Timeout";
			}
			return val;
		}
		
		@Override
		public void onPostExecute(String result) {
			// Dismissed before parsing, so the progress dialog closes on every path, including a
			// JSON error.
			dialog.dismiss();
			try
			{
				if(result.equals("Timeout"))
				{
					showAlertView("Sorry, we couldn't connect to server, please check your Network");
				}
				else
				{
					// Header and Body are JSON text inside strings, as in the login reply.
					JSONObject obj = new JSONObject(result);
					// The keys are looked up with their surrounding spaces exactly as written. If
					// a reply spells them otherwise, getString throws and the network alert is
					// shown.
					JSONObject obj1 = new JSONObject(obj.getString(" Header "));
					String str1 = obj1.getString(" ResultFlag ");
					JSONObject obj2 = new JSONObject(obj1.getString(" Body "));
					String str4 = obj2.getString(" ErrorStg ");
					
					// Only "S" and "F" are acted on. Any other flag leaves the screen unchanged
					// and shows no message.
					if(str1.equals("S"))
					{
						// On success ErrorStg carries the user's company for the ID card.
						Intent intent = new Intent(SignatureClassActivity.this,IDCardViewActivity.class);
						// A marker extra whose value repeats its own key.
						intent.putExtra("SIGNATURE ACTIVITY", "SIGNATURE ACTIVITY");
						intent.putExtra("NAME", Name);
						intent.putExtra("COMPANYNAME", CompanyName);
						intent.putExtra("PHONENUMBER", Phnumber);
						intent.putExtra("MAILID", MailID);
						intent.putExtra("TOMEET", Host);
						intent.putExtra("REMARKS", Remarks);
						intent.putExtra("SUBREGNAME", SubregName);
						intent.putExtra("image_string", imagestring);
						intent.putExtra("image_send", byteImage);
						intent.putExtra("image_bit", photo);
						intent.putExtra("sign_send", byteSign);
						intent.putExtra("USER_COMPANY", str4);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else if(str1.equals("F"))
					{
						// On failure ErrorStg holds the service's message, which is shown as it
						// stands.
						showAlertView(str4);
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed gets the same message as a lost connection.
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}
		}
	}
	
	private void showAlertView(final String message)
	{
		// Kept in the activity's dialog field so onDestroy can dismiss it. Each call replaces the
		// reference to any earlier alert.
		dialog = new Dialog(SignatureClassActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.helper);
		dialog.setCancelable(false);
		// The transparent window background lets the helper layout's own background be the only
		// one visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// The alert spans the screen width, and its height fits its content.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		
		TextView headView = (TextView) dialog.findViewById(R.id.head);
		TextView messageView = (TextView) dialog.findViewById(R.id.message1);
		Button ok = (Button) dialog.findViewById(R.id.name_history);
		
		headView.setTextSize(20);
		// Only the head view carries the message, and AppTest.alert reads it from R.id.head.
		messageView.setVisibility(View.GONE);
		headView.setText(message);
		headView.setTypeface(face);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{				
				// Dismisses whatever alert the field holds at that moment, which is this one
				// unless another alert was shown after it.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps a showing alert from outliving its activity's window.
		if(dialog != null){
			dialog.dismiss();
		}	
	}

	// The pad draws the finger's strokes into a bitmap
	public class signature extends View
	{
		private Paint paint = new Paint();
		private Path path = new Path();
		/**
		 * Strokes are painted into this bitmap, and onDraw copies it to the screen.
		 */
		private Bitmap mBitmap;
		private Canvas mCanvas;
		/**
		 * Set by any touch and cleared by clear(). getSignature uses it to tell an untouched pad
		 * from a drawn one.
		 */
		private boolean signed;

		public signature(Context context)
		{
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			// Black strokes 5 pixels wide, with round joins so that corners between segments look
			// smooth.
			paint.setStrokeWidth(5f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			// A size change discards earlier strokes: a new bitmap of the new size is made and
			// then cleared to white.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			clear();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if (mBitmap != null) {
				// The bitmap is drawn at the view's top-left at full size, so touch coordinates
				// map straight onto it.
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A down event starts a new subpath at the finger. Every other action, including move
			// and up, extends the path with a straight line.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			// The whole path is painted again on each event, because path is only reset by
			// clear().
			mCanvas.drawPath(path, paint);
			// Even a single tap counts as signed.
			signed = true;
			invalidate();
			// Returning true keeps the following move and up events coming to this view.
			return true;
		}

		public void clear()
		{
			path.reset();
			// Erasing to white rather than transparent makes the PNG show black strokes on a white
			// ground.
			mBitmap.eraseColor(Color.WHITE);
			signed = false;
			invalidate();
		}

		// PNG bytes of the pad, or null when nothing was drawn
		public byte[] getSignature()
		{
			if (!signed) {
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored for this format.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
	}
}
