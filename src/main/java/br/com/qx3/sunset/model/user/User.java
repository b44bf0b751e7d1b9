package br.com.qx3.sunset.model.user;

import java.io.Serializable;

/**
 * The signed-in user: who it is, and the token that the backend knows it by.
 */
public class User implements Serializable {

    public UserInfo userInfo;
    public String token;

    public static class UserInfo implements Serializable {
        public String userId;
        public String name;
        public String email;
    }
}
