/*
 * Keeps at most one Tenant row and answers feature switches from it. saveTenant deletes every row
 * before saving, and getTenant takes the first row. Without a stored tenant, registration, social
 * login and the first-access profile default to enabled, and hiding the about screen defaults to
 * off.
 */
package br.com.qx3.sunset.controller.tenant;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.tenant.Tenant;

import java.util.List;

public class ControllerTenant extends ControllerDefault {

    public ControllerTenant(Context context) {
        super(context);
    }

    public boolean hasRegister() {
        Tenant tenant = getTenant();
        return tenant != null ? tenant.hasRegister : true;
    }

    public boolean hasLoginSocial() {
        Tenant tenant = getTenant();
        return tenant != null ? tenant.hasSocialLogin : true;
    }

    public boolean showProfileFirstAccess() {
        Tenant tenant = getTenant();
        return tenant == null || tenant.showProfileFirstAccess;
    }

    public void saveTenant(Tenant tenant) {
        if(tenant != null) {
            // A null tenant keeps the existing row rather than clearing it.
            Tenant.deleteAll(Tenant.class);
            tenant.save();
        }
    }

    public Tenant getTenant() {
        List<Tenant> tenants = Tenant.listAll(Tenant.class);
        return tenants != null && tenants.size() > 0 ? tenants.get(0) : null;
    }

    public boolean hideAboutApp() {
        Tenant tenant = getTenant();
        return tenant != null && tenant.hideAboutApp;
    }
}
