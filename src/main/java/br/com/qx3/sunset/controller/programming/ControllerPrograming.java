/*
 * Keeps the local table of programming items (schedule sessions) for a content and answers the
 * queries the schedule screens need. Items parsed from Firebase snapshots by parseProgramming are
 * saved per content or per speaker. Before saving, old rows are deleted except those with
 * pendingSchedule set, and saveProgrammingItem refuses to overwrite those same rows, so local
 * schedule changes survive a refresh until removePendingScheduled clears the flag. Plenary and
 * speaker links are comma-joined id strings, and the queries wrap them in commas so that LIKE
 * matches whole ids. Day and current-time helpers use the start and end date strings parsed by
 * DateUtils.
 */
package br.com.qx3.sunset.controller.programming;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilter;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ControllerPrograming extends ControllerDefault {


    public ControllerPrograming(Context context) {
        super(context);
    }

    /**
     * The work runs on a new background thread. Exceptions are only printed, and runnable is run
     * afterwards on that same thread whether saving worked or not, so it must not be null and must
     * not touch views directly.
     */
    public void savePrograming(final MenuItem menuItem, final List<Programming> programing, final List<Plenary> plenaries, final Runnable runnable){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (programing != null) {
                        saveProgramingList(menuItem, programing);
                    }

                    if (plenaries != null) {
                        savePlenaries(menuItem, plenaries);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                runnable.run();
            }
        }).start();
    }

    /**
     * Unlike savePrograming, this runs on the caller's thread and has no completion callback.
     */
    public void saveProgramingSpeaker(final String speakerId, final List<Programming> programing){
        if (programing != null) {
            try{
                saveProgramingListSpeaker(speakerId, programing);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void saveProgramingList(MenuItem menuItem, List<Programming> programing) {
        // Rows of this content are deleted except those with pending_schedule = 1. Those kept rows
        // are then also protected from overwrite by saveProgrammingItem.
        Programming.deleteAll(Programming.class, "content_id = ? and pending_schedule != ?", menuItem.contentId, String.valueOf(1) );
        saveProgramingList(programing);
    }

    private void saveProgramingListSpeaker(String speakerId, List<Programming> programing) {
        String tableName = Programming.getTableName(Programming.class);
        // As for a content, rows with a pending schedule change are kept.
        String delete = "DELETE FROM " + tableName + " where ',' || speaker_ids || ',' LIKE ? and pending_schedule != ?";
        // Wrapping speaker_ids in commas makes the match whole-id only, e.g. ",s1,s12," matches
        // "%,s1,%" but ",s12," does not.
        Programming.executeQuery(delete, "%," + speakerId + ",%", String.valueOf(1));

        saveProgramingList(programing);
    }

    private void saveProgramingList(List<Programming> programing) {
        for (Programming programming: programing){
            saveProgrammingItem(programming, false);
        }
    }

    /**
     * Rows are matched by programmingId. A stored row with a pending schedule change is skipped
     * unless forceUpdate is true; otherwise its id is reused, so save updates it instead of adding
     * a duplicate.
     */
    public void saveProgrammingItem(Programming programmingItem, boolean forceUpdate) {
        Programming p = getProgramingItem(programmingItem.programmingId);
        if (p != null) {
            if (p.pendingSchedule && !forceUpdate) {
                return;
            }
            programmingItem.setId(p.getId());
        }
        programmingItem.save();
    }

    /**
     * Returns only the first match, or null when the id is not stored.
     */
    public Programming getProgramingItem(String programingId) {
        List<Programming> items = Programming.find(Programming.class, "programming_id = ?", programingId);

        return (items != null) && (items.size() > 0) ? items.get(0) : null;
    }

    private void savePlenaries(MenuItem menuItem, List<Plenary> plenaries) {
        ControllerPlenary controllerPlenary = new ControllerPlenary(context);
        controllerPlenary.savePlenaries(menuItem.contentId, plenaries);
    }

    /**
     * Gives one entry per distinct day string, ordered by start_date, optionally only for items
     * with has_question = 1. Rows with an empty day are skipped, and a null menu item gives an
     * empty list.
     */
    public List<ProgrammingFilterDay> getDaysV2(MenuItem menuItem, boolean onlyWithQuestions) {
        List<ProgrammingFilterDay> days = new ArrayList<>();
        if (menuItem != null) {
            String[] qr;
            String where;
            if (onlyWithQuestions) {
                qr = new String[]{menuItem.contentId, String.valueOf(1) };
                where = " content_id = ? and has_question = ?";
            } else {
                qr = new String[]{menuItem.contentId};
                where = " content_id = ? ";
            }

            String tableName = Programming.getTableName(Programming.class);
            String select = "SELECT DISTINCT day FROM " + tableName + " where " + where + " ORDER BY start_date";
            List<Programming> items = Programming.findWithQuery(Programming.class, select, qr);
            if ((items != null) && (items.size() > 0)) {
                for (Programming p : items) {
                    if (!TextUtils.isEmpty(p.day)) {
                        days.add(new ProgrammingFilterDay(context, p.day));
                    }
                }
            }
        }
        return days;
    }

    public boolean currentItem(Programming programmingItem) {
        // Now is truncated to the minute, and both comparisons are strict, so an item whose start
        // equals this minute is not yet current.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar startCalendar = DateUtils.convertStringToDate(programmingItem.startDate);
        Calendar endCalendar = DateUtils.convertStringToDate(programmingItem.endDate);

        return (startCalendar != null) && (endCalendar != null) && (startCalendar.before(calendar)) && (endCalendar.after(calendar));
    }

    /**
     * Returns the list positions of the items running now, not the items themselves.
     */
    public List<Integer> getCurrentItems(List<Programming> programmings) {
        List<Integer> items = new ArrayList<>();
        if (programmings != null) {
            for (int i = 0; i < programmings.size(); i++) {
                Programming programming = programmings.get(i);
                if (currentItem(programming)) {
                    items.add(i);
                }
            }
        }

        return items;
    }

    /**
     * Uses the same comma wrapping as the speaker delete, so only whole speaker ids match; results
     * are ordered by start time.
     */
    public List<Programming> getSpeakerPrograming(String speakerId) {
        String tableName = Programming.getTableName(Programming.class);
        String select = "SELECT * FROM "+ tableName +" where ',' || speaker_ids || ',' LIKE ? ORDER BY start_date";
        return Programming.findWithQuery(Programming.class, select, "%," + speakerId + ",%");
    }

    public List<Programming> getPrograming(MenuItem menuItem, boolean contentLegacy, List<Plenary> plenaries, String daySelected, boolean onlyWithQuestions) {
        // With no menu item, or for legacy content, the selected event id from ControllerDefault
        // is used as the content id instead.
        String contentId = ((menuItem != null) && !contentLegacy) ? menuItem.contentId : getSelectedEventId();
        ProgrammingFilter programmingFilter = new ProgrammingFilter("content_id", contentId, plenaries, daySelected, onlyWithQuestions);
        List<Programming> items = filterPlenaries(plenaries, Programming.find(Programming.class, programmingFilter.fields, programmingFilter.qr, null, "start_date", null));
        if ((items != null) && (items.size() > 0)) {
            ControllerPlenary controllerPlenary = new ControllerPlenary(context);
            for (Programming programming : items) {
                // programming.plenary holds the comma-joined plenary ids, which
                // getPlenaries(String) turns back into Plenary rows.
                programming.plenaries = controllerPlenary.getPlenaries(programming.plenary);
            }
        }

        return items;
    }

    /**
     * A null or empty plenary list keeps every item. Otherwise an item is kept when any of its
     * plenary ids matches one given, ignoring case; items with no plenary are dropped. The break
     * adds each item at most once.
     */
    private List<Programming> filterPlenaries(List<Plenary> plenaries, List<Programming> items) {
        List<Programming> filterItems;
        if ((plenaries == null) || (plenaries.size() == 0)){
            filterItems = items;
        } else {
            filterItems = new ArrayList<>();
            List<String> plenariesIds = new ArrayList<>();
            for(Plenary plenary : plenaries) {
                plenariesIds.add(plenary.plenaryId.toUpperCase());
            }
            for (Programming item : items){
                if (!TextUtils.isEmpty(item.plenary)) {
                    String[] pIds = item.plenary.toUpperCase().split(",");

                    for (String id : pIds) {
                        if (plenariesIds.contains(id.toUpperCase())) {
                            filterItems.add(item);
                            break;
                        }
                    }
                }
            }
        }

        return filterItems;
    }

    /**
     * An item with no plenary is always allowed, and so is every item when the list is null. An
     * empty list, though, allows only items with no plenary, since the loop finds no match.
     */
    private boolean hasProgrammingPermission(String plenariesId, List<Plenary> plenaries) {
        if (TextUtils.isEmpty(plenariesId)){
            return true;
        } else {
            if (plenaries == null){
                return true;
            }else{
                for (Plenary plenary : plenaries){
                    if (Arrays.asList(plenariesId.toUpperCase().split(",")).contains(plenary.plenaryId.toUpperCase())){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns null both for items whose plenaries are not in the given list and for any parse
     * failure, such as a missing value map or a boolean field holding another type.
     */
    public Programming parseProgramming(MenuItem menuItem, DataSnapshot childSnapshot, List<Plenary> plenaries) {
        try {
            ControllerPlenary controllerPlenary = new ControllerPlenary(context);
            Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();

            Programming programming = new Programming();
            programming.plenariesId = FirebaseUtils.getDataSnapshotListText(context, childSnapshot, "plenary");
            programming.plenary = controllerPlenary.parsePlenaryName(programming.plenariesId);

            if (hasProgrammingPermission(programming.plenary, plenaries)) {
                programming.programmingId = childSnapshot.getKey();
                programming.title = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "title");
                programming.description = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "description");
                programming.descriptionHTML = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "descriptionHtml");
                programming.event = menuItem.eventId;
                programming.customDate = (String) value.get("customDate");
                programming.startDate = (String) value.get("startDate");
                programming.endDate = (String) value.get("endDate");
                programming.coverUrl = (String) value.get("coverUrl");

                if (value.containsKey("coverEffect")) {
                    programming.coverEffect = (boolean) value.get("coverEffect");
                }
                if (value.containsKey("hasQuestion")) {
                    programming.hasQuestion = (boolean) value.get("hasQuestion");
                }
                if (value.containsKey("hasSchedule")) {
                    programming.hasSchedule = (boolean) value.get("hasSchedule");
                }
                if (value.containsKey("hideSeeMore")) {
                    programming.hideSeeMore = (boolean) value.get("hideSeeMore");
                }

                programming.avatarUrl = (String) value.get("avatarUrl");
                programming.startDate = (String) value.get("startDate");
                programming.contentId = menuItem.contentId;
                // day, hour and headerText are all derived from startDate, so it must be set
                // before these lines.
                programming.day = DateUtils.formatDate(context, programming.startDate);
                programming.hour = DateUtils.getFormattedHour(context, programming.startDate, programming.endDate, programming.customDate);
                programming.scheduled = isScheduled(value);
                programming.headerText = DateUtils.formatDateFull(context, programming.startDate);
                programming.speakerIds = parseSpeakerIds(value);

                // headerId is the start day's time with hour, minute and second set to zero, so
                // items on the same day share one header value.
                Calendar calendar = DateUtils.convertStringToDate(programming.startDate);
                if (calendar != null) {
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    programming.headerId = calendar.getTimeInMillis();
                }

                return programming;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the "speakers" list with commas, e.g. ["s1","s2"] gives "s1,s2"; it gives "" when the
     * list is absent or empty.
     */
    private String parseSpeakerIds(Map<String, Object> value) {
        String ids = "";
        String separator = ",";
        if (value.containsKey("speakers")) {
            List<String> speakerIds = (List<String>) value.get("speakers");
            if ((speakerIds != null) && (speakerIds.size() > 0)) {
                for (String id: speakerIds){
                    ids += id + separator;
                }
                ids = ids.substring(0, ids.length() - separator.length());
            }
        }
        return ids;
    }

    /**
     * An item counts as scheduled when the current user's id appears in its "queue" list, compared
     * ignoring case.
     */
    private boolean isScheduled(Map<String, Object> value) {
        ControllerUser controllerUser = new ControllerUser(context);
        String userId = controllerUser.getUserId();
        if (value.containsKey("queue")) {
            if (value.get("queue") != null){
                List<String> ids = (List<String>) value.get("queue");
                if (ids != null) {
                    for (String id : ids) {
                        if (userId.equalsIgnoreCase(id)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The flag keeps this row from being deleted or overwritten by the next refresh; nothing
     * happens if the id is not stored.
     */
    public void setPendingScheduled(String programmingId) {
        Programming programming = getProgramingItem(programmingId);
        if (programming != null){
            programming.pendingSchedule = true;
            programming.save();
        }
    }

    public void removePendingScheduled(String programmingId) {
        Programming programming = getProgramingItem(programmingId);
        if (programming != null) {
            programming.pendingSchedule = false;
            programming.save();
        }
    }

    /**
     * Saves as given, without the pendingSchedule check done by saveProgrammingItem.
     */
    public void updateProgrammingItem(Programming programming) {
        programming.save();
    }

    /**
     * Picks the first day whose 23:59 is not before today at 00:00, so today or the next day to
     * come. E.g. for days Mon, Tue, Wed with today Tue, Mon fails and index 1 is returned. Days
     * with no date are skipped. When all days are past it gives the last index, which is -1 for an
     * empty list.
     */
    public int getCurrentProgrammingDay(List<ProgrammingFilterDay> days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).date != null) {
                Calendar dayCalendar = Calendar.getInstance();
                dayCalendar.setTime(days.get(i).date);
                dayCalendar.set(Calendar.HOUR_OF_DAY, 23);
                dayCalendar.set(Calendar.MINUTE, 59);
                if (dayCalendar.compareTo(calendar) >= 0) {
                    return i;
                }
            }
        }

        return days.size() - 1;
    }

}
