/*
 * Schedule entry that is both a Sugar ORM row and a Gson target. Fields with @SerializedName are
 * read from capitalised JSON keys, such as "CustomTime" into customDate, while the rest use their
 * field names. Plenary ids and Plenary objects are @Ignore and so not stored. Speakers are kept
 * only as a comma-separated id string, which getSpeakers turns into a query on the Speaker table.
 */
package br.com.qx3.sunset.model.programming;

import android.text.TextUtils;

import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.speaker.Speaker;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Programming extends SugarRecord implements Serializable {

    public String event;
    public String contentId;
    /**
     * Gson keys are case-sensitive, so "programmingId" in JSON would not fill this field.
     */
    @SerializedName("ProgrammingId")
    public String programmingId;
    @SerializedName("Description")
    public String description;
    public String createDate;
    public String updateDate;
    @SerializedName("CustomTime")
    public String customDate;
    @SerializedName("StartDate")
    public String startDate;
    public String day;
    @SerializedName("EndDate")
    public String endDate;
    /**
     * Not stored, so this is null on rows loaded from the database until set again after loading.
     */
    @Ignore
    public List<String> plenariesId;
    @Ignore
    public List<Plenary> plenaries;
    /**
     * Comma-separated speaker ids with no trimming. For example, "a, b" splits into "a" and " b",
     * and the second only matches an id stored with a leading space.
     */
    public String speakerIds;
    public String coverUrl;
    public String avatarUrl;
    @SerializedName("Title")
    public String title;
    public String hour;
    public String headerText;
    public long headerId;
    public boolean hasQuestion;
    public boolean hasSchedule;
    public boolean scheduled;
    public boolean hideSeeMore;
    public boolean pendingSchedule;
    @SerializedName("DescriptionHTML")
    public String descriptionHTML;
    public boolean coverEffect;
    public String plenary;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCustomDate() {
        return customDate;
    }

    public void setCustomDate(String customDate) {
        this.customDate = customDate;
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

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getPlenariesId() {
        return plenariesId;
    }

    public void setPlenariesId(List<String> plenariesId) {
        this.plenariesId = plenariesId;
    }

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

    public String getDescriptionHTML() {
        return descriptionHTML;
    }

    public void setDescriptionHTML(String descriptionHTML) {
        this.descriptionHTML = descriptionHTML;
    }

    public boolean isCoverEffect() {
        return coverEffect;
    }

    public void setCoverEffect(boolean coverEffect) {
        this.coverEffect = coverEffect;
    }

    /**
     * Returns null, not an empty list, when speakerIds is null or empty.
     */
    public List<Speaker> getSpeakers() {
        List<Speaker> speakers = null;
        if(!TextUtils.isEmpty(this.speakerIds)) {
            String[] speakers_id = this.speakerIds.split(",");
            // Builds one placeholder per id. For example, "s1,s2,s3" gives "?,?,?" and the clause
            // speaker_id IN (?,?,?), with the ids bound as arguments rather than pasted into the
            // SQL.
            String placeHolders = TextUtils.join(",", Collections.nCopies(speakers_id.length, "?"));
            String where = "speaker_id IN (" + placeHolders + ")";
            // Uses no group-by or limit. Rows are ordered by name with locale-aware collation, so
            // the order is by name, not by their position in speakerIds.
            speakers = Speaker.find(Speaker.class, where, speakers_id, null, "name COLLATE UNICODE", null);
        }
        return speakers;
    }
}
