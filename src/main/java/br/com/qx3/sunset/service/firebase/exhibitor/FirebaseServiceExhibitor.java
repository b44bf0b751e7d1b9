/*
 * Mirrors a menu item's exhibitor categories from the realtime database into local storage. The
 * base class sets menuItem before initController and registerObserver run, and the listener reads
 * menuItem.contentData for the path and menuItem.contentId for every exhibitor, so the intent must
 * carry PARAM_MENU_ITEM. Each change rebuilds the whole category list, parses every exhibitor with
 * parseExhibitor and hands the batch to saveResult, which stores it before broadcasting.
 */
package br.com.qx3.sunset.service.firebase.exhibitor;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the exhibitors of a menu item: contentData/categories/category with a name and its
 * exhibitors. Every change is stored and REFRESH_EXHIBITOR broadcast.
 */
public class FirebaseServiceExhibitor extends FirebaseServiceBase {

    private ControllerExhibitor controllerExhibitor;
    /**
     * Rebuilt by the listener on each change and read by saveResult right after.
     */
    private List<ExhibitorCategory> categories;

    public FirebaseServiceExhibitor() {
        super("FirebaseServiceExhibitor");
    }

    @Override
    protected void initController() {
        controllerExhibitor = new ControllerExhibitor(context);
    }

    @Override
    protected void registerObserver() {
        FirebaseUtils.getFirebase(context).child(menuItem.contentData).child("categories").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A new list each time, so categories removed remotely are not carried into the
                // next save.
                categories = new ArrayList<>();
                for (DataSnapshot categorySnapshot : snapshot.getChildren()) {
                    ExhibitorCategory category = new ExhibitorCategory();
                    category.categoryId = categorySnapshot.getKey();
                    category.name = FirebaseUtils.getDataSnapshotText(context, categorySnapshot, "name");
                    // Starts empty so a category with no exhibitors child still holds a list
                    // rather than null.
                    category.exhibitors = new ArrayList<>();
                    for (DataSnapshot exhibitorSnapshot : categorySnapshot.child("exhibitors").getChildren()) {
                        category.exhibitors.add(parseExhibitor(exhibitorSnapshot));
                    }
                    categories.add(category);
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fields are named as for speakers (see ControllerSpeaker.parseSpeakerFromFirebase), plus
     * stand and logoUrl.
     */
    private Exhibitor parseExhibitor(DataSnapshot snapshot) {
        Exhibitor exhibitor = new Exhibitor();
        // Taken from the menu item, not from the node, so every exhibitor is tied to the content
        // whose categories were read.
        exhibitor.contentId = menuItem.contentId;
        exhibitor.exhibitorId = snapshot.getKey();
        exhibitor.description = FirebaseUtils.getDataSnapshotText(context, snapshot, "desc");
        exhibitor.email = FirebaseUtils.getDataSnapshotText(context, snapshot, "email");
        exhibitor.name = FirebaseUtils.getDataSnapshotText(context, snapshot, "name");
        exhibitor.stand = FirebaseUtils.getDataSnapshotText(context, snapshot, "stand");
        exhibitor.about = FirebaseUtils.getDataSnapshotText(context, snapshot, "about");
        // Node keys differ from field names here: urlBackground fills coverUrl, and the
        // url-prefixed keys fill the social fields.
        exhibitor.coverUrl = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlBackground");
        exhibitor.logoUrl = FirebaseUtils.getDataSnapshotText(context, snapshot, "logoUrl");
        exhibitor.site = FirebaseUtils.getDataSnapshotText(context, snapshot, "site");
        exhibitor.phone = FirebaseUtils.getDataSnapshotText(context, snapshot, "phone");
        exhibitor.facebook = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlFacebook");
        exhibitor.linkedIn = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlLinkedin");
        exhibitor.twitter = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlTwitter");
        // Phones are built from the same exhibitor node and owned by exhibitorId.
        exhibitor.phones = ControllerProfile.getProfilePhones(context, exhibitor.exhibitorId, snapshot);
        return exhibitor;
    }

    @Override
    protected void saveResult() {
        // Stores the whole batch under the menu item's contentId.
        controllerExhibitor.saveExhibitorCategories(menuItem.contentId, categories);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_EXHIBITOR"));
    }
}
