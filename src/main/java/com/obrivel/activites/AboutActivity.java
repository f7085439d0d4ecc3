package com.obrivel.activites;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.obrivel.utils.DateUtils;

import java.util.Date;

public class AboutActivity extends AppCompatToolbarMusicActivity {

    private TextView copyRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_layout);
        initToolbar();

        setRobotTextViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        addMusicMenu(menuInflater, menu);
        return true;
    }

    /**
     * Loads the font once and reuses it for all four views; the views are looked up in
     * about_activity_layout, so this must run after setContentView.
     */
    private void setRobotTextViews() {
        final Typeface robotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        TextView obrivel_authors = findViewById(R.id.about_view_obrivel_authors);
        obrivel_authors.setTypeface(robotoLight);
        copyRight = findViewById(R.id.about_view_obrivel_copyright);
        copyRight.setTypeface(robotoLight);
        StringBuilder sb = new StringBuilder(getString(R.string.about_aciivity_copyright)).append(DateUtils.getYYYY(new Date().getTime()));
        copyRight.setText(sb.toString());
        TextView obrivel_desc = findViewById(R.id.about_view_obrivel_desc);
        obrivel_desc.setTypeface(robotoLight);
        TextView obrivel_system_authors = findViewById(R.id.about_view_obrivel_system_authors);
        obrivel_system_authors.setTypeface(robotoLight);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Clears the parent's pauseMusic flag before finishing, so onPause leaves the
                // music running for the previous screen.
                finishActivityDontStopMusic();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
