/*
 * Collects a visitor photo between the details and signature steps. Visitor fields arrive as
 * intent extras and are passed on unchanged, under the same keys, to SignatureClassActivity. The
 * camera returns a bitmap, which photobase64 compresses to JPEG and Base64-encodes into
 * resultcapturing while online. On next with no photo, the flow moves on with an empty
 * image_string; with a photo, LoadingImageProcess first uploads the Base64 text through a SOAP
 * call and forwards the server reply as image_string. The activity registers itself in
 * ClearActivities so the login screen's back action can finish it.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;

import java.io.ByteArrayOutputStream;

import org.ksoap2.serialization.SoapObject;

//Special activity for capturing image

public class PhotoCaptureActivity extends Activity implements View.OnClickListener{
	
	//Button variables
	Button btnback,capture,checkin;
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
	
	
	//Value getter String variable
	String Name,CompanyName,Phnumber,Host,Remarks,MailID,SubregName,subregisterid;
	//Value getter Byte Array Variable for Photo capture
	byte [] byteImage;
	//String variables for photo
	String imagestring,uri,resultcapturing;
	
	//Bitmap Variable for Photo Capture
	Bitmap photo;
	//ImageView Variable for Photo Capture to view the photo
	ImageView resultPhoto;
	//Activity code
	private static final int CAMERA_CAPTURE = 1;

	//Soap Variables
	private static String SOAP_ACTION = "http://tempuri.org/addimage";
	private static String METHOD_NAME = "addimage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_capture);
		
		ClearActivities.clearActivities.add(this);
		
		URLDetails url = new URLDetails();
		// URL here is the image service address from getImageURL, not the login address used by
		// LoginScreenActivity.
		NAMESPACE = url.getNameSpace();
		URL = url.getImageURL();
		
		cd = new ConnectionDetector(getApplicationContext());

		pageHeader = (TextView) findViewById(R.id.loginhead);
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
		
		//Mapping Layout into java object
		btnback = (Button)findViewById(R.id.btnImageBack);
		capture = (Button) findViewById(R.id.imagecapture);
		checkin = (Button)findViewById(R.id.imagenext);
		resultPhoto = (ImageView) findViewById(R.id.capturedimage);
		
		//Font family apply for buttons
		capture.setTypeface(face);
		btnback.setTypeface(face);
		checkin.setTypeface(face);
		
		//Click event for buttons
		btnback.setOnClickListener(this);
		capture.setOnClickListener(this);
		checkin.setOnClickListener(this);
		
		
	}


	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	

	@Override
	public void onClick(View v)
	{
		
		switch(v.getId())
		{
		case R.id.btnImageBack:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case R.id.imagecapture:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The result comes back in onActivityResult under CAMERA_CAPTURE. Without an output
			// location, the camera app returns only a small bitmap in the data extra.
			startActivityForResult(cameraIntent, CAMERA_CAPTURE);
			break;
			
		case R.id.imagenext:
			// byteImage is set only by photobase64 while online, so null means no photo was kept;
			// image_send and image_bit then carry null.
			if(byteImage == null){
				System.out.println("No attachment image");
				Intent intent = new Intent(PhotoCaptureActivity.this,SignatureClassActivity.class);
				intent.putExtra("NAME", Name);
				intent.putExtra("COMPANYNAME", CompanyName);
				intent.putExtra("PHONENUMBER", Phnumber);
				intent.putExtra("TOMEET", Host);
				intent.putExtra("REMARKS", Remarks);
				intent.putExtra("MAILID", MailID);
				intent.putExtra("SUBREGID", subregisterid);
				intent.putExtra("SUBREGNAME", SubregName);
				intent.putExtra("image_send", byteImage);
				intent.putExtra("image_string", "");
				intent.putExtra("image_bit", photo);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}else{
				
				System.out.println("attachment image");
				// The upload runs first, and navigation happens in onPostExecute once the reply
				// arrives.
				new LoadingImageProcess().execute();
				
			}	
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A cancelled capture or any other request code leaves the previous photo, if any, in
		// place.
		if (requestCode == CAMERA_CAPTURE)
		{
			if (resultCode == RESULT_OK) 
			{
				photobase64((Bitmap) data.getExtras().get("data")); // encode the photo from here before processing
				
			}
		}
		
	}
	
	
	public class LoadingImageProcess extends AsyncTask<String, Void, String>
	{
		ProgressDialog dialog;
		String resultValue;
		
		
		@Override
		protected void onPreExecute()
		{		
			super.onPreExecute();
		    
			dialog = new ProgressDialog(PhotoCaptureActivity.this);
			dialog.setMessage("Please wait...");
			dialog.show();
			dialog.setCancelable(false);
		}
		
		
		@Override
		public void onPostExecute(String result) {
			
			// Only the exact marker Timeout is treated as failure; any other reply is forwarded as
			// image_string.
			if(result.equals("Timeout"))
		    {
				dialog.dismiss();
				showAlertView("Sorry, we couldn't connect to server, please check your Network");
			}
			
			else
			 {			
					dialog.dismiss();
					System.out.println("Final Result = "+result);
					// The server reply is the stored file name; the Base64 text stays for a later upload.
					imagestring = result;
					Intent intent = new Intent(PhotoCaptureActivity.this,SignatureClassActivity.class);
					intent.putExtra("NAME", Name);
					intent.putExtra("COMPANYNAME", CompanyName);
					intent.putExtra("PHONENUMBER", Phnumber);
					intent.putExtra("TOMEET", Host);
					intent.putExtra("REMARKS", Remarks);
					intent.putExtra("MAILID", MailID);
					intent.putExtra("SUBREGID", subregisterid);
					intent.putExtra("SUBREGNAME", SubregName);
					intent.putExtra("image_send", byteImage);
					intent.putExtra("image_string", imagestring);
					intent.putExtra("image_bit", photo);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
				 }
		}
		

		@Override
		protected String doInBackground(String... params) {
			

			// resultcapturing holds the Base64 JPEG from photobase64. This task runs only when
			// byteImage is set, and both are set together.
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
			System.err.println("Request  = "+Request);
				Request.addProperty("ImageBuffer", resultcapturing);
				Request.addProperty("ImageType", "visitor");
				
				Connection con = new Connection();
				return con.checkprogress(Request,SOAP_ACTION,URL);
				
		}
	}
	
	private void photobase64(Bitmap pic)
	{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, so the Base64 text grows with the bitmap size.
		pic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Offline, the compressed bytes are discarded. byteImage and photo keep their previous
		// values, so with no earlier photo "next" takes the no-photo path.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{			 
			photo = pic;
			byteImage = baos.toByteArray();
			
			//For JPEG 
			resultcapturing = Base64.encodeToString(byteImage, Base64.DEFAULT);
			System.out.println("Final  = "+resultcapturing);
			resultPhoto.setImageBitmap(pic);
		
		}
		else
		{
			showAlertView("Sorry, we couldn't connect to server, please check your Network");
		}
	}
	
	private void showAlertView(final String message)
	{
		// Stored in the activity field so onDestroy can dismiss it; each call replaces the
		// previous reference.
		dialog = new Dialog(PhotoCaptureActivity.this);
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
		
		// The dialog is not cancelable, so this button is the only way to close it.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Dismissing here keeps an open alert from outliving the activity's window.
		if(dialog != null){
			dialog.dismiss();
		}	
	}
}
