/*
 * Stores one user's place in a schedule, matched to it by scheduleId.
 */
package br.com.qx3.sunset.model.scheduling;

import com.orm.SugarRecord;

public class ScheduleUser extends SugarRecord {

    public String scheduleId;
    public String userId;
    public String userName;
}
