package com.eldano.sportsman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/** Drives the app's screens as the system would: starts what the app asks for. */
public final class Screens {

    /** Builds, creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper for the given time on the fake clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Application servicesOf;
    private static final Map<String, Service> services = new HashMap<>();

    /** The running instance of a service class, created as the system would on first use. */
    private static Service service(String name) {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        Service service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, service);
        }
        return service;
    }

    /** Runs the services the app started, one instance per class, as the system would. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            service(intent.getComponent().getClassName()).onStartCommand(intent, 0, 1);
    }

    /** Lets the app bind to a service class, as the system would. */
    public static void bindable(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service(type.getName()).onBind(intent));
    }

    /** Counts the app's AsyncTasks from their start until their result is posted to the main thread. */
    @Implements(AsyncTask.class)
    public static class CountedAsyncTask<P, Q, R> extends ShadowPausedAsyncTask<P, Q, R> {
        static final AtomicInteger running = new AtomicInteger();

        @Implementation
        @Override
        protected AsyncTask<P, Q, R> executeOnExecutor(Executor executor, P... params) {
            running.incrementAndGet();
            return super.executeOnExecutor(task -> executor.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }), params);
        }
    }

    /**
     * Whether a thread of the app's other pools (its request queue, loaders and image loads) is at
     * work: an idle one waits for work in getTask.
     */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getName().matches("TaskExecutor-.*|ModernAsyncTask #.*|uil-pool-.*")
                    && (t.getKey().getState() == Thread.State.RUNNABLE
                    || Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("getTask"))))
                return true;
        return false;
    }

    /**
     * Lets the work the app has started (its AsyncTasks, pools and services) finish and delivers
     * its results on the main thread. Returns once nothing has been left for a few rounds: work
     * handed to an idle pool thread shows only once that thread runs.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || CountedAsyncTask.running.get() > 0 || working()
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            quiet = busy ? 0 : quiet + 1;
            LockSupport.parkNanos(10000000);
        }
    }

    /** Settles until the condition holds, for work that runs on threads of its own (downloads). */
    public static boolean settleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        for (settle(); !condition.getAsBoolean() && System.currentTimeMillis() < end; settle())
            LockSupport.parkNanos(50000000);
        return condition.getAsBoolean();
    }

    /** Ends the signed-in session on the server, as an expiry or a log-out elsewhere would. */
    public static void expireSession() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.app.example/v1/logout").openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("X-Session-Token", MyApplication.getInstance().getSessionToken());
            c.getOutputStream().write("{}".getBytes());
            if (c.getResponseCode() != 201) throw new AssertionError(c.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as a new guest through the splash's sign-in page; returns the screen it opens next. */
    public static Intent signIn() {
        Activity splash = launch(com.eldano.sportsman.ui.activity.SplashActivity.class);
        ((android.support.v4.view.ViewPager) splash.findViewById(com.eldano.sportsman.absline.R.id.pager)).setCurrentItem(1);
        idle(100);
        splash.findViewById(com.eldano.sportsman.absline.R.id.login).performClick();
        settle();
        return nextStarted();
    }

    /** A view of the dialog a screen shows (the app shows its dialogs under the tag "dialog"). */
    public static View inDialog(Activity screen, int id) {
        idle(100);
        return ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(id);
    }

    /** The text of a text view under a view or in a screen. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the latest toast (the app's toasts show it in R.id.tips_msg). */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.eldano.sportsman.absline.R.id.tips_msg)).getText().toString();
    }

    /** The list views under a view, laid out so their rows exist, in the order they are found. */
    public static List<ListView> lists(View view) {
        List<ListView> found = new ArrayList<>();
        if (view instanceof ListView) {
            view.measure(0, 0);
            view.layout(0, 0, 320, 4000);
            found.add((ListView) view);
        } else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** The texts of the visible text views under a view, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
    }
}
