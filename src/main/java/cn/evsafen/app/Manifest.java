/*
 * Holds custom permission name strings, each prefixed with the app package, as constants in the
 * nested permission class.
 */
package cn.evsafen.app;

public final class Manifest {
    public static final class permission {
        public static final String INCOMING_CALL="cn.evsafen.app.permission.INCOMING_CALL";
        public static final String MIPUSH_RECEIVE="cn.evsafen.app.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG="cn.evsafen.app.permission.RECEIVE_MSG";
    }
}
