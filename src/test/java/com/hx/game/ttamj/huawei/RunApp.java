package com.hx.game.ttamj.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.xy.backend.Backend;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * "Start the app" from the command line (not part of the normal `mvn test`, see surefire excludes):
 *
 *   mvn -q test -Dtest=RunApp [-Drunapp.seconds=5] [-Drunapp.png=target/runapp/screen.png]
 *
 * Starts the backend stand-in, seeds the cached config (SpUtils "loginjson", AES-encoded) from the
 * sample config with "rooturl" pointing at the stand-in, launches the manifest's MAIN/LAUNCHER activity,
 * agrees to the first-run consent, follows the activities it starts (splash -> BaseMain), runs the main
 * looper for a while, prints the view tree and writes a PNG of the decor view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;   // android.util.Log -> stdout
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = new Backend(new File("stubs/backend/data"));
        // The cached config is held AES-encoded under "loginjson", so it is seeded in that form.
        SpUtils.put(app, "loginjson", AES.encode(backend.config()));
        System.out.println("[RunApp] backend stand-in at " + backend.url());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Seconds run per activity. The default of 6 covers the 5 s splash countdown.
        long seconds = Long.getLong("runapp.seconds", 6);

        Activity activity = null;
        // At most five hops, so a chain of starts cannot go on forever; it ends when nothing more
        // is started.
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
            System.out.println("[RunApp] starting " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // getLatestAlertDialog also returns a dialog that has closed. isShowing keeps a later
            // hop from clicking it again.
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            if (consent != null && consent.isShowing()) {
                System.out.println("[RunApp] consent: agree");
                consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // Runs posted work and timers for that many seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            intent = shadowOf(app).getNextStartedActivity();   // startActivity() calls are only recorded
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("[RunApp] " + activity.getClass().getName() + " decor "
                + decor.getWidth() + "x" + decor.getHeight());
        dump(decor, "  ");

        // createBitmap throws on a zero width or height, so the decor must have been laid out.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("runapp.png", "target/runapp/screen.png"));
        // FileOutputStream does not create missing directories, so the parent is made first.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[RunApp] wrote " + out + " (" + out.length() + " bytes)");
        System.out.println("[RunApp] backend requests: " + backend.requests.size());
        backend.stop();
    }

    private static void dump(View v, String indent) {
        String id = "";
        // The name lookup can throw for an id missing from the resources; such a view is printed
        // without a name.
        if (v.getId() != View.NO_ID) {
            try { id = " @" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[RunApp]" + indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of children is indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
