package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

public class ExhibitorUtils {

    /**
     * Opens the stored exhibitor as a profile. Context should be an Activity, since no
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void actionOpenExhibitor(Context context, String exhibitorId) {
        ControllerExhibitor controllerExhibitor = new ControllerExhibitor(context);
        Intent intent = new Intent(context, ViewParticipantProfile.class);
        intent.putExtra("PARAM_PROFILE_ITEM", ProfileUtils.createExhibitorProfile(controllerExhibitor.getExhibitor(exhibitorId)));
        context.startActivity(intent);
    }
}
