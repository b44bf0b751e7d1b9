/*
 * Base for screens under a toolbar coloured by the current event, with an up arrow. Subclasses
 * call initToolbar after setContentView, since it looks up R.id.toolbar in the layout.
 */
package br.com.qx3.sunset.view;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

/**
 * A screen under a toolbar in the event's colour, whose up arrow closes it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void initToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(new ControllerEvent(this).getEventPrimaryColor());
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null here, because setSupportActionBar was called just above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing, rather than navigating to a parent, returns to whatever screen is below
            // in the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
