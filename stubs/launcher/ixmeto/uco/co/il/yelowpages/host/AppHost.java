package ixmeto.uco.co.il.yelowpages.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ixmeto.uco.co.il.yelowpages.GalleryActivity;
import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.SplashActivity;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessInfoFragment;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.MainFragment;
import ixmeto.uco.co.il.yelowpages.fragments.OfficialListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.PersonListFragment;
import ixmeto.uco.co.il.yelowpages.rest.WebApiManager;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the part of Android that Robolectric leaves to its user: a fresh process, the
 * manifest's content provider, the services and activities that the app starts, and the main
 * thread's loop. It holds no app logic; the launcher and the tests drive the app through it.
 */
public final class AppHost {

    private static final String PICASSO_AUTHORITY = "ixmeto.uco.co.il.yelowpages.com.squareup.picasso";
    private static final long TIMEOUT_MS = 60000;
    /** Classes whose static fields outlive a Robolectric test but not an Android process. */
    private static final Class<?>[] PROCESS_STATE = {DatabaseManager.class, PicassoCacheManager.class,
            WebApiManager.class, SplashActivity.class, MainActivity.class, GalleryActivity.class,
            MainFragment.class, BusinessListFragment.class, OfficialListFragment.class,
            PersonListFragment.class, BusinessInfoFragment.class};

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;

    private AppHost() {
    }

    /**
     * A new process: static state as the class loader would leave it, then what Android creates
     * beside the Application (created by Robolectric from the manifest): its providers and the
     * services the Application started.
     */
    public static AppHost boot() {
        // What Android's runtime reports; Retrofit reads it to deliver callbacks on the main thread
        System.setProperty("java.vm.name", "Dalvik");
        resetProcessState();
        Robolectric.setupContentProvider(PicassoProvider.class, PICASSO_AUTHORITY);
        AppHost host = new AppHost();
        host.startServices();
        return host;
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every service gets startId 1, while Android numbers each start of a service.
            Robolectric.buildService(classOf(intent).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return activityClass.cast(launch(new Intent(app, activityClass)));
    }

    public Activity launch(Intent intent) {
        if (current != null) {
            leave(current);
        }
        // Intent flags and launch modes are not applied: every launch makes a new instance, and no
        // back stack is kept.
        current = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup();
        return current.get();
    }

    public Activity current() {
        return current.get();
    }

    /**
     * Starts the next activity the app asked for, if it is one of the app's own; an intent for
     * another app (dialer, maps, browser) is given back for the caller to look at.
     */
    public Intent followStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && app.getPackageName().equals(next.getComponent().getPackageName())) {
            launch(next);
            return null;
        }
        return next;
    }

    /**
     * Runs the main thread and follows the app's own activity starts until it rests on the main
     * screen with its background sync done (the three-day stamp written).
     */
    public MainActivity runToMainScreen() {
        runUntil(() -> {
            followStartedActivity();
            return current() instanceof MainActivity && !current().isFinishing()
                    && !SharedPreferencesUtil.getInstance(app).getString("every_three_last_date_key", "").isEmpty();
        }, "the main screen");
        return (MainActivity) current();
    }

    /**
     * Runs the main looper, with its clock moving as real time does, while background threads
     * (network calls, AsyncTasks, loaders) do their work.
     */
    public static void runUntil(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void leave(ActivityController<? extends Activity> controller) {
        // Android pauses the old activity, resumes the new one, then stops the old; here both
        // pause and stop come before the new one is created.
        controller.pause().stop();
        if (controller.get().isFinishing()) {
            controller.destroy();
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void resetProcessState() {
        try {
            for (Class<?> type : PROCESS_STATE) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Final statics and classes outside the list keep their values, unlike in a
                    // new process.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        Class<?> kind = field.getType();
                        field.set(null, !kind.isPrimitive() ? null : kind == boolean.class ? (Object) false
                                : kind == long.class ? (Object) 0L : kind == float.class ? (Object) 0f : (Object) 0);
                    }
                }
            }
            // Fields whose initializers give other values than the defaults
            set(MainActivity.class, "loadDatas", true);
            set(BusinessListFragment.class, "siteCityId", -1);
            set(OfficialListFragment.class, "siteCityId", -1);
            set(PersonListFragment.class, "siteCityId", -1);
            set(GalleryActivity.class, "currentPosition", -1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
