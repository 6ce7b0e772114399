/*
 * Keeps the login session in the private SharedPreferences file "login_session". saveLoginDetails
 * writes the whole profile in one edit, setNotices and setLoginResponse add the notice list and
 * the raw answer, and the getters read back the few keys the login flow needs. Every instance
 * opens the same file, so a SessionManager made anywhere sees what another one wrote, even after
 * the app restarts. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background, so a read right after a write already sees the new value.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.paytodayindia.model.NoticeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The login session, kept in SharedPreferences. */
public class SessionManager {

    /**
     * Tests also open this file directly by the name "login_session", so renaming it breaks them.
     */
    private static final String PREFS_NAME = "login_session";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        // MODE_PRIVATE limits the file to this app, and Android returns one shared
        // SharedPreferences object per name, so all instances share one store.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes each argument under a key spelled exactly like its parameter name, all in one editor,
     * so the stored profile changes in a single step rather than field by field. The arguments are
     * matched by position and all are Strings, so swapping two at a call site still compiles but
     * stores values under the wrong keys. A null argument removes that key instead of storing
     * null, and the matching getter then returns its default.
     */
    public void saveLoginDetails(Context context, String action, String username, String password, String balance,
            String lastlogin, String lastactivity, String email, String showad, String addunitid, String apitoken,
            String greeting, String firstname, String lastname, String outletname, String pincode, String address,
            String enablemobile, String enablepostpaid, String enabledth, String enabledatacard,
            String enableelectricity, String enablegas, String enablebroadband, String enableinsurance,
            String enablemoneytransferimps, String enabledthconnection, String enablebusbooking, String enablelandline,
            String enablewaterbill, String dob, String role, String lastrecharge_providername,
            String lastrecharge_mobileno, String lastrecharge_amount, String lastrecharge_timestamp,
            String lastrecharge_status, String allowaddbalance, String allowreversebalance, String allowrequestpayment,
            String allowupdatepaymentrequests, String showbackground, String backgroundimagepath,
            String enableclareimps, String separatedmrbalance, String dmrbalance, String iconpath,
            String enablemembers, String aadhaarnumber, String pancard, String gstin, String isaadharverified,
            String ispancardverified, String isgstinverified, String aadhaarfilepath, String pancardfilepath,
            String validateaadharandpan, String validateaadharandpanmessage, String showcustomermobileinelectricity,
            String enabletranservedmr, String downlinemasterdistpackage, String downlinedistributorpackage,
            String downlineretailerpackage, String allowcreatevendor, String allowcreatedealer,
            String allowcreatemdealer, String allowcreatesdealer, String enableinstantpaydmr, String enableekoimps,
            String kycaadhaarnumber, String kyccancard, String kycgstin, String kycaadhaarfilepath,
            String kycaadhaarfile2path, String kycpancardfilepath, String kycprofilepicturepath,
            String kycshoppicturepath, String enablekyc, String kycstatus, String kycremark, String enablemplan,
            String saletarget, String totalsales, String remainingtarget, String totalsuccess, String totalfailed,
            String totalpending, String totalrefund, String pgminamt, String pgmaxamt, String enablepg,
            String enableaeps, String enableaepssettlement, String enablepgmain, String enablepgdmr,
            String razorpay_key, String razorpay_key_dmr, String enableupinative, String enablescantopay,
            String enableloan, String enablefastag, String enablecabletv, String enableclubsandassociations,
            String enablecreditcard, String enableeducationfees, String enablehealthinsurance, String enablehospital,
            String enablehousingsociety, String enablelifeinsurance, String enablelpggas,
            String enablemunicipalservices, String enablemunicipaltaxes, String enablemutualfund,
            String enablesubscriptionfees, String upinativeapi) {
        SharedPreferences.Editor editor = prefs.edit();
        // Read back by getLoginAction; LoginManagerTest expects "login" after a plain login and
        // "logout" after an OTP answer or a logout.
        editor.putString("action", action);
        // getUsername and getPassword read these back, and LoginManagerTest shows a later re-login
        // sending them again.
        editor.putString("username", username);
        editor.putString("password", password);
        // The value is stored as the text received, without parsing it as a number, so a balance
        // of "1523.50" reads back as exactly that string.
        editor.putString("balance", balance);
        editor.putString("lastlogin", lastlogin);
        editor.putString("lastactivity", lastactivity);
        editor.putString("email", email);
        editor.putString("showad", showad);
        editor.putString("addunitid", addunitid);
        // Read by getApiToken; after an OTP answer the tests expect "0" here, not the token that
        // came in the answer.
        editor.putString("apitoken", apitoken);
        editor.putString("greeting", greeting);
        editor.putString("firstname", firstname);
        editor.putString("lastname", lastname);
        editor.putString("outletname", outletname);
        editor.putString("pincode", pincode);
        editor.putString("address", address);
        // The enable* and allow* flags are kept as strings; nothing here checks or converts them,
        // so readers must compare the text themselves.
        editor.putString("enablemobile", enablemobile);
        editor.putString("enablepostpaid", enablepostpaid);
        editor.putString("enabledth", enabledth);
        editor.putString("enabledatacard", enabledatacard);
        editor.putString("enableelectricity", enableelectricity);
        editor.putString("enablegas", enablegas);
        editor.putString("enablebroadband", enablebroadband);
        editor.putString("enableinsurance", enableinsurance);
        editor.putString("enablemoneytransferimps", enablemoneytransferimps);
        editor.putString("enabledthconnection", enabledthconnection);
        editor.putString("enablebusbooking", enablebusbooking);
        editor.putString("enablelandline", enablelandline);
        editor.putString("enablewaterbill", enablewaterbill);
        editor.putString("dob", dob);
        editor.putString("role", role);
        // The lastrecharge_* group stores the latest recharge as separate strings, and each key
        // keeps its parameter's underscore.
        editor.putString("lastrecharge_providername", lastrecharge_providername);
        editor.putString("lastrecharge_mobileno", lastrecharge_mobileno);
        editor.putString("lastrecharge_amount", lastrecharge_amount);
        editor.putString("lastrecharge_timestamp", lastrecharge_timestamp);
        editor.putString("lastrecharge_status", lastrecharge_status);
        editor.putString("allowaddbalance", allowaddbalance);
        editor.putString("allowreversebalance", allowreversebalance);
        editor.putString("allowrequestpayment", allowrequestpayment);
        editor.putString("allowupdatepaymentrequests", allowupdatepaymentrequests);
        editor.putString("showbackground", showbackground);
        editor.putString("backgroundimagepath", backgroundimagepath);
        editor.putString("enableclareimps", enableclareimps);
        editor.putString("separatedmrbalance", separatedmrbalance);
        editor.putString("dmrbalance", dmrbalance);
        editor.putString("iconpath", iconpath);
        editor.putString("enablemembers", enablemembers);
        editor.putString("aadhaarnumber", aadhaarnumber);
        editor.putString("pancard", pancard);
        editor.putString("gstin", gstin);
        editor.putString("isaadharverified", isaadharverified);
        editor.putString("ispancardverified", ispancardverified);
        editor.putString("isgstinverified", isgstinverified);
        editor.putString("aadhaarfilepath", aadhaarfilepath);
        editor.putString("pancardfilepath", pancardfilepath);
        editor.putString("validateaadharandpan", validateaadharandpan);
        editor.putString("validateaadharandpanmessage", validateaadharandpanmessage);
        editor.putString("showcustomermobileinelectricity", showcustomermobileinelectricity);
        editor.putString("enabletranservedmr", enabletranservedmr);
        editor.putString("downlinemasterdistpackage", downlinemasterdistpackage);
        editor.putString("downlinedistributorpackage", downlinedistributorpackage);
        editor.putString("downlineretailerpackage", downlineretailerpackage);
        editor.putString("allowcreatevendor", allowcreatevendor);
        editor.putString("allowcreatedealer", allowcreatedealer);
        editor.putString("allowcreatemdealer", allowcreatemdealer);
        editor.putString("allowcreatesdealer", allowcreatesdealer);
        editor.putString("enableinstantpaydmr", enableinstantpaydmr);
        editor.putString("enableekoimps", enableekoimps);
        // The kyc* keys are stored separately from the aadhaar, pancard and gstin keys above;
        // nothing here copies one set into the other, so which set a reader uses decides what it
        // sees.
        editor.putString("kycaadhaarnumber", kycaadhaarnumber);
        editor.putString("kyccancard", kyccancard);
        editor.putString("kycgstin", kycgstin);
        editor.putString("kycaadhaarfilepath", kycaadhaarfilepath);
        editor.putString("kycaadhaarfile2path", kycaadhaarfile2path);
        editor.putString("kycpancardfilepath", kycpancardfilepath);
        editor.putString("kycprofilepicturepath", kycprofilepicturepath);
        editor.putString("kycshoppicturepath", kycshoppicturepath);
        editor.putString("enablekyc", enablekyc);
        editor.putString("kycstatus", kycstatus);
        editor.putString("kycremark", kycremark);
        editor.putString("enablemplan", enablemplan);
        // Counters and targets arrive as text such as "12", and each reader must parse them.
        editor.putString("saletarget", saletarget);
        editor.putString("totalsales", totalsales);
        editor.putString("remainingtarget", remainingtarget);
        editor.putString("totalsuccess", totalsuccess);
        editor.putString("totalfailed", totalfailed);
        editor.putString("totalpending", totalpending);
        editor.putString("totalrefund", totalrefund);
        // The minimum and maximum amounts are two independent strings; readers compare them
        // themselves.
        editor.putString("pgminamt", pgminamt);
        editor.putString("pgmaxamt", pgmaxamt);
        editor.putString("enablepg", enablepg);
        editor.putString("enableaeps", enableaeps);
        editor.putString("enableaepssettlement", enableaepssettlement);
        editor.putString("enablepgmain", enablepgmain);
        editor.putString("enablepgdmr", enablepgdmr);
        editor.putString("razorpay_key", razorpay_key);
        editor.putString("razorpay_key_dmr", razorpay_key_dmr);
        editor.putString("enableupinative", enableupinative);
        editor.putString("enablescantopay", enablescantopay);
        editor.putString("enableloan", enableloan);
        editor.putString("enablefastag", enablefastag);
        editor.putString("enablecabletv", enablecabletv);
        editor.putString("enableclubsandassociations", enableclubsandassociations);
        editor.putString("enablecreditcard", enablecreditcard);
        editor.putString("enableeducationfees", enableeducationfees);
        editor.putString("enablehealthinsurance", enablehealthinsurance);
        editor.putString("enablehospital", enablehospital);
        editor.putString("enablehousingsociety", enablehousingsociety);
        editor.putString("enablelifeinsurance", enablelifeinsurance);
        editor.putString("enablelpggas", enablelpggas);
        editor.putString("enablemunicipalservices", enablemunicipalservices);
        editor.putString("enablemunicipaltaxes", enablemunicipaltaxes);
        editor.putString("enablemutualfund", enablemutualfund);
        editor.putString("enablesubscriptionfees", enablesubscriptionfees);
        editor.putString("upinativeapi", upinativeapi);
        // Uses apply rather than commit, so the values change in memory at once, the disk write
        // happens later, and the caller gets no success result.
        editor.apply();
    }

    /**
     * Stores the notices as one JSON array string under "notices", one object with "message" and
     * "type" per notice, in list order; an empty list stores "[]". org.json drops null puts, so a
     * null message or type leaves that key out of its object. The new array replaces any earlier
     * one rather than merging with it, and a null list throws a NullPointerException.
     */
    public void setNotices(List<NoticeBean> notices) throws JSONException {
        JSONArray array = new JSONArray();
        for (NoticeBean notice : notices) {
            array.put(new JSONObject().put("message", notice.getMessage()).put("type", notice.getType()));
        }
        prefs.edit().putString("notices", array.toString()).apply();
    }

    /**
     * Keeps the answer text unparsed, so readers get exactly the string the server sent; the test
     * compares it with the answer's toString().
     */
    public void setLoginResponse(String response) {
        prefs.edit().putString("loginresponse", response).apply();
    }

    public String getUsername() {
        // Returns null rather than an empty string when no username was saved or it was saved as
        // null.
        return prefs.getString("username", null);
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }

    public String getApiToken() {
        return prefs.getString("apitoken", null);
    }

    public String getLoginAction() {
        // The null default tells "never saved" apart from a stored "logout".
        return prefs.getString("action", null);
    }
}
