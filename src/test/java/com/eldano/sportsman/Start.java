package com.eldano.sportsman;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eldano.sportsman.ui.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Not a test: starts the app from its launcher under Robolectric, as a user does, and follows
 * each screen it opens; prints each screen's texts and saves it as target/screen-N.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.ensureRunning();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        for (int n = 1; intent != null && n <= 5; n++) {
            Activity activity = Screens.launch(intent);
            Screens.settle();
            Screens.idle(1000);
            View screen = activity.getWindow().getDecorView();
            System.out.println("--- screen " + n + ": " + activity.getClass().getSimpleName());
            System.out.print(Screens.texts(screen));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent = Screens.nextStarted();
        }
    }
}
