/*
 * Shows the app's settings screen and keeps the shared MusicService in step with the user's stored
 * music choice. Settings are shown by a PrefsFragment built from three XML resources. The service
 * is bound in onResume and unbound in onPause. Its connection callback and the toolbar volume item
 * both read UserPreferences to decide between playing and paused. The static pauseMusic flag is
 * set to true on every resume and cleared just before leaving for another screen. So onPause
 * pauses the music only when the user really leaves the app's music context.
 */
package com.obrivel.activites;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.obrivel.service.MusicService;
import com.obrivel.user.UserPreferences;
import com.obrivel.utils.VersionUtils;

/**
 * Settings screen showing the preferences in a {@link PreferenceFragment}.
 **/
public class SettingsActivity extends AppCompatPreferenceActivity {

    private static final String GET_FRAGMENT_MANAGER_METHOD_NAME = "getFragmentManager";

    /**
     * pause music
     **/
    protected static boolean pauseMusic;

    /**
     * service connection
     **/
    protected ServiceConnection serCon;
    /**
     * Filled in by the connection callback and set back to null on disconnect; binding is
     * asynchronous, so every use checks it for null first.
     */
    protected MusicService musicService;
    /**
     * support switching music for music service
     **/
    protected boolean isBound = false;
    /**
     * menu
     **/
    protected Menu menu;

