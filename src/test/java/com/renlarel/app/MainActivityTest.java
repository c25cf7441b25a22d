package com.renlarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.os.Looper;
import android.util.Log;
import android.view.WindowInsets;
import android.webkit.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar-rEG-420dpi", shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {

    /** Robolectric has no WebView provider: this ServiceWorkerController does nothing. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            // Both methods do nothing, so any service worker setup the activity does succeeds
            // without a real WebView.
            return new ServiceWorkerController() {
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
                public void setServiceWorkerClient(ServiceWorkerClient client) {}
            };
        }
    }

    /**
     * Gives the exact script the activity should evaluate, because assertEquals compares the whole
     * string.
     */
    private static String css(int statusBarDp, int navBarDp) {
        String set = "document.documentElement.style.setProperty('--android-";
        return set + "status-bar', '" + statusBarDp + "px');" + set + "nav-bar', '" + navBarDp + "px');"
                + "document.documentElement.style.paddingTop='" + statusBarDp + "px';";
    }

    @Test
    public void startsBridgeAndPushesInsetsAsCssInDp() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.android.webview";
        webViewPackage.versionName = "140.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper, so the URL load and the first inset script
        // happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.getBridge().getWebView();
        assertEquals("https://localhost", shadowOf(webView).getLastLoadedUrl());
        // This passes when no Capacitor log is at ERROR or above, and also when there are no
        // Capacitor logs at all.
        assertTrue(ShadowLog.getLogsForTag("Capacitor").stream().allMatch(log -> log.type < Log.ERROR));
        assertEquals(css(0, 0), shadowOf(webView).getLastEvaluatedJavascript());

        activity.findViewById(android.R.id.content).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 63, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 130)).build());
        // At 420dpi the scale is 2.625, so 63px becomes 24 and 130px becomes 49.52. The expected
        // value of 49 means the dp value is truncated.
        assertEquals(css(24, 49), shadowOf(webView).getLastEvaluatedJavascript());
    }
}
