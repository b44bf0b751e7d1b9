/*
 * Stores a question about a programming item as a Sugar record, keyed by questionId and linked to
 * its item through programmingId; dates and status are plain strings as received.
 */
package br.com.qx3.sunset.model.programming;

import com.orm.SugarRecord;

public class ProgrammingQuestion extends SugarRecord {

    public String questionId;
    public String programmingId;
    public String message;
    public String date;
    public String title;
    public String startDate;
    public String endDate;
    public String status;
    public String userId;
    public String userEmail;
    public String userName;

    public enum STATUS {
        PENDING
    }
}
