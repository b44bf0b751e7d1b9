/*
 * Converts speaker records between Firebase snapshots and the local Sugar ORM table, and reads
 * them back with their follow state filled in. Data arrives through parseSpeakerFromFirebase,
 * which builds an unsaved Speaker and its phones. It is then stored by saveSpeakers, which
 * replaces every row for one content id. Lookups either return the first row for a speaker id or
 * run a distinct, name-sorted query per content id. The two hide flags read the speaker
 * configuration of the current event.
 */
package br.com.qx3.sunset.controller.speaker;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.List;

public class ControllerSpeaker extends ControllerDefault {

    public ControllerSpeaker(Context context) {
        super(context);
    }

    /**
     * A null list leaves the table untouched, while an empty list still deletes every speaker of
     * contentId. Deleting first keeps a re-sync from leaving stale or duplicate rows. Each
     * speaker's phones are saved under its speakerId after the speaker row itself.
     */
    public void saveSpeakers(String contentId, List<Speaker> speakers) {

        if(speakers != null) {
            Speaker.deleteAll(Speaker.class, "content_id = ?", contentId);
            ControllerProfile controllerProfile = new ControllerProfile(context);
            for(Speaker speaker : speakers) {
                speaker.save();
                controllerProfile.saveProfilePhones(speaker.speakerId, speaker.phones);
            }
        }
    }

    public Speaker getSpeaker(String speakerId) {
        // Several rows can share a speaker_id, for example under different content ids, so only
        // the first match is returned; null means no row.
        List<Speaker> speakers = Speaker.find(Speaker.class, "speaker_id = ?", speakerId);
        return speakers != null && speakers.size() > 0 ? speakers.get(0) : null;
    }

    /**
     * The where text is pasted into the SQL as is, so callers must pass "?" placeholders with
     * matching values in param. Only speaker_id, name, description and picture_url are selected,
     * which makes DISTINCT merge rows that agree on those four columns. It also means the other
     * fields are not filled from this query. COLLATE UNICODE gives locale-aware ordering by name.
     */
    private List<Speaker> getSpeakers(String where, String[] param) {
        String tableName = Speaker.getTableName(Speaker.class);
        String query = "SELECT DISTINCT speaker_id, name, description, picture_url FROM " + tableName + " where " + where + " ORDER BY name COLLATE UNICODE";
        ControllerFollow controllerFollow = new ControllerFollow(context);
        List<Speaker> speakers = Speaker.findWithQuery(Speaker.class, query, param);
        if(speakers != null && speakers.size() > 0) {
            for(Speaker speaker : speakers) {
                // A speaker counts as favorite when any follow record exists for its id.
                speaker.favorite = controllerFollow.getFollow(speaker.speakerId) == null ? false : true;
            }
        }
        return speakers;
    }

    public List<Speaker> getSpeakers(MenuItem menuItem) {
        String where = "content_id = ?";
        String[] param = new String[]{menuItem.contentId};
        return getSpeakers(where, param);
    }

    public Speaker parseSpeakerFromFirebase(String contentId,
                                            DataSnapshot snapshot) {
        Speaker speaker = new Speaker();
        speaker.contentId = contentId;
        // The snapshot key becomes the speaker id. Later child names map to differently named
        // fields, for example "urlBackground" to coverUrl.
        speaker.speakerId = snapshot.getKey();
        speaker.description = FirebaseUtils.getDataSnapshotText(context, snapshot, "desc");
        speaker.email = FirebaseUtils.getDataSnapshotText(context, snapshot, "email");
        speaker.pictureUrl = FirebaseUtils.getDataSnapshotText(context, snapshot, "pictureUrl");
        speaker.name = FirebaseUtils.getDataSnapshotText(context, snapshot, "name");
        speaker.about = FirebaseUtils.getDataSnapshotText(context, snapshot, "about");
        speaker.phone = FirebaseUtils.getDataSnapshotText(context, snapshot, "phone");
        speaker.site = FirebaseUtils.getDataSnapshotText(context, snapshot, "site");
        speaker.coverUrl = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlBackground");
        speaker.facebook = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlFacebook");
        speaker.linkedIn = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlLinkedin");
        speaker.twitter = FirebaseUtils.getDataSnapshotText(context, snapshot, "urlTwitter");
        // Runs last because phone lookup needs speakerId already set.
        speaker.phones = ControllerProfile.getProfilePhones(context, speaker.speakerId, snapshot);
        return speaker;
    }

    public boolean hideProfileInformation() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        // Returns false when there is no current event.
        return event != null && event.getSpeakerConfig().hideProfileInformation;
    }

    public boolean hideFollow() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        return event != null && event.getSpeakerConfig().hideFollow;
    }
}
