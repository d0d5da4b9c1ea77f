/*
 * Runs a visitor search against a SOAP service, using filter values passed in the launching
 * Intent, and lists the matches. onCreate reads the filters and the stored login name, checks
 * connectivity, and starts SearchingProcess. That task shows a progress dialog and sends the
 * request off the UI thread. In onPostExecute it parses the JSON reply into parallel lists and
 * arrays indexed by row. The arrays feed both the row maps given to SearchResultAdapter and the
 * item click handler, which reads the same index to pass one visitor's details to
 * IDCardViewActivity. Parse or call failures show a one-button dialog, and being offline at
 * startup leads back to SearchVisitor.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ClearActivities;
import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.ConnectionDetector;
import com.elvofen.checkinpro.helper.URLDetails;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SearchResult extends Activity {

    /**
     * Replaced by a new adapter on each successful reply with a non-zero count.
     */
    SearchResultAdapter vAdapter;

    /**
     * NAMESPACE and URL are static but are filled from URLDetails in onCreate, before the task
     * that reads them is started.
     */
    private static String NAMESPACE;
    private static String SOAP_ACTION = "http://tempuri.org/GetPaidAppVisitorsList";
    private static String METHOD_NAME = "GetPaidAppVisitorsList";
    private static String URL;

    /**
     * Search filters copied from Intent extras. name is also tested later to decide whether the
     * "OTHER DETAILS" extra is read and passed on.
     */
    String name, company, tomeet, type, type_ID, mobile;

    String from, to;
    String Otherdetails;
    ArrayList<HashMap<String, String>> detailsList;

    String Visitor_name, Visitor_company, Visitor_type, Visitor_mobile, Visitor_email,
            Visitor_tomeet, Visitor_from, Visitor_to;
    /**
     * Set to the clicked row index in the item click handler.
     */
    int pos;
    String srno;

    /**
     * Keys under which each row's fields go into detailsList. SearchResultAdapter.getView reads
     * them back through these same constants, so both sides must change together.
     */
    static final String KEY_NAME = "vName";
    static final String KEY_TYPE = "vType";
    static final String KEY_COMPANY_NAME = "company";
    static final String KEY_SNO = "srnumber";
    static final String KEY_DATETIME = "date";
    static final String KEY_IMAGE_STRING = "base_string";
    /* For Details in String Array */

    String[] VisitorID, Visitorname, Visitortype, Visitorcompanyname,
            VisitorCheckinDate, Visitorimage, user_Company, Visitorsign, Visitorphone,
            Visitormail, Visitortomeet;

    Button back;

    ListView List;
    TextView isNoRecords;

    Typeface face;

    Boolean isInternetPresent = false;

    ConnectionDetector cd;
    URLDetails url = new URLDetails();

    /**
     * Parallel lists rebuilt on each reply. Index i in every list belongs to the same visitor,
     * which is why all are cleared together and appended in one pass of the loop.
     */
    ArrayList<String> visitorIDList = new ArrayList<String>();
    ArrayList<String> visitorNameList = new ArrayList<String>();
    ArrayList<String> visitorImageList = new ArrayList<String>();
    ArrayList<String> visitorCheckinDateList = new ArrayList<String>();
    ArrayList<String> visitorCompanyNameList = new ArrayList<String>();
    ArrayList<String> visitorTypeList = new ArrayList<String>();
    ArrayList<String> visitorSignList = new ArrayList<String>();
    ArrayList<String> visitorMailList = new ArrayList<String>();
    ArrayList<String> visitorPhoneList = new ArrayList<String>();
    ArrayList<String> visitorToMeetList = new ArrayList<String>();
    ArrayList<String> userCompanyList = new ArrayList<String>();
    String strUserName;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results);
        // Adds this screen to the shared ClearActivities.clearActivities collection.
        ClearActivities.clearActivities.add(this);
        List = (ListView) findViewById(R.id.dbListView);
        List.setSmoothScrollbarEnabled(true);
        back = (Button) findViewById(R.id.btnIDBack);
        isNoRecords = (TextView) findViewById(R.id.txtNoRecordsFound);

        face = Typeface.createFromAsset(getAssets(),
                "fonts/Trebuchet MS.ttf");
        // Must run before SearchingProcess starts, since doInBackground reads these static fields.
        NAMESPACE = url.getNameSpace();
        URL = url.getSearchListURL();
        name = getIntent().getStringExtra("name");
        company = getIntent().getStringExtra("company");
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");
        type_ID = getIntent().getStringExtra("type_ID");
        from = getIntent().getStringExtra("from");
        to = getIntent().getStringExtra("to");
        tomeet = getIntent().getStringExtra("to_Meet");

        SharedPreferences value = PreferenceManager.getDefaultSharedPreferences(this);
        // Sent as LoginID with the request; it is an empty string when no "User" preference is
        // stored.
        strUserName = value.getString("User", "");

        // The "OTHER DETAILS" extra is read only when name is non-empty. Otherwise Otherdetails
        // stays null, and the click handler's second branch omits that extra.
        if (!name.equals("")) {
            Otherdetails = getIntent().getStringExtra("OTHER DETAILS");
            System.out.println("Other DETAILS=" + Otherdetails);
        }

        Log.i("Search Result", "Name Val " + name + " \nCompany " + company + " \nMobile " + mobile
                + " \nType " + type + " \nType_ID " + type_ID);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            // The order is the contract with doInBackground: index 0 is type_ID (sent as
            // SubRegisterID), then name, company, mobile, tomeet, from and to at index 6.
            String[] Search_Visitor = {type_ID, name, company, mobile, tomeet,
                    from, to};
            new SearchingProcess().execute(Search_Visitor);
        } else {

            // Offline, no request is sent. The dialog's OK button opens SearchVisitor and finishes
            // this screen.
            showAlertViewAndFinish("Sorry, we couldn't connect to server, please check your Network");

        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new SearchVisitor and finishes this screen. The slide-from-left
                // animation is set right after the switch.
                startActivity(new Intent(SearchResult.this, SearchVisitor.class));
                SearchResult.this.finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);

            }
        });
