/*
 * Fetches a URL in the background with the stored user token, reads the JSON body's "Result" field
 * as a list of events, and passes only their event ids to the listener on the main thread.
 * doInBackground returns null for every failure, which onPostExecute turns into onError; any
 * non-null list, even an empty one, goes to onResponse.
 */
package br.com.qx3.sunset.service.request.event;

import android.content.Context;
import android.os.AsyncTask;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.service.result.event.ResultLegacyEvent;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestLegacyEvent extends AsyncTask<String, Void, List<String>> {

    private ResultLegacyEvent resultLegacyEvent;
    private ControllerUser controllerUser;

    public RequestLegacyEvent(Context context, ResultLegacyEvent resultLegacyEvent) {
        this.resultLegacyEvent = resultLegacyEvent;
        controllerUser = new ControllerUser(context);
    }


    @Override
    protected List<String> doInBackground(String... params) {

        // The URL must be the first execute argument; calling execute() with no arguments fails
        // here.
        String url = params[0];

        RequestMessage requestMessage = RequestUtils.getData(url, controllerUser.getToken());

        List<String> eventList = new ArrayList<>();

        if (requestMessage == null) {
            return null;

        } else {

            // An unauthorized status is reported through onError, the same as no response at all.
            if (requestMessage.statusCode == RequestParent.CODE_UNAUTHORIZED) {
                return null;
            }

            try {

                JSONObject jsonUser = new JSONObject(requestMessage.result);

                String resultJson = jsonUser.getString("Result");

                Gson gson = new Gson();
                // The anonymous subclass keeps the generic List<Event> type, which Gson needs to
                // build Event elements instead of maps.
                Type listType = new TypeToken<List<Event>>() {

                }.getType();

                List<Event> events = gson.fromJson(resultJson, listType);

                // A "Result" of JSON null makes events null, which leaves the list empty and still
                // counts as success.
                if (events != null && events.size() > 0) {
                    for (Event event : events) {
                        eventList.add(event.eventId);
                    }
                }

            } catch (Exception ex) {
                return null;
            }
        }

        return eventList;
    }

    @Override
    protected void onPostExecute(List<String> s) {
        super.onPostExecute(s);

        if (s != null) {
            resultLegacyEvent.onResponse(s);

        } else {
            resultLegacyEvent.onError();
        }
    }

}
