/*
 * Runs the SDK's HTTP handlers against a JDK HttpServer on a loopback port that records each
 * request as one line and answers from a table keyed by "METHOD path". setUp starts the server,
 * points the SDK's base-URL property at it and initialises the SDK. Each test fills the table,
 * calls a handler with an Rx receiver and pumps the main looper until an answer arrives, then
 * checks the decoded data or error info and the recorded lines. The requests list fills in arrival
 * order, so the indexes in the assertions follow each test's call order. tearDown stops the
 * server, clears the property and clears the SDK session.
 */
package com.selvero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.input.LoginInput;
import com.rentezo.dm.input.VerifyAccountInput;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.voicemail.dto.VoicemailDTO;
import com.selvero.sdk.handler.care.impl.ConversationHandlerImpl;
import com.selvero.sdk.handler.common.impl.AuthHandlerImpl;
import com.selvero.sdk.handler.connect.impl.KHHandlerImpl;
import com.selvero.sdk.http.ResponseData;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's HTTP layer against a JDK HttpServer on loopback: URLs, bodies, decoding, errors, the
 * token and the thread receivers run on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkHttpTest {

    /**
     * A new server is created for each test in setUp and stopped in tearDown.
     */
    private HttpServer server;

    /** Each request as "METHOD path?query auth=header body=text". */
    private final List<String> requests = new ArrayList<>();

    /** Answers by "METHOD path": status and body. */
    private final Map<String, Object[]> answers = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            // The handler runs on the server's threads, not on the test thread, so appends to the
            // shared list are synchronized.
            synchronized (requests) {
                requests.add(key + (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : "")
                        + " auth=" + exchange.getRequestHeaders().getFirst("Authorization") + " body=" + body);
            }
            // A key with no entry in the table is answered with 404 and an empty body.
            Object[] answer = answers.getOrDefault(key, new Object[]{404, ""});
            // A table entry whose body is null has its answer built from the request instead. For
            // verify with activationCode "A-42", readTree(...).get returns a text node whose
            // toString keeps the quotes, giving {"code":"A-42","userId":"u7"}.
            String text = answer[1] instanceof String ? (String) answer[1]
                    // the verify answer is computed from the request body
                    : "{\"code\":" + Util.getMapper().readTree(body).get("activationCode") + ",\"userId\":\"u7\"}";
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no response body, which is used for empty
            // texts such as the 403 answer.
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The base URL ends in /rx/api/, so an SDK path such as v1/vitals/stats reaches the
        // handler as /rx/api/v1/vitals/stats, which is the form the table keys use.
        System.setProperty(KHConstants.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/rx/api/");
        // These are static flags, so they keep their values across tests in one JVM; they are
        // reset before each init.
        KHConstants.gatewayEndpointRcvd = false;
        KHConstants.activationEndpointRcvd = false;
        SdkInput input = new SdkInput();
        input.setAppContext(RuntimeEnvironment.getApplication());
        Sdk.init(input, r -> { });
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(KHConstants.BASE_URL_PROPERTY);
        if (Sdk.getInstance() != null) {
            // A guard against an SDK instance that was never set up, so tearDown does not fail on
            // a null instance.
            Sdk.getInstance().clearSession();
        }
    }

    /** Receives one answer, checking it arrives on the main thread. */
    private static class Rx<T> implements ResponseDataReceiver<T> {
        /**
         * Null until receive runs; await treats null as "not yet answered".
         */
        ResponseData<T> data;

        @Override
        public void receive(ResponseData<T> data) {
            // Every answer must be delivered on the main looper; a receiver invoked on the server
            // or worker thread fails here.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            this.data = data;
        }

        ResponseData<T> await() throws InterruptedException {
            // Polls up to 1000 times with 5 ms sleeps, about 5 s plus idling, and idles the main
            // looper each round so that posted deliveries run on the test thread.
            for (int i = 0; i < 1000 && data == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer", data != null);
            return data;
        }
    }

    @Test
    public void getWithQueryAndPostWithBodyAreDecodedIntoDtos() throws Exception {
        answers.put("GET /rx/api/v1/vitals/stats", new Object[]{200, "[{\"id\":\"m1\",\"value\":\"98\"}]"});
        answers.put("POST /rx/api/v1/auth/verify", new Object[]{200, null});
        answers.put("GET /rx/api/v1/user/voicemails", new Object[]{200, "{\"status\":true,\"voicemails\":[{\"id\":\"vm1\",\"unreadChat\":2}]}"});

        Rx<List<VitalsMeasurement>> vitals = new Rx<>();
        // With no sign-in yet, the request goes out without a token. Arguments 10, 20 and "p 1"
        // become the query start=10&end=20&userId=p+1, with the space form-encoded as a plus.
        new KHHandlerImpl().getPatientDataSince(10L, 20L, "p 1", vitals);
        VitalsMeasurement measurement = vitals.await().getData().get(0);
        assertEquals("98", measurement.getValue());
        assertEquals("GET /rx/api/v1/vitals/stats?start=10&end=20&userId=p+1 auth=null body=", requests.get(0));

        Rx<ActivationCode> verified = new Rx<>();
        VerifyAccountInput input = new VerifyAccountInput();
        input.setActivationCode("A-42");
        new AuthHandlerImpl().verify(input, verified);
        assertEquals("A-42", verified.await().getData().getCode());
        assertEquals("u7", verified.data.getData().getUserId());

        // an old-style list arrives as the DTOs the handler method declares
        Rx<Collection<VoicemailDTO>> voicemails = new Rx<>();
        // The voicemail answer wraps its list in an object with a status flag; the handler is
        // expected to unwrap it into the declared Collection of DTOs.
        new ConversationHandlerImpl().fetchVoicemails(voicemails);
        VoicemailDTO voicemail = voicemails.await().getData().iterator().next();
        assertEquals(2, voicemail.getUnreadChat());
    }

    @Test
    public void errorsGiveErrorInfoAndNoData() throws Exception {
        // An empty error body leaves the status's reason phrase as the message: 403 gives
        // "Forbidden".
        answers.put("POST /rx/api/v1/auth/signIn", new Object[]{403, ""});
        // A JSON error body supplies errorMessage and errorDetail, and the data stays null.
        answers.put("GET /rx/api/v1/careplan/p1", new Object[]{500, "{\"errorMessage\":\"Broken\",\"errorDetail\":\"db down\"}"});
        // Even with a 200 status, a body that is not JSON yields error info instead of data.
        answers.put("GET /rx/api/v1/careplan/p2", new Object[]{200, "{not json"});

        Rx<Void> signIn = new Rx<>();
        new AuthHandlerImpl().signIn(new LoginInput(), "SAMi", signIn);
        assertEquals("Forbidden", signIn.await().getErrorInfo().getErrorMessage());

        Rx<com.rentezo.dm.careplan.dto.CarePlanDTO> plan = new Rx<>();
        new KHHandlerImpl().getCareplanForPatientWithId("p1", plan);
        assertEquals("Broken", plan.await().getErrorInfo().getErrorMessage());
        assertEquals("db down", plan.data.getErrorInfo().getErrorDetail());
        assertNull(plan.data.getData());

        Rx<com.rentezo.dm.careplan.dto.CarePlanDTO> garbled = new Rx<>();
        new KHHandlerImpl().getCareplanForPatientWithId("p2", garbled);
        assertTrue(garbled.await().getErrorInfo().getErrorMessage().contains("Could not parse"));

        // The base URL is changed in mid-test to loopback port 1, where the connection is refused.
        // The assertion relies on the base URL being read again for each request.
        System.setProperty(KHConstants.BASE_URL_PROPERTY, "http://127.0.0.1:1/rx/api/");
        Rx<Boolean> unreachable = new Rx<>();
        new AuthHandlerImpl().signOut(unreachable);
        assertTrue(unreachable.await().getErrorInfo().getErrorMessage().contains("Failed to connect"));
        assertEquals(Boolean.FALSE, unreachable.data.getData());
    }

    @Test
    public void tokenIsSentAfterSignIn() throws Exception {
        answers.put("POST /rx/api/v1/auth/signIn", new Object[]{200,
                "{\"authToken\":\"tok-p1\",\"user\":{\"_type\":\"com.rentezo.dm.input.register.Patient\",\"id\":\"p1\"}}"});
        answers.put("GET /rx/api/v1/dynamicGroup", new Object[]{200, "[]"});

        LoginInput login = new LoginInput();
        login.setMobileNumber("5550001");
        // The sign-in receiver is discarded; the loop below waits instead for the SDK to hold the
        // auth output. A timeout does not fail here, but the later assertions do.
        new AuthHandlerImpl().signIn(login, "SAMi", new Rx<>());
        for (int i = 0; i < 1000 && Sdk.getInstance().getAuthOutput() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // appName travels as a query parameter, and no Authorization header is sent before
        // sign-in.
        assertTrue(requests.get(0).startsWith("POST /rx/api/v1/auth/signIn?appName=SAMi auth=null body={"));
        assertTrue(requests.get(0).contains("\"mobileNumber\":\"5550001\""));

        Rx<List<com.rentezo.dm.dynamicgroup.DynamicGroup>> groups = new Rx<>();
        new KHHandlerImpl().retrieveDynamicGroupsForSelf(groups);
        groups.await();
        // The second request carries the token as a Bearer header, and forUserId is the id p1 from
        // the "user" object in the sign-in answer.
        assertEquals("GET /rx/api/v1/dynamicGroup?forUserId=p1 auth=Bearer tok-p1 body=", requests.get(1));
    }
}
