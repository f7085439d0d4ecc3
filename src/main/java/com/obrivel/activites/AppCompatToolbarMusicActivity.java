/*
 * Binds to MusicService while the activity is in the foreground and keeps playback matched to the
 * music-on choice stored in UserPreferences. onResume binds and resumes, and onPause pauses and
 * unbinds. The pauseMusic flag decides whether leaving pauses the music, so back,
 * finishActivityDontStopMusic and setPauseMusic(false) let the next activity keep it playing. The
 * volume menu item toggles playback and stores the choice, and updateMenuIcon redraws that item
 * whenever the menu, the service connection or the resume state changes.
 */
package com.obrivel.activites;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.obrivel.service.MusicService;
import com.obrivel.user.UserPreferences;

/**
 * Abstract class {@link AppCompatToolbarMusicActivity}
 *
 * Implementuje pripojovani/ odpojovani {@link MusicService} do {@link #onResume()} a {@link #onPause()}
 *
 * Implementuje metody nutne pro ovladani mouziky ve vsechnych aktivitach
 *
 * Music bude hrat v dalsi aktivite (v ramci appky!!)
 */
public abstract class AppCompatToolbarMusicActivity extends AppCompatToolbarActivity{

    /**
     * Set only in the connection callbacks and null until the binder arrives or after a
     * disconnect, so every use checks it.
     */
    protected MusicService musicService;
    /**
     * Stored by addMusicMenu; updateMenuIcon returns early while it is null, that is, before the
     * options menu exists.
     */
    protected Menu menu;

    protected ServiceConnection serCon;
    protected boolean isBound = false;
    /**
     * When true, onPause pauses the service. onResume sets it to true, and the navigation paths
     * clear it just before leaving.
     */
    protected boolean pauseMusic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance and reused for every bind/unbind pair, so unbindService
        // receives the same object that bindService got.
        serCon = createServiceConnection();
    }

    /**
     * Protoze k bindu servisu dojde vzdy, provadim zde operace
     */
    @Override
    protected void onResume() {
        super.onResume();
        doBindService();
        // Binding is asynchronous, so musicService may still be null here and nothing happens;
        // onServiceConnected repeats the resume once the service arrives.
        resumeMusic();
        // Set after resuming so that leaving by any path that does not clear the flag pauses the
        // music.
        pauseMusic = true;
        updateMenuIcon();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must come before doUnbindService, because pauseMusic only acts while isBound is true.
        pauseMusic();
        doUnbindService();
    }

    @Override
    public void onBackPressed() {
        // Back navigation returns to another screen of the app, so the music keeps playing.
        pauseMusic = false;
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.music_volume: {
                onVolumeClick(item);
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Prepnuti hudby (pauza/ pokracovani) po kliknuti na tlacitko hlasitosti
     */
    protected void onVolumeClick(MenuItem item) {
        // Does nothing until the service is connected. If music is playing, the item switches to
        // the volume-off icon and the resume title, the service pauses and the preference becomes
        // false; otherwise the reverse happens. resumeMusic later reads that preference.
        if(musicService != null){
            if(musicService.isPlayingMusic()){
                item.setIcon(R.drawable.ic_volume_off_white_24dp);
                item.setTitle(R.string.music_resume);
                musicService.pauseMusic();
                UserPreferences.setMusicPlaying(this, false);
            } else{
                item.setIcon(R.drawable.ic_volume_up_white_24dp);
                item.setTitle(R.string.music_pause);
                musicService.resumeMusic();
                UserPreferences.setMusicPlaying(this, true);
            }
        }
    }

    /**
     * Nastaveni icony a poznamky u tlacitka zapnout/ vypnout hudbu
     */
    protected void setMenuItem(MenuItem item, boolean musicPlaying){

        if(musicPlaying){
            item.setIcon(R.drawable.ic_volume_up_white_24dp);
            item.setTitle(R.string.music_pause);
        } else if(!musicPlaying) {
            item.setIcon(R.drawable.ic_volume_off_white_24dp);
            item.setTitle(R.string.music_resume);
        }
    }

    /**
     * Pokud se jedna o aktivitu s ovladanim zvuku pridej an toolbar moznost
     */
    protected void addMusicMenu(MenuInflater inflater, Menu menu) {
        // useMusicBySettings always returns true, so the music menu is always inflated.
        if(useMusicBySettings()){
            inflater.inflate(R.menu.music_menu, menu);
        }
        // Kept so that later service callbacks can update the icon.
        this.menu = menu;
        updateMenuIcon();
    }

    protected ServiceConnection createServiceConnection(){
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final MusicService.MusicServiceBinder musicServiceBinder = (MusicService.MusicServiceBinder) service;
                AppCompatToolbarMusicActivity.this.musicService = musicServiceBinder.musicService();
                // Repeats the work of onResume, which ran before the service was available.
                resumeMusic();
                updateMenuIcon();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppCompatToolbarMusicActivity.this.musicService = null;
            }
        };
    }

    protected void updateMenuIcon(){
        if(menu == null || !useMusicBySettings()){
            return;
        }

        // updatnout ikonu podle aktualniho stavu hudby
        MenuItem item = menu.findItem(R.id.music_volume);
        boolean musicOn = UserPreferences.getMusicPlaying(this);

        if(item != null){
            // Shows "playing" only when the preference is on and the connected service really
            // plays. With the preference on but musicService null, it shows the off icon.
            if(musicOn && musicService != null){
                setMenuItem(item, musicService.isPlayingMusic());
            } else{
                setMenuItem(item, false);
            }
        }
    }

    protected void pauseMusic() {
        if(pauseMusic && isBound && musicService!= null){
            musicService.pauseMusic();
        }
    }

    protected void resumeMusic() {
        // A stored true resumes the service and a false pauses it, so a bound service follows the
        // stored choice. Without a binding or connection, nothing happens.
        if(UserPreferences.getMusicPlaying(this)){
            if(isBound && musicService != null){
                musicService.resumeMusic();
            }
        } else {
            if(isBound && musicService != null){
            musicService.pauseMusic();
            }
        }
    }

    protected void doBindService(){
        // BIND_AUTO_CREATE creates the service if needed. A failed bind is logged to Crashlytics
        // as a non-fatal exception, and the try keeps a logging failure from crashing the
        // activity.
        if(bindService(new Intent(this,MusicService.class), serCon, Context.BIND_AUTO_CREATE)){
            isBound = true;
        } else{
            isBound = false;
            try {
                Crashlytics.logException(new Exception("Activity cannot be bind to MusicService"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void doUnbindService(){
        // The guard makes repeated calls harmless and skips unbinding a connection that was never
        // bound.
        if(isBound && serCon != null){
            unbindService(serCon);
            isBound = false;
        }
    }

    private boolean useMusicBySettings(){
        return true;
    }

    /**
     * Clears pauseMusic first so that onPause, which runs during finishing, leaves the music
     * running.
     */
    protected void finishActivityDontStopMusic(){
        pauseMusic = false;
        finish();
    }

    public void setPauseMusic(boolean pauseMusic){
        this.pauseMusic = pauseMusic;
    }
}
