/*
 * Groups exhibitors under a named category of one content and stores it as a Sugar record; the
 * @Ignore exhibitor list is held only in memory and is not written with the row.
 */
package br.com.qx3.sunset.model.exhibitor;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class ExhibitorCategory extends SugarRecord implements Serializable {

    public String contentId;
    public String categoryId;
    public String name;
    @Ignore
    public List<Exhibitor> exhibitors;
}
