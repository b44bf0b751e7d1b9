package br.com.qx3.sunset.utils;

public class BuildConfigUtils {

    /**
     * Tenant id that getPictureUrl places into the profile picture URL.
     */
    public static String getTenantId() {
        return String.valueOf("YOUR_TENANT_ID");
    }

    public static boolean hasCPD() {
        return false;
    }

    public static boolean hasAuthorization() {
        return false;
    }

    public static boolean hasSchedulingOpenSubjects() {
        return false;
    }
}
