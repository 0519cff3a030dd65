package com.velvera.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

/**
 * The start: runs the app the way Android does, with Robolectric as the host and the stub server up.
 * Robolectric creates the application from the manifest; this starts the launcher intent, follows
 * every activity the app starts, idles the app until a screen shows a loaded list (the news feed),
 * and for each screen reached writes target/start/N-Activity.png and prints the text it shows.
 * Run: {@code mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}
 * (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    private static final Duration STEP = Duration.ofMillis(200);
    private static final long TIMEOUT_MS = 120_000;
    private static final int MAX_SCREENS = 6;
    /** App time after which the splash's logo has slid away and its slogan stands centred. */
    private static final long SLOGAN_MS = 3000;

    private final File outDir = new File("target/start");
    private int screens;

    /** Before Robolectric creates the application, whose onCreate already goes to the network. */
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        outDir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();

        // frames come as app time passes, so an animation is shot where it stands
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // the splash plays its animation as soon as it is up: its screen is shot as it is created
        ActivityController<? extends Activity> current = launch(app, intent, true);
        long splashUp = SystemClock.uptimeMillis();
        boolean shot = true;
        boolean sloganShot = false;

        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            idle(STEP.toMillis());
            if (!sloganShot && isLauncher(app, current.get()) && SystemClock.uptimeMillis() - splashUp >= SLOGAN_MS) {
                screen(current.get()); // the splash again, as it shows its slogan
                sloganShot = true;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && screens < MAX_SCREENS) {
                if (!shot) screen(current.get());
                current.pause().stop();
                if (current.get().isFinishing()) current.destroy();
                current = launch(app, next, false);
                shot = false;
            } else if (!isLauncher(app, current.get()) && showsLoadedList(current.get().getWindow().getDecorView())) {
                settle(); // images and the rest of the page
                screen(current.get());
                System.out.println("START: " + current.get().getClass().getSimpleName() + " shows its feed; "
                        + screens + " screens in " + outDir.getAbsolutePath());
                return;
            }
        }
        throw new AssertionError("No screen showed a loaded list within " + TIMEOUT_MS / 1000 + " s; screens so far in "
                + outDir.getAbsolutePath());
    }

    /** Resolves the intent as the package manager would and starts that activity. */
    private ActivityController<? extends Activity> launch(Application app, Intent intent, boolean shootAtCreate)
            throws ClassNotFoundException, IOException {
        String className;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new AssertionError("Nothing resolves " + intent);
            className = info.activityInfo.name;
            intent.setClassName(info.activityInfo.packageName, className);
        }
        System.out.println("START: " + intent);
        Class<? extends Activity> activity = Class.forName(className).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).create();
        if (shootAtCreate) screen(controller.get());
        return controller.start().postCreate(null).resume().visible();
    }

    private static boolean isLauncher(Application app, Activity activity) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        return info != null && activity.getClass().getName().equals(info.activityInfo.name);
    }

    /** Idles the main looper for about {@code ms} of app time, letting background work (network) run. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += STEP.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles for a few seconds of real time, for the images the page fetches. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) idle(STEP.toMillis());
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static boolean showsLoadedList(View view) {
        if (!onScreen(view)) return false;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsLoadedList(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Writes the screen's PNG and prints its visible text. */
    private void screen(Activity activity) throws IOException {
        screens++;
        String name = screens + "-" + activity.getClass().getSimpleName();
        View decor = activity.getWindow().getDecorView();
        File png = new File(outDir, name + ".png");
        if (decor.getWidth() == 0) { // not laid out yet: as the window would
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        List<String> texts = new ArrayList<>();
        collectText(decor, texts);
        System.out.println("START: screen " + name + " (" + png.getPath() + ")");
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private static void collectText(View view, List<String> texts) {
        if (!onScreen(view)) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
