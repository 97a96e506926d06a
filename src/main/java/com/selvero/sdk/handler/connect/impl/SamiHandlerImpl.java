/*
 * Sends the two conversation calls through HandlerBase: a GET of sami/{conversationId} read as a
 * SamiChatBubble, and a POST of the answer body to sami/answer.
 */
package com.selvero.sdk.handler.connect.impl;

import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.handler.connect.SamiHandler;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.sami.chat.SamiChatAnswer;
import com.rentezo.dm.sami.chat.SamiChatBubble;

public class SamiHandlerImpl extends HandlerBase implements SamiHandler {
    public void startConversation(String conversationId, ResponseDataReceiver<SamiChatBubble> receiver) {
        // Each call sets the version to v2 itself before building its request and does not set it
        // back.
        this.setVersion("v2");
        Object[] pathSegments = new Object[]{"sami", conversationId};
        this.sendGet(this.makeParams(), receiver, ResponseTypeInfo.newStyle(SamiChatBubble.class), pathSegments);
    }

    public void answerConversation(String conversationId, SamiChatAnswer ans, ResponseDataReceiver<Void> receiver) {
        this.setVersion("v2");
        Object[] pathSegments = new Object[]{"sami", "answer"};
        this.sendPost(this.makeParams(), ans, receiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }
}
