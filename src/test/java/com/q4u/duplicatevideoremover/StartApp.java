/*
 * Runs as a single JUnit test so that Robolectric provides the Android runtime, and native
 * graphics mode lets draw() produce real pixels. The steps depend on their order: the provider and
 * the copied files must exist before the first scan, MainActivity must be made visible so its
 * views have a size, and the permission answer must come before idling so that the work it starts
 * finishes before the screen is read.
 */
package com.q4u.duplicatevideoremover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q4u.duplicatevideoremover.activity.MainActivity;
import com.q4u.duplicatevideoremover.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

/**
 * The app's start in Robolectric as its host (not a test: run it as the README says). It copies
 * the videos of the folder named by -Dvideos to external storage, launches SplashActivity,
 * follows it to MainActivity, grants the storage permissions as a user would, prints the screen's
 * texts and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Order matters: the grant results passed to onRequestPermissionsResult line up with these
     * entries index by index, three names against three PERMISSION_GRANTED values.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE};

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // With no -Dvideos property, or when listFiles returns null because the path is not a
        // directory, the loop below gets an empty array and the app starts with no videos.
        File[] videos = System.getProperty("videos") == null ? null : new File(System.getProperty("videos")).listFiles();
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        for (File video : videos == null ? new File[0] : videos) {
            Files.copy(video.toPath(), new File(movies, video.getName()).toPath());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // This is the intent the splash started; if none was started it is null and the next line
        // throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Started: " + next.getComponent().getClassName());
        // visible() attaches and lays out the window, which gives the decor view the width and
        // height the bitmap below is built from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The shadow application grants the permissions first, so later permission checks pass;
        // the callback is then called directly with request code 200 in place of the user's answer
        // to a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(200, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work posted by the permission callback, such as the first scan, before the
        // texts are read.
        TestSupport.idle();
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(screen);
        // Any Throwable is caught, including failures to load native graphics, so the run still
        // ends after printing the texts.
        try {
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(picture));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture: native graphics do not work here (" + e + ")");
        }
    }

    /**
     * Walks the tree depth-first and prints each TextView that is shown and non-empty; Buttons are
     * TextViews, so their labels print as well.
     */
    private void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
