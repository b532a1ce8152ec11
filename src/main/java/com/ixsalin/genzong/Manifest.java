/*
 * Holds permission name strings, each prefixed with this package's name, as constants in a nested
 * permission class that other code refers to by field.
 */
package com.ixsalin.genzong;

public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to receive the Xiaomi push.
         */
        public static final String MIPUSH_RECEIVE = "com.ixsalin.genzong.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.ixsalin.genzong.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.ixsalin.genzong.permission.RECEIVE_MSG";
    }
}
