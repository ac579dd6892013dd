/*
 * Stand-in for the JD-style address selector library (chihane.jdaddressselector), which is not
 * served. Written from the app's callers: one choosable entry of a level.
 */
package chihane.jdaddressselector;

public interface ISelectAble {
    String getName();

    /** Passed to the DataProvider as preId when the next level is asked for. */
    long getId();

    Object getArg();
}
