/*
 * Identifies who gave a like by user id and display name.
 */
package br.com.qx3.sunset.model.like;

import java.io.Serializable;

public class Like implements Serializable {

    public String userId;
    public String userName;
}
