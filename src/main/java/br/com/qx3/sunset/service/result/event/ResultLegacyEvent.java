/*
 * Answer of a legacy-event request: the event ids, or failure.
 */
package br.com.qx3.sunset.service.result.event;

import java.util.List;

public interface ResultLegacyEvent {

    void onResponse(List<String> eventIds);

    void onError();
}
