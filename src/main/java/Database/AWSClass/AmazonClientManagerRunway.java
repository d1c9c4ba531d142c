/*
 * Adds nothing to AmazonClientManager; passing it a different SharedPreferences gives the runway
 * clients their own kept credentials and uid.
 */
package Database.AWSClass;

import android.content.SharedPreferences;

/**
 * The client manager of the runway bucket: the same TVM and endpoints, with its own credentials
 * kept in its own SharedPreferences.
 */
public class AmazonClientManagerRunway extends AmazonClientManager {

    public AmazonClientManagerRunway(SharedPreferences prefs) {
        super(prefs);
    }
}
