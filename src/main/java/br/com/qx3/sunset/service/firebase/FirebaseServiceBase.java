package br.com.qx3.sunset.service.firebase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.model.menu.MenuItem;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the database services. Each start sets the context, the intent and the menu item from
 * PARAM_MENU_ITEM (null when absent), then creates the controllers and registers the listeners,
 * which outlive the service.
 */
public abstract class FirebaseServiceBase extends IntentService {

    protected Context context;
    protected Intent intent;
    protected MenuItem menuItem;

    // The node and listener that the last replaceListener of each service and scope attached.
    private static final Map<String, DatabaseReference> watched = new HashMap<>();
    private static final Map<String, ValueEventListener> listeners = new HashMap<>();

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

    /**
     * Attaches listener to reference, first removing the one that this service's last start with
     * the same scope attached, so a path that the user left is no longer heard.
     */
    protected void replaceListener(String scope, DatabaseReference reference, ValueEventListener listener) {
        String key = getClass().getName() + "/" + scope;
        ValueEventListener previous = listeners.get(key);
        if (previous != null) {
            watched.get(key).removeEventListener(previous);
        }
        watched.put(key, reference);
        listeners.put(key, reference.addValueEventListener(listener));
    }

    protected abstract void initController();

    protected abstract void registerObserver();

    protected abstract void saveResult();

    protected abstract void refreshView();
}
