/*
 * A bound service that gives the account framework an authenticator for the one fixed account the
 * sync adapters run under. GetAccount builds that account from a constant name and type. Every
 * authenticator operation throws UnsupportedOperationException, so nothing can add or confirm the
 * account or get tokens for it through this authenticator.
 */
package service.sync.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

// ---------------------------------------------------------
//                    Sync account - service
// The authenticator for the app's one local sync account. The account has no password or
// token, so every authenticator call is unsupported.
public class GenericAccountService extends Service {

    private static final String ACCOUNT_NAME = "BonRack";
    private static final String ACCOUNT_TYPE = "com.zalratix.BonRack";

    private Authenticator mAuthenticator;

    // The account the sync adapters run under.
    public static Account GetAccount() {
        // A new object on each call; Account compares by name and type, so every one of them
        // denotes the same account.
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance and handed to every client that binds.
        mAuthenticator = new Authenticator();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // getIBinder is the interface the AccountManager talks to.
        return mAuthenticator.getIBinder();
    }

    /**
     * An inner, non-static class, so it can pass the enclosing service as its Context.
     */
    private class Authenticator extends AbstractAccountAuthenticator {

        Authenticator() {
            super(GenericAccountService.this);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            // A request through AccountManager.addAccount reaches this method and fails, so the
            // account cannot be added through the authenticator.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            // There is no token to hand out, so a token request for the account fails here.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
