/*
 * Profile row stored through Sugar ORM, with phones kept out of storage by @Ignore.
 * getOfficeDescription builds the one-line subtitle shown for a person.
 */
package br.com.qx3.sunset.model.profile;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Profile extends SugarRecord implements Serializable {

    public String userId;
    public String name;
    public String about;
    public String phone;
    public String site;
    public String email;
    public String description;
    public String avatar;
    public String cover;
    public String profession;
    public String company;
    public String linkedIn;
    public String facebook;
    public String twitter;
    public boolean pendingUpdate;
    public String types;
    public String groupName;
    @Ignore
    public List<ProfilePhone> phones;

    /**
     * A non-empty description is returned unchanged. Otherwise the trimmed profession and the
     * company are joined with " - ". For example, " Engineer " and "Studio" give "Engineer -
     * Studio". A profession of only spaces trims to "", so the result is just the company, and
     * with neither field the result is "".
     */
    public String getOfficeDescription() {
        String description = "";
        if(!TextUtils.isEmpty(this.description)) {
            description = this.description;
        } else {
            if(!TextUtils.isEmpty(this.profession)) {
                description = this.profession.trim();
            }
            if(!TextUtils.isEmpty(this.company)) {
                if(!TextUtils.isEmpty(description)) {
                    description += " - " + this.company;
                } else {
                    description = this.company;
                }
            }
        }
        return description;
    }

    public enum PROFILE_TYPE {
        PARTICIPANT, EXHIBITOR, SPEAKER;
    }
}
