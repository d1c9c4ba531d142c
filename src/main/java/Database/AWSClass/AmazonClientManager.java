/*
 * Hands out lazily built DynamoDB and S3 clients that share one credentials provider, which keeps
 * temporary TVM credentials in the given SharedPreferences. Every signed request asks the provider
 * for credentials, and the provider calls validateCredentials. That method returns at once while
 * the kept expiration is more than five minutes away; otherwise it fetches and stores a new set
 * through TVMClient. The methods that build the clients or touch the kept values are synchronized
 * on the manager, so concurrent first calls build one client each and only one fetch runs at a
 * time.
 */
package Database.AWSClass;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.zalratix.BonRack.R;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.UUID;

/**
 * Hands out the DynamoDB and S3 clients of one credential set. The credentials come from the token
 * vending machine and are kept in the SharedPreferences given; the addresses of the TVM, DynamoDB
 * and S3 ship with the app (res/values/aws.xml).
 */
public class AmazonClientManager {

    private SharedPreferences mPrefs;
    private String mTVMEndpoint;
    private String mDdbEndpoint;
    private String mS3Endpoint;
    private AmazonDynamoDBClient mDdbClient = null;
    private AmazonS3Client mS3Client = null;

    /**
     * mCredentialsProvider is a field initializer, so it exists before this body runs; it reads
     * mPrefs only when a request is signed, and by then this body has set it.
     */
    public AmazonClientManager(SharedPreferences prefs) {
        mPrefs = prefs;
        // The callers hand over no Context, so the settings are read through the application.
        Context context = ActivityThread.currentApplication();
        mTVMEndpoint = context.getString(R.string.aws_tvm_endpoint);
        mDdbEndpoint = context.getString(R.string.aws_dynamodb_endpoint);
        mS3Endpoint = context.getString(R.string.aws_s3_endpoint);
    }

    public synchronized AmazonDynamoDBClient ddb() {
        // Built on the first call and reused afterwards, so every caller of this manager shares
        // one client and one endpoint.
        if (mDdbClient == null) {
            mDdbClient = new AmazonDynamoDBClient(mCredentialsProvider);
            mDdbClient.setEndpoint(mDdbEndpoint);
        }
        return mDdbClient;
    }

    public synchronized AmazonS3Client s3() {
        if (mS3Client == null) {
            mS3Client = new AmazonS3Client(mCredentialsProvider);
            mS3Client.setEndpoint(mS3Endpoint);
            // the bucket stays in the path, so one host serves every bucket
            mS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return mS3Client;
    }

    /**
     * Gets new credentials from the TVM unless the kept ones are good for five more minutes.
     * Blocking, so it runs off the main thread.
     */
    public synchronized TVMClient.Response validateCredentials() {
        // 5 * 60 * 1000 is 300000 ms. With an expiration of now plus 10 minutes the check passes
        // and no network call is made. At now plus 4 minutes, or with no stored expiration (read
        // as 0), a new set is fetched. The OK response made here carries no keys, so callers read
        // the keys from the preferences, not from the response.
        if (mPrefs.getLong("expiration", 0) > new Date().getTime() + 5 * 60 * 1000) {
            return new TVMClient.Response(HttpURLConnection.HTTP_OK, null, null, null, 0);
        }
        // The uid is made once per preference file and reused for every later request, as an
        // upper-cased random UUID.
        String uid = mPrefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().toUpperCase();
            mPrefs.edit().putString("uid", uid).commit();
        }
        // Runs on the calling thread while holding the manager's lock, so callers of ddb(), s3()
        // or validateCredentials wait until it finishes.
        TVMClient.Response response = new TVMClient(mTVMEndpoint).getToken(uid);
        // Only a successful answer replaces the kept set; on failure the old values stay, and the
        // failed response goes back to the caller.
        if (response.requestWasSuccessful()) {
            mPrefs.edit().putString("accessKey", response.mAccessKey)
                    .putString("secretKey", response.mSecretKey)
                    .putString("securityToken", response.mSecurityToken)
                    .putLong("expiration", response.mExpiration).commit();
        } else {
            Log.e("BonRack", "AmazonClientManager::validateCredentials(), the TVM gave no credentials");
        }
        return response;
    }

    // Each call the clients make is signed with the kept credentials, fetched first when needed.
    private AWSCredentialsProvider mCredentialsProvider = new AWSCredentialsProvider() {
        @Override
        public AWSCredentials getCredentials() {
            // A failed fetch surfaces as an AmazonClientException in the request being signed,
            // instead of signing with old keys.
            if (!validateCredentials().requestWasSuccessful()) {
                throw new AmazonClientException("AmazonClientManager::getCredentials(), no credentials");
            }
            return new BasicSessionCredentials(mPrefs.getString("accessKey", null),
                    mPrefs.getString("secretKey", null), mPrefs.getString("securityToken", null));
        }

        @Override
        public void refresh() {
            // Removing the expiration makes the next getCredentials fetch anew, since a missing
            // value reads as 0.
            mPrefs.edit().remove("expiration").commit();
        }
    };
}
