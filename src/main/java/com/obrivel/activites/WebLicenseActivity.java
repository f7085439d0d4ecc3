package com.obrivel.activites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows the licences of the software the app uses, from assets/licenses.html.
 */
public class WebLicenseActivity extends AppCompatToolbarMusicActivity {

    public static final String LICENSES_URL = "file:///android_asset/licenses.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_license_layout);
        initToolbar();
        ((WebView) findViewById(R.id.web_license_view)).loadUrl(LICENSES_URL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMusicMenu(getMenuInflater(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishActivityDontStopMusic();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
