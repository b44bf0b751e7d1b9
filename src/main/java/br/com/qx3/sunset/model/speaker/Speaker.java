/*
 * Holds a speaker of one content as a Sugar record; the phones list and the favorite flag are
 * @Ignore, so they exist only in memory, and stored phones are read back from the ProfilePhone
 * table.
 */
package br.com.qx3.sunset.model.speaker;

import br.com.qx3.sunset.model.profile.ProfilePhone;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Speaker extends SugarRecord implements Serializable {

    public String contentId;
    public String speakerId;
    public String description;
    public String email;
    public String pictureUrl;
    public String name;
    public String about;
    public String phone;
    public String site;
    public String coverUrl;
    public String facebook;
    public String linkedIn;
    public String twitter;
    @Ignore
    public List<ProfilePhone> phones;
    @Ignore
    public boolean favorite;

    /**
     * Reads phones from the ProfilePhone table by speakerId, not from the phones field.
     */
    public List<ProfilePhone> getProfilePhones() {
        // Sugar maps the parentId field to a parent_id column, which is why the query names that
        // column.
        return ProfilePhone.find(ProfilePhone.class, "parent_id = ?", speakerId);
    }
}
