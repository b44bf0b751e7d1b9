/*
 * Identifies who sent a poll message by profile id and name.
 */
package br.com.qx3.sunset.model.poll;

import java.io.Serializable;

public class PollMessage implements Serializable {

    public String profileId;
    public String profileName;
}
