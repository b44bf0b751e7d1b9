/*
 * Holds string constants whose value is always the constant's own name, grouped by screen or
 * feature; the class has no state and no methods.
 */
package br.com.qx3.sunset.utils;

public class BroadcastUtils {

    /**
     * Code that uses a literal instead of the field would stop matching if a value here changed,
     * so keep each value equal to its name.
     */
    public static final String REFRESH_PROFILE = "REFRESH_PROFILE";

    /**
     * REFRESH_MESSAGES and REFRESH_NEW_MESSAGES are distinct strings, so matching on one never
     * matches the other.
     */
    public static final String REFRESH_MESSAGES = "REFRESH_MESSAGES";
    public static final String REFRESH_NEW_MESSAGES = "REFRESH_NEW_MESSAGES";

    public static final String REFRESH_COMMENTS = "REFRESH_COMMENTS";

    public static final String REFRESH_GET_TENANT = "REFRESH_GET_TENANT";

    //Agenda
    public static final String REFRESH_SEND_FOLLOW = "REFRESH_SEND_FOLLOW";
    /**
     * Follow actions have separate send, get and delete values, so each outcome can be matched on
     * its own.
     */
    public static final String REFRESH_GET_FOLLOW = "REFRESH_GET_FOLLOW";
    public static final String REFRESH_DELETE_FOLLOW = "REFRESH_DELETE_FOLLOW";
    /**
     * Spelled with one m, unlike the REFRESH_PROGRAMMING_* values further down; each must be
     * matched exactly as written.
     */
    public static final String REFRESH_PROGRAMING = "REFRESH_PROGRAMING";

    //Feed
    public static final String UPDATE_FEED = "UPDATE_FEED";
    /**
     * REFRESH_FEED differs from UPDATE_FEED in its prefix, so the two must be kept distinct when
     * matching.
     */
    public static final String REFRESH_FEED = "REFRESH_FEED";

    public static final String REFRESH_HOME_MENU = "REFRESH_HOME_MENU";
    public static final String REFRESH_GENERIC_LAYOUT = "REFRESH_GENERIC_LAYOUT";

    public static final String REFRESH_FLOOR_PLAN = "REFRESH_FLOOR_PLAN";

    //Speakers
    public static final String REFRESH_SPEAKERS_ALL = "REFRESH_SPEAKERS_ALL";
    /**
     * REFRESH_SPEAKERS_ALL and REFRESH_SPEAKERS share a prefix, so only exact equality keeps them
     * apart.
     */
    public static final String REFRESH_SPEAKERS = "REFRESH_SPEAKERS";

    //Exhibitor
    public static final String REFRESH_EXHIBITOR = "REFRESH_EXHIBITOR";

    public static final String CHANGE_EVENT = "CHANGE_EVENT";
    public static final String REFRESH_EVENTS = "REFRESH_EVENTS";

    /**
     * PERMISSION_LOCATION is the only value here tied to a permission instead of a refresh or
     * change.
     */
    public static final String PERMISSION_LOCATION = "PERMISSION_LOCATION";
    public static final String REFRESH_MY_SCHEDULE = "REFRESH_MY_SCHEDULE";
    public static final String REFRESH_GET_RATING = "REFRESH_GET_RATING";
    public static final String REFRESH_SEND_PROFILE = "REFRESH_SEND_PROFILE";

    public static final String REFRESH_SEND_ANNOTATION = "REFRESH_SEND_ANNOTATION";
    public static final String REFRESH_GET_ANNOTATION = "REFRESH_GET_ANNOTATION";
    public static final String REFRESH_GET_MY_ANNOTATIONS = "REFRESH_GET_MY_ANNOTATIONS";

    public static final String REFRESH_ABOUT = "REFRESH_ABOUT";
    public static final String REFRESH_ADDRESS = "REFRESH_ADDRESS";

    public static final String REFRESH_DOCUMENT = "REFRESH_DOCUMENT";

    public static final String REFRESH_GET_FOLLOWERS = "REFRESH_GET_FOLLOWERS";

    /**
     * The _ALL rating value is separate from REFRESH_GET_RATING above.
     */
    public static final String REFRESH_GET_RATING_ALL = "REFRESH_GET_RATING_ALL";

    public static final String REFRESH_GET_RANKING = "REFRESH_GET_RANKING";
    public static final String REFRESH_GET_GROUP_RANKING = "REFRESH_GET_GROUP_RANKING";

    public static final String CHANGE_STATUS_MENU_RIGHT = "CHANGE_STATUS_MENU_RIGHT";
    public static final String HOME_CLOSE_MENU_RIGHT = "HOME_CLOSE_MENU_RIGHT";

    public static final String REFRESH_POLL = "REFRESH_POLL";
    public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";

    /**
     * Poll and quiz values from here on cover answers, messages, sending and selection as separate
     * strings.
     */
    public static final String POLL_RESULTS_ANSWERS = "POLL_RESULTS_ANSWERS";
    public static final String POLL_RESULTS_MESSAGES = "POLL_RESULTS_MESSAGES";
    public static final String QUIZ_SENT = "QUIZ_SENT";

    public static final String POLL_SENT = "POLL_SENT";
    public static final String POLL_ANSWER_SELECTED = "POLL_ANSWER_SELECTED";

    public static final String REFRESH_GALLERY = "REFRESH_GALLERY";

    public static final String REFRESH_GET_RANKING_QUIZ = "REFRESH_GET_RANKING_QUIZ";

    public static final String REFRESH_GET_FORM = "REFRESH_GET_FORM";

    public static final String REFRESH_TRANSFER = "REFRESH_TRANSFER";
    public static final String REFRESH_PROGRAMMING_GET_QUESTIONS = "REFRESH_PROGRAMMING_GET_QUESTIONS";
    public static final String REFRESH_PROGRAMMING_SEND_QUESTION = "REFRESH_PROGRAMMING_SEND_QUESTION";
    public static final String OPEN_FILTER = "OPEN_FILTER";
    public static final String REFRESH_PANELIST = "REFRESH_PANELIST";

    /**
     * No code here depends on the order of the constants, so new values can be added anywhere.
     */
    public static final String REFRESH_CAROUSEL = "REFRESH_CAROUSEL";

}
