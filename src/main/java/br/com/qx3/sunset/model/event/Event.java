package br.com.qx3.sunset.model.event;

import java.io.Serializable;

/**
 * An event as the database and the backend give it. Colours are hex strings such as "#1565C0".
 * The config getters never return null: a missing config reads as nothing hidden.
 */
public class Event implements Serializable {

    public String eventId;
    public String name;
    public String primaryColor;
    public String secondaryColor;
    public Config config;

    public ProfileConfig getExhibitorConfig() {
        if (getConfig().exhibitor == null) {
            config.exhibitor = new ProfileConfig();
        }
        return config.exhibitor;
    }

    public ProfileConfig getSpeakerConfig() {
        if (getConfig().speaker == null) {
            config.speaker = new ProfileConfig();
        }
        return config.speaker;
    }

    public QuizConfig getQuizConfig() {
        if (getConfig().quiz == null) {
            config.quiz = new QuizConfig();
        }
        return config.quiz;
    }

    private Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public static class Config implements Serializable {
        public ProfileConfig exhibitor;
        public ProfileConfig speaker;
        public QuizConfig quiz;
    }

    public static class ProfileConfig implements Serializable {
        public boolean hideProfileInformation;
        public boolean hideFollow;
    }

    public static class QuizConfig implements Serializable {
        public boolean hideQuizRanking;
    }
}
