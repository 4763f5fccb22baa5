/*
 * Finds the launcher activity through the package manager, as the launcher would, and starts it.
 * It then checks and prints the splash image, and the URL that the web view loads once the splash
 * is gone.
 */
package com.pingan.yqycloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start as its launcher makes it; prints what it shows (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class YqyCloudActivityTest {

    @Test
    public void startShowsSplashForFiveSecondsThenLoadsLoginUrl() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pingan.yqycloud");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity app = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);

        // Child 1 is the splash, because loadUrl adds the web view first.
        ImageView splash = (ImageView) root.getChildAt(1);
        int shown = shadowOf(splash.getDrawable()).getCreatedFromResId();
        System.out.println(launcher.getSimpleName() + " shows the splash " + app.getResources().getResourceName(shown));
        assertEquals(R.drawable.screen, shown);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // At 4900 ms the splash is still up and at 5000 ms it is gone, which pins the delay at
        // five seconds. The removal and the URL load run in the same delayed step.
        assertEquals(2, root.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, root.getChildCount());
        String url = shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl();
        System.out.println(launcher.getSimpleName() + " shows the web view at " + url);
        assertEquals(app.getString(R.string.login_url), url);
    }
}
