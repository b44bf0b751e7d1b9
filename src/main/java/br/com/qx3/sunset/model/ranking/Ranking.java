package br.com.qx3.sunset.model.ranking;

import android.text.TextUtils;

import java.io.Serializable;

public class Ranking implements Serializable {

    public String userId;
    public String userName;
    public String company;
    public String email;
    public String profession;

    /**
     * The trimmed profession and the company joined with " - ", as Profile.getOfficeDescription
     * does; "" when both are empty.
     */
    public String getDescription() {
        String description = "";
        if (!TextUtils.isEmpty(profession)) {
            description = profession.trim();
        }
        if (!TextUtils.isEmpty(company)) {
            description = TextUtils.isEmpty(description) ? company : description + " - " + company;
        }
        return description;
    }
}
