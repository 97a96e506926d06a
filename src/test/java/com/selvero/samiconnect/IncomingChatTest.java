/*
 * A second XMPP client logs in over BOSH as a care-team member and joins the clinic's group room.
 * It sends one message before the patient signs in and one after. has() looks for a body in the
 * app's message list for that room, and badge() reads the toolbar counter. The room's unread count
 * rises from 1 to 2 with the live message. The toolbar badge and the Messages tile stay at 1,
 * because they count contacts rather than messages.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.sdk.chat.data.ChatMessage;

import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/**
 * A care-team message arriving while the home menu shows counts as unread; a message from the room's
 * history (sent before sign-in) does not. The badges count the contacts with unread messages.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingChatTest {

    @Rule
    public AppSession app = new AppSession();

    /**
     * The care-team client; the test creates it, and tearDown disconnects it so its session ends
     * even when an assertion fails.
     */
    private XMPPBOSHConnection peer;

    @After
    public void tearDown() {
        // Null when the test failed before creating the connection.
        if (peer != null)
            peer.disconnect();
    }

    private static boolean has(MainActivity main, String body) {
        List<ChatMessage> messages = main.getChatMessages("oncall-clinic1");
        // The room's list may be null before any message arrives, which counts as not found.
        return messages != null && messages.stream().anyMatch(m -> body.equals(m.getBody()));
    }

    private static String badge(MainActivity main) {
        return ((TextView) main.findViewById(R.id.custom_toolbar_textView_newMsgBadge)).getText().toString();
    }

    @Test
    public void liveMessageCountsAsUnreadHistoryDoesNot() throws Exception {
        // A random resource and UUID-tagged bodies keep this run's client and messages apart from
        // earlier runs in the same room.
        peer = new XMPPBOSHConnection(BOSHConfiguration.builder().setUseHttps(true).setFile("/http-bind/")
                .setHost("localhost").setPort(7443).setXmppDomain("localhost")
                .setUsernameAndPassword("pat3", "chatpw3").setResource("peer-" + UUID.randomUUID()).build());
        peer.connect().login();
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer)
                .getMultiUserChat(JidCreate.entityBareFrom("oncall-clinic1@conference.localhost"));
        // requestNoHistory keeps the peer from receiving the room's past messages on its own join.
        room.join(room.getEnterConfigurationBuilder(Resourcepart.from("Cara Moss")).requestNoHistory().build());
        String earlier = "history " + UUID.randomUUID();
        room.sendMessage(earlier);

        MainActivity main = app.signIn("5551230005", "secret5");
        // The message sent before sign-in reaches the app as room history.
        waitUntil("history received", () -> has(main, earlier));
        assertTrue(AppSession.current(main) instanceof MenusFragment);
        // the seed's one unread message, in one group
        assertEquals("1", badge(main));
        // The seed's unread message counts and the history message does not, so the room's count
        // is 1.
        assertEquals(1, main.myContactChatUnreadCount("oncall-clinic1"));

        String live = "live " + UUID.randomUUID();
        room.sendMessage(live);
        waitUntil("live message received", () -> has(main, live));
        // The count is polled separately from the message wait, and the live message raises it
        // from 1 to 2.
        waitUntil("unread count raised", () -> main.myContactChatUnreadCount("oncall-clinic1") == 2);
        // Still one contact with unread messages, so the badge stays at 1 while the room's count
        // is 2.
        assertEquals("1", badge(main));
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        assertTrue(AppSession.current(main) instanceof MenusFragment);
        // the Messages tile carries the same count
        View tile = (View) AppSession.withText(screen, "Messages").getParent();
        assertEquals("1", ((TextView) tile.findViewById(R.id.menuTile_textView_newMsgBadge)).getText().toString());
    }
}
