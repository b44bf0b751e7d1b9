package br.com.qx3.sunset.service.firebase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.model.menu.MenuItem;

/**
 * Base of the database services. Each start sets the context, the intent and the menu item from
 * PARAM_MENU_ITEM (null when absent), then creates the controllers and registers the listeners,
 * which outlive the service.
 */
public abstract class FirebaseServiceBase extends IntentService {

    protected Context context;
    protected Intent intent;
    protected MenuItem menuItem;

    public FirebaseServiceBase(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.context = getApplicationContext();
        this.intent = intent;
        this.menuItem = (MenuItem) intent.getSerializableExtra("PARAM_MENU_ITEM");
        initController();
        registerObserver();
    }

    protected abstract void initController();

    protected abstract void registerObserver();

    protected abstract void saveResult();

    protected abstract void refreshView();
}
