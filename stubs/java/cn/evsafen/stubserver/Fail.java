/*
 * Stand-in for the app's backend: a refused request of the stand-in server.
 */
package cn.evsafen.stubserver;

/** Thrown by a handler: answered as the envelope {"code":code,"message":message}. */
public class Fail extends RuntimeException {

    final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
