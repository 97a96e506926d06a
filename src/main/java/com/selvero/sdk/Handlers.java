/*
 * Groups one instance of every care, common and connect handler so that one Sdk can hand them all
 * out through its store. The final handlers are built eagerly when a Handlers object is created,
 * and each getter returns that same object on every call, so any state kept inside a handler is
 * shared by all callers of the same Handlers. SdkStore builds one Handlers in its constructor and
 * Sdk exposes it through getHandlers, so a fresh set of handlers exists only after a new Sdk
 * instance is created.
 */
package com.selvero.sdk;

import com.selvero.sdk.handler.care.AccellionHandler;
import com.selvero.sdk.handler.care.CallHandler;
import com.selvero.sdk.handler.care.ConversationHandler;
import com.selvero.sdk.handler.care.FaxHandler;
import com.selvero.sdk.handler.care.FileHandler;
import com.selvero.sdk.handler.care.IVRInfoHandler;
import com.selvero.sdk.handler.care.MessagingHandler;
import com.selvero.sdk.handler.care.OnCallHandler;
import com.selvero.sdk.handler.care.SecureMailHandler;
import com.selvero.sdk.handler.care.UserHandler;
import com.selvero.sdk.handler.care.impl.CallHandlerImpl;
import com.selvero.sdk.handler.care.impl.ConversationHandlerImpl;
import com.selvero.sdk.handler.care.impl.FaxHandlerImpl;
import com.selvero.sdk.handler.care.impl.FileHandlerImpl;
import com.selvero.sdk.handler.care.impl.IVRInfoHandlerImpl;
import com.selvero.sdk.handler.care.impl.MessagingHandlerImpl;
import com.selvero.sdk.handler.care.impl.OnCallHandlerImpl;
import com.selvero.sdk.handler.care.impl.SecureMailHandlerImpl;
import com.selvero.sdk.handler.care.impl.UserHandlerImpl;
import com.selvero.sdk.handler.common.AuthHandler;
import com.selvero.sdk.handler.common.impl.AuthHandlerImpl;
import com.selvero.sdk.handler.connect.KHHandler;
import com.selvero.sdk.handler.connect.SamiHandler;
import com.selvero.sdk.handler.connect.impl.KHHandlerImpl;
import com.selvero.sdk.handler.connect.impl.SamiHandlerImpl;

/**
 * There is no lazy setup here: every field initializer runs during construction, so creating a
 * Handlers instantiates all of the final implementations at once.
 */
public class Handlers {

    private final AuthHandler authHandler
            = new AuthHandlerImpl();

    private final UserHandler userHandler
            = new UserHandlerImpl();

    private final ConversationHandler conversationHandler
            = new ConversationHandlerImpl();

    private final IVRInfoHandler ivrInfoHandler
            = new IVRInfoHandlerImpl();

    private final FaxHandler faxHandler
            = new FaxHandlerImpl();

    private final SecureMailHandler secureMailHandler
            = new SecureMailHandlerImpl();

    private final MessagingHandler messagingHandler
            = new MessagingHandlerImpl();

    private final CallHandler callHandler
            = new CallHandlerImpl();

    private final OnCallHandler onCallHandler
            = new OnCallHandlerImpl();

    private AccellionHandler accellionHandler;

    private final FileHandler fileHandler
            = new FileHandlerImpl();

    /**
     * The connect-side handlers are built the same way as the care ones, from their implementation
     * classes in the connect package.
     */
    private final KHHandler khHandler
            = new KHHandlerImpl();

    private final SamiHandler samiHandler
            = new SamiHandlerImpl();

    /**
     * Returns the instance created along with this object; the getters below follow the same
     * pattern and hand out shared instances rather than new ones.
     */
    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    public UserHandler getUserHandler() {
        return userHandler;
    }

    public ConversationHandler getConversationHandler() {
        return conversationHandler;
    }

    public IVRInfoHandler getIvrInfoHandler() {
        return ivrInfoHandler;
    }

    public FaxHandler getFaxHandler() {
        return faxHandler;
    }

    public SecureMailHandler getSecureMailHandler() {
        return secureMailHandler;
    }

    public MessagingHandler getMessagingHandler() {
        return messagingHandler;
    }

    public CallHandler getCallHandler() {
        return callHandler;
    }

    public OnCallHandler getOnCallHandler() {
        return onCallHandler;
    }

    public AccellionHandler getAccellionHandler() {
        return accellionHandler;
    }

    public FileHandler getFileHandler() {
        return fileHandler;
    }

    public KHHandler getKhHandler() {
        return khHandler;
    }

    public SamiHandler getSamiHandler() {
        return samiHandler;
    }

}
