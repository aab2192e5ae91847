/*
 * Checks which first screen the launcher chooses. Without a token, MainActivity starts
 * LWNLoginActivity and finishes. With a token, it shows the lawyer's name and fills the waiting
 * list. The first test also draws the login window into a bitmap under native graphics mode and
 * writes it as target/start-screen.png.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 1, and the README's start command: the launcher opens the login screen without a token,
 * the main tabs with one. Leaves a picture of the first screen in target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherWithoutTokenOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LWNLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LWNLoginActivity login = Robolectric.buildActivity(LWNLoginActivity.class, next).setup().get();
        View screen = login.getWindow().getDecorView();
        // The size comes from the decor view as laid out by setup. Native graphics mode makes draw
        // render real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // mkdirs creates the target folder when it is missing, so the output stream can open the
        // file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherWithTokenShowsTabsAndHeader() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        assertEquals("张明远", ((TextView) main.findViewById(R.id.mainhead_name)).getText().toString());
        final ListView waitList = (ListView) main.findViewById(R.id.listView_wait);
        waitList.measure(0, 0);
        // The list is filled after setup returns, so the test waits for an adapter holding three
        // entries.
        waitFor(() -> waitList.getAdapter() != null && waitList.getAdapter().getCount() == 3);
        assertNotNull(main.getSupportFragmentManager().getFragments());
    }
}
