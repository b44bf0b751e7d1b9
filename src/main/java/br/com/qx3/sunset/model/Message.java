/*
 * This is stored as a Sugar ORM row, with its read flag and event.
 */
package br.com.qx3.sunset.model;

import com.orm.SugarRecord;

/**
 * A push message as received.
 */
public class Message extends SugarRecord {

    public boolean read;
    public String title;
    public String description;
    public String eventId;
    public String date;
}
