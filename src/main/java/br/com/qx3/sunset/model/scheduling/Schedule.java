package br.com.qx3.sunset.model.scheduling;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * A reservation option with its limit and the users that hold a place in it.
 */
public class Schedule extends SugarRecord {

    public String scheduleOptionId;
    public String parentTitle;
    public String scheduleId;
    public int userCount;
    public int scheduleLimit;
    @Ignore
    public List<ScheduleUser> scheduleUsers;
}
