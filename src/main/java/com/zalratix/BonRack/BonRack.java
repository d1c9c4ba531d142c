/*
 * Main activity of the app. It shows a splash layout, sets up the shared GlobalAccessSingleton,
 * and after a background delay registers for push messages and adds the first fragment. On each
 * start, restart and resume it raises the closet and outfit reload flags and re-checks the
 * Facebook session, and it listens to sync status only between onResume and onPause. Fragments
 * reach one another through it: each callback looks up its target fragment by a tag string and
 * forwards the call, doing nothing when that fragment is not attached, so the tags used when
 * fragments are added must match these lookups exactly.
 */
package com.zalratix.BonRack;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.zalratix.BonRack.Closet.WardrobeFragment;
import com.zalratix.BonRack.More.AccountFragmentActivity;
import com.zalratix.BonRack.Outfit.OutfitListFragment;
import com.zalratix.BonRack.Outfit.OutfitRecomFragment;
import com.zalratix.BonRack.Outfit.TryOutfitFragment;
import com.zalratix.BonRack.Runway.ClosetItemPickerFragment;
import com.zalratix.BonRack.Runway.RunwayFragment;
import com.zalratix.BonRack.Runway.RunwayNewPostFragment;
import com.zalratix.BonRack.Runway.RunwayUserFragment;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.CameraFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import service.sync.SyncUtils;
import service.sync.accounts.GenericAccountService;

/**
 * Implements the camera listener and one callback interface per kind of fragment request, so child
 * fragments can send work to one another through this activity.
 */
