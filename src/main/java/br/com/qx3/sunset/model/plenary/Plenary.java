/*
 * Plenary row stored through Sugar ORM, with its color kept as a packed ARGB int parsed from a hex
 * string when built.
 */
package br.com.qx3.sunset.model.plenary;

import android.graphics.Color;
import android.text.TextUtils;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Plenary extends SugarRecord implements Serializable {

    public String contentId;
    public String plenaryId;
    public String name;
    public int color;
    public String profiles;

    public Plenary() {
    }

    public Plenary(String contentId, String plenaryId, String name, String profiles, String hexaColor) {
        this.contentId = contentId;
        this.plenaryId = plenaryId;
        this.name = name;
        this.color = createColor(hexaColor);
        this.profiles = profiles;
    }

    /**
     * Null or empty input gives gray. Otherwise Color.parseColor is used, so "#FF0000" gives red,
     * and an unparseable string throws IllegalArgumentException.
     */
    private int createColor(String hexaColor) {
        int color = Color.GRAY;
        if(!TextUtils.isEmpty(hexaColor)) {
            color = Color.parseColor(hexaColor);
        }
        return color;
    }
}
