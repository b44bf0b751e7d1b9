package br.com.qx3.sunset.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The profile that a social network hands over at sign-up.
 */
public class UserSocialNetwork implements Serializable {

    public String userSocialId;
    public String email;
    public String firstName;
    public String lastName;
    public int socialType;
    public String profileUrl;
    public String pictureUrl;

    /**
     * First and last name joined by a space, leaving out the empty ones.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(lastName)) {
            return firstName;
        }
        return TextUtils.isEmpty(firstName) ? lastName : firstName + " " + lastName;
    }
}
