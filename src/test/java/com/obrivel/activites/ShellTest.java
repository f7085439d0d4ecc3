package com.obrivel.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import com.obrivel.Host;
import com.obrivel.service.MusicService;
import com.obrivel.user.UserPreferences;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private Application app;
    private MusicService music;

    @Before
    public void hostBindsTheMusicService() {
        app = RuntimeEnvironment.getApplication();
        // The bound service is kept so the tests can ask it whether music is playing.
        music = Host.bindMusicService(app);
    }

    @Test
    public void aboutEndsTheCopyrightWithThisYear() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String copyright = ((TextView) about.findViewById(R.id.about_view_obrivel_copyright)).getText().toString();
        // Compares against the calendar's current year, so the test follows the clock it runs
        // under.
        assertTrue(copyright, copyright.endsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    /**
     * Settings host their preferences in a framework fragment tagged PrefsFragment, not in a
     * support fragment.
     */
    private static Preference preference(SettingsActivity settings, String key) {
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("PrefsFragment");
        return prefs.findPreference(key);
    }

    @Test
    public void settingsShowVersionLicencesAndFeedback() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The version summary combines the app version with a database figure, in the exact format
        // asserted here.
        assertEquals("1.0 (1 - 4 DB)", preference(settings, "application_version").getSummary().toString());

        Preference licences = preference(settings, "software_licences");
        // The click listeners are invoked directly; each one starts an activity that is then read
        // from the shadow.
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebLicenseActivity.class.getName(), started.getComponent().getClassName());
        WebLicenseActivity web = Robolectric.buildActivity(WebLicenseActivity.class, started).setup().get();
        assertEquals("file:///android_asset/licenses.html",
                shadowOf((WebView) web.findViewById(R.id.web_license_view)).getLastLoadedUrl());

        Preference feedback = preference(settings, "feedback");
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback goes through a chooser that wraps a mailto send intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    /**
     * DialogPreference.showDialog is protected, so it is called by reflection with no saved state,
     * and the dialog it builds is returned.
     */
    private static AlertDialog openPicker(DialogPreference picker) {
        ReflectionHelpers.callInstanceMethod(picker, "showDialog", ReflectionHelpers.ClassParameter.from(Bundle.class, null));
        return (AlertDialog) picker.getDialog();
    }

    /**
     * Forty presses on plus pass the upper bound, so the value stops at 50 and plus is disabled.
     * Forty-five presses on minus stop at 10.
     */
    @Test
    public void textSizePickerStopsAtItsBoundsAndStoresOnOk() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DialogPreference picker = (DialogPreference) preference(settings, "game_text_size");

        AlertDialog dialog = openPicker(picker);
        Button plus = dialog.findViewById(R.id.number_picker_button_plus);
        for (int i = 0; i < 40; i++) {
            plus.performClick();
        }
        assertEquals("50", ((TextView) dialog.findViewById(R.id.number_picker_tv_value)).getText().toString());
        assertFalse(plus.isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click is handled through the main looper, so the looper is idled before the
        // stored value is read.
        ShadowLooper.idleMainLooper();
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(app).getInt("game_text_size", 0));

        dialog = openPicker(picker);
        Button minus = dialog.findViewById(R.id.number_picker_button_minus);
        for (int i = 0; i < 45; i++) {
            minus.performClick();
        }
        assertEquals("10", ((TextView) dialog.findViewById(R.id.number_picker_tv_value)).getText().toString());
        assertFalse(minus.isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling keeps the stored 50, and a reopened picker starts from the stored value, not
        // from the 10 last shown.
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(app).getInt("game_text_size", 0));
        assertEquals("50", ((TextView) openPicker(picker).findViewById(R.id.number_picker_tv_value)).getText().toString());
    }

    @Test
    public void musicItemPausesAndResumesAndTheChoiceHolds() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling lets the screen start the music before the state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(music.isPlayingMusic());
        Toolbar toolbar = about.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.music_volume);
        assertEquals(app.getString(R.string.music_pause), item.getTitle());

        toolbar.getMenu().performIdentifierAction(R.id.music_volume, 0);
        assertFalse(music.isPlayingMusic());
        assertEquals(app.getString(R.string.music_resume), item.getTitle());
        // Pausing from the menu is stored as a user preference, not only applied to the service.
        assertFalse(UserPreferences.getMusicPlaying(app));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A newly opened screen reads the stored choice and leaves the music paused, with its own
        // menu item offering resume.
        assertFalse(music.isPlayingMusic());
        // In settings the item sits in the appcompat action bar found in the decor view, not in a
        // toolbar from the screen's layout.
        Toolbar actionBar = settings.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem settingsItem = actionBar.getMenu().findItem(R.id.music_volume);
        assertEquals(app.getString(R.string.music_resume), settingsItem.getTitle());
        actionBar.getMenu().performIdentifierAction(R.id.music_volume, 0);
        assertTrue(music.isPlayingMusic());
        assertTrue(UserPreferences.getMusicPlaying(app));
    }
}
