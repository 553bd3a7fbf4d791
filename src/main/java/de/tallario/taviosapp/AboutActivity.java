/*
 * Builds the About screen. It inflates the layout, makes the layout's toolbar the action bar with
 * an up arrow and the logo, and fills in the version text from the build's version name. The up
 * arrow closes the screen rather than opening a parent activity.
 */
package de.tallario.taviosapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;

/**
 * About page: what the app is and which version is installed.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // This must run before the getSupportActionBar calls below, so that they act on this
        // toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        TextView version = findViewById(R.id.about_version);
        // BuildConfig.VERSION_NAME is passed as the format argument of the about_version string
        // resource.
        version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports; finish() returns to whichever screen
        // started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