    /**
     * Called when the activity is first created.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The connection must exist before doBindService runs in onResume, because bindService and
        // unbindService both take this same object.
        serCon = createServiceConnection();
        // set custom toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replace rather than add, so a fragment restored after recreation is swapped out instead
        // of having a second one stacked on it.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new PrefsFragment(), "PrefsFragment")
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeMusic here only acts if musicService is already known; on a fresh bind it is still
        // null, which is why onServiceConnected calls resumeMusic and updateMenuIcon again.
        doBindService();
        resumeMusic();
        // Armed on every resume; navigation paths that should keep music playing clear it before
        // their onPause runs.
        pauseMusic = true;
        updateMenuIcon();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing must come before unbinding: doUnbindService sets isBound to false, and
        // pauseMusic does nothing once isBound is false.
        pauseMusic();
        doUnbindService();
    }

    /**
     * This fragment shows the preferences for the first header.
     */
    public static class PrefsFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // All three resources merge into one preference screen in the order they are added.
            addPreferencesFromResource(R.xml.preferences_text);
            addPreferencesFromResource(R.xml.preferences_credits);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preference_author);

            // These keys must match those in the XML resources; findPreference returns null for an
            // unknown key, and setDeveloperPreferences dereferences all three.
            Preference softwareLicencesPreference = findPreference("software_licences");
            Preference versionPreference = findPreference("application_version");
            Preference feedbackPreference = findPreference("feedback");

            // set developer preferences
            setDeveloperPreferences(softwareLicencesPreference, versionPreference, feedbackPreference, this.getActivity());
        }
    }

    private static void setMusicPreference(final Preference musicPref, final SettingsActivity activity) {
        // Returning true marks the click as handled so the preference does not run its default
        // handling as well.
        musicPref.setOnPreferenceClickListener(preference -> {
            activity.onMusicClick(preference);
            return true;
        });
    }

    /**
     * Reads "use_music" with true as the default when the key was never stored; the value is only
     * logged.
     */
    public void onMusicClick(Preference preference) {

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // read preference
        boolean useMusic = sharedPref.getBoolean("use_music", true);
        Log.d("Settings", "Use activity:" + useMusic);
    }

    private static void setDeveloperPreferences(Preference softwareLicencesPreference,
                                                Preference versionPreference,
                                                Preference feedbackPreference,
                                                final Activity activity) {
        // click on software licences switch to Web License activity, where is web view with license
        softwareLicencesPreference
                .setOnPreferenceClickListener(preference -> {

                    // Cleared so that this activity's onPause keeps the music playing while the
                    // license screen is open.
                    pauseMusic = false;

                    Intent intentWebLicenses = new Intent(activity, WebLicenseActivity.class);
                    activity.startActivity(intentWebLicenses);
                    return true;
                });


        // set application version
        String versionName = getVersionName(activity.getApplicationContext());
        // Stays empty if the code lookup throws; with version name "1.2" and code 5 the summary
        // reads "1.2 (5 - 4 DB)", and after a failure it reads "1.2 ( - 4 DB)".
        String versionCode = "";
        try {
            versionCode = String.valueOf(VersionUtils.getAppVersionCode(activity.getPackageManager(), activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionPreference.setSummary(versionName + " (" + versionCode +" - 4 DB" + ")");

        // make send feedback to email version select system who will send this email (need install some client as gmail)
        feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // create an email intent
                String recipient = activity.getResources().getString(R.string.feedback_email);
                String subject = activity.getResources().getString(R.string.feedback_subject_email);
                String body = activity.getResources().getString(R.string.feedback_body_email);

                // SENDTO with mailto data limits the targets to apps that handle email addresses;
                // the recipient is also passed in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                emailIntent.setType("message/rfc822");
                emailIntent.setData(Uri.parse("mailto: " + recipient));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                // start the chooser to send an email
                try {
                    // tries to start an activity to send the email
                    String title = activity.getResources().getString(R.string.feedback_dialog_send_mail_title);
                    // The chooser lists the matching apps; if none can take it,
                    // ActivityNotFoundException is caught below and a short toast explains why.
                    activity.startActivity(Intent.createChooser(emailIntent, title));
                } catch (ActivityNotFoundException ex) {
                    // If no mailing client was found
                    String toastText = activity.getResources().getString(R.string.feedback_toast_no_email_clients);
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Get application version.
     *
     * @param context
     *            Context for retrieving resources
     * @return Version name
     */
    public static String getVersionName(final Context context) {
        // Placeholder text kept as the result when the package lookup throws
        // NameNotFoundException.
        String appVersion = context.getResources().getString(R.string.settings_appliacation_version_not_available);
        PackageManager pkgManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, 0);
            appVersion = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    // =============================================================================================
    // MUSIC
    // =============================================================================================
    /**
     * Create settings menu in activity bar.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Only the music menu is inflated, so the toolbar here offers just home and the volume
        // toggle.
        addMusicMenu(getMenuInflater(), menu);
        return true;
    }

    // =============================================================================================
    // ACTION LISTENER
    // =============================================================================================

    /**
     * Listens to menu item clicks.
     *
     * @param item
     *            Which menu item was pressed.
     * @return True if menu is pressed.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // when is pressed home atribute, exit settings
            case android.R.id.home:
                // Home leaves without pausing, because finishActivityDontStopMusic clears
                // pauseMusic before onPause runs.
                finishActivityDontStopMusic();
                return true;
            // on music item select
            case R.id.music_volume:
                onVolumeClick(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // =============================================================================================
    // AUXILIARY METHODS
    // =============================================================================================
    /**
     * On music menu volume is clicked, music is paused or resumed.
     * @param item
     *            Music menu
     */
    protected void onVolumeClick(final MenuItem item) {
        // With no connected service the click does nothing and the icon stays as it is. Otherwise
        // the toggle follows the live playing state, not the icon. The new choice is saved in
        // UserPreferences so that resumeMusic applies it on later resumes.
        if (musicService != null) {
            if (musicService.isPlayingMusic()) {
                item.setIcon(R.drawable.ic_volume_off_white_24dp);
                item.setTitle(R.string.music_resume);
                musicService.pauseMusic();

                UserPreferences.setMusicPlaying(this, false);

            } else {
                item.setIcon(R.drawable.ic_volume_up_white_24dp);
                item.setTitle(R.string.music_pause);
                musicService.resumeMusic();

                UserPreferences.setMusicPlaying(this, true);

            }
        }
    }

    /**
     * Set appropriate menu item back.
     */
    protected void setMenuItem(final MenuItem musicVolume, final boolean isPlaying) {
        // The icon shows the current state and the title names the action a tap will take, e.g.
        // playing gives the volume-up icon titled pause.
        if (isPlaying) {
            musicVolume.setIcon(R.drawable.ic_volume_up_white_24dp);
            musicVolume.setTitle(R.string.music_pause);
        } else {
            musicVolume.setIcon(R.drawable.ic_volume_off_white_24dp);
            musicVolume.setTitle(R.string.music_resume);
        }
    }

    /**
     * Add music menu to your menu in activity bar.
     */
    protected void addMusicMenu(final MenuInflater inflater, final Menu menu) {
        inflater.inflate(R.menu.music_menu, menu);
        // Kept so updateMenuIcon can refresh the item later, once the service connects or the
        // activity resumes.
        this.menu = menu;
        updateMenuIcon();
    }

    // =============================================================================================
    // ACTIVITY LIFE CYCLE + MUSIC SERVICE
    // =============================================================================================

    protected ServiceConnection createServiceConnection() {
        return new ServiceConnection() {

            @Override
            public void onServiceConnected(final ComponentName className, final IBinder service) {
                musicService = ((MusicService.MusicServiceBinder) service).musicService();
                resumeMusic();
                updateMenuIcon();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                musicService = null;
            }
        };
    }

    /**
     * Change menu icon according to music status (event if is off by settings,
     * in background andvolume)
     */
    protected void updateMenuIcon() {

        // The menu is null until onCreateOptionsMenu has run. The item shows "off" whenever the
        // stored choice is off or no service is connected, even if the service is in fact playing.
        if (menu != null) {
            MenuItem musicVolume = menu.findItem(R.id.music_volume);
            boolean onSettings = UserPreferences.getMusicPlaying(this);
            if (musicVolume != null) {
                if (onSettings && musicService != null) {
                    setMenuItem(musicVolume, musicService.isPlayingMusic());
                } else {
                    setMenuItem(musicVolume, false);
                }
            }
        }
    }

    protected void pauseMusic() {
        // Pauses only on a normal leave (flag still armed) and only while a live binding exists.
        if (pauseMusic && isBound && musicService != null) {
            musicService.pauseMusic();
        }
    }

    protected void resumeMusic() {
        // Enforces the stored choice on the service in both directions: resume when music is
        // wanted, pause when it is not.
        if (UserPreferences.getMusicPlaying(this)) {
            if (isBound && musicService != null) {
                musicService.resumeMusic();
            }
        } else {
            if (isBound && musicService != null) {
                musicService.pauseMusic();
            }
        }
    }

    protected void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not running. If binding fails, isBound
        // stays false so doUnbindService skips unbinding, and the failure is reported to
        // Crashlytics.
        if (!bindService(new Intent(this, MusicService.class), serCon, Context.BIND_AUTO_CREATE)) {
            isBound = false;
            try {
                Crashlytics.logException(new Exception("Activity cannot be bind to MusicService"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isBound = true;
        }
    }

    protected void doUnbindService() {
        // Unbinding only a bound connection avoids the IllegalArgumentException Android throws for
        // a connection that is not registered.
        if (isBound) {
            if (serCon != null) {
                unbindService(serCon);
                isBound = false;
            }
        }
    }

    protected void finishActivityDontStopMusic() {
        // Clearing the flag first makes the onPause that follows finish() leave the music playing.
        pauseMusic = false;
        finish();
    }

    public void setPauseMusic(boolean pauseMusic) {
        // The field is static, so this setting reaches every SettingsActivity instance and the
        // static preference listeners alike.
        SettingsActivity.pauseMusic = pauseMusic;
    }
}
