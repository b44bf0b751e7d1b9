/*
 * Stores one titled phone number as a Sugar record, tied to its owner through parentId;
 * Speaker.getProfilePhones looks rows up by that id.
 */
package br.com.qx3.sunset.model.profile;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ProfilePhone extends SugarRecord implements Serializable {

    public String parentId;
    public String title;
    public String phone;

    /**
     * Sugar builds the rows it reads from the table through this empty constructor.
     */
    public ProfilePhone() {
    }

    public ProfilePhone(String parentId, String title, String phone) {
        this.parentId = parentId;
        this.title = title;
        this.phone = phone;
    }
}
