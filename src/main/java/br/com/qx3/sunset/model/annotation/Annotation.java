package br.com.qx3.sunset.model.annotation;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A note of the user's on one item, keyed by the item's id in parentId.
 */
public class Annotation extends SugarRecord implements Serializable {

    public String parentId;
    public String text;
    public String date;
    public String parentName;
    public String parentType;
}
