/*
 * Turns a schedule object from the backend into a Schedule with its ScheduleUser rows, and stores
 * them in the local database. parseSchedule builds the objects without saving them, and
 * saveSchedule then replaces any stored rows of the same scheduleId. Every user row carries the
 * schedule's id, which is how they are deleted along with it.
 */
package br.com.qx3.sunset.controller.scheduling;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControllerSchedule extends ControllerDefault {

    public ControllerSchedule(Context context) {
        super(context);
    }

    /**
     * Reads the backend's schedule: ScheduleId, UserCount, ScheduleLimit and Users, each with
     * UserId and UserName. Null when its ScheduleId is missing, null or empty.
     */
    public Schedule parseSchedule(String scheduleOptionId, String parentTitle, JSONObject json) {
        // The isNull check turns a JSON null into a Java null. For example, {"ScheduleId": null}
        // and {"ScheduleId": ""} both end in a null result.
        String scheduleId = json.isNull("ScheduleId") ? null : json.optString("ScheduleId");
        if (TextUtils.isEmpty(scheduleId)) {
            return null;
        }
        Schedule schedule = new Schedule();
        schedule.scheduleOptionId = scheduleOptionId;
        schedule.parentTitle = parentTitle;
        schedule.scheduleId = scheduleId;
        // A missing or non-numeric UserCount or ScheduleLimit becomes 0.
        schedule.userCount = json.optInt("UserCount");
        schedule.scheduleLimit = json.optInt("ScheduleLimit");
        schedule.scheduleUsers = new ArrayList<>();
        JSONArray users = json.optJSONArray("Users");
        // A missing Users array leaves an empty list rather than null.
        for (int i = 0; users != null && i < users.length(); i++) {
            ScheduleUser scheduleUser = new ScheduleUser();
            // Each user row gets the schedule's id so saveSchedule can delete it with the
            // schedule.
            scheduleUser.scheduleId = scheduleId;
            scheduleUser.userId = users.optJSONObject(i).optString("UserId");
            scheduleUser.userName = users.optJSONObject(i).optString("UserName");
            schedule.scheduleUsers.add(scheduleUser);
        }
        return schedule;
    }

    /**
     * Replaces the stored schedule of the same id and its users.
     */
    public void saveSchedule(Schedule schedule) {
        // Both deletes run before saving, so saving the same schedule again replaces its rows
        // instead of adding a second copy.
        Schedule.deleteAll(Schedule.class, "schedule_id = ?", schedule.scheduleId);
        ScheduleUser.deleteAll(ScheduleUser.class, "schedule_id = ?", schedule.scheduleId);
        schedule.save();
        if (schedule.scheduleUsers != null) {
            for (ScheduleUser scheduleUser : schedule.scheduleUsers) {
                scheduleUser.save();
            }
        }
    }
}
