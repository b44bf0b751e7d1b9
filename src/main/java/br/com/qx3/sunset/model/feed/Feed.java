/*
 * Identifies who posted a feed entry by user id and display name.
 */
package br.com.qx3.sunset.model.feed;

import java.io.Serializable;

public class Feed implements Serializable {

    public String feedUserId;
    public String feedUserName;
}
