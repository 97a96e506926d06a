/*
 * Two conversation calls: one fetches a chat bubble for a conversation id, the other posts an
 * answer.
 */
package com.selvero.sdk.handler.connect;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.sami.chat.SamiChatAnswer;
import com.rentezo.dm.sami.chat.SamiChatBubble;

public interface SamiHandler {
    public void startConversation(String conversationId, ResponseDataReceiver<SamiChatBubble> receiver);

    public void answerConversation(String conversationId, SamiChatAnswer answer, ResponseDataReceiver<Void> receiver);
}
