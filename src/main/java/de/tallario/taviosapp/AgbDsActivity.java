/*
 * Shows one of two static legal texts, chosen by the int extra agbDs. Value 1 selects the AGB
 * title, header and text; any other value, including a missing extra that defaults to 0, selects
 * the DS set.
 */
package de.tallario.taviosapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;

public class AgbDsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agb_ds_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        Intent intent = getIntent();
        // Boxing to Integer lets both checks use equals(1); for example, an extra of 2 shows the
        // DS text just as 0 does.
        Integer data = intent.getIntExtra("agbDs", 0);

        if (data.equals(1)) {
            setTitle(R.string.prompt_agb);
        } else {
            setTitle(R.string.prompt_ds);
        }

        initViews(data);
    }

    private void initViews(Integer data) {
        TextView tHeader = findViewById(R.id.agbDs_header);
        TextView tText = findViewById(R.id.agbDs_text);

        if (data.equals(1)) {
            tHeader.setText(R.string.tallario_agb_header);
            tText.setText(R.string.tallario_agb);
        } else {
            tHeader.setText(R.string.tallario_ds_header);
            tText.setText(R.string.tallario_ds);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // The home item simply finishes, returning to whichever screen opened this one.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
