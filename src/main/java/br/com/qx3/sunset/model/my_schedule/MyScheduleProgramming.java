/*
 * Keeps items of the user's own schedule as Sugar rows. The plenaries list is @Ignore and held
 * only in memory, while plenary is a stored string column. Every other public field, including
 * headerId and headerText, is written and read back with the row.
 */
package br.com.qx3.sunset.model.my_schedule;

import br.com.qx3.sunset.model.plenary.Plenary;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the user's own schedule. ModelMapper copies a Programming into it through the
 * getter and setter pairs, so those follow Programming's; hasQuestion and hideSeeMore have none
 * there and are copied by hand.
 */
public class MyScheduleProgramming extends SugarRecord implements Serializable {

    /**
     * Holds the event id as Programming.event does; ParamsScheduleProgramming sends that value to
     * the backend as EventId.
     */
    public String event;
    public String contentId;
    public String programmingId;
    public String title;
    public String description;
    public String startDate;
    public String day;
    /**
     * Sugar skips this field, so the list is not restored when a row is read back from the table.
     */
    @Ignore
    public List<Plenary> plenaries;
    public String plenary;
    public String coverUrl;
    public String avatarUrl;
    public String hour;
    public String headerText;
    public long headerId;
    public boolean scheduled;
    public boolean pendingSchedule;
    public boolean coverEffect;
    public boolean hasQuestion;
    public boolean hideSeeMore;
    public String type;

    /**
     * The copy from a Programming goes through these accessors by name, so renaming one silently
     * drops that field from the copy without any compile error.
     */
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getProgrammingId() {
        return programmingId;
    }

    public void setProgrammingId(String programmingId) {
        this.programmingId = programmingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in this object.
     */
    public List<Plenary> getPlenaries() {
        return plenaries;
    }

    public void setPlenaries(List<Plenary> plenaries) {
        this.plenaries = plenaries;
    }

    public String getPlenary() {
        return plenary;
    }

    public void setPlenary(String plenary) {
        this.plenary = plenary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public boolean isPendingSchedule() {
        return pendingSchedule;
    }

    public void setPendingSchedule(boolean pendingSchedule) {
        this.pendingSchedule = pendingSchedule;
    }

    public boolean isCoverEffect() {
        return coverEffect;
    }

    public void setCoverEffect(boolean coverEffect) {
        this.coverEffect = coverEffect;
    }

    public enum TYPE {
        PROGRAMMING
    }
}
