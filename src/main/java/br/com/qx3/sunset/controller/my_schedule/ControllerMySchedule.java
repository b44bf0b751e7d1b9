/*
 * Keeps the user's personal schedule as MyScheduleProgramming rows that mirror programming items.
 * Rows flagged pendingSchedule hold local changes not yet settled with the server: clearMySchedule
 * and saveMySchedule leave them in place, while schedule and cancel operations set the flag on
 * both the programming record, through ControllerPrograming, and the schedule row. Reads filter by
 * event, type and scheduled = 1, order by start_date and then narrow by plenary in memory.
 */
package br.com.qx3.sunset.controller.my_schedule;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.modelmapper.ModelMapper;

public class ControllerMySchedule extends ControllerDefault {

    public ControllerMySchedule(Context context) {
        super(context);
    }

    public void clearMySchedule(MenuItem menuItem) {
        // Only rows whose pending_schedule is not 1 are deleted, so local additions and
        // cancellations awaiting sync survive a refresh of the schedule.
        String[] params = {menuItem.eventId, String.valueOf(1)};
        MyScheduleProgramming.deleteAll(MyScheduleProgramming.class, "event = ? and pending_schedule != ?", params);
    }

    /**
     * When a row for the same programmingId exists, a non-pending save cannot overwrite a pending
     * row. For example, stored pending = true with incoming pendingSchedule = false returns
     * without saving, whereas stored pending = false, or incoming true, reuses the stored id so
     * the row is updated instead of duplicated.
     */
    public void saveMySchedule(MyScheduleProgramming myScheduleProgramming, boolean pendingSchedule) {
        MyScheduleProgramming stored = getMyScheduleItem(myScheduleProgramming.programmingId);
        if (stored != null) {
            if (stored.pendingSchedule && !pendingSchedule) {
                //FIXME nao sobrescrever agendamento mesmo que de item do programacao que tenha mudado
                return;
            } else
                myScheduleProgramming.setId(stored.getId());//Utiliza o mesmo id para sobrescrever.
        }
        myScheduleProgramming.save();
    }

    private MyScheduleProgramming getMyScheduleItem(String programmingId) {
        MyScheduleProgramming mySchedule = null;
        // An empty or null programmingId returns null without querying.
        if (!TextUtils.isEmpty(programmingId)) {
            String where = "programming_id = ?";
            //Pega o primeiro encontrado para o programmingId.
            List<MyScheduleProgramming> programmingList = MyScheduleProgramming.find(MyScheduleProgramming.class, where, programmingId);
            if (programmingList != null && programmingList.size() > 0) {
                mySchedule = programmingList.get(0);
            }
        }
        return mySchedule;
    }

    public List<String> getDays(MenuItem menuItem, String type) {
        List<String> programmingDays = new ArrayList<>();

        if (menuItem != null ) {
            // One entry per distinct day of the scheduled rows, ordered by start_date. Null or empty
            // days are dropped, and a null menuItem gives an empty list.
            String query = "SELECT DISTINCT day FROM " + MyScheduleProgramming.getTableName(MyScheduleProgramming.class) +
                    " where event = ? and type = ? and scheduled = ? ORDER BY start_date";

            String[] params = new String[3];
            params[0] = menuItem.eventId;
            params[1] = type;
            params[2] = String.valueOf(1);

            List<MyScheduleProgramming> dateProgramming = MyScheduleProgramming.findWithQuery(MyScheduleProgramming.class, query, params);

            if (dateProgramming != null && dateProgramming.size() > 0) {
                for (MyScheduleProgramming programming : dateProgramming) {
                    if (!TextUtils.isEmpty(programming.day)) {
                        programmingDays.add(programming.day);
                    }
                }
            }
        }

        return programmingDays;
    }

    public List<MyScheduleProgramming> getMySchedule(MenuItem menuItem, List<Plenary> selectedPlenaries, String daySelected, String type) {

        ProgrammingFilter programmingFilter = new ProgrammingFilter("event", menuItem.eventId, selectedPlenaries, daySelected, false);

        // The type and scheduled conditions are appended after the filter's own conditions, so
        // their two values must come last in the parameter array. If the filter's qr holds two
        // values, the final array has four, with type and "1" at the end.
        String fields = programmingFilter.fields + " and type = ? and scheduled = ?";

        String[] params = new String[2];
        params[0] = type;
        params[1] = String.valueOf(1);

        List<String> myparams = new ArrayList<>();
        List<String> params1 = Arrays.asList(programmingFilter.qr);
        myparams.addAll(params1);
        params1 = Arrays.asList(params);
        myparams.addAll(params1);

        params = new String[myparams.size()];
        myparams.toArray(params);

        List<MyScheduleProgramming> myScheduleProgrammings = MyScheduleProgramming.find(MyScheduleProgramming.class, fields, params, null, "start_date", null);
        // Plenary selection is applied in memory after the query; the surviving rows then get
        // their plenaries resolved from the stored plenary string.
        myScheduleProgrammings = filterPlenaries(selectedPlenaries, myScheduleProgrammings);
        if (myScheduleProgrammings != null && myScheduleProgrammings.size() > 0) {
            ControllerPlenary controllerPlenary = new ControllerPlenary(context);
            for (MyScheduleProgramming myScheduleProgramming : myScheduleProgrammings) {
                myScheduleProgramming.plenaries = controllerPlenary.getPlenaries(myScheduleProgramming.plenary);
            }
        }

        return myScheduleProgrammings;
    }

