/*
 * Lists the sessions of one speaker, with no day filter and no plenary filter. newInstance stores
 * the speaker id in the arguments, and initController copies it to a field next to the
 * controllers. contentRequest starts the speaker service without checking the legacy flag or a
 * menu item. getProgramming reads that speaker's sessions from the controller.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.content.Intent;
import android.os.Bundle;

import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingSpeaker;

import java.util.ArrayList;
import java.util.List;

public class ProgramingListSpeakerFragment extends ProgramingBaseFragment {

    private String speakerId;

    public static ProgramingListSpeakerFragment newInstance(String speakerId) {
        ProgramingListSpeakerFragment f = new ProgramingListSpeakerFragment();

        // Supply params input.
        Bundle args = new Bundle();
        args.putString("PARAM_SPEAKER_ID", speakerId);
        f.setArguments(args);

        return f;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void initController() {
        super.initController();
        // newInstance always sets the arguments bundle, so a fragment made that way has the id
        // here.
        speakerId = getArguments().getString("PARAM_SPEAKER_ID");
    }

    @Override
    protected void contentRequest() {
            Intent i = new Intent(getContext(), FirebaseServiceProgrammingSpeaker.class);
            i.putExtra("PARAM_SPEAKER_ID", speakerId);
            getActivity().startService(i);
    }

    @Override
    protected List<ProgrammingFilterDay> getDays() {
        // Never used by the base fragment, since haveFilterDays returns false and setFilterDays
        // stops before calling this method.
        return new ArrayList<>();
    }

    @Override
    protected boolean haveFilterDays() {
        return false;
    }

    @Override
    protected List<Programming> getProgramming() {
        return controllerPrograming.getSpeakerPrograming(speakerId);
    }

    @Override
    protected boolean havePlenaries() {
        // With false, the OPEN_FILTER receiver is never registered and openFilter never shows the
        // dialog.
        return false;
    }
}
