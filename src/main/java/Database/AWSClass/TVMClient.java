/*
 * Fetches one set of temporary credentials from the token vending machine with a plain GET and
 * returns them in a Response, which AmazonClientManager stores. Non-200 codes, I/O errors and
 * malformed JSON all come back as a Response whose requestWasSuccessful() is false, never as an
 * exception.
 */
package Database.AWSClass;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the token vending machine for temporary AWS credentials:
 * GET <endpoint>/getToken?uid=<uid> answers
 * {"AccessKeyId", "SecretAccessKey", "SessionToken", "Expiration" (ms since 1970)}.
 */
public class TVMClient {

    private String mEndpoint;

    public TVMClient(String endpoint) {
        mEndpoint = endpoint;
    }

    /** Blocking. Any failure gives a Response whose request was not successful. */
    public Response getToken(String uid) {
        try {
            // The uid is URL-encoded so that any character in it survives the query string.
            URL url = new URL(mEndpoint + "/getToken?uid=" + URLEncoder.encode(uid, "utf-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and blocks until the status line arrives.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e("BonRack", "TVMClient::getToken(), response code : " + code);
                // The real status is kept so that callers can log it; the keys stay null.
                return new Response(code, null, null, null, 0);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuilder builder = new StringBuilder();
            // Lines are joined without separators, which the JSON parser accepts because newlines
            // are only whitespace there.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(builder.toString());
            // getString and getLong throw JSONException when a field is missing, and that lands in
            // the catch below.
            return new Response(code, json.getString("AccessKeyId"), json.getString("SecretAccessKey"),
                    json.getString("SessionToken"), json.getLong("Expiration"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BonRack", "TVMClient::getToken(), Exception : " + e.getMessage());
            // Code 0 marks a failure that produced no HTTP status, so it never equals HTTP_OK.
            return new Response(0, null, null, null, 0);
        }
    }

    /**
     * The fields are package-private and final, so only code in this package reads the keys.
     */
    public static class Response {
        final int mResponseCode;
        final String mAccessKey;
        final String mSecretKey;
        final String mSecurityToken;
        final long mExpiration;

        Response(int responseCode, String accessKey, String secretKey, String securityToken, long expiration) {
            mResponseCode = responseCode;
            mAccessKey = accessKey;
            mSecretKey = secretKey;
            mSecurityToken = securityToken;
            mExpiration = expiration;
        }

        /**
         * Success is decided by the status alone; the OK response that validateCredentials builds
         * also passes, even though its keys are null.
         */
        public boolean requestWasSuccessful() {
            return mResponseCode == HttpURLConnection.HTTP_OK;
        }
    }
}
