/*
 * Stores and reads exhibitors and their categories in the local ORM tables. Categories are keyed
 * by content id and exhibitors by category id: saving a category list replaces all rows for that
 * content and then saves each category's exhibitors along with their phone numbers. The read
 * methods share one DISTINCT query that marks each exhibitor as favourite when a follow record
 * exists. The two hide flags come from the exhibitor configuration of the current event.
 */
package br.com.qx3.sunset.controller.exhibitor;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.menu.MenuItem;

import java.util.List;

public class ControllerExhibitor extends ControllerDefault {

    public ControllerExhibitor(Context context) {
        super(context);
    }

    /**
     * A null list leaves the stored rows untouched. A non-null list, even an empty one, first
     * deletes every exhibitor of the category and then saves the new ones with the category id
     * stamped on each.
     */
    public void saveExhibitors(String categoryId, List<Exhibitor> exhibitors) {
        if (exhibitors != null) {
            Exhibitor.deleteAll(Exhibitor.class, "category_id = ?", categoryId);

            ControllerProfile controllerProfile = new ControllerProfile(context);

            for (Exhibitor exhibitor : exhibitors) {
                exhibitor.categoryId = categoryId;
                exhibitor.save();

                // Phones are saved per exhibitor id, so an exhibitor listed in two categories
                // writes its phones once per save.
                controllerProfile.saveProfilePhones(exhibitor.exhibitorId, exhibitor.phones);
            }
        }
    }

    /**
     * A null list changes nothing; otherwise categories and exhibitors of the content are removed
     * before the new ones are stored.
     */
    public void saveExhibitorCategories(String contentId, List<ExhibitorCategory> exhibitorCategories) {
        if (exhibitorCategories != null) {
            // Exhibitors are stored again per category below, so those of categories missing
            // from the new list leave with the category rows.
            ExhibitorCategory.deleteAll(ExhibitorCategory.class, "content_id = ?", contentId);
            Exhibitor.deleteAll(Exhibitor.class, "content_id = ?", contentId);

            for (ExhibitorCategory exhibitorCategory : exhibitorCategories) {
                exhibitorCategory.contentId = contentId;
                // Exhibitors are saved before their category row, each batch replacing whatever
                // that category id already held.
                saveExhibitors(exhibitorCategory.categoryId, exhibitorCategory.exhibitors);
                exhibitorCategory.save();
            }
        }
    }

    public List<ExhibitorCategory> getCategories(MenuItem menuItem) {
        // Categories are sorted by name with the UNICODE collation.
        return ExhibitorCategory.find(ExhibitorCategory.class, "content_id = ?", new String[]{menuItem.contentId}, null, "name COLLATE UNICODE", null);
    }

    public Exhibitor getExhibitor(String exhibitorId) {
        // When several rows share the id, as happens when an exhibitor belongs to more than one
        // category, the first row found is returned; null when none exists.
        List<Exhibitor> exhibitors = Exhibitor.find(Exhibitor.class, "exhibitor_id = ?", exhibitorId);
        if (exhibitors != null && exhibitors.size() > 0) {
            return exhibitors.get(0);
        }
        return null;
    }

    private List<Exhibitor> getExhibitors(String where, String[] params) {
        String tableName = Exhibitor.getTableName(Exhibitor.class);

        // DISTINCT over exhibitor_id, name, description and logo_url collapses the copies an
        // exhibitor has in several categories when those columns match. The where text is
        // concatenated into the SQL, while its values are bound through params.
        String query = "SELECT DISTINCT exhibitor_id, name, description, logo_url FROM " + tableName +
                " where " + where + " ORDER BY name COLLATE UNICODE";

        ControllerFollow controllerFollow = new ControllerFollow(context);

        List<Exhibitor> exhibitors = Exhibitor.findWithQuery(Exhibitor.class, query, params);

        if (exhibitors != null && exhibitors.size() > 0) {
            for (Exhibitor exhibitor : exhibitors) {
                // Each exhibitor costs one follow lookup, and favourite is true exactly when that
                // lookup returns a record.
                exhibitor.favorite = (controllerFollow.getFollow(exhibitor.exhibitorId) != null);
            }
        }

        return exhibitors;
    }

    public List<Exhibitor> getExhibitors(String categorId) {
        String where = "category_id = ?";
        String[] params = new String[1];
        params[0] = categorId;

        return getExhibitors(where, params);
    }

    public List<Exhibitor> getExhibitors(MenuItem menuItem) {
        String where = "content_id = ?";
        String[] params = new String[1];
        params[0] = menuItem.contentId;

        return getExhibitors(where, params);
    }

    public List<Exhibitor> getExhibitorsAssociated(String categoryId, String exhibitorId) {
        // Lists the other exhibitors of a category, excluding the one being viewed.
        String where = "category_id = ? and exhibitor_id != ?";
        String[] params = new String[2];
        params[0] = categoryId;
        params[1] = exhibitorId;

        return getExhibitors(where, params);
    }

    public boolean hideProfileInformation() {
        ControllerEvent controllerEvent = new ControllerEvent(context);

        Event event = controllerEvent.getCurrentEvent();
        // With no current event both flags are false, so profile information and following stay
        // visible.
        return (event != null && event.getExhibitorConfig().hideProfileInformation);
    }

    public boolean hideFollow() {
        ControllerEvent controllerEvent = new ControllerEvent(context);

        Event event = controllerEvent.getCurrentEvent();
        return (event != null && event.getExhibitorConfig().hideFollow);
    }

}
