package br.com.qx3.sunset.utils;

import android.content.Context;

import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.model.profile.Profile;

public class ExhibitorUtils {

    /**
     * Opens the stored exhibitor as a profile. Context should be an Activity, since no
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void actionOpenExhibitor(Context context, String exhibitorId) {
        ControllerExhibitor controllerExhibitor = new ControllerExhibitor(context);
        ProfileUtils.actionOpenProfile(context, ProfileUtils.createExhibitorProfile(controllerExhibitor.getExhibitor(exhibitorId)), Profile.PROFILE_TYPE.EXHIBITOR);
    }
}
