/*
 * Starts the app as the launcher would and follows it from the splash screen to the menu,
 * recording each screen. Host.waitUntil runs the looper until the splash has started its next
 * activity, and that intent is then used to build the menu. show prints the visible texts of the
 * view tree in order and draws the decor view, with native graphics, into a PNG file.
 */
package com.obrivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.obrivel.activites.LoadingActivity;
import com.obrivel.activites.MenuActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric, its host: LoadingActivity is launched as the launcher would, hands
 * over to MenuActivity, and each screen is printed and saved as target/start/*.png. The host's part
 * is the music service's binding and the track's media info. Run with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binding is set up before the splash is built, so the activity's bind request reaches
        // this service.
        Host.bindMusicService(app);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start, resume and visible, so its decor view has
        // a size when the screenshot is drawn.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        show(splash, "1-splash");

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        show(menu, "2-menu");
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops here; INVISIBLE and GONE both
        // count as hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons are TextViews too, so their labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
