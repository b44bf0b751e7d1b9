/*
 * Keeps a local copy of one event's menu in step with the realtime database. registerObserver
 * listens on the event's "groups" node. On every change it flattens each group's items into
 * MenuItem objects that carry the group's order and title. saveResult then hands the whole list to
 * ControllerMenu and sends a local refresh broadcast. The context and intent come from
 * FirebaseServiceBase. saveResult relies on initController having set controllerMenu before the
 * first snapshot arrives.
 */
package br.com.qx3.sunset.service.firebase.menu;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.utils.IconUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceMenu extends FirebaseServiceBase {

    private ControllerMenu controllerMenu;
    private List<MenuItem> menuItems = new ArrayList<>();

    public FirebaseServiceMenu() {
        super("FirebaseServiceMenu");
    }

    @Override
    protected void initController() {
        controllerMenu = new ControllerMenu(context);
    }

    @Override
    protected void registerObserver() {

        DatabaseReference fb = FirebaseUtils.getFirebase(this);
        // The event id comes from the starting intent and is final so the listener can capture it.
        final String eventId = intent.getStringExtra("PARAM_EVENT_ID");
        // For example, tenant "t1" and event "e9" give "menu/t1/e9/groups".
        String path = "menu/" + BuildConfigUtils.getTenantId() + "/" + eventId + "/groups";
        fb = fb.child(path);
        // A persistent listener fires once with the current data and again after every change, and
        // each call rebuilds and saves the full list.
        fb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot itemsSnapshot) {
                    // Each change stores exactly the items that the database holds now.
                    menuItems = new ArrayList<>();

                    for (DataSnapshot groupChild: itemsSnapshot.getChildren()) {
                        // A failure in a group's own fields, such as its order or title, drops the
                        // rest of that group; items already added from it stay in the list.
                        try {

                            // Groups without "groupOrder" sort as order 0.
                            long groupOrder = 0;
                            if (groupChild.child("groupOrder").exists()) {
                                // The database returns whole numbers as Long; a decimal value
                                // comes back as Double, the cast throws, and the group is skipped.
                                groupOrder = (long)groupChild.child("groupOrder").getValue();
                            }
                            String groupTitle = FirebaseUtils.getDataSnapshotText(context, groupChild, "title");;

                            DataSnapshot itens = groupChild.child("items");
                            // Each item has its own try, so one malformed item is dropped while
                            // its siblings are still read.
                            for (DataSnapshot itemSnapshot: itens.getChildren()) try {
                                // An item stored as a plain value rather than an object fails this
                                // cast and is skipped.
                                Map<String, Object> itemFBmap = (Map<String, Object>) itemSnapshot.getValue();
                                MenuItem item = new MenuItem();
                                item.title = FirebaseUtils.getDataSnapshotText(context, itemSnapshot, "title");
                                item.description = FirebaseUtils.getDataSnapshotText(context, itemSnapshot, "description");
                                item.itemId = itemSnapshot.getKey();
                                item.eventId = eventId;
                                item.groupOrder = groupOrder;
                                item.groupTitle = groupTitle;
                                item.contentData = (String) itemFBmap.get("contentData");
                                // contentId gets the same value as contentData.
                                item.contentId = item.contentData;
                                // A missing key leaves these Long fields null, while a decimal
                                // value throws and drops the item.
                                item.contentOrder = (Long) itemFBmap.get("contentOrder");
                                item.contentType = (Long) itemFBmap.get("contentType");
                                item.createDate = (String) itemFBmap.get("createDate");
                                item.updateDate = (String) itemFBmap.get("updateDate");
                                item.icon = getIcon(itemFBmap);

                                // Without a "hide" key the item keeps MenuItem's default value.
                                if (itemFBmap.containsKey("hide")) item.hide = (Boolean) itemFBmap.get("hide");

                                menuItems.add(item);
                            } catch (Exception ignored) {}

                        } catch (Exception ignored) {

                        }

                    }
                // Runs even when the node is missing or empty, so an empty list is passed on.
                saveResult();

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    /**
     * A String icon is returned as is, and a numeric one is translated by IconUtils. A missing
     * value, another type or an exception gives null.
     */
    private String getIcon(Map<String, Object> itemFBmap) {
        try {
            Object obj = itemFBmap.get("icon");
            if (obj instanceof String) {
                return (String)obj;
            } else if (obj instanceof Long) {
                return IconUtils.getIcon((long)obj);
            }
        } catch (Exception ignored) {}
        return null;
    }

    @Override
    protected void saveResult() {
        if (menuItems != null) {
            String eventId = intent.getStringExtra("PARAM_EVENT_ID");
            controllerMenu.saveMenuItems(menuItems, eventId);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        // The broadcast is local, so only receivers registered in this app's process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_HOME_MENU"));
    }

}
