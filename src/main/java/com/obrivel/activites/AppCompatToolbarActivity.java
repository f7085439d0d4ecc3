/*
 * Installs the layout's R.id.toolbar as the support action bar, optionally with the home/up arrow.
 * Subclasses must call initToolbar after setContentView, because the toolbar is looked up in the
 * inflated layout.
 */
package com.obrivel.activites;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public abstract class AppCompatToolbarActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    protected void initToolbar(){
        initToolbar(true);
    }

    protected void initToolbar(boolean addHomeUpMenuIcon){
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if(addHomeUpMenuIcon){
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

}
