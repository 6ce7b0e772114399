/*
 * Sends login, relogin and logout requests through a shared Volley queue and turns each server
 * reply into a callback on a RequestListener. sendRequest stores the listener, credentials, action
 * and URL on the one shared instance, then queues a ParamsStringRequest that uses this object as
 * both its success and error handler. onResponse and onErrorResponse later read those stored
 * fields. A successful reply is parsed field by field and saved through SessionManager, along with
 * the notice list (also placed in AppCache), before the listener is told. getInstance must be
 * called first, because only it creates the static SessionManager that parsing and relogin rely
 * on.
 */
package app.login;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.paytodayindia.model.NoticeBean;

import config.AppConfig;
import data.AppCache;
import listener.RequestListener;
import network.ParamsStringRequest;
import network.RequestQueueProvider;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both Volley callbacks for its own requests, so every result comes back to this instance
 * and from there to whichever listener is currently stored in view.
 */
public class LoginManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "z";

    public Context context;
    public RequestQueue mRequestQueue;
    public static SessionManager sessionHelper;
    public static LoginManager instance;
    /**
     * Listener for the request most recently passed to sendRequest; both callbacks report to it,
     * so sendRequest must have set it before any reply arrives.
     */
    public RequestListener view;
    /**
     * Rebuilt as an empty list at the start of every onResponse, then filled from the reply's
     * notices array.
     */
    public List<NoticeBean> notices;
    /**
     * Set by sendRequest; username always comes from the caller, while on relogin password is read
     * from the session instead.
     */
    public String username, password;
    /**
     * Action string handed to saveLoginDetails on a SUCCESS reply; sendRequest sets it to "login",
     * "logout" or the stored login action.
     */
    public String action = "logout";
    /**
     * Mirrors the boolean action of the last non-relogin sendRequest; a relogin leaves it
     * unchanged.
     */
    public boolean isLogin = false;
    /**
     * Prefix for the exceptions built in both callbacks; holds "blank" until the first sendRequest
     * replaces it with the request URL.
     */
    public String requestInfo = "blank";

    /**
     * Takes the request queue from RequestQueueProvider for this context; it does not create
     * sessionHelper, which only getInstance does.
     */
    public LoginManager(Context context) {
        this.context = context;
        mRequestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the single instance and the static SessionManager on the first call; later
     * calls ignore their context argument and return the same object.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);

            // Created together with the instance, so both exist from the first call on; onResponse
            // and the relogin path in sendRequest dereference it.
            sessionHelper = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Reports every failed request to the listener with the code "ERROR" and a message from
     * AppConfig, chosen from the HTTP status when a response exists.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure with no network response or no body, such as a Volley timeout or a lost
            // connection, skips the status mapping and gets ERROR_DEFAULT.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // Example: statusCode 404 gives ERROR_NOT_FOUND, 500 gives ERROR_SERVER, 504 gives
                // ERROR_TIMEOUT, and an unlisted code such as 401 falls through to ERROR_DEFAULT.
                if (error.networkResponse.statusCode == 404) {
                    view.onResult("ERROR", AppConfig.ERROR_NOT_FOUND);
                } else if (error.networkResponse.statusCode == 500) {
                    view.onResult("ERROR", AppConfig.ERROR_SERVER);
                } else if (error.networkResponse.statusCode == 503) {
                    view.onResult("ERROR", AppConfig.ERROR_UNAVAILABLE);
                } else if (error.networkResponse.statusCode == 504) {
                    view.onResult("ERROR", AppConfig.ERROR_TIMEOUT);
                } else {
                    view.onResult("ERROR", AppConfig.ERROR_DEFAULT);
                }
                // Only errors that carried a response are logged, and only when AppConfig.DEBUG is
                // true.
                if(AppConfig.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                view.onResult("ERROR", AppConfig.ERROR_DEFAULT);
            }
        } catch (Exception e){
            e.printStackTrace();
            view.onResult("ERROR",AppConfig.ERROR_DEFAULT);
        }
        // Runs after the listener on every failure, whichever branch was taken: an exception whose
        // message joins requestInfo (the request URL) and the Volley error text is passed to
        // z9.g_2.a().d.
        z9.g_2.a().d(new Exception(requestInfo+" "+error.toString()));

    }

    /**
     * Parses the login reply. SUCCESS, LOGINOTP and FAILED codes pass through to the listener with
     * the server's status message, and any other code becomes "ERROR" with that message. A body
     * that reads as empty gives "ELSE", and any parse exception gives "ERROR" with a fixed
     * message.
     */
    @Override
    public void onResponse(String response) {
        try {
            // Starts a fresh list each time, so notices from an earlier reply never carry over
            // into this one, even when parsing later fails.
            notices = new ArrayList<NoticeBean>();
            // The literal bodies "null", "" and "[]" count as no answer and go to the "ELSE"
            // branch without touching the session.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Every getString below throws JSONException when its key is missing, which lands
                // in the catch at the end; so each key read here is required, and one absent key
                // fails the whole login with "ERROR".
                JSONObject jsonObject = new JSONObject(response);
                // Parsing json

                String statuscode = jsonObject.getString("statuscode");
                // status is read before branching because every outcome, including FAILED and
                // unknown codes, passes it to the listener as the message.
                String status = jsonObject.getString("status");
                // This branch reads the profile, feature-flag and account fields as strings,
                // exactly as the server sent them, for saving into the session below.
                if(statuscode.equals("SUCCESS")) {
                    // Values are kept as text with no parsing or range checks, so a balance such
                    // as "12.50" is saved as those characters.
                    String balance = jsonObject.getString("balance");
                    String lastlogin = jsonObject.getString("lastlogin");
                    String lastactivity = jsonObject.getString("lastactivity");
                    String email = jsonObject.getString("email");
                    String showad = jsonObject.getString("showad");
                    String addunitid = jsonObject.getString("addunitid");
                    String enablemobile = jsonObject.getString("enablemobile");
                    String enabledth = jsonObject.getString("enabledth");
                    String enabledatacard = jsonObject.getString("enabledatacard");
                    String enablepostpaid = jsonObject.getString("enablepostpaid");
                    String enableelectricity = jsonObject.getString("enableelectricity");
                    String enablegas = jsonObject.getString("enablegas");
                    String enablebroadband = jsonObject.getString("enablebroadband");
                    String enableloan = jsonObject.getString("enableloan");
                    String enablefastag = jsonObject.getString("enablefastag");
                    String enablecabletv = jsonObject.getString("enablecabletv");
                    String enableclubsandassociations = jsonObject.getString("enableclubsandassociations");
                    String enablecreditcard = jsonObject.getString("enablecreditcard");
                    String enableeducationfees = jsonObject.getString("enableeducationfees");
                    String enablehealthinsurance = jsonObject.getString("enablehealthinsurance");
                    String enablehospital = jsonObject.getString("enablehospital");
                    String enablehousingsociety = jsonObject.getString("enablehousingsociety");
                    String enablelifeinsurance = jsonObject.getString("enablelifeinsurance");
                    String enablelpggas = jsonObject.getString("enablelpggas");
                    String enablemunicipalservices = jsonObject.getString("enablemunicipalservices");
                    String enablemunicipaltaxes = jsonObject.getString("enablemunicipaltaxes");
                    String enablemutualfund = jsonObject.getString("enablemutualfund");
                    String enablesubscriptionfees = jsonObject.getString("enablesubscriptionfees");
                    String enableinsurance = jsonObject.getString("enableinsurance");
                    String enablemoneytransferimps = jsonObject.getString("enablemoneytransferimps");
                    String enabledthconnection = jsonObject.getString("enabledthconnection");
                    String enablebusbooking = jsonObject.getString("enablebusbooking");
                    String enablelandline = jsonObject.getString("enablelandline");
                    String enablewaterbill = jsonObject.getString("enablewaterbill");
                    String firstname = jsonObject.getString("firstname");
                    String lastname = jsonObject.getString("lastname");
                    String outletname = jsonObject.getString("outletname");
                    String pincode = jsonObject.getString("pincode");
                    String address = jsonObject.getString("address");
                    String dob = jsonObject.getString("dob");
                    String role = jsonObject.getString("role");
                    String allowaddbalance = jsonObject.getString("allowaddbalance");
                    String allowreversebalance = jsonObject.getString("allowreversebalance");
                    String allowrequestpayment = jsonObject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = jsonObject.getString("allowupdatepaymentrequests");
                    String otpstatus = jsonObject.getString("otpstatus");
                    String apitoken = jsonObject.getString("apiToken");
                    String showbackground = jsonObject.getString("showbackground");
                    String backgroundimagepath = jsonObject.getString("backgroundimagepath");
                    String enableclareimps = jsonObject.getString("enableclareimps");
                    String separatedmrbalance = jsonObject.getString("separatedmrbalance");
                    String dmrbalance = jsonObject.getString("dmrbalance");
                    String iconpath = jsonObject.getString("iconpath");
                    String enablemembers = jsonObject.getString("enablemembers");
                    String aadhaarnumber = jsonObject.getString("aadhaarnumber");
                    String pancard = jsonObject.getString("pancard");
                    String gstin = jsonObject.getString("gstin");
                    String isaadharverified = jsonObject.getString("isaadharverified");
                    String ispancardverified = jsonObject.getString("ispancardverified");
                    String isgstinverified = jsonObject.getString("isgstinverified");
                    String aadhaarfilepath = jsonObject.getString("aadhaarfilepath");
                    String pancardfilepath = jsonObject.getString("pancardfilepath");
                    String validateaadharandpan = jsonObject.getString("validateaadharandpan");
                    String showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = jsonObject.getString("enabletranservedmr");
                    String downlinemasterdistpackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineretailerpackage = jsonObject.getString("downlineretailerpackage");
                    String enableekoimps = jsonObject.getString("enableekoimps");
                    String allowcreatevendor = jsonObject.getString("allowcreatevendor");
                    String allowcreatedealer = jsonObject.getString("allowcreatedealer");
                    String allowcreatemdealer = jsonObject.getString("allowcreatemdealer");
                    String allowcreatesdealer = jsonObject.getString("allowcreatesdealer");
                    String saletarget = jsonObject.getString("saletarget");
                    String totalsales = jsonObject.getString("totalsales");
                    String remainingtarget = jsonObject.getString("remainingtarget");
                    String totalsuccess = jsonObject.getString("totalsuccess");
                    String totalfailed = jsonObject.getString("totalfailed");
                    String totalpending = jsonObject.getString("totalpending");
                    String totalrefund = jsonObject.getString("totalrefund");
                    String enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    String enablemplan = jsonObject.getString("enablemplan");
                    String enablepg = jsonObject.getString("enablepg");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");
                    String enablepgmain = jsonObject.getString("enablepgmain");
                    String enablepgdmr = jsonObject.getString("enablepgdmr");
                    String razorpay_key = jsonObject.getString("razorpay_key");
                    String razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");
                    String enableaeps = jsonObject.getString("enableaeps");
                    String enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    String enableupinative = jsonObject.getString("enableupinative");
                    String enablescantopay = jsonObject.getString("enablescantopay");
                    String upinativeapi = jsonObject.getString("upinativeapi");
                    String enablekyc = jsonObject.getString("enablekyc");
                    String kycstatus = jsonObject.getString("kycstatus");
                    String kycremark = jsonObject.getString("kycremark");
                    // KYC defaults, so saveLoginDetails always gets a value for each KYC argument
                    // when the reply has no usable kyc object.
                    String kycaadhaarnumber = "";
                    String kyccancard = "";
                    String kycgstin = "";
                    String kycaadhaarfilepath = "";
                    String kycaadhaarfile2path = "";
                    String kycpancardfilepath = "";
                    String kycprofilepicturepath = "";
                    String kycshoppicturepath = "";
                    // has() guards a missing key, and the "null" comparison guards a JSON null,
                    // which getString reads back as the text "null"; only an actual object reaches
                    // getJSONObject, and then all eight of its keys are required.
                    if(jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject json_kyc = jsonObject.getJSONObject("kyc");
                        kycaadhaarnumber = json_kyc.getString("aadhaarnumber");
                        kyccancard = json_kyc.getString("pancard");
                        kycgstin = json_kyc.getString("gstin");
                        kycaadhaarfilepath = json_kyc.getString("aadhaarfilepath");
                        kycaadhaarfile2path = json_kyc.getString("aadhaarfile2path");
                        kycpancardfilepath = json_kyc.getString("pancardfilepath");
                        kycprofilepicturepath = json_kyc.getString("profilepicturepath");
                        kycshoppicturepath = json_kyc.getString("shoppicturepath");
                    }
                    // Defaults for a user with no last recharge: empty name, number and status,
                    // amount "0.0", and timestamp as the text "null", the same text a JSON null
                    // would give.
                    String lastrecharge_providername = "";
                    String lastrecharge_mobileno = "";
                    String lastrecharge_amount = "0.0";
                    String lastrecharge_timestamp = "null";
                    String lastrecharge_status = "";
                    // notices must be present as an array, even an empty one; each element needs
                    // message and type, and the elements are appended in server order.
                    JSONArray jsonArray_notices = jsonObject.getJSONArray("notices");
                    for (int i = 0; i < jsonArray_notices.length(); i++) {
                        JSONObject jsonObject_notice = jsonArray_notices.getJSONObject(i);
                        NoticeBean mNoticeBean = new NoticeBean();
                        mNoticeBean.setMessage(jsonObject_notice.getString("message"));
                        mNoticeBean.setType(jsonObject_notice.getString("type"));
                        notices.add(mNoticeBean);
                    }
                    // Unlike kyc, lastrecharge must be present; a JSON null reads as "null" and
                    // keeps the defaults, an object is unpacked, and any other value makes
                    // getJSONObject throw.
                    if(!jsonObject.getString("lastrecharge").equals("null")) {
                        JSONObject jsonObject_recharge = jsonObject.getJSONObject("lastrecharge");
                        lastrecharge_providername = jsonObject_recharge.getString("providername");
                        lastrecharge_mobileno = jsonObject_recharge.getString("mn");
                        lastrecharge_amount = jsonObject_recharge.getString("amt");
                        lastrecharge_timestamp = jsonObject_recharge.getString("timestamp");
                        lastrecharge_status = jsonObject_recharge.getString("status");
                    }
                    // Saving and the listener callback happen only when otpstatus is "false".
                    if (otpstatus.equals("false")) {
                        // Every argument is a String, so a swapped position would not be caught by
                        // the compiler; the order must match saveLoginDetails exactly. this.action
                        // and the reply's apiToken are passed, while "hi" and the empty string
                        // after validateaadharandpan are fixed values sent on every save.
                        sessionHelper.saveLoginDetails(context, action, username, password, balance, lastlogin, lastactivity, email, showad, addunitid, apitoken, "hi",
                                firstname, lastname, outletname, pincode, address, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity, enablegas, enablebroadband, enableinsurance, enablemoneytransferimps, enabledthconnection
                                , enablebusbooking, enablelandline, enablewaterbill, dob, role, lastrecharge_providername, lastrecharge_mobileno, lastrecharge_amount, lastrecharge_timestamp, lastrecharge_status,
                                allowaddbalance, allowreversebalance, allowrequestpayment, allowupdatepaymentrequests, showbackground, backgroundimagepath, enableclareimps, separatedmrbalance, dmrbalance, iconpath, enablemembers,
                                aadhaarnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, "", showcustomermobileinelectricity,
                                enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer, allowcreatemdealer, allowcreatesdealer, enableinstantpaydmr, enableekoimps,
                                kycaadhaarnumber, kyccancard, kycgstin, kycaadhaarfilepath, kycaadhaarfile2path, kycpancardfilepath, kycprofilepicturepath, kycshoppicturepath,
                                enablekyc, kycstatus, kycremark, enablemplan, saletarget, totalsales, remainingtarget, totalsuccess, totalfailed, totalpending, totalrefund, pgminamt, pgmaxamt, enablepg, enableaeps,
                                enableaepssettlement, enablepgmain, enablepgdmr, razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay, enableloan, enablefastag, enablecabletv, enableclubsandassociations, enablecreditcard,
                                enableeducationfees, enablehealthinsurance, enablehospital, enablehousingsociety, enablelifeinsurance, enablelpggas, enablemunicipalservices, enablemunicipaltaxes, enablemutualfund, enablesubscriptionfees, upinativeapi);


                        // Notices go to AppCache and the session, and the raw reply is stored as
                        // well, all before the listener runs, so the listener can read the new
                        // state at once.
                        AppCache.notices = notices;
                        sessionHelper.setNotices(notices);
                        sessionHelper.setLoginResponse(response);
                        // The server's statuscode and status message are passed through unchanged.
                        view.onResult(statuscode, status);
                    }
                } else if(statuscode.equals("LOGINOTP")){
                    // The LOGINOTP branch reads nearly the same keys as SUCCESS (apiToken
                    // excepted) under names with a 1 suffix, so any missing key fails it the same
                    // way.
                    String balance1 = jsonObject.getString("balance");
                    String lastlogin1 = jsonObject.getString("lastlogin");
                    String lastactivity1 = jsonObject.getString("lastactivity");
                    String email1 = jsonObject.getString("email");
                    String showad1 = jsonObject.getString("showad");
                    String addunitid1 = jsonObject.getString("addunitid");
                    String enablemobile1 = jsonObject.getString("enablemobile");
                    String enabledth1 = jsonObject.getString("enabledth");
                    String enabledatacard1 = jsonObject.getString("enabledatacard");
                    String enablepostpaid1 = jsonObject.getString("enablepostpaid");
                    String enableelectricity1 = jsonObject.getString("enableelectricity");
                    String enablegas1 = jsonObject.getString("enablegas");
                    String enablebroadband1 = jsonObject.getString("enablebroadband");
                    String enableinsurance1 = jsonObject.getString("enableinsurance");
                    String enablemoneytransferimps1 = jsonObject.getString("enablemoneytransferimps");
                    String enabledthconnection1 = jsonObject.getString("enabledthconnection");
                    String enablebusbooking1 = jsonObject.getString("enablebusbooking");
                    String enablelandline1 = jsonObject.getString("enablelandline");
                    String enablewaterbill1 = jsonObject.getString("enablewaterbill");
                    String enableloan = jsonObject.getString("enableloan");
                    String enablefastag = jsonObject.getString("enablefastag");
                    String enablecabletv = jsonObject.getString("enablecabletv");
                    String enableclubsandassociations = jsonObject.getString("enableclubsandassociations");
                    String enablecreditcard = jsonObject.getString("enablecreditcard");
                    String enableeducationfees = jsonObject.getString("enableeducationfees");
                    String enablehealthinsurance = jsonObject.getString("enablehealthinsurance");
                    String enablehospital = jsonObject.getString("enablehospital");
                    String enablehousingsociety = jsonObject.getString("enablehousingsociety");
                    String enablelifeinsurance = jsonObject.getString("enablelifeinsurance");
                    String enablelpggas = jsonObject.getString("enablelpggas");
                    String enablemunicipalservices = jsonObject.getString("enablemunicipalservices");
                    String enablemunicipaltaxes = jsonObject.getString("enablemunicipaltaxes");
                    String enablemutualfund = jsonObject.getString("enablemutualfund");
                    String enablesubscriptionfees = jsonObject.getString("enablesubscriptionfees");
                    String firstname1 = jsonObject.getString("firstname");
                    String lastname1 = jsonObject.getString("lastname");
                    String outletname1 = jsonObject.getString("outletname");
                    String pincode1 = jsonObject.getString("pincode");
                    String address1 = jsonObject.getString("address");
                    String dob1 = jsonObject.getString("dob");
                    String role1 = jsonObject.getString("role");
                    // Same last-recharge defaults as the SUCCESS branch.
                    String lastrecharge_providername1 = "";
                    String lastrecharge_mobileno1 = "";
                    String lastrecharge_amount1 = "0.0";
                    String lastrecharge_timestamp1 = "null";
                    String lastrecharge_status1 = "";
                    String allowaddbalance1 = jsonObject.getString("allowaddbalance");
                    String allowreversebalance1 = jsonObject.getString("allowreversebalance");
                    String allowrequestpayment1 = jsonObject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests1 = jsonObject.getString("allowupdatepaymentrequests");
                    String otpstatus1 = jsonObject.getString("otpstatus");
                    String showbackground1 = jsonObject.getString("showbackground");
                    String backgroundimagepath1 = jsonObject.getString("backgroundimagepath");
                    String enableclareimps1 = jsonObject.getString("enableclareimps");
                    String separatedmrbalance1 = jsonObject.getString("separatedmrbalance");
                    String dmrbalance1 = jsonObject.getString("dmrbalance");
                    String iconpath1 = jsonObject.getString("iconpath");
                    String enablemembers1 = jsonObject.getString("enablemembers");
                    String aadhaarnumber1 = jsonObject.getString("aadhaarnumber");
                    String pancard1 = jsonObject.getString("pancard");
                    String gstin1 = jsonObject.getString("gstin");
                    String isaadharverified1 = jsonObject.getString("isaadharverified");
                    String ispancardverified1 = jsonObject.getString("ispancardverified");
                    String isgstinverified1 = jsonObject.getString("isgstinverified");
                    String aadhaarfilepath1 = jsonObject.getString("aadhaarfilepath");
                    String pancardfilepath1 = jsonObject.getString("pancardfilepath");
                    String validateaadharandpan1 = jsonObject.getString("validateaadharandpan");
                    String showcustomermobileinelectricity1 = jsonObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr1 = jsonObject.getString("enabletranservedmr");
                    String downlinemasterdistpackage1 = jsonObject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage1 = jsonObject.getString("downlinedistributorpackage");
                    String downlineretailerpackage1 = jsonObject.getString("downlineretailerpackage");
                    String enableekoimps1 = jsonObject.getString("enableekoimps");
                    String allowcreatevendor1 = jsonObject.getString("allowcreatevendor");
                    String allowcreatedealer1 = jsonObject.getString("allowcreatedealer");
                    String allowcreatemdealer1 = jsonObject.getString("allowcreatemdealer");
                    String allowcreatesdealer1 = jsonObject.getString("allowcreatesdealer");
                    String saletarget = jsonObject.getString("saletarget");
                    String totalsales = jsonObject.getString("totalsales");
                    String remainingtarget = jsonObject.getString("remainingtarget");
                    String totalsuccess = jsonObject.getString("totalsuccess");
                    String totalfailed = jsonObject.getString("totalfailed");
                    String totalpending = jsonObject.getString("totalpending");
                    String totalrefund = jsonObject.getString("totalrefund");
                    String enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    String enablemplan = jsonObject.getString("enablemplan");
                    String enablepg = jsonObject.getString("enablepg");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");
                    String enablepgmain = jsonObject.getString("enablepgmain");
                    String enablepgdmr = jsonObject.getString("enablepgdmr");
                    String razorpay_key = jsonObject.getString("razorpay_key");
                    String razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");
                    // KYC defaults for this branch, replaced below only when a kyc object is
                    // present.
                    String kycaadhaarnumber1 = "";
                    String kyccancard1 = "";
                    String kycgstin1 = "";
                    String kycaadhaarfilepath1 = "";
                    String kycaadhaarfile2path1 = "";
                    String kycpancardfilepath1 = "";
                    String kycprofilepicturepath1 = "";
                    String kycshoppicturepath1 = "";
                    String enableaeps = jsonObject.getString("enableaeps");
                    String enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    String enableupinative = jsonObject.getString("enableupinative");
                    String enablescantopay = jsonObject.getString("enablescantopay");
                    String upinativeapi = jsonObject.getString("upinativeapi");
                    String enablekyc = jsonObject.getString("enablekyc");
                    String kycstatus = jsonObject.getString("kycstatus");
                    String kycremark = jsonObject.getString("kycremark");
                    // Same guard as the SUCCESS branch: kyc may be absent or null.
                    if(jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject json_kyc = jsonObject.getJSONObject("kyc");
                        kycaadhaarnumber1 = json_kyc.getString("aadhaarnumber");
                        kyccancard1 = json_kyc.getString("pancard");
                        kycgstin1 = json_kyc.getString("gstin");
                        kycaadhaarfilepath1 = json_kyc.getString("aadhaarfilepath");
                        kycaadhaarfile2path1 = json_kyc.getString("aadhaarfile2path");
                        kycpancardfilepath1 = json_kyc.getString("pancardfilepath");
                        kycprofilepicturepath1 = json_kyc.getString("profilepicturepath");
                        kycshoppicturepath1 = json_kyc.getString("shoppicturepath");
                    }
                    // As in SUCCESS, notices is required, and its entries are appended to the list
                    // created at the start of this call.
                    JSONArray jsonArray_notices1 = jsonObject.getJSONArray("notices");
                    for (int i = 0; i < jsonArray_notices1.length(); i++) {
                        JSONObject jsonObject_notice1 = jsonArray_notices1.getJSONObject(i);
                        NoticeBean mNoticeBean1 = new NoticeBean();
                        mNoticeBean1.setMessage(jsonObject_notice1.getString("message"));
                        mNoticeBean1.setType(jsonObject_notice1.getString("type"));
                        notices.add(mNoticeBean1);
                    }
                    // lastrecharge is required here too; a JSON null keeps the defaults.
                    if(!jsonObject.getString("lastrecharge").equals("null")) {
                        JSONObject jsonObject_recharge1 = jsonObject.getJSONObject("lastrecharge");
                        lastrecharge_providername1 = jsonObject_recharge1.getString("providername");
                        lastrecharge_mobileno1 = jsonObject_recharge1.getString("mn");
                        lastrecharge_amount1 = jsonObject_recharge1.getString("amt");
                        lastrecharge_timestamp1 = jsonObject_recharge1.getString("timestamp");
                        lastrecharge_status1 = jsonObject_recharge1.getString("status");
                    }
                    // Here saving and the callback require otpstatus "true", the reverse of the
                    // SUCCESS branch.
                    if (otpstatus1.equals("true")) {
                        // Stores the action as "logout" and the token as "0" rather than
                        // this.action and a value from the reply; the rest of the argument order
                        // matches the SUCCESS call.
                        sessionHelper.saveLoginDetails(context, "logout", username, password, balance1, lastlogin1, lastactivity1, email1, showad1, addunitid1, "0", "hi",
                                firstname1, lastname1, outletname1, pincode1, address1, enablemobile1, enablepostpaid1, enabledth1, enabledatacard1, enableelectricity1, enablegas1, enablebroadband1, enableinsurance1, enablemoneytransferimps1, enabledthconnection1
                                , enablebusbooking1, enablelandline1, enablewaterbill1, dob1, role1, lastrecharge_providername1, lastrecharge_mobileno1, lastrecharge_amount1, lastrecharge_timestamp1, lastrecharge_status1,
                                allowaddbalance1, allowreversebalance1, allowrequestpayment1, allowupdatepaymentrequests1, showbackground1, backgroundimagepath1, enableclareimps1, separatedmrbalance1, dmrbalance1, iconpath1, enablemembers1,
                                aadhaarnumber1, pancard1, gstin1, isaadharverified1, ispancardverified1, isgstinverified1, aadhaarfilepath1, pancardfilepath1, validateaadharandpan1, "", showcustomermobileinelectricity1,
                                enabletranservedmr1, downlinemasterdistpackage1, downlinedistributorpackage1, downlineretailerpackage1, allowcreatevendor1, allowcreatedealer1, allowcreatemdealer1, allowcreatesdealer1, enableinstantpaydmr, enableekoimps1,
                                kycaadhaarnumber1, kyccancard1, kycgstin1, kycaadhaarfilepath1, kycaadhaarfile2path1, kycpancardfilepath1, kycprofilepicturepath1, kycshoppicturepath1,
                                enablekyc, kycstatus, kycremark, enablemplan, saletarget, totalsales, remainingtarget, totalsuccess, totalfailed, totalpending, totalrefund, pgminamt, pgmaxamt, enablepg, enableaeps,
                                enableaepssettlement, enablepgmain, enablepgdmr, razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay, enableloan, enablefastag, enablecabletv, enableclubsandassociations, enablecreditcard,
                                enableeducationfees, enablehealthinsurance, enablehospital, enablehousingsociety, enablelifeinsurance, enablelpggas, enablemunicipalservices, enablemunicipaltaxes, enablemutualfund, enablesubscriptionfees, upinativeapi);

                        // Same order as SUCCESS: the cache, the session notices and the raw reply
                        // are all stored before the listener is told.
                        AppCache.notices = notices;
                        sessionHelper.setNotices(notices);
                        sessionHelper.setLoginResponse(response);

                        view.onResult(statuscode, status);
                    }
                } else if(statuscode.equals("FAILED")) {
                    // A FAILED code is passed on unchanged, with the server's status as the
                    // message, and nothing is saved.
                    view.onResult(statuscode, status);
                } else {
                    // Any other statuscode is reported as "ERROR" but keeps the server's status
                    // text as the message.
                    view.onResult("ERROR", status);
                }
            } else { // Server Response is un-readable.
                // Reported as "ELSE", which is separate from the "ERROR" code used for parse
                // failures and unknown status codes.
                view.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception error){
            // Any exception during parsing or saving reports this fixed message instead of the
            // server's text.
            view.onResult("ERROR", "Something wrong happening!!!");
            // Only on this path, the raw reply, prefixed by requestInfo, is wrapped in an
            // exception and passed to z9.g_2.a().d.
            z9.g_2.a().d(new Exception(requestInfo+" "+response));
            if(AppConfig.DEBUG) {
                Log.e(TAG, error.toString());
            }
        }
        // Logged for every outcome, after the listener has already run.
        if(AppConfig.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Queues one request to url with logparams as its parameters. Passing "1" as the password
     * switches to relogin, where the caller's logparams are discarded and rebuilt from stored
     * session values. Otherwise logparams must be a non-null, mutable map.
     */
    public void sendRequest(RequestListener view, String username, String password, boolean action, String url, Map<String,String> logparams) {
        this.view = view;
        this.username = username;
        String crequest_action;
        // The password "1" is a marker and is never sent: username, password and token come from
        // the session, a relogin flag is added, and the action is the one stored at the last
        // login.
        if(password.equals("1")){
            // Rebuild the request parameters from the stored session
            this.password = sessionHelper.getPassword();
            // A new map replaces the caller's, so anything the caller put in logparams is ignored
            // on relogin.
            logparams = new HashMap<String, String>();
            logparams.put(AppConfig.PARAM_USERNAME, sessionHelper.getUsername());
            logparams.put(AppConfig.PARAM_PASSWORD, sessionHelper.getPassword());
            logparams.put(AppConfig.PARAM_TOKEN, sessionHelper.getApiToken());
            logparams.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_VALUE);
            logparams.put(AppConfig.PARAM_RELOGIN, AppConfig.RELOGIN_VALUE);
            // isLogin is not changed on this path.
            crequest_action = sessionHelper.getLoginAction();
        } else {
            this.password = password;
            // Adds the client parameter to the caller's own map in place, so an immutable map
            // would throw here.
            logparams.put(AppConfig.PARAM_CLIENT, AppConfig.CLIENT_VALUE);
            isLogin = action;
            // true gives "login" and false gives "logout"; this string reaches saveLoginDetails on
            // a SUCCESS reply.
            if(action) {
                crequest_action = "login";
            } else {
                crequest_action = "logout";
            }
        }

        // Stored after both branches, so onResponse sees the action chosen for this request.
        this.action = crequest_action;

        // This object is both the success and the error listener, so the reply goes to onResponse
        // or onErrorResponse on the same shared instance.
        Request<String> request = new ParamsStringRequest(url, logparams, this, this);

        if(AppConfig.DEBUG) {
            Log.e(TAG, url.toString());
        }
        // Replaces the "blank" default, so later failure reports name the URL that was requested.
        requestInfo = url.toString();
        // 1000*300 = 300000 ms, which is 300 seconds for the first attempt.
        int socketTimeout = 1000*300;
        // One retry with backoff 1.0: after a first attempt that times out at 300000 ms, Volley
        // grows the timeout by 300000 × 1.0, so the retry waits up to 600000 ms. There are at most
        // two attempts before onErrorResponse.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        request.setRetryPolicy(policy);

        // Returns at once, and the result arrives later through one of the two callbacks.
        // Overlapping calls share the stored fields, so a reply is reported to whichever listener
        // and action the latest sendRequest stored.
        mRequestQueue.add(request);
    }
}
