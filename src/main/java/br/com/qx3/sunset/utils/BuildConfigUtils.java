/*
 * Exposes build-time values from the generated BuildConfig through static getters: the tenant id
 * and three boolean feature flags fixed per build.
 */
package br.com.qx3.sunset.utils;

import br.com.qx3.sunset.BuildConfig;

public class BuildConfigUtils {

    public static String getTenantId() {
        return BuildConfig.TENANT_ID;
    }

    public static boolean hasCPD() {
        return BuildConfig.HAS_CPD;
    }

    public static boolean hasAuthorization() {
        return BuildConfig.HAS_AUTHORIZATION;
    }

    public static boolean hasSchedulingOpenSubjects() {
        return BuildConfig.HAS_SCHEDULING_OPEN_SUBJECTS;
    }
}
