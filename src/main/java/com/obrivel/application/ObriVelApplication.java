/*
 * Runs once when the app process starts. It sets up Crashlytics crash reporting through Fabric and
 * opens and closes the writable database so that the schema is created before any screen uses it.
 * It then clears the Volley response cache, calls UserPreferences.id, and sets the server root URL
 * from a saved preference, falling back to the bundled string resource.
 */
package com.obrivel.application;

import android.app.Application;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.obrivel.database.ObriVelDataBaseHelper;
import com.obrivel.user.UserPreferences;
import com.obrivel.volley.URLFactory;
import com.obrivel.volley.VolleySingleton;

import cz.malpal.obrivel.R;

import io.fabric.sdk.android.Fabric;

public class ObriVelApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        ObriVelDataBaseHelper obriVelDBHelper = ObriVelDataBaseHelper
                .getInstance(getApplicationContext());
        // Opening the writable database is what makes the helper create or upgrade the schema. The
        // handle is closed straight away because nothing here queries it.
        obriVelDBHelper.getWritableDatabase(); // potrebujeme aby se databaze vytvorila aplikace
        obriVelDBHelper.close();

        //vycistime cache pri kazdem spusteni
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().getCache().clear();

        UserPreferences.id(this);

        // A value saved under URLFactory.PREF_SERVER_ROOT in the default shared preferences takes
        // precedence. Without one, R.string.server_root is used.
        URLFactory.setServerRoot(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(URLFactory.PREF_SERVER_ROOT, getString(R.string.server_root)));


    }


}
