/*
 * Wraps the app's HTTP calls to one backend. Each public call method builds form-encoded fields
 * and sends them to an endpoint path appended to the base URL, by POST, multipart or GET. The JSON
 * reply is parsed with Gson into a new instance of the class of the object passed in. Outcome is
 * reported through the public isError and isNetError fields, which each request resets at its
 * start, so they must be read right after the call and before another call on the same instance.
 * The Play services security provider is refreshed on construction and before each POST, and a
 * helper writes text files to external storage.
 */
package personal.medication.diary.android.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WebMethod {
    /**
     * Endpoint paths are appended directly, so the diary.server property value must end with a
     * slash.
     */
    String mStringWSMainURL = System.getProperty("diary.server", "https://diary-backend.example/");
    String TAG = "WEB METHOD";
    Gson mGson;
    Context mContext;

    /**
     * Overwritten by every request method; wherever isNetError is set true, isError is set true
     * too.
     */
    public boolean isError = false;
    public boolean isNetError = false;

    public WebMethod(Context context) {
        mContext = context;
        mGson = new Gson();
        initializeSSLContext(mContext);
    }

    //CHECK INTERNET CONNECTION
    public boolean check_Internet() {
        // Checks only the active network, and a connecting network counts as connected, so a later
        // request can still fail with isError set but isNetError clear.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Returns obj itself when offline, otherwise a new instance of obj's class filled from the
     * JSON reply. On a later failure it returns that empty new instance, or null if obj's class
     * cannot be instantiated, with isError set.
     */
    public Object callWebService(String url, String parameters, Object obj) {
        isError = false;
        isNetError = false;

        if (!check_Internet()) {
            isNetError = true;
            isError = true;
            return obj;
        }

        Object objResponse = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            // Requires obj's class to have an accessible no-argument constructor; the instance
            // also supplies the target type for Gson.
            objResponse = obj.getClass().newInstance();
            URL url1 = new URL(url);

            conn = (HttpURLConnection) url1.openConnection();

            initializeSSLContext(mContext);

            conn.setRequestMethod("POST");

            //Send post request
            conn.setDoOutput(true);
            // Fields travel in the request body, not in the URL; an empty string, such as from
            // callAppUpdateAPI, writes no body at all, and a null string throws and ends in
            // isError.
            if (!parameters.isEmpty() && parameters.length() > 0) {
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(parameters);
                wr.flush();
                wr.close();
            }

            StringBuilder sb = new StringBuilder();
            // getInputStream throws for HTTP statuses of 400 and above, so such replies end in the
            // catch with isError set.
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = br.readLine()) != null) {
                // Lines are rejoined with newline separators, which Gson treats as whitespace.
                sb.append(line + "\n");
            }

            sb.toString();
            String response = sb.toString();
            objResponse = mGson.fromJson(response, objResponse.getClass());

        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the reader is closed and the connection
            // released in every case.
            IOUtils.closeQuietly(br);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return objResponse;
    }

    /**
     * Asks Google Play services to update the platform security provider. Its exceptions are
     * printed and ignored, so requests still go ahead on the existing provider.
     */
    public static void initializeSSLContext(Context mContext) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins URL-encoded key=value pairs with &; for example {note: "a b&c"} becomes
     * "note=a+b%26c". Only values are encoded, because keys go in verbatim. HashMap iteration
     * gives the pairs no fixed order, and an empty map yields an empty string.
     */
    private String getEncodedData(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (String key : data.keySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(data.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (sb.length() > 0)
                sb.append("&");
            sb.append(key + "=" + value);
        }
        return sb.toString();
    }

    /**
     * Only the first string returned by finish() is parsed; an empty list or bad JSON sets isError
     * and returns the empty instance. No connectivity check is made, so isNetError stays false
     * here.
     */
    public Object callMultipartWebAPI(MultipartUtility multipartUtility, Object obj) {
        isError = false;
        isNetError = false;
        Object objResponse = null;
        try {
            objResponse = obj.getClass().newInstance();

            List<String> response = multipartUtility.finish();

            objResponse = mGson.fromJson(response.get(0), obj.getClass());

        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        }
        return objResponse;
    }

    public Object callRegisterEmail(String email, Object obj) {
        // The URL already ends with a query marker, while the email itself travels in the POST
        // body.
        String webURL = mStringWSMainURL + "registeruser.php?";

        Map<String, String> data = new HashMap<>();
        data.put("email", email);

        return callWebService(webURL, getEncodedData(data), obj);
    }

    public Object callMakePremiumUser(String email, Object obj) {
        String webURL = mStringWSMainURL + "premium.php?";

        Map<String, String> data = new HashMap<>();
        data.put("email", email);
        data.put("premium", "1");

        return callWebService(webURL, getEncodedData(data), obj);
    }

    public Object callAppUpdateAPI(Object obj) {
        // The type parameter is in the URL, and the empty map produces an empty body, so nothing
        // is written.
        String webURL = mStringWSMainURL + "versioninfo.php?type=android";

        Map<String, String> data = new HashMap<>();

        return callWebService(webURL, getEncodedData(data), obj);
    }

    public Object callSyncLoginUserAPI(String email, String password, Object obj) {
        String webURL = mStringWSMainURL + "api/index.php?api=login&";

        Map<String, String> data = new HashMap<>();
        data.put("email", email);
        data.put("password", password);

        return callWebService(webURL, getEncodedData(data), obj);
    }

    public Object callSyncRegisterUserAPI(String name, String mobile, String email, String password, Object obj) {
        String webURL = mStringWSMainURL + "api/index.php?api=signup&";

        Map<String, String> data = new HashMap<>();
        data.put("fullname", name);
        data.put("mobile", mobile);
        data.put("email", email);
        data.put("password", password);

        return callWebService(webURL, getEncodedData(data), obj);
    }

    public Object callSyncForgotPasswordAPI(String email, Object obj) {
        String webURL = mStringWSMainURL + "api/index.php?api=forgotpassword&";

        Map<String, String> data = new HashMap<>();
        data.put("email", email);

        return callWebService(webURL, getEncodedData(data), obj);
    }

    /**
     * Each table argument goes as its own form field under the server's name for it; for example,
     * family is sent as member and specilizationTbl as specialization_table.
     */
    public Object callSyncDataAPI(String userid, String family, String doctors, String medications, String reports,
                                  String appointments, String prescription, String medicationsAlarm,
                                  String specilizationTbl, String reportImgTbl, String vaccineTbl, Object obj) {
        String webURL = mStringWSMainURL + "api/index.php?api=synclocaldata";

        Map<String, String> data = new HashMap<>();
        data.put("userid", userid);
        data.put("member", family);
        data.put("doctors", doctors);
        data.put("medications", medications);
        data.put("reports", reports);
        data.put("appointments", appointments);
        data.put("prescription", prescription);
        data.put("medications_alarm", medicationsAlarm);
        data.put("specialization_table", specilizationTbl);
        data.put("report_images", reportImgTbl);
        data.put("vaccine_table", vaccineTbl);

        return callWebService(webURL, getEncodedData(data), obj);
    }

    /**
     * Sends userid, then counter holding the file count, then file0 to fileN-1 in list order, so
     * two paths give counter 2, file0 and file1. If building the request throws, isError is set
     * and obj is returned unchanged.
     */
    public Object callSyncImageDataAPI(String id, ArrayList<String> arrayList, Object obj) {
        String url = mStringWSMainURL + "api/index.php?api=uploadimage";
        try {
            MultipartUtility multipartUtility = new MultipartUtility(url, "UTF-8", true);

            multipartUtility.addFormField("userid", id);
            multipartUtility.addFormField("counter", String.valueOf(arrayList.size()));

            for (int i = 0; i < arrayList.size(); i++) {
                File file = new File(arrayList.get(i));
                multipartUtility.addFilePart("file" + i, file);
            }

            return callMultipartWebAPI(multipartUtility, obj);

        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Writes text to PMD/<fileName>.txt under external storage, creating the folder if needed and
     * replacing any existing file; fileName "sync" gives PMD/sync.txt. Errors are printed and
     * ignored.
     */
    public void writeLogToFile(String text, String fileName) {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "PMD");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = fileName + ".txt";
            BufferedWriter bw = new BufferedWriter(new FileWriter(dir.getAbsolutePath() + "/" + name));
            bw.write(text);
            bw.flush();
            bw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as callWebService, but with GET, no body and no security-provider refresh, so the
     * URL must already contain every query parameter.
     */
    public Object callGetWebService(String url, Object obj) {
        isError = false;
        isNetError = false;

        if (!check_Internet()) {
            isNetError = true;
            isError = true;
            return obj;
        }

        Object objResponse = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            objResponse = obj.getClass().newInstance();
            URL url1 = new URL(url);

            conn = (HttpURLConnection) url1.openConnection();

            conn.setRequestMethod("GET");

            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }

            sb.toString();
            String response = sb.toString();
            objResponse = mGson.fromJson(response, objResponse.getClass());

        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(br);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return objResponse;
    }
}
