/*
 * Mirrors the current user's personal calendar for the selected event into local storage.
 * loadMySchedule listens on the user's calendar node. On each change it clears the stored schedule
 * for the menu item and walks the entries, handling only those whose type is PROGRAMMING. For each
 * such entry, saveProgramming makes two chained one-time reads: the plenaries under the entry's
 * contentId, then the item itself. The item is parsed by ControllerPrograming, converted by
 * parseProgrammingItem, and saved together with the plenaries, and the caller is told through
 * LoadedService.
 */
package br.com.qx3.sunset.service.firebase.my_schedule;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.Map;

import org.modelmapper.ModelMapper;

public class FirebaseServiceMySchedule {

    private ControllerMySchedule controllerMySchedule;
    private ControllerPrograming controllerPrograming;
    private ControllerUser controllerUser;
    private ControllerPlenary controllerPlenary;
    private Context context;

    public FirebaseServiceMySchedule(Context context) {
        controllerMySchedule = new ControllerMySchedule(context);
        controllerPrograming = new ControllerPrograming(context);
        controllerUser = new ControllerUser(context);
        controllerPlenary = new ControllerPlenary(context);
        this.context = context;
    }

    public void loadMySchedule(final MenuItem menuItem, final LoadedService loadedService) {
        DatabaseReference fb = FirebaseUtils.getFirebase(context);
        String tenantId = BuildConfigUtils.getTenantId();
        // The event comes from the selection stored by ControllerMySchedule, not from the menu
        // item.
        String eventId = controllerMySchedule.getSelectedEventId();
        String userId = controllerUser.getUserId();

        // For example, tenant "t1", event "e9" and user "u7" give "/contentDataCalendar/t1/e9/u7".
        fb = fb.child("/contentDataCalendar/" + tenantId+"/" + eventId + "/" + userId);

        fb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first means entries removed from the database do not survive locally
                // after the next change.
                controllerMySchedule.clearMySchedule(menuItem);
                // An emptied calendar has no item to store, so it is reported at once.
                if (!dataSnapshot.exists()) loadedService.loadedFinish();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    loadItem(menuItem, snapshot, loadedService);
                }
            }
            @Override
            public void onCancelled(DatabaseError firebaseError) { }
        });
    }

    private void loadItem(MenuItem menuItem, DataSnapshot dataSnapshot, LoadedService loadedService) {
        // A calendar entry that is not an object makes this cast throw, and nothing in this method
        // catches it.
        Map<String, Object> itemFBmap = (Map<String, Object>) dataSnapshot.getValue();
        String type = (String) itemFBmap.get("type");
        String contentId = (String) itemFBmap.get("contentId");
        String itemId = dataSnapshot.getKey();
        // The type is matched case-insensitively against the enum name. Entries with an empty or
        // other type are ignored and never trigger loadedFinish.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(MyScheduleProgramming.TYPE.PROGRAMMING.name())) {
            this.saveProgramming(menuItem, contentId, itemId, loadedService);
        }
    }

    private void saveProgramming(final MenuItem menuItem, final String contentId, final String itemId, final LoadedService loadedService) {
        DatabaseReference fb = FirebaseUtils.getFirebase(context);
        // contentId is used as a path from the database root. For example, "p1" reads
        // "p1/plenaries/" and, below, "p1/items/" plus the calendar entry's key.
        final DatabaseReference firebasePlenaries = fb.child(contentId+"/plenaries/");
        final DatabaseReference firebaseContentItem = fb.child(contentId+"/items/"+itemId);
        // The reads are nested so the plenaries are parsed before the item read starts and can be
        // handed to the parser.
        firebasePlenaries.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot plenariesSnapshot) {
                final List<Plenary> plenaries = controllerPlenary.parsePlenaries(contentId, plenariesSnapshot);
                firebaseContentItem.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        MyScheduleProgramming myScheduleItem = parseProgrammingItem(menuItem, plenaries, dataSnapshot);
                        // loadedFinish runs once per stored item, and once for an empty calendar.
                        // It does not run when parsing yields null or when either read is cancelled.
                        if (myScheduleItem != null) {
                            myScheduleItem.type = MyScheduleProgramming.TYPE.PROGRAMMING.name();
                            myScheduleItem.contentId = contentId;
                            // Plenaries are stored only when their item parsed successfully.
                            controllerPlenary.savePlenaries(contentId, plenaries);
                            controllerMySchedule.saveMySchedule(myScheduleItem, false);
                            loadedService.loadedFinish();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    /**
     * A null from parseProgramming passes straight through. Otherwise ModelMapper copies the
     * matching properties, and hasQuestion and hideSeeMore are then set directly from the source,
     * so they always hold its values.
     */
    private MyScheduleProgramming parseProgrammingItem(MenuItem menuItem, List<Plenary> plenaries, DataSnapshot itemSnapshot) {
        Programming programmingItem = controllerPrograming.parseProgramming(menuItem, itemSnapshot, plenaries);
        if (programmingItem != null) {
            ModelMapper m = new ModelMapper();
            MyScheduleProgramming myScheduleItem = m.map(programmingItem, MyScheduleProgramming.class);
            myScheduleItem.hasQuestion = programmingItem.hasQuestion;
            myScheduleItem.hideSeeMore = programmingItem.hideSeeMore;
            return myScheduleItem;
        } else {
            return null;
        }
    }

    /**
     * Called after each schedule item has been stored, and when the calendar is empty.
     */
    public interface LoadedService {
        void loadedFinish();
    }

}
