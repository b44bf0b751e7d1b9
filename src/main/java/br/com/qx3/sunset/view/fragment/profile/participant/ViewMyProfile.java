package br.com.qx3.sunset.view.fragment.profile.participant;

import br.com.qx3.sunset.model.profile.Profile;

/**
 * The signed-in user's profile as stored here, with any edit not yet sent; the one passed in when
 * none is stored yet.
 */
public class ViewMyProfile extends ViewParticipantProfile {

    @Override
    protected Profile getProfile() {
        Profile myProfile = controllerProfile.getMyProfile();
        return myProfile != null ? myProfile : super.getProfile();
    }
}
