/*
 * Checks ServerManager's rules for private servers: the saved list, and which server the login and
 * network parameter caches in ConfDataContainer point at. setUp resets MeetingServer, initialises
 * HstApplication and empties the saved list, which otherwise carries over between cases. Each case
 * then saves, selects or deletes servers and reads back the list, the caches through
 * assertCurrentServer, or the string stored through ShareUtil.
 */
package com.drabefen.fastmeetingcloud.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The server rules the meeting jobs rest on: the list of saved private servers and which server
 * the next login or room entry uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    private ServerManager serverManager;

    @Before
    public void setUp() {
        // Reset and init come before getInstance so the manager works against a clean server and
        // an initialised application.
        MeetingServer.reset();
        HstApplication.initHstApplication(RuntimeEnvironment.getApplication());
        serverManager = ServerManager.getInstance();
        // The saved list lives in a static field for the whole run: start each case empty.
        for (ServerParam param : serverManager.getSavedServers()) {
            serverManager.deleteSavedServer(param);
        }
    }

    @Test
    public void savedServersKeepTheNewestThreeAndTheLastBecomesCurrent() {
        serverManager.saveServerToGlobalAndLocal("one.example", "1089");
        serverManager.saveServerToGlobalAndLocal("two.example", "1090");
        serverManager.saveServerToGlobalAndLocal("three.example", "1091");
        // Order after each save, newest first: one; two, one; three, two, one; then ONE; then
        // four. Only the newest three are kept, so the list is four, ONE, three, and ONE keeps the
        // case it was saved with.
        serverManager.saveServerToGlobalAndLocal("ONE.example", "1089");
        serverManager.saveServerToGlobalAndLocal("four.example", "1092");

        List<ServerParam> saved = serverManager.getSavedServers();
        assertEquals(3, saved.size());
        assertEquals("four.example", saved.get(0).mServerAddress);
        assertEquals("ONE.example", saved.get(1).mServerAddress);
        assertEquals("three.example", saved.get(2).mServerAddress);

        // The last save also becomes the current server in both caches.
        assertCurrentServer("four.example", 1092);
    }

    @Test
    public void lastConfigSelectsTheSavedServerOnlyWhenTheUserTurnedItOn() {
        serverManager.saveServerToGlobalAndLocal("private.example", "2345");

        // With the user switch on, resetting from the last config restores the saved private
        // server even after setCurDefaultFmServer switched to the default.
        serverManager.setIsUserSetServer(true);
        serverManager.setCurDefaultFmServer();
        serverManager.resetServerByLastConfig();
        assertCurrentServer("private.example", 2345);

        serverManager.setIsUserSetServer(false);
        // With the switch off, the reset clears both flags and leaves an empty address.
        serverManager.resetServerByLastConfig();
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        assertFalse(loginParam.setServerAddr);
        assertEquals("", loginParam.lastServerAddr);
        assertFalse(ConfDataContainer.getInstance().getLoginNetworkParamFromCache().setServerPort);
    }

    @Test
    public void aBadPortFallsBackToTheDefaultAndAnEmptyHostChangesNothing() {
        // A port that is not a number falls back to 1089.
        serverManager.setCurServer("link.example", "port");
        assertCurrentServer("link.example", 1089);

        // An empty host is ignored entirely, so the earlier server stays current, and neither
        // setCurServer call added anything to the saved list.
        serverManager.setCurServer("", "2345");
        assertCurrentServer("link.example", 1089);
        assertTrue(serverManager.getSavedServers().isEmpty());
    }

    @Test
    public void aDeletedServerIsAlsoRemovedFromTheStoredList() {
        serverManager.saveServerToGlobalAndLocal("keep.example", "1089");
        serverManager.saveServerToGlobalAndLocal("drop.example", "1089");

        // A new ServerParam with the same address and port is enough to find the entry, so
        // deletion matches by value.
        serverManager.deleteSavedServer(new ServerParam("drop.example", "1089"));

        String stored = ShareUtil.getString(RuntimeEnvironment.getApplication(), "server_address_and_port", "");
        // The stored string holds one "address,port;" entry per saved server, and only
        // keep.example is left.
        assertEquals("keep.example,1089;", stored);
    }

    /**
     * Both the flag and the value are checked in each cache, since a value alone could be present
     * with the flag off.
     */
    private static void assertCurrentServer(String host, int port) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        assertTrue(loginParam.setServerAddr);
        assertEquals(host, loginParam.lastServerAddr);
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        assertTrue(networkParam.setServerPort);
        assertEquals(port, networkParam.serverPort);
    }
}
