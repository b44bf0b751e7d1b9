package br.com.qx3.sunset.model.profile;

import java.io.Serializable;

/**
 * Display item for one contact entry of a profile. Its ContactType tells a site, email or phone
 * entry apart.
 */
public class ProfileContact implements Serializable {

    public ContactType contactType;
    public String title;
    public String description;
    public String icon;

    public ProfileContact(String title, String description, String icon, ContactType contactType) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.contactType = contactType;
    }

    public enum ContactType {
        SITE, EMAIL, PHONE;
    }
}
