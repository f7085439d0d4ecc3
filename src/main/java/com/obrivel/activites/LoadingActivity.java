/*
 * Splash screen that sets up crash reporting, shows the app version and a loading animation, then
 * loads data in the background. The first onStart starts one thread, guarded by loadingStarted.
 * That thread waits two seconds and imports two bundled books from raw resources through
 * BookImporter. It then starts MenuActivity and finishes this activity, so the menu opens only
 * after both imports have returned.
 */
package com.obrivel.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.obrivel.animations.MyIndicator;
import com.obrivel.database.BookImporter;
import com.obrivel.utils.VersionUtils;
import com.wang.avi.AVLoadingIndicatorView;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Left false, so Crashlytics is registered in onCreate; true skips that registration.
     */
    private static final boolean DEVELOPER_MODE = false;

    private TextView version;
    private AVLoadingIndicatorView avi;
    private boolean loadingStarted;
    private List<TextView> tvList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setStrictMode();
        super.onCreate(savedInstanceState);

        // Crashlytics
        if(!DEVELOPER_MODE)
            Fabric.with(this, new Crashlytics());

        // requestWindowFeature must come before setContentView, which the framework enforces by
        // throwing if the content is already set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.loading_view);

        version = findViewById(R.id.versionTv);
        PackageManager pm = getPackageManager();
        // Name and code both come from the package manager for this package and are shown together
        // in one label.
        String versionString = VersionUtils.getAppVersionName(pm, getPackageName());
        String versionCodeString = String.valueOf(VersionUtils.getAppVersionCode(pm, getPackageName()));
        version.setText("www.studio.example - version " + versionString + " (" + versionCodeString + " - 4 DB)");

        avi = findViewById(R.id.avi);
        // Replaces the view's default animation with the custom indicator.
        avi.setIndicator(new MyIndicator());
    }

    private Locale getRightLocale() {
        Locale langOfDevice = Locale.getDefault();
        Locale slovak = new Locale("sk");
        if (langOfDevice.getLanguage().equals(slovak.getLanguage())) {
            return new Locale("cs");
        }
        return null;
    }

    private void setLocale(Locale localeLang) {
        Resources resources = getResources();
        Configuration conf = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(localeLang);
            getApplicationContext().createConfigurationContext(conf);
        } else {
            conf.locale = localeLang;
            resources.updateConfiguration(conf, displayMetrics);
        }
    }

    @SuppressLint("InflateParams")
    private void generateAnimTV(int count) {

        tvList = new ArrayList<TextView>();
        final LinearLayout ll = findViewById(R.id.animation_loading_layout);
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.animation_dot_template, null);
            ll.addView(textView);
            tvList.add(textView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible; the loading thread starts only the
        // first time, so a return before finish keeps the one that runs.
        if (!loadingStarted) {
            loadingStarted = true;
            startLoading();
        }
    }

    private void startLoading() {

        // Runs on a separate thread so the sleep and the book imports do not block the UI thread.
        final Thread t = new Thread(new Runnable() {

            private final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            });

            @Override
            public void run() {
                try {
                    // Keeps the splash on screen for at least two seconds plus import time; if
                    // interrupted, the error is logged and loading continues anyway.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    try {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Imports finish before the menu is started, since both steps run in order on this
                // thread.
                initStories();
                Intent intent = new Intent(LoadingActivity.this, MenuActivity.class);
                startActivity(intent);
                handler.sendEmptyMessage(0);
                // Finishing removes the splash from the back stack, so Back from the menu does not
                // return here.
                finish();
            }

        });
        t.start();
    }

    private void initStories() {
        // Each import catches its own errors, so a failure in the first book does not prevent the
        // second from being imported.
        importBook(R.raw.ben_cz);
        importBook(R.raw.ben_en);
    }

    /**
     * Opens a raw resource by id, buffers it and passes it to the importer. Any exception is
     * logged and reported to Crashlytics, and the report call is itself guarded so a reporting
     * error cannot escape.
     */
    private void importBook(int bookID) {
        try {
            BookImporter importer;
            importer = new BookImporter(this);
            InputStream read = getResources().openRawResource(bookID);
            BufferedInputStream buffered = new BufferedInputStream(read);
            importer.importBook2(buffered, true, false, true);
            importer.closeImporter();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Crashlytics.logException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setStrictMode() {
    }

}
