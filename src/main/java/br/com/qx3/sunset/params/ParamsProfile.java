/*
 * Builds the string map of form fields sent when a profile is updated: the name is always
 * included, then company, profession, type, about and phone only when they are non-empty.
 */
package br.com.qx3.sunset.params;

import android.text.TextUtils;

import br.com.qx3.sunset.model.profile.Profile;

import java.util.HashMap;

public class ParamsProfile {

    public static HashMap<String,String> getParamsUpdate(Profile profile){
        HashMap<String,String> params = new HashMap<>();
        // The shared fields come first, and the phone is added only for updates.
        params.putAll(getParams(profile));
        if(!TextUtils.isEmpty(profile.phone)) {
            params.put("Phone", profile.phone);
        }
        return params;
    }

    private static HashMap<String,String> getParams(Profile profile){
        HashMap<String,String> params = new HashMap<>();
        // Name is put even when null or empty, unlike the optional fields, so the key is always
        // present.
        params.put("Name", profile.name);
        if(!TextUtils.isEmpty(profile.company)) {
            params.put("Company", profile.company);
        }
        if(!TextUtils.isEmpty(profile.profession)) {
            params.put("Profession", profile.profession);
        }
        if(!TextUtils.isEmpty(profile.types)) {
            // The profile's types value goes under the singular key Type.
            params.put("Type", profile.types);
        }
        if(!TextUtils.isEmpty(profile.about)) {
            params.put("About", profile.about);
        }
        return params;
    }

}
