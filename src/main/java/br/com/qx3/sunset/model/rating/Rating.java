/*
 * Identifies who gave a rating by user id and display name.
 */
package br.com.qx3.sunset.model.rating;

import java.io.Serializable;

public class Rating implements Serializable {

    public String userId;
    public String userName;
}
