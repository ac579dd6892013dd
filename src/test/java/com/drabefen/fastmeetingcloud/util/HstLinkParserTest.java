/*
 * Checks HstLinkParser.parserUri on launcher links whose path holds slash-separated key=value
 * fields. These are link, with semicolon-separated tcp:host:port servers, then user name,
 * password, room id, room password, user type and action. A full link must parse and expose every
 * field, while links missing what their user type or scheme needs must be refused. The
 * launcher.fment scheme marks a private-server link, which needs a link field.
 */
package com.drabefen.fastmeetingcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading a launcher link (A2): user, room and servers, and the checks that refuse a link.
 */
@RunWith(RobolectricTestRunner.class)
public class HstLinkParserTest {

    /**
     * Wraps the text in a Uri so each case can write its link as a plain string; true means the
     * link was accepted.
     */
    private static boolean parse(HstLinkParser parser, String link) {
        return parser.parserUri(Uri.parse(link));
    }

    @Test
    public void aLinkWithUserRoomAndServerIsRead() {
        HstLinkParser parser = new HstLinkParser();
        assertTrue(parse(parser, "launcher.fsm://link=tcp:meeting.example:2345;tcp:backup.example:1089"
                + "/uname=alice/upwd=alice123/rid=247353/rpwd=/utype=1/action=intent_account_password"));

        // The launcher.fsm scheme is not a private-server link, even when servers are listed.
        assertFalse(parser.isPrivateServer());
        assertEquals("alice", parser.getUserName());
        assertEquals("alice123", parser.getUserPassword());
        assertEquals(247353L, parser.getRoomId());
        // utype=1 is a registered user, which makes this an account login.
        assertEquals(1, parser.getUserType());
        assertTrue(parser.isAccountLogin());
        assertEquals("intent_account_password", parser.getAction());
        // Servers keep the order they have in the link, and the port stays a string.
        assertEquals(2, parser.getServers().size());
        assertEquals("meeting.example", parser.getServers().get(0).mServerAddress);
        assertEquals("2345", parser.getServers().get(0).mServerPort);
    }

    @Test
    public void incompleteLinksAreRefused() {
        // a guest needs a room
        assertFalse(parse(new HstLinkParser(), "launcher.fsm://uname=guest/utype=0"));
        // a registered user needs a password
        assertFalse(parse(new HstLinkParser(), "launcher.fsm://uname=alice/rid=247353/utype=1"));
        // a private-server link needs a server
        assertFalse(parse(new HstLinkParser(), "launcher.fment://uname=guest/rid=247353/utype=0"));
        // no user name
        assertFalse(parse(new HstLinkParser(), "launcher.fsm://rid=247353/utype=0"));

        HstLinkParser guest = new HstLinkParser();
        // The same guest link with a server added is accepted, and is read as both a
        // private-server link and a guest login.
        assertTrue(parse(guest, "launcher.fment://link=tcp:meeting.example:2345/uname=guest/rid=247353/utype=0"));
        assertTrue(guest.isPrivateServer());
        assertTrue(guest.isGuestLogin());
    }
}
