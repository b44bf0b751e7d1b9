package br.com.qx3.sunset.params;

import br.com.qx3.sunset.model.programming.Programming;

import java.util.HashMap;

public class ParamsScheduleProgramming {

    /**
     * What the backend needs to find the item: its id, its content and its event.
     */
    public static HashMap<String, String> getParams(Programming programming) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ProgrammingId", programming.programmingId);
        params.put("ContentId", programming.contentId);
        params.put("EventId", programming.event);
        return params;
    }
}
