/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.MIRIVO.sphhd;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.MIRIVO.sphhd.permission.JPUSH_MESSAGE";
    }
}
