/*
 * Holds one permission name string inside a nested permission class.
 */
package com.dorvono.peacebox;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorvono.peacebox.permission.JPUSH_MESSAGE";
    }
}
