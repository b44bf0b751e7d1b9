package br.com.qx3.sunset.model.follow;

import com.orm.SugarRecord;

/**
 * An item that the user follows (a favourite), keyed by the item's id in parentId.
 */
public class Follow extends SugarRecord {

    public String parentId;
    public String parentName;
    public String parentType;

    public enum PARENT_TYPE {
        EXHIBITOR, SPEAKER
    }
}
