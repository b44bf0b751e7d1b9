/*
 * Converts app models such as participants, feed items, likes, comments, exhibitors and speakers
 * into Profile objects, opens profile screens with them, sets avatar images and sends profile
 * updates. Most converters copy just a name and id. The exhibitor and speaker converters also copy
 * contact and social fields, and return an empty Profile for null input. Both setPictureView
 * overloads take their avatar URL from getPictureUrl and pair it with a letter drawable.
 * updateLegacyProfile stores the profile locally and marks it pending before the request, and
 * clears the mark only when the server answers true.
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.model.comment.Comment;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.model.poll.PollMessage;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.params.ParamsProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUtils {

    /**
     * Abre perfil
     */
    public static void actionOpenProfile(Context context, Profile profile) {
        // The analytics action is recorded before the screen opens, with the feed's open-profile
        // label whatever screen calls this.
        AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_open_profile));

        ControllerUser controllerUser = new ControllerUser(context);

        String profileId = controllerUser.getUserId();

        Intent intent;

        // The logged-in user's own id selects the own-profile screen; any other id, including a
        // null profile.userId, opens the participant screen.
        if (profileId.equals(profile.userId)) {
            intent = new Intent(context, ViewMyProfile.class);

        } else {
            intent = new Intent(context, ViewParticipantProfile.class);
        }

        // Both overloads use the extra key "PARAM_PROFILE_ITEM"; the opened screen must read the
        // same key.
        intent.putExtra("PARAM_PROFILE_ITEM", profile);
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so startActivity needs an Activity
        // context.
        context.startActivity(intent);
    }

    /**
     * Opens an exhibitor's or a speaker's profile. The type chooses which of the event's flags
     * apply there. Context should be an Activity, as above.
     */
    public static void actionOpenProfile(Context context, Profile profile, Profile.PROFILE_TYPE type) {
        // Always opens the participant screen, even when the profile is the current user's.
        Intent intent = new Intent(context, ViewParticipantProfile.class);
        intent.putExtra("PARAM_PROFILE_ITEM", profile);
        intent.putExtra("PARAM_PROFILE_TYPE", type);
        context.startActivity(intent);
    }


    /**
     * Cria objeto do tipo Profile a partir de um participante
     */
    public static Profile createParticipantProfile(Context context, Participant participant) {
        Profile profile = new Profile();

        profile.userId = participant.participantId;
        profile.name = participant.name;
        profile.company = participant.company;
        profile.email = participant.email;
        profile.profession = participant.profession;

        // The avatar URL is derived from the participant id; it is null when the id is empty.
        profile.avatar = ProfileUtils.getPictureUrl(context, participant.participantId);

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de um Feed
     */
    public static Profile createFeedItemProfile(Feed feed) {
        // Only name and user id are set; every other Profile field keeps its default.
        Profile profile = new Profile();

        profile.name = feed.feedUserName;
        profile.userId = feed.feedUserId;

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de um Like
     */
    public static Profile createLikeProfile(Like feed) {
        Profile profile = new Profile();

        profile.name = feed.userName;
        profile.userId = feed.userId;

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de uma Anotação
     */
    public static Profile createAnnotationProfile(Annotation annotation) {
        Profile profile = new Profile();

        profile.name = annotation.parentName;
        profile.userId = annotation.parentId;

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de um Follow
     */
    public static Profile createFollowProfile(Follow follow) {
        Profile profile = new Profile();

        profile.name = follow.parentName;
        profile.userId = follow.parentId;

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de uma Comment
     */
    public static Profile createCommentProfile(Comment comment) {
        Profile profile = new Profile();

        profile.name = comment.userName;
        profile.userId = comment.userId;

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de um expositor
     *
     * @param exhibitor expositor
     * @return objeto profile
     */
    public static Profile createExhibitorProfile(Exhibitor exhibitor) {

        Profile profile = new Profile();

        // A null exhibitor yields an empty Profile instead of throwing.
        if (exhibitor != null) {
            profile.name = exhibitor.name;
            profile.userId = exhibitor.exhibitorId;
            profile.about = exhibitor.about;
            profile.avatar = exhibitor.logoUrl;
            profile.email = exhibitor.email;
            profile.phone = exhibitor.phone;
            profile.description = exhibitor.description;
            profile.twitter = exhibitor.twitter;
            profile.facebook = exhibitor.facebook;
            profile.linkedIn = exhibitor.linkedIn;
            profile.cover = exhibitor.coverUrl;
            profile.site = exhibitor.site;
            // IntentUtils.getIntentAddContactDevice reads up to three entries from this list.
            profile.phones = exhibitor.getProfilePhones();
        }

        return profile;
    }

    /**
     * Cria objeto do tipo Profile a partir de um palestrante
     *
     * @param speaker palestrante
     * @return objeto profile
     */
    public static Profile createSpeakerProfile(Speaker speaker) {

        Profile profile = new Profile();

        // The null handling and field set match the exhibitor converter, with the picture URL used
        // as the avatar.
        if (speaker != null) {
            profile.name = speaker.name;
            profile.userId = speaker.speakerId;
            profile.about = speaker.about;
            profile.avatar = speaker.pictureUrl;
            profile.email = speaker.email;
            profile.phone = speaker.phone;
            profile.description = speaker.description;
            profile.twitter = speaker.twitter;
            profile.facebook = speaker.facebook;
            profile.linkedIn = speaker.linkedIn;
            profile.cover = speaker.coverUrl;
            profile.site = speaker.site;
            profile.phones = speaker.getProfilePhones();
        }

        return profile;
    }


    public static Profile createRankingProfile(Ranking ranking) {
        Profile profile = new Profile();

        profile.userId = ranking.userId;
        profile.name = ranking.userName;
        profile.company = ranking.company;
        profile.email = ranking.email;
        profile.profession = ranking.profession;
        // The description is computed by the ranking itself rather than copied from a field.
        profile.description = ranking.getDescription();

        return profile;
    }

    public static Profile createPollMessageProfile(PollMessage pollMessage) {
        Profile profile = new Profile();

        profile.userId = pollMessage.profileId;
        profile.name = pollMessage.profileName;

        return profile;
    }

    public static Profile createRatingProfile(Rating rating) {
        Profile profile = new Profile();

        profile.userId = rating.userId;
        profile.name = rating.userName;

        return profile;
    }


    public static String getPictureUrl(Context context, String id) {

        // Returns null for a missing context or an empty id, rather than a URL with an empty
        // segment.
        if (context == null || TextUtils.isEmpty(id))
            return null;

        // The resource string is formatted with the tenant id as the first argument and the user
        // id as the second, so its placeholders must keep that order.
        return context.getString(R.string.api_profile_picture, BuildConfigUtils.getTenantId(), id);
    }

    /**
     * Defini imagem de perfil
     *
     * @param context            Context
     * @param imageLoader        ImageLoader
     * @param imageLoaderOptions DisplayImageOptions
     * @param imageView          ImageView onde a imagem deve ser setada
     * @param userId             id do usuário
     * @param name               nome do usuário
     */
    public static void setPictureView(
            Context context,
            ImageLoader imageLoader,
            DisplayImageOptions imageLoaderOptions,
            ImageView imageView,
            String userId,
            String name) {

        String avatar = getPictureUrl(context, userId);

        // The letter drawable goes into the background, so it stays behind whatever ImageLoader
        // draws into the view.
        Drawable letter = ImageLetterUtils.createImageLetter(name);

        ViewCompat.setBackground(imageView, letter);
        imageLoader.displayImage(avatar, imageView, imageLoaderOptions);
    }

    public static void setPictureView(
            Context context,
            ImageLoader imageLoader,
            DisplayImageOptions imageLoaderOptions,
            ImageView imageView,
            String userId,
            String name,
            int color) {

        String avatar = getPictureUrl(context, userId);

        // Same as above, but the letter drawable is built with the given color.
        Drawable letter = ImageLetterUtils.createImageLetter(name, color);

        ViewCompat.setBackground(imageView, letter);
        imageLoader.displayImage(avatar, imageView, imageLoaderOptions);
    }

    /**
     * Callback for updateLegacyProfile; success is reported only when the server returns Result
     * true.
     */
    public interface UpdateResult {
        void success();

        void fail();
    }

    public static void updateLegacyProfile(
            @NonNull Context context,
            @NonNull final Profile profile,
            @NonNull final UpdateResult updateResult) {

        final ControllerProfile controllerProfile = new ControllerProfile(context);

        // Saving locally and marking the update pending happen before the request, so the edit is
        // kept on the device even if the call below fails; only a confirmed success clears the
        // pending mark.
        controllerProfile.saveProfile(profile, true);
        controllerProfile.setPendingUpdate(profile);

        // enqueue runs the call asynchronously, and on Android Retrofit delivers the callbacks on
        // the main thread.
        RetrofitUtils.configRetrofitApi(context).updateProfile(ParamsProfile.getParamsUpdate(profile)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Retrofit gives a null body for non-2xx responses, so HTTP errors end here as
                // fail.
                if (response == null || response.body() == null) {
                    updateResult.fail();
                    return;
                }

                try {
                    // The body stream can be read only once with string().
                    JSONObject json = new JSONObject(response.body().string());

                    // A missing Result, or one that is neither a boolean nor "true"/"false",
                    // throws JSONException and ends in fail through the catch.
                    boolean status = json.getBoolean("Result");

                    if (status) {
                        controllerProfile.removePendingUpdate();
                        updateResult.success();

                    } else {
                        updateResult.fail();
                    }

                } catch (Exception ex) {
                    updateResult.fail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves the pending update stored.
                updateResult.fail();
            }
        });
    }


    public static void addContactDevice(Context context, Profile profile) {
        // Unlike IntentUtils.getIntentAddContactDevice, this uses the single profile.phone field
        // and starts the insert screen immediately.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, profile.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.email);

        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, profile.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, profile.profession);
        // The email is tagged as a work address.
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

        context.startActivity(intent);
    }

}
