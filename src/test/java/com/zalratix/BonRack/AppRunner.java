/*
 * Boots the BonRack activity under Robolectric and keeps the host's main looper turning while the
 * app's background threads and the servers from StubServers answer. start builds a process-like
 * state in a fixed order (servers up, bitmap warm-up, previous test's workers drained, statics
 * cleared, package signed) and then waits for the first screen. noCrash wraps each test to collect
 * uncaught exceptions and to end the app's threads afterwards. waitFor is the one polling loop
 * that every other wait goes through. The remaining methods read threads, fragments and texts for
 * assertions.
 */
package com.zalratix.BonRack;

import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts BonRack the way its launcher does, under Robolectric, against the replacement servers in stubs/,
 * and drives the main looper while the app's own threads work.
 */
public final class AppRunner {
    /**
     * Only static helpers; never instantiated.
     */
    private AppRunner() {
    }

    /** Launches BonRack, as a fresh process would, and waits out its splash until the first screen is shown and the AWS accessors exist. */
    public static BonRack start() {
        // The servers are up before the activity is built below, so its first requests find them.
        stubs.StubServers.start();
        // A device sets up its JNI class constants as the process starts; the host does it at first use,
        // and crashes when two app threads decoding pictures get there together. Done here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // This must run before resetStatics: a worker left busy from the previous test could
        // otherwise make the singleton again after it has been cleared.
        finishWork();
        resetStatics();
        // An installed package is signed; the host's package has no signature until given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zalratix.BonRack").signatures = new Signature[]{new Signature("0badc0de")};
        // setup() takes the activity through create, start and resume and makes it visible in one
        // call. The splash then goes on through the messages that waitFor's idle delivers.
        ActivityController<BonRack> controller = Robolectric.buildActivity(BonRack.class).setup();
        final BonRack activity = controller.get();
        // Polled with a 20 s budget; if the first screen or the S3 accessor never appears, start
        // fails with waitFor's AssertionError.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first screen is up and the AWS accessors are made (ValidateCredentialsTask).
                return activity.getSupportFragmentManager().findFragmentByTag("OutfitRecomFragment") != null
                        && GlobalAccessSingleton.getInstance().glAWSS3Accesss != null;
            }
        }, 20000);
        return activity;
    }

    /** A job test's rule: the test fails when a thread dies of an uncaught exception while it runs. */
    public static TestRule noCrash() {
        // The rule wraps each test's statement, so the handler below covers every thread for the
        // whole test body.
        return (base, description) -> new Statement() {
            public void evaluate() throws Throwable {
                // Synchronized because the handler runs on whichever threads die, possibly several
                // at once.
                List<String> crashes = Collections.synchronizedList(new ArrayList<String>());
                // Kept so the JVM-wide handler is restored after the test and does not leak into
                // the next one.
                Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(thread.getName() + ": " + e));
                try {
                    // If the test itself throws, that exception leaves through the finally block
                    // and the crash check below is skipped, so the test's own failure is what gets
                    // reported.
                    base.evaluate();
                } finally {
                    // The threads are ended while the collecting handler is still installed, so a
                    // thread that dies during the wind-down is still counted.
                    endWork();
                    Thread.setDefaultUncaughtExceptionHandler(before);
                }
                // For example, one worker dying of a NullPointerException fails with
                // "AppRunner::noCrash(), [<thread name>: java.lang.NullPointerException]".
                if (!crashes.isEmpty())
                    throw new AssertionError("AppRunner::noCrash(), " + crashes);
            }
        };
    }

    /** The app's worker threads of an earlier run finish their work (idle in their loopers), then end with it. */
    private static void finishWork() {
        // The wait holds while any thread named with the app prefix is RUNNABLE or BLOCKED, or has
        // no MessageQueue.next in its stack, that is, while it is not parked idle in its looper. A
        // thread sleeping or waiting elsewhere keeps the wait going.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A fresh snapshot of all threads and stacks is taken on each poll, so threads
                // started meanwhile are included.
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                    if (t.getKey().getName().startsWith("com.zalratix.BonRack") && (t.getKey().getState() == Thread.State.RUNNABLE
                            || t.getKey().getState() == Thread.State.BLOCKED || !Arrays.toString(t.getValue()).contains("MessageQueue.next")))
                        return false;
                return true;
            }
        }, 20000);
        // Only HandlerThreads are quit, which lets their loopers return so the threads end. Plain
        // threads with the app prefix were waited on above but are left to run out.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof HandlerThread && thread.getName().startsWith("com.zalratix.BonRack"))
                ((HandlerThread) thread).quit();
    }

    /**
     * The app's worker threads end with the test, and its one-shot threads run out: none of them posts to the host,
     * or makes the singleton again, after the host is reset for the next test.
     */
    private static void endWork() throws InterruptedException {
        // One deadline is shared by every join, so the whole wind-down is bounded by about 20 s
        // rather than 20 s per thread.
        long end = System.currentTimeMillis() + 20000;
        Set<Thread> ended = new HashSet<Thread>();
        // A thread's last work may start another, so the threads are looked up again until no new one is found.
        for (boolean found = true; found; ) {
            found = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // "Thread-" is the name a Thread gets when none is given, so unnamed one-shot
                // threads are ended along with the app's named workers.
                boolean worker = thread instanceof HandlerThread && thread.getName().startsWith("com.zalratix.BonRack");
                // ended.add is false for a thread already handled, so each thread is quit and
                // joined at most once, and the loop stops after a pass that meets no new thread.
                if ((worker || thread.getName().startsWith("Thread-")) && ended.add(thread)) {
                    found = true;
                    if (worker)
                        ((HandlerThread) thread).quit();
                    // Math.max keeps the timeout at least 1 ms, because join(0) waits forever.
                    // Once the deadline has passed, every remaining join waits only 1 ms.
                    thread.join(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        }
    }

    /** A new process starts with no singleton and no signed-in session; the sandbox keeps statics between tests. */
    private static void resetStatics() {
        // Reflection reaches the private static field "instance". If the field is absent, the
        // exception is rethrown unchecked and start fails.
        try {
            Field instance = GlobalAccessSingleton.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver because the field is static; the next getInstance call sees no
            // instance.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The Facebook SDK keeps its session and user in statics too, so they are cleared the same
        // way.
        Session.setActiveSession(null);
        Session.setUser(null, null, null);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) {
        // The deadline is fixed once, before the first pass.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                // idle runs every message that is due on the main looper, so results that app
                // threads posted there are delivered before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                // The check follows the idle and comes before the timeout test, so even a timeout
                // of 0 gets one full check.
                if (condition.call())
                    return;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("AppRunner::waitFor(), timed out");
                // The 50 ms pause lets background threads and servers make progress between
                // passes.
                Thread.sleep(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for ms while the app's threads and servers answer. */
    public static void settle(long ms) {
        // The end time is taken here, and waitFor gets ms + 1000, so the condition always turns
        // true before waitFor's own timeout. For settle(500), the condition holds after about 500
        // ms and the timeout would be at 1500 ms.
        final long end = System.currentTimeMillis() + ms;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        }, ms + 1000);
    }

    /** How many worker threads of the app's view class (named as view + ".SyncData") are alive. */
    public static int threads(String view) {
        // Counts every live thread in the JVM at the moment of the snapshot. For example,
        // threads("ClothGridView") counts names ending in ".ClothGridView.SyncData".
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().endsWith("." + view + ".SyncData"))
                count++;
        return count;
    }

    /** The fragment shown in fragment_area, last added first. */
    public static Fragment shownFragment(BonRack activity) {
        // The walk goes from the end of the list, so the most recently added visible fragment
        // wins. Null entries are skipped, and null is returned when no fragment is visible.
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.isVisible())
                return f;
        }
        return null;
    }

    /** The texts a user sees under the view. */
    public static List<String> visibleTexts(View view) {
        // Texts come depth-first in child order, so they follow the layout from top to bottom.
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is INVISIBLE or GONE cuts off its whole subtree, as its children cannot be
        // seen either.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, but the walk goes on into children either way. An EditText is a
        // TextView, so typed contents count as seen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
