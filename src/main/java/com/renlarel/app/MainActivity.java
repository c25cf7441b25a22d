/*
 * Pushes the system status-bar and navigation-bar heights into the Capacitor WebView page as CSS
 * variables and top padding. This runs on every insets dispatch, and the heights are converted
 * from pixels to dp.
 */
package com.renlarel.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.util.Locale;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowInsets();
    }

    private void applyWindowInsets() {
        final View contentView = findViewById(android.R.id.content);
        // Installs the listener from a posted task, so it runs on the UI thread after onCreate has
        // returned.
        contentView.post(() -> {
            ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
                int statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                int navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                float density = getResources().getDisplayMetrics().density;
                // Dividing by density gives dp, and the cast truncates, so 63 px at density 2.625
                // gives 24.
                int statusDp = (int) (statusBar / density);
                int navDp = (int) (navBar / density);

                // Inject CSS vars so any HTML page can use var(--android-status-bar)
                String js = String.format(Locale.ROOT,
                    "document.documentElement.style.setProperty('--android-status-bar', '%dpx');" +
                    "document.documentElement.style.setProperty('--android-nav-bar', '%dpx');" +
                    "document.documentElement.style.paddingTop='%dpx';",
                    statusDp, navDp, statusDp
                );

                WebView wv = this.bridge.getWebView();
                // When the bridge has no WebView yet, nothing is injected for this dispatch.
                if (wv != null) wv.evaluateJavascript(js, null);
                return insets;
            });
            // Forces a dispatch so the listener fires once now, without waiting for the next
            // insets change.
            contentView.requestApplyInsets();
        });
    }
}
