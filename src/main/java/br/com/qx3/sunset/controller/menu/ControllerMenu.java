package br.com.qx3.sunset.controller.menu;

import android.content.Context;
import android.support.v4.app.Fragment;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorsListFragment;
import br.com.qx3.sunset.view.fragment.my_schedule.programming.MyScheduleProgrammingFragment;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingListFragment;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingQuestionsFragment;
import br.com.qx3.sunset.view.fragment.speaker.list.SpeakersListFragment;

import java.util.List;

public class ControllerMenu extends ControllerDefault {

    /**
     * The contentType values of the menu items that have a screen here.
     */
    public static final long CONTENT_TYPE_PROGRAMMING = 1;
    public static final long CONTENT_TYPE_PROGRAMMING_QUESTIONS = 2;
    public static final long CONTENT_TYPE_EXHIBITORS = 3;
    public static final long CONTENT_TYPE_SPEAKERS = 4;
    public static final long CONTENT_TYPE_MY_SCHEDULE = 6;

    public ControllerMenu(Context context) {
        super(context);
    }

    /**
     * Replaces every stored item of the event.
     */
    public void saveMenuItems(List<MenuItem> menuItems, String eventId) {
        MenuItem.deleteAll(MenuItem.class, "event_id = ?", eventId);
        for (MenuItem menuItem : menuItems) {
            menuItem.save();
        }
    }

    /**
     * The visible items of the event, by group and then by order within the group.
     */
    public List<MenuItem> getMenuItems(String eventId) {
        return MenuItem.find(MenuItem.class, "event_id = ? and hide = ?", new String[]{eventId, String.valueOf(0)}, null, "group_order, content_order", null);
    }

    /**
     * The screen of the item at index among getMenuItems, or null when its content type has none.
     */
    public Fragment getContent(String eventId, int index) {
        MenuItem menuItem = getMenuItems(eventId).get(index);
        long contentType = menuItem.contentType != null ? menuItem.contentType : 0;
        if (contentType == CONTENT_TYPE_PROGRAMMING) {
            return ProgramingListFragment.newInstance(menuItem);
        } else if (contentType == CONTENT_TYPE_PROGRAMMING_QUESTIONS) {
            return ProgramingQuestionsFragment.newInstance(menuItem);
        } else if (contentType == CONTENT_TYPE_EXHIBITORS) {
            return ExhibitorsListFragment.newInstance(menuItem);
        } else if (contentType == CONTENT_TYPE_SPEAKERS) {
            return SpeakersListFragment.newInstance(menuItem);
        } else if (contentType == CONTENT_TYPE_MY_SCHEDULE) {
            return MyScheduleProgrammingFragment.newInstance(menuItem);
        }
        return null;
    }
}
