/*
 * Exercises the SDK's chat helper against a local XMPP server over BOSH, with plain Smack clients
 * as the other room members. setUp empties the shared received list, points chatURL at localhost
 * and initialises the SDK with a receiver that appends to that list. signIn hands the SDK an
 * AuthOutput for pat1 and returns a flag that its callback sets. Robolectric queues started
 * services instead of running them, so await builds and starts each queued service and idles the
 * main looper between short sleeps. It stops once its condition holds or after 600 rounds of 50
 * ms, roughly thirty seconds.
 */
package com.selvero.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.output.AuthOutput;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.SdkInput;
import com.selvero.sdk.chat.data.ChatMessage;
import com.selvero.sdk.chat.data.MessageType;
import com.selvero.sdk.chat.helper.ChatXMPP;

import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK's chat against the ejabberd of stubs/ejabberd (started by .ci/run, seed users of
 * stubs/ejabberd/users.txt): sign-in connects over BOSH, joins the care team's room, and group
 * messages go both ways with a second, plain Smack client in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatOverEjabberdTest {

    private static final String ROOM = "oncall-clinic1";

    /** What the app's MessageReceiver was handed. */
    private static final List<ChatMessage> received = new CopyOnWriteArrayList<>();

    /** Plain Smack clients of other seed patients. */
    private final List<XMPPBOSHConnection> peers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // received is static and written from callback threads, so it is emptied before each test
        // and kept copy-on-write.
        received.clear();
        KHConstants.chatURL = "localhost";
        SdkInput input = new SdkInput();
        input.setAppContext(RuntimeEnvironment.getApplication());
        // Every ChatMessage that the SDK hands its MessageReceiver lands in received.
        input.setMessageReceiver(received::add);
        Sdk.init(input, r -> { });
    }

    @After
    public void tearDown() {
        peers.forEach(XMPPBOSHConnection::disconnect);
        // The SDK session is cleared after the peers disconnect, so the next test signs in afresh.
        Sdk.getInstance().clearSession();
    }

    /** Signs in as the seed patient Ann Lee (pat1) with the given chat password; true once the SDK answered. */
    private boolean[] signIn(String chatPassword) {
        Patient user = new Patient();
        user.setId("pat1");
        user.setFullName("Ann Lee");
        user.setChatPassword(chatPassword);
        AuthOutput authOutput = new AuthOutput();
        authOutput.setUser(user);
        boolean[] done = {false};
        // The callback stores the result's boolean in the array, which lets the lambda write it
        // and the caller poll it.
        Sdk.getInstance().setAuthOutput(authOutput, r -> done[0] = r.getData());
        return done;
    }

    /** Plays Android's part: runs the services the SDK started, then idles the main looper until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that is already true returns at once.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Intent intent;
            // Drains every queued service intent, since a service may start another while it runs.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    // Creates the service and delivers the intent with flags 0 and start id 1, as
                    // a started service would receive it.
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // Idling runs work posted to the main looper, and the sleep gives the network threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A condition still false after all rounds fails with the given label.
        assertTrue(what, condition.getAsBoolean());
    }

    /** A seed patient signed in with plain Smack over the same BOSH endpoint, in the room under the nickname. */
    private MultiUserChat peerInRoom(String user, String chatPassword, String nickname) throws Exception {
        // Connects over HTTPS BOSH to localhost port 7443 at /http-bind/, with the XMPP domain
        // localhost and the resource peer.
        XMPPBOSHConnection peer = new XMPPBOSHConnection(BOSHConfiguration.builder().setUseHttps(true).setFile("/http-bind/")
                .setHost("localhost").setPort(7443).setXmppDomain("localhost")
                .setUsernameAndPassword(user, chatPassword).setResource("peer").build());
        // The connection is added before connecting so that tearDown disconnects it even if login
        // or join throws.
        peers.add(peer);
        peer.connect().login();
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(peer)
                .getMultiUserChat(JidCreate.entityBareFrom(ROOM + "@conference.localhost"));
        // requestNoHistory keeps earlier room messages away from the peer's listener.
        muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from(nickname)).requestNoHistory().build());
        return muc;
    }

    private static boolean has(String body) {
        return received.stream().anyMatch(m -> body.equals(m.getBody()));
    }

    @Test
    public void signInJoinsTheRoomAndGroupMessagesGoBothWays() throws Exception {
        boolean[] signedIn = signIn("chatpw1");
        await("signed in", () -> signedIn[0]);
        ChatXMPP chatXMPP = Sdk.getInstance().getChatXMPP();
        assertTrue(chatXMPP.isAuthenticated());

        // Joining finishes asynchronously through the started services, so await polls the joined
        // rooms.
        chatXMPP.joinRoomAndRequestHistory(ROOM);
        await("joined", () -> {
            try {
                return chatXMPP.getJoinedRooms().contains(ROOM + "@conference.localhost");
            } catch (ChatException e) {
                throw new AssertionError(e);
            }
        });

        // a second client in the room: the seed patient Cara Moss (pat3)
        MultiUserChat muc = peerInRoom("pat3", "chatpw3", "Cara Moss");
        List<Message> peerGot = new CopyOnWriteArrayList<>();
        muc.addMessageListener(peerGot::add);

        // A random suffix makes the body unique, so a message from an earlier run can't satisfy
        // the wait.
        String out = "from Ann " + UUID.randomUUID();
        chatXMPP.sendMessageToRoom(ROOM, "", out);
        await("peer got the SDK's message", () -> peerGot.stream().anyMatch(m -> out.equals(m.getBody())));
        Message atPeer = peerGot.stream().filter(m -> out.equals(m.getBody())).findFirst().get();
        // The SDK joins under the patient's full name, which shows as the resource of the room
        // address.
        assertEquals(ROOM + "@conference.localhost/Ann Lee", atPeer.getFrom().toString());

        String in = "from Cara " + UUID.randomUUID();
        muc.sendMessage(in);
        await("MessageReceiver got the peer's message", () -> has(in));
        ChatMessage message = received.stream().filter(m -> in.equals(m.getBody())).findFirst().get();
        // fromId is the sender's full room address, made of the room plus the nickname.
        assertEquals(ROOM + "@conference.localhost/Cara Moss", message.getFromId());
        assertEquals(MessageType.GROUP, message.getMessageType());
        // a live message, not one from the room's history
        assertEquals(-1, message.getTimestamp());

        // one to one, the message's own text
        List<String> direct = new CopyOnWriteArrayList<>();
        // peers.get(0) is the connection that peerInRoom made for pat3, the only peer in this
        // test.
        ChatManager.getInstanceFor(peers.get(0)).addIncomingListener((from, m, chat) -> direct.add(m.getBody()));
        ChatMessage note = new ChatMessage();
        note.setBody("to Cara " + UUID.randomUUID());
        // The message is addressed by user id alone, and the peer must receive the body unchanged.
        chatXMPP.sendMessage("pat3", note);
        await("peer got the direct message", () -> direct.contains(note.getBody()));
    }

    /** Both nicknames taken: the join is tried with each once, then given up. */
    @Test
    public void refusedJoinIsRetriedOnceThenGivenUp() throws Exception {
        // Both peers take the two nicknames the SDK tries, so each of its join attempts collides.
        peerInRoom("pat3", "chatpw3", "Ann Lee");
        peerInRoom("pat4", "chatpw4", "Ann Lee (Patient)");
        boolean[] signedIn = signIn("chatpw1");
        await("signed in", () -> signedIn[0]);
        // The log is cleared after sign-in, so only join attempts from here on are counted.
        ShadowLog.clear();
        Sdk.getInstance().getChatXMPP().joinRoom(ROOM);
        await("join refused twice", () -> joinFailures() >= 2);
        // The pause gives a third attempt time to appear, and the count must still be exactly two.
        Thread.sleep(2000);
        assertEquals(2, joinFailures());
        assertTrue(Sdk.getInstance().getChatXMPP().getJoinedRooms().isEmpty());
    }

    private static long joinFailures() {
        // Counts JoinRoomService log lines that start with "join -> ", leaving out the Already and
        // Rejoining ones.
        return ShadowLog.getLogs().stream().filter(l -> l.tag.contains("JoinRoomService") && l.msg.startsWith("join -> ")
                && !l.msg.startsWith("join -> Already") && !l.msg.startsWith("join -> Rejoining")).count();
    }

    @Test
    public void wrongChatPasswordFailsToConnectWithoutCrashing() throws Exception {
        boolean[] signedIn = signIn("not-the-chat-password");
        await("sign-in answered", () -> signedIn[0]);
        // With a wrong chat password, sign-in still answers, but the SDK keeps no ChatXMPP.
        assertNull(Sdk.getInstance().getChatXMPP());
    }
}
