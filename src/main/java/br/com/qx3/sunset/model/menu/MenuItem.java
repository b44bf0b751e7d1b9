package br.com.qx3.sunset.model.menu;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * One entry of an event's menu. contentData is the database path of the item's content, and
 * contentId mirrors it.
 */
public class MenuItem extends SugarRecord implements Serializable {

    public String title;
    public String description;
    public String itemId;
    public String eventId;
    public long groupOrder;
    public String groupTitle;
    public String contentData;
    public String contentId;
    public Long contentOrder;
    public Long contentType;
    public String createDate;
    public String updateDate;
    public String icon;
    public boolean hide;
}
