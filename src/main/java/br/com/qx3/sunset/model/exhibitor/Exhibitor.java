/*
 * Exhibitor row stored through Sugar ORM and passed between screens as Serializable. The phones
 * list and favorite flag are marked @Ignore, so they are never stored. Phones are instead loaded
 * from the ProfilePhone table by parent id.
 */
package br.com.qx3.sunset.model.exhibitor;

import br.com.qx3.sunset.model.profile.ProfilePhone;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Exhibitor extends SugarRecord implements Serializable {

    public String contentId;
    public String categoryId;
    public String exhibitorId;
    public String description;
    public String email;
    public String name;
    public String stand;
    public String about;
    public String coverUrl;
    public String logoUrl;
    public String site;
    public String phone;
    public String facebook;
    public String linkedIn;
    public String twitter;
    @Ignore
    public List<ProfilePhone> phones;
    @Ignore
    public boolean favorite;

    public List<ProfilePhone> getProfilePhones() {
        // Matches ProfilePhone rows whose parent_id equals this exhibitor's exhibitorId.
        return ProfilePhone.find(ProfilePhone.class, "parent_id = ?", exhibitorId);
    }
}
