/*
 * Exercises the chat screen against a live XMPP server and the back end, using a second, plain
 * Smack client in the same multi-user room as the other side of the conversation. The peer posts a
 * message before the app user signs in, so the screen must load it as history. Then the app's own
 * message must reach the peer, and the peer's reply must appear in the app. Smack's threads fill
 * the peer's message list while the test polls it, and the peer connection is kept in a field so
 * tearDown can close it even after a failed assertion.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.ChatFragment;

import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages (the care team's room, over the ejabberd of stubs/ejabberd): history, a typed message sent,
 * one from another member of the room shown, the unread marks sent to the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public AppSession app = new AppSession();

    /**
     * Set by careTeamMember and left null in any test that never calls it, which is why tearDown
     * checks it.
     */
    private XMPPBOSHConnection peer;

    @After
    public void tearDown() {
        if (peer != null)
            peer.disconnect();
    }

    /** Cara Moss (seed pat3), a plain Smack client in Eli Grant's (seed pat5) care-team room; what reaches her lands in {@code got}. */
    private MultiUserChat careTeamMember(List<Message> got) throws Exception {
        // A random resource gives each run its own session of the same account.
        peer = new XMPPBOSHConnection(BOSHConfiguration.builder().setUseHttps(true).setFile("/http-bind/")
                .setHost("localhost").setPort(7443).setXmppDomain("localhost")
                .setUsernameAndPassword("pat3", "chatpw3").setResource("peer-" + UUID.randomUUID()).build());
        peer.connect().login();
        MultiUserChat room = MultiUserChatManager.getInstanceFor(peer)
                .getMultiUserChat(JidCreate.entityBareFrom("oncall-clinic1@conference.localhost"));
        // Every message the room delivers to this client is appended to the caller's list.
        room.addMessageListener(got::add);
        // requestNoHistory keeps earlier messages out of the list, so it holds only what arrives
        // after joining.
        room.join(room.getEnterConfigurationBuilder(Resourcepart.from("Cara Moss")).requestNoHistory().build());
        return room;
    }

    @Test
    public void careTeamRoomShowsHistorySendsReceivesAndMarksRead() throws Exception {
        // Copy-on-write because Smack's listener thread appends while waitUntil reads the list
        // from the test thread.
        List<Message> peerGot = new CopyOnWriteArrayList<>();
        MultiUserChat room = careTeamMember(peerGot);
        // The random suffix makes each text unique across runs, so withText cannot match a message
        // left in the room by an earlier run.
        String earlier = "before sign-in " + UUID.randomUUID();
        room.sendMessage(earlier);

        MainActivity main = app.signIn("5551230005", "secret5");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        main.findViewById(R.id.custom_toolbar_imageView_messages).performClick();
        waitUntil("history shown", () -> withText(screen, earlier) != null);
        // The id of the matched text view shows which bubble layout rendered it: the target layout
        // for other members' messages, the self layout for the user's own.
        assertEquals(R.id.chatItemTarget_textView_message, withText(screen, earlier).getId());
        assertEquals("Riverside Care Team", ((android.widget.TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // The unread chat count of the first voicemails entry dropping to zero shows that opening
        // the room was reported to the back end. IOException is rethrown as an AssertionError
        // because the lambda cannot throw checked exceptions.
        waitUntil("unread marks sent", () -> {
            try {
                return app.backendGet("5551230005", "secret5", "v1/user/voicemails")
                        .path("voicemails").get(0).path("unreadChat").asInt() == 0;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });

        // an empty message is refused
        main.findViewById(R.id.chat_imageView_sendMessage).performClick();
        // The toast is read without any wait, so the refusal must happen inside the click handler
        // itself.
        assertEquals("Enter message", ShadowToast.getTextOfLatestToast());

        String mine = "from Eli " + UUID.randomUUID();
        AppSession.type(main, R.id.chat_editText_message, mine);
        main.findViewById(R.id.chat_imageView_sendMessage).performClick();
        // Checked on the peer first, so the room must really have relayed the message and not just
        // shown it locally.
        waitUntil("the room got it", () -> peerGot.stream().anyMatch(m -> mine.equals(m.getBody())));
        waitUntil("own message shown", () -> withText(screen, mine) != null);
        assertEquals(R.id.chatItemSelf_textView_message, withText(screen, mine).getId());
        // The input must be cleared after a successful send.
        assertEquals("", ((android.widget.EditText) main.findViewById(R.id.chat_editText_message)).getText().toString());

        String theirs = "from Cara " + UUID.randomUUID();
        room.sendMessage(theirs);
        waitUntil("member's message shown", () -> withText(screen, theirs) != null);
        assertEquals(R.id.chatItemTarget_textView_message, withText(screen, theirs).getId());
        // The incoming message must leave the chat screen in place rather than navigating away.
        assertEquals(ChatFragment.class, AppSession.current(main).getClass());
    }
}
