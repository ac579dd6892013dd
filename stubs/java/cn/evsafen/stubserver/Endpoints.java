/*
 * Stand-in for the app's backend: one area's endpoints of the stand-in server.
 */
package cn.evsafen.stubserver;

/**
 * Each area registers its paths on the shared router and may load its own data file into the
 * shared store (store.seed("stubserver/area.json")). StubServer finds the class by name.
 */
public interface Endpoints {

    void register(Router router, Store store);
}