//On Item Click Listener
        List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows exist only after onPostExecute sets the adapter, and it does so after
                // filling the arrays. So position falls within every array's length.
                pos = position;

                // The two branches differ only in whether Otherdetails is added as "OTHER
                // DETAILS".
                if (!name.equals("")) {
                    Intent in = new Intent(SearchResult.this,
                            IDCardViewActivity.class);
                    in.putExtra("NAME", Visitorname[position]);
                    in.putExtra("COMPANYNAME", Visitorcompanyname[position]);
                    in.putExtra("PHONENUMBER", Visitorphone[position]);
                    in.putExtra("MAILID", Visitormail[position]);
                    in.putExtra("TOMEET", Visitortomeet[position]);
                    in.putExtra("OTHER DETAILS", Otherdetails);
                    in.putExtra("SUBREGNAME", Visitortype[position]);
                    // Visitorimage and Visitorsign entries are full URLs (a configured base plus
                    // the file name), not bare file names.
                    in.putExtra("image_string", Visitorimage[position]);
                    in.putExtra("VisitedDate", VisitorCheckinDate[position]);
                    in.putExtra("sign_string", Visitorsign[position]);
                    in.putExtra("User_Company", user_Company[position]);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);

                } else {
                    Intent in = new Intent(SearchResult.this,
                            IDCardViewActivity.class);
                    in.putExtra("NAME", Visitorname[position]);
                    in.putExtra("COMPANYNAME", Visitorcompanyname[position]);
                    in.putExtra("PHONENUMBER", Visitorphone[position]);
                    in.putExtra("MAILID", Visitormail[position]);
                    in.putExtra("TOMEET", Visitortomeet[position]);
                    in.putExtra("VisitedDate", VisitorCheckinDate[position]);
                    in.putExtra("SUBREGNAME", Visitortype[position]);
                    in.putExtra("image_string", Visitorimage[position]);
                    in.putExtra("sign_string", Visitorsign[position]);
                    in.putExtra("User_Company", user_Company[position]);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);

                }
            }
        });
    }

    /**
     * Shows a one-button, non-cancelable dialog whose heading is the message. OK only dismisses
     * it, so the user stays on this screen. The dialog is stored in the activity's dialog field.
     */
    private void showAlertView(String titleName) {
        dialog = new Dialog(SearchResult.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.helper);
        dialog.setCancelable(false);
        // A transparent window background leaves only the helper layout drawn. The attributes are
        // copied before the width is changed, so the window's other attributes are kept.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView headView = (TextView) dialog.findViewById(R.id.head);

        TextView messageView = (TextView) dialog.findViewById(R.id.message1);
        Button ok = (Button) dialog.findViewById(R.id.name_history);
        headView.setTextSize(20);
        // message1 is hidden; the whole text goes into the head view at size 20 in the Trebuchet
        // face.
        messageView.setVisibility(View.GONE);
        headView.setText(titleName);
        headView.setTypeface(face);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }

        });

        dialog.show();

    }

    /**
     * Same dialog as showAlertView, but OK leaves this screen: it opens SearchVisitor, finishes
     * this activity and then dismisses the dialog.
     */
    private void showAlertViewAndFinish(String titleName) {
        dialog = new Dialog(SearchResult.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.helper);
        dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        headView.setText(titleName);
        headView.setTypeface(face);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchResult.this, SearchVisitor.class));
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                dialog.dismiss();

            }

        });

        dialog.show();

    }


    /**
     * Performs one search. ImageURL and SignURL are read from URLDetails when the task object is
     * created, in onCreate. Its own ProgressDialog field hides the activity's dialog field inside
     * this class.
     */
    public class SearchingProcess extends AsyncTask<String, Void, String> {
        String ImageURL = url.ImageConfigURL();
        String SignURL = url.SignConfigURL();
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SearchResult.this);
            dialog.setMessage("Please wait...");
            dialog.show();
            // Not cancelable, so Back cannot remove the spinner; it is dismissed only at the start
            // of onPostExecute.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... values) {
            // Returns either the raw reply from Connection.checkprogress or the marker "Timeout"
            // when building or sending the request throws. onPostExecute tells the two apart by
            // that string.
            String val = null;

            try {
                System.out.println("SubRegisterID = " + values[0]);
                System.out.println("name = " + values[1]);
                System.out.println("company = " + values[2]);
                System.out.println("mobile = " + values[3]);
                System.out.println("tomeet = " + values[4]);
                System.out.println("from = " + values[5]);
                System.out.println("to = " + values[6]);
                System.out.println("LoginID = " + strUserName);
                System.out.println("isSearch = " + true);

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("SubRegisterID", values[0]);
                request.addProperty("VisitorName", values[1]);
                request.addProperty("CompanyName", values[2]);
                request.addProperty("ContactNo", values[3]);
                request.addProperty("ToMeet", values[4]);
                request.addProperty("CheckInTimeFrom", values[5]);
                request.addProperty("CheckInTimeTo", values[6]);
                request.addProperty("LoginID", strUserName);
                // isSearch is sent as true on every search from this screen.
                request.addProperty("isSearch", true);
                Connection con = new Connection();
                val = con.checkprogress(request, SOAP_ACTION, URL);
            } catch (Exception e) {
                System.out.println(e);
                // Any exception, not only a timeout, becomes "Timeout", which onPostExecute turns
                // into the network alert.
                val = "Timeout";
            }

            return val;
        }

        @Override
        public void onPostExecute(String result) {

            // The spinner is dismissed first, so it goes away on every path, including both alert
            // paths.
            dialog.dismiss();
            try {
                if (!result.equals("Timeout")) {

                    if (result != null) {
                        // Expected shape: a top object whose key " Header " (spaces included,
                        // matched exactly) holds JSON. That JSON is read as text and parsed again.
                        // Inside it, " Result" holds the count as a string and " Body " holds the
                        // visitor array.
                        JSONObject jobj = new JSONObject(result);
                        String header = jobj.getString(" Header ");
                        JSONObject jobj1 = new JSONObject(header);
                        JSONArray VisitorList = jobj1.optJSONArray(" Body ");
                        // The count only chooses between the list and the no-records text. The
                        // rows come from the length of the " Body " array.
                        int resultCount = Integer.parseInt(jobj1.getString(" Result"));
                        if (resultCount != 0) {
                            isNoRecords.setVisibility(View.GONE);
                            List.setVisibility(View.VISIBLE);

                            // Cleared before the refill so that index i stays aligned across all
                            // eleven lists.
                            visitorIDList.clear();
                            visitorNameList.clear();
                            visitorImageList.clear();
                            visitorCheckinDateList.clear();
                            visitorCompanyNameList.clear();
                            visitorTypeList.clear();
                            visitorSignList.clear();
                            visitorMailList.clear();
                            visitorPhoneList.clear();
                            visitorToMeetList.clear();
                            userCompanyList.clear();

                            for (int i = 0; i < VisitorList.length(); i++) {
                                // getString throws JSONException if any field is missing. That
                                // aborts the whole list, and the catch at the bottom shows the
                                // connection alert, so the previous rows stay on screen.
                                JSONObject c = VisitorList.getJSONObject(i);
                                String checkin_id = c.getString("ID");
                                String Visitor_name = c.getString("VisitorName");
                                String Visitor_phone = c.getString("ContactNo");
                                String Visitor_image = c.getString("ImageFileName");
                                String Visitor_CheckinDate = c.getString("DateTime In");
                                String Visitor_companyname = c.getString("CompanyName");
                                String Visitor_type = c.getString("SRegName");
                                String Visitor_mail = c.getString("Emailaddress");
                                String Visitor_tomeet = c.getString("ToMeet");
                                String Company_user = c.getString("UserCompany");

                                visitorIDList.add(checkin_id);
                                visitorNameList.add(Visitor_name);
                                // Both the image and sign entries are built from ImageFileName,
                                // with different bases. For a file name "a.jpg", the image entry
                                // is ImageURL + "a.jpg" and the sign entry is SignURL + "a.jpg".
                                visitorImageList.add(ImageURL + Visitor_image);
                                visitorCheckinDateList.add(Visitor_CheckinDate);
                                visitorCompanyNameList.add(Visitor_companyname);
                                visitorTypeList.add(Visitor_type);
                                visitorSignList.add(SignURL + Visitor_image);
                                visitorMailList.add(Visitor_mail);
                                visitorPhoneList.add(Visitor_phone);
                                visitorToMeetList.add(Visitor_tomeet);
                                userCompanyList.add(Company_user);

                            }
                            // The arrays are replaced only after the loop completes, so they
                            // always hold one full reply. The click handler indexes them by row.
                            VisitorID = visitorIDList.toArray(new String[visitorIDList
                                    .size()]);
                            Visitorname = visitorNameList.toArray(new String[visitorNameList
                                    .size()]);
                            Visitorimage = visitorImageList.toArray(new String[visitorImageList
                                    .size()]);
                            VisitorCheckinDate = visitorCheckinDateList
                                    .toArray(new String[visitorCheckinDateList.size()]);
                            Visitorcompanyname = visitorCompanyNameList
                                    .toArray(new String[visitorCompanyNameList.size()]);
                            Visitortype = visitorTypeList.toArray(new String[visitorTypeList.size()]);
                            Visitorsign = visitorSignList.toArray(new String[visitorSignList.size()]);
                            Visitormail = visitorMailList.toArray(new String[visitorMailList.size()]);
                            Visitorphone = visitorPhoneList.toArray(new String[visitorPhoneList.size()]);
                            Visitortomeet = visitorToMeetList.toArray(new String[visitorToMeetList.size()]);
                            user_Company = userCompanyList.toArray(new String[userCompanyList.size()]);

                            // Each map carries only the five fields a row shows, built in array
                            // order so that map k is row k. The other fields stay in the arrays
                            // for the click handler.
                            detailsList = new ArrayList<HashMap<String, String>>();

                            for (int k = 0; k < VisitorID.length; k++) {
                                HashMap<String, String> mHashMap = new HashMap<String, String>();

                                // Store all data in mHashmap
                                mHashMap.put(KEY_NAME, Visitorname[k]);
                                mHashMap.put(KEY_TYPE, Visitortype[k]);
                                mHashMap.put(KEY_COMPANY_NAME, Visitorcompanyname[k]);
                                mHashMap.put(KEY_DATETIME,
                                        VisitorCheckinDate[k]);
                                mHashMap.put(KEY_IMAGE_STRING, Visitorimage[k]);
                                detailsList.add(mHashMap);
                            }

                            // A new adapter is bound to each reply, and the list is then told to
                            // redraw.
                            vAdapter = new SearchResultAdapter(SearchResult.this, detailsList);
                            List.setAdapter(vAdapter);
                            vAdapter.notifyDataSetChanged();
                        } else {

                            // A zero count shows the no-records text and hides the list. The
                            // arrays and lists keep their earlier contents.
                            isNoRecords.setVisibility(View.VISIBLE);
                            List.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Reached when doInBackground returned the "Timeout" marker. This dialog only
                    // dismisses, so the screen stays without results.
                    showAlertView("Sorry, we couldn't connect to server, please check your Network");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing field ends here, with the same message as a network
                // failure.
                showAlertView("Sorry, we couldn't connect to server, please check your Network");
            }
        }
    }
}