public class BonRack extends FragmentActivity implements CameraFragment.OnCameraTakePictureListener, CallbackListener.ClosetCallbackListener, CallbackListener.RunwayCallbackListener, CallbackListener.OutfitCallbackListener,
        CallbackListener.ItemLinkSelectedCallbackListener {
    public static final String TagName = "BonRack";
    /**
     * Sender id passed to GCMRegistrar.register when the device has no stored registration id yet.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Milliseconds the splash thread waits before it registers and shows the first screen; 5000
     * gives a five-second splash.
     */
    protected int _splashTime = 5000;
    /**
     * Time in milliseconds of the last back press at the first screen. It starts at 0, so 0 + 2000
     * is never greater than the current time, and the very first press always shows the toast.
     */
    private long back_pressed;
    /**
     * Created during construction on the UI thread, so Runnables posted to it from the splash
     * thread run on the UI thread.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Handle returned by ContentResolver.addStatusChangeListener, kept so onPause can remove the
     * same listener.
     */
    private Object mSyncObserverHandle;
    /**
     * Created lazily by SessionCheck and reused by every later check; onDestroy stops its worker
     * thread.
     */
    private AccountFragmentActivity mSessionAccount;
    /**
     * Called by ContentResolver when a sync becomes pending or active, and also directly from
     * onResume with 0 so the current state is applied at once.
     */
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        /** Callback invoked with the sync adapter status changes. */
        @Override
        public void onStatusChanged(int which) {
            runOnUiThread(new Runnable() {
                /**
                 * The SyncAdapter runs on a background thread. To update the UI, onStatusChanged()
                 * runs on the UI thread.
                 */
                @Override
                public void run() {
                    Account account = GenericAccountService.GetAccount();
                    // With no sync account the refresh state is set to false; when an account
                    // exists, nothing changes here.
                    if (account == null) {
                        setRefreshActionButtonState(false);
                    }
                }
            });
        }
    };

    static {
        // Runs once when the class is loaded, before any instance exists; if the native library is
        // missing, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("BonRack"); // load the jni module
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The constructed object itself is discarded; the calls below go through getInstance(), so
        // this construction has to come first.
        new GlobalAccessSingleton(getApplicationContext());
        GlobalAccessSingleton.getInstance().prepareSharedObject();
        // Stores the screen height and width in pixels in the singleton, so it needs the singleton
        // set up above.
        getDeviceWindowsSize();

        // The delay and the push registration run on a background thread so the UI thread is never
        // blocked.
        Thread splashThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // wait() needs the monitor of the object it is called on, and here that object
                    // is the Runnable itself; nothing notifies it, so the wait ends only by
                    // timeout or interrupt.
                    synchronized (this) {
                        wait(_splashTime);
                        // Reached only when the wait ends normally. An interrupt skips
                        // registration, but the code below still shows the first screen.
                        RegisteredAPPid();
                    }
                } catch (InterruptedException ex) {
                    Log.e(BonRack.TagName, "BonRack::onCreate(), InterruptedException : " + ex.getMessage());
                } catch (UnsupportedOperationException ex) {
                    // A device without push messaging: no registration id, and the app goes on.
                    Log.e(BonRack.TagName, "BonRack::onCreate(), UnsupportedOperationException : " + ex.getMessage());
                }
                // Views and fragments may only be touched on the UI thread, so the rest of the
                // work is posted through mUIHandler.
                mUIHandler.post(new Runnable() {
                    public void run() {
                        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.mainlinearlayout);
                        mLinearLayout.setBackgroundColor(Color.BLACK);

                        // Logs a Base64 SHA hash of each app signing certificate.
                        showHashKey();
                        // The first fragment is added only after the splash delay, unless the
                        // activity was made again with its fragments restored.
                        if (getSupportFragmentManager().findFragmentByTag("OutfitRecomFragment") == null)
                            initialFragment();
                    }
                });
            }
        });

        splashThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning from the stopped state calls onRestart, onStart and onResume in turn, so
        // enterApp and SessionCheck then run three times and must be safe to repeat.
        enterApp();
        SessionCheck();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        enterApp();
        SessionCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterApp();
        SessionCheck();

        // Applies the current sync state once before the listener is added, because the listener
        // reports only later changes.
        mSyncStatusObserver.onStatusChanged(0);

        // Watch for sync state changes
        final int mask =
                ContentResolver.SYNC_OBSERVER_TYPE_PENDING |
                        ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE;
        mSyncObserverHandle = ContentResolver.addStatusChangeListener(mask, mSyncStatusObserver);

        // Create SyncAccount
        SyncUtils.CreateSyncAccount(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Added again in onResume.
        ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session worker is made again with the activity.
        if (mSessionAccount != null)
            mSessionAccount.mAWSAccessThread.quitSafely();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(BonRack.TagName, "BonRack::onActivityResult data = " + data);
        // Passes activity results, such as those from a Facebook login screen, to the active
        // session so it can update its state.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes a shown sub-screen; only at the first screen does it ask for a second press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }

        // A second press within 2000 ms of the last one sends the task to the background without
        // finishing the activity. For example, presses at t=10000 and t=11500 give 12000 > 11500,
        // so the app moves back.
        if (back_pressed + 2000 > System.currentTimeMillis())
            this.moveTaskToBack(true);
        else
            Toast.makeText(getBaseContext(), getString(R.string.AgainClickbackExit), Toast.LENGTH_SHORT).show();

        // Recorded after either branch, so every press starts a new two-second window.
        back_pressed = System.currentTimeMillis();

    }

    /**
     * Called after closet data changes. Each attached closet view among the three reloads its
     * data; any view that is not attached is skipped.
     */
    @Override
    public void ClosetReload() {

        WardrobeFragment WardrobeFrag = (WardrobeFragment) getSupportFragmentManager().findFragmentByTag("WardrobeFragment");
        if (WardrobeFrag != null)
            WardrobeFrag.LoadClothesData();
        // The link picker shows a closet too, so a sync of it reloads the picker's grid.
        ClosetItemPickerFragment ClosetItemPickerFrag = (ClosetItemPickerFragment) getSupportFragmentManager().findFragmentByTag("ClosetItemPickerFragment");
        if (ClosetItemPickerFrag != null)
            ClosetItemPickerFrag.LoadClothesData();
        TryOutfitFragment TryOutfitFrag = (TryOutfitFragment) getSupportFragmentManager().findFragmentByTag("TryOutfitFragment");
        if (TryOutfitFrag != null)
            TryOutfitFrag.LoadClothesData();

    }

    /**
     * Reloads the outfit list only when it is attached.
     */
    @Override
    public void OutfitReload() {

        OutfitListFragment instanceFragment = (OutfitListFragment) getSupportFragmentManager().findFragmentByTag("OutfitListFragment");
        if (instanceFragment != null)
            instanceFragment.LoadOutfitData();
    }

    /**
     * Frag is the tag of the runway list to refresh, either RunwayFragment or RunwayUserFragment,
     * and any other value does nothing. IsNewData is passed through unchanged.
     */
    @Override
    public void RunwayReload(boolean IsNewData, String Frag) {

        if (Frag.equals("RunwayFragment")) {
            RunwayFragment instanceFragment = (RunwayFragment) getSupportFragmentManager().findFragmentByTag("RunwayFragment");
            if (instanceFragment != null)
                instanceFragment.ReloadRunwayData(IsNewData);
        }
        else if (Frag.equals("RunwayUserFragment")) {
            RunwayUserFragment instanceFragment = (RunwayUserFragment) getSupportFragmentManager().findFragmentByTag("RunwayUserFragment");
            if (instanceFragment != null)
                instanceFragment.ReloadRunwayData(IsNewData);
        }
    }

    /**
     * Passes UserId and UserName to the attached outfit list's SetInfo, with true as its third
     * argument.
     */
    @Override
    public void OutfitsSelect(String Caller, String UserId, String UserName) {
        OutfitListFragment instanceFragment = (OutfitListFragment) getSupportFragmentManager().findFragmentByTag("OutfitListFragment");
        if (instanceFragment != null)
            instanceFragment.SetInfo(UserId, UserName, true);
    }

    /**
     * Forwards the items picked in the link picker to the new-post screen; a LinkedHashMap keeps
     * the entries in the order they were put.
     */
    @Override
    public void ItemLinkSelected(LinkedHashMap<String, String> selectedItemList) {
        RunwayNewPostFragment instanceFragment = (RunwayNewPostFragment) getSupportFragmentManager().findFragmentByTag("RunwayNewPostFragment");
        if (instanceFragment != null)
            instanceFragment.setSelectedItems(selectedItemList);
    }

    /**
     * A camera photo goes to the new runway post when that screen is attached. Only when it is not
     * does the closet get the photo, so with both attached the closet gets nothing.
     */
    @Override
    public void onNewPicture(Bitmap bitmapPicture) {
        RunwayNewPostFragment instanceFragment = (RunwayNewPostFragment) getSupportFragmentManager().findFragmentByTag("RunwayNewPostFragment");
        if (instanceFragment != null)
            instanceFragment.setNewPicture(bitmapPicture);
        else {
            WardrobeFragment instanceClosetFragment = (WardrobeFragment) getSupportFragmentManager().findFragmentByTag("WardrobeFragment");
            if (instanceClosetFragment != null) {
                instanceClosetFragment.SetNewPicture(bitmapPicture);
            }
        }

    }

    /**
     * A switch on a String compares with equals, so Caller must match a tag exactly, and an
     * unknown Caller does nothing. TryOutfitFragment receives only the user id and the closet
     * type.
     */
    @Override
    public void ClosetSelect(String Caller, String UserId, String UserName, String friendState, int ClosetType) {

        switch (Caller) {
            case "WardrobeFragment":
                WardrobeFragment WardrobeFrag = (WardrobeFragment) getSupportFragmentManager().findFragmentByTag("WardrobeFragment");
                if (WardrobeFrag != null) {
                    WardrobeFrag.ChangeCloset(UserId, UserName, ClosetType);

                }
                break;

            case "TryOutfitFragment":
                TryOutfitFragment TryOutfitFrag = (TryOutfitFragment) getSupportFragmentManager().findFragmentByTag("TryOutfitFragment");
                if (TryOutfitFrag != null) {
                    TryOutfitFrag.ReLoadClothesData(UserId, ClosetType);

                }
                break;
            case "ClosetItemPickerFragment":
                ClosetItemPickerFragment ClosetItemPickerFrag = (ClosetItemPickerFragment) getSupportFragmentManager().findFragmentByTag("ClosetItemPickerFragment");
                if (ClosetItemPickerFrag != null) {
                    ClosetItemPickerFrag.ChangeCloset(UserId, UserName, ClosetType);
                }
                break;
        }

    }

    private void getDeviceWindowsSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        GlobalAccessSingleton.getInstance().glWindows_Height = displaymetrics.heightPixels;
        GlobalAccessSingleton.getInstance().glWindows_Width = displaymetrics.widthPixels;
    }

    /**
     * Adds the recommendation screen to R.id.fragment_area under the tag OutfitRecomFragment;
     * onCreate checks for this same tag so a restored copy is not added a second time.
     */
    private void initialFragment() {
        Intent intent = this.getIntent();
        FragmentTransaction transaction = null;
        if (intent != null) {
            OutfitRecomFragment OutfitRecomFrag = new OutfitRecomFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_area, OutfitRecomFrag, "OutfitRecomFragment");
        }

        // The splash may end after the activity is stopped (state saved) or destroyed (made again):
        // the transaction then still applies, or is dropped with the destroyed activity.
        transaction.commitAllowingStateLoss();
    }

    /**
     * checkDevice throws UnsupportedOperationException on a device without push messaging, which
     * onCreate catches. An empty stored id starts registration, but only when there is a network
     * connection, and the new id then arrives through GCMIntentService.onRegistered. A non-empty
     * stored id is copied into the config at once.
     */
    private void RegisteredAPPid() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            if (GlobalAccessSingleton.getInstance().hasConnectivity())
                GCMRegistrar.register(this, SENDER_ID);
        }
        else
            GlobalAccessSingleton.getInstance().glMyConfig.mregId = regId;

    }

    /**
     * Raises both reload flags in the singleton. When a social account object exists, it also asks
     * that object to check its connection, passing false for both flags.
     */
    private void enterApp() {
        GlobalAccessSingleton.getInstance().glClosetViewControllerReloadCloth = true;
        GlobalAccessSingleton.getInstance().glOutFitViewControllerReloadCloth = true;
        if (GlobalAccessSingleton.getInstance().glScialAccount != null)
            GlobalAccessSingleton.getInstance().glScialAccount.checkConnect(this, false, false);
    }

    /**
     * With no active session, a new one is made active and opened with allowLoginUI set to false,
     * so no login screen is shown. When a session already exists, its current state is sent
     * straight to the account's handler.
     */
    private void SessionCheck() {
        // Its session callbacks need the worker thread and a context, as the activity's onCreate gives
        // them; both are set up once, and kept for the later checks.
        if (mSessionAccount == null) {
            mSessionAccount = new AccountFragmentActivity();
            mSessionAccount.init();
            mSessionAccount.mainContext = this;
        }
        AccountFragmentActivity Account = mSessionAccount;
        Session mSession = Session.getActiveSession();
        if (mSession == null) {

            mSession = new Session(this);
            Session.setActiveSession(mSession);
            Session.openActiveSession(this, false, Account.callback);
        }
        else if (mSession.isClosed()) {
            Account.onSessionStateChange(mSession, mSession.getState(), null);
        }
        else if (mSession.isOpened())
            Account.onSessionStateChange(mSession, mSession.getState(), null);
        else
            Account.onSessionStateChange(mSession, mSession.getState(), null);

    }

    public void setRefreshActionButtonState(boolean refreshing) {
    }

    /**
     * Looks up this package's signing certificates and logs a SHA digest of each one in Base64. A
     * missing package or algorithm is only logged.
     */
    private void showHashKey() {

        try {
            PackageInfo info = this.getPackageManager().getPackageInfo("com.zalratix.BonRack", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(BonRack.TagName, "BonRack::showHashKey, MY KEY HASH:" + sign);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(BonRack.TagName, "BonRack::showHashKey, NameNotFoundException : " + ex.getMessage());
        } catch (NoSuchAlgorithmException ex) {
            Log.e(BonRack.TagName, "BonRack::showHashKey, NoSuchAlgorithmException : " + ex.getMessage());
        }

    }
}
