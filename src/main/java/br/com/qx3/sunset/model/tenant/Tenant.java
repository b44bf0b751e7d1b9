/*
 * Sugar ORM record of tenant feature flags; all default to on except hiding the about screen.
 */
package br.com.qx3.sunset.model.tenant;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Tenant extends SugarRecord implements Serializable {

    public boolean hideAboutApp;
    public boolean hasRegister = true;
    public boolean hasSocialLogin = true;
    public boolean showProfileFirstAccess = true;

}
