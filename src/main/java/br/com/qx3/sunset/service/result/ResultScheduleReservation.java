/*
 * Outcomes of saving a schedule reservation: done with a code, overbooked, offline, unauthorized,
 * or an error message.
 */
package br.com.qx3.sunset.service.result;

import br.com.qx3.sunset.model.scheduling.Schedule;

public interface ResultScheduleReservation {

    void finishSave(int code);

    void overbooking(Schedule schedule);

    void noConnection();

    void unauthorized();

    void onError(String errorMessage);
}