    /**
     * A row's plenary field is a comma-separated list of ids, and a row is kept when any of them
     * is selected. For example, "a,b" with b selected is kept once, thanks to the break. Rows with
     * an empty plenary are dropped while a selection is active, and a null or empty selection
     * returns the list unchanged.
     */
    private List<MyScheduleProgramming> filterPlenaries(List<Plenary> selectedPlenaries, List<MyScheduleProgramming> myScheduleProgrammings) {
        if (selectedPlenaries != null && selectedPlenaries.size() != 0) {
            List<MyScheduleProgramming> myScheduleFiltered = new ArrayList<>();
            //pego os ids dos plenaries selecionados
            List<String> selectedPlenariesIds = new ArrayList<>();
            for (Plenary plenary : selectedPlenaries) {
                selectedPlenariesIds.add(plenary.plenaryId);
            }
            //recupero os plenaries do myScheduleProgramming
            for (MyScheduleProgramming myScheduleProgramming : myScheduleProgrammings) {
                if (!TextUtils.isEmpty(myScheduleProgramming.plenary)) {
                    String[] myScheduleProgrammingPlenaries = myScheduleProgramming.plenary.split(",");
                    for (String mySchedulePlenary : myScheduleProgrammingPlenaries) {
                        if (selectedPlenariesIds.contains(mySchedulePlenary)) {
                            myScheduleFiltered.add(myScheduleProgramming);
                            break;
                        }
                    }
                }
            }

            return myScheduleFiltered;
        } else
            return myScheduleProgrammings;
    }

    /**
     * Returns every pending row regardless of event or type, including cancelled ones whose
     * scheduled flag is false.
     */
    public List<MyScheduleProgramming> getMySchedulePending() {
        String where = " pending_schedule = ?";
        String[] params = new String[1];
        params[0] = String.valueOf(1);

        return MyScheduleProgramming.find(MyScheduleProgramming.class, where, params);
    }

    /**
     * Flags both the programming item and its schedule row; when no schedule row exists, only the
     * programming item changes.
     */
    public void setPendingScheduled(String programmingId) {
        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        controllerPrograming.setPendingScheduled(programmingId);

        MyScheduleProgramming myScheduleProgramming = getMyScheduleItem(programmingId);
        if (myScheduleProgramming != null) {
            myScheduleProgramming.pendingSchedule = true;
            myScheduleProgramming.save();
        }
    }

    public void removePendingScheduled(String programmingId) {
        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        controllerPrograming.removePendingScheduled(programmingId);

        MyScheduleProgramming myScheduleProgramming = getMyScheduleItem(programmingId);
        if (myScheduleProgramming != null) {
            myScheduleProgramming.pendingSchedule = false;
            myScheduleProgramming.save();
        }
    }

    /**
     * The programming item is saved as pending before the schedule row is built from it by
     * ModelMapper; hasQuestion and hideSeeMore are then copied explicitly.
     */
    public void addScheduleProgrammingItem(Programming programming) {
        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        controllerPrograming.saveProgrammingItem(programming, true);

        MyScheduleProgramming myScheduleProgramming = new ModelMapper().map(programming, MyScheduleProgramming.class);
        if (myScheduleProgramming != null) {
            myScheduleProgramming.type = MyScheduleProgramming.TYPE.PROGRAMMING.name();
            myScheduleProgramming.scheduled = true;
            myScheduleProgramming.pendingSchedule = true;
            myScheduleProgramming.hasQuestion = programming.hasQuestion;
            myScheduleProgramming.hideSeeMore = programming.hideSeeMore;

            // Clears the id carried over from the Programming object, so saveMySchedule either
            // takes the id of an existing row for this programmingId or inserts a new row.
            myScheduleProgramming.setId(null);

            // Passing true means this save is never blocked by an existing pending row.
            saveMySchedule(myScheduleProgramming, true);
        }
    }

    /**
     * When no programming item matches the row's programmingId, nothing is changed.
     */
    public void cancelScheduleProgrammingItem(MyScheduleProgramming myScheduleProgramming) {
        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        Programming programming = controllerPrograming.getProgramingItem(myScheduleProgramming.programmingId);

        if (programming != null) {
            cancelScheduleProgrammingItem(programming);
        }
    }

    public void cancelScheduleProgrammingItem(Programming programming) {
        // A cancellation is itself a pending change: the item stays stored with scheduled = false
        // until it is synced.
        programming.pendingSchedule = true;
        programming.scheduled = false;

        ControllerPrograming controllerPrograming = new ControllerPrograming(context);
        controllerPrograming.saveProgrammingItem(programming, true);

        //Removo o agendamento.
        MyScheduleProgramming myScheduleProgramming = getMyScheduleItem(programming.programmingId);
        // The schedule row is kept rather than deleted; with scheduled = false it drops out of
        // getDays and getMySchedule but still appears in getMySchedulePending.
        if (myScheduleProgramming != null) {
            myScheduleProgramming.pendingSchedule = true;
            myScheduleProgramming.scheduled = false;
            saveMySchedule(myScheduleProgramming, true);
        }
    }
}
