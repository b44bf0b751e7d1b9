/*
 * Identifies who wrote a comment by user id and display name.
 */
package br.com.qx3.sunset.model.comment;

import java.io.Serializable;

public class Comment implements Serializable {

    public String userId;
    public String userName;
}
