package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.input.Attachment;
import com.rentezo.dm.input.MessageContext;
import com.rentezo.dm.mq.SignatureInfo;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * sendSecureEmail here answers with a Boolean. SecureMailHandler.sendSecureEmail takes the same
 * parameters but answers with EmailInfo, so implementing both needs distinct receivers.
 * sendSignedFax answers with the resulting MessageContext collection.
 */
public interface FaxHandler {

    /**
     * Takes a messages web version string and a doctor id, and reports success as a Boolean.
     */
    long messagingDoctor(String messagesWebVersion, String doctorId,
                         ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Saves the signature with the user
     *
     * @param signatureFile    signature drawn on the path or provided by the user
     * @param responseReceiver response callback
     * @return request id to track the request
     */
    long saveSignature(File signatureFile, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * post the document through the number
     *
     * @param number           number to which it is posted
     * @param receiverId       receiver id of the care provider
     * @param subject          the document subject for quick overview of the document
     * @param documents        the corresponding documents info
     * @param responseReceiver response receiver call back
     * @return request id to track request
     */
    long sendOutboundFaxToNumber(String number, String receiverId, String subject, List<SignatureInfo.DocumentElement> documents, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Sending secure email with recipient that will be having the body / subject and attachment.
     *
     * @param recipients     The recipients
     * @param subject        Mail subject
     * @param body           Mail Body
     * @param attachments    Files to be sent
     * @param responseDataRx Call back
     * @return request id to track request
     */
    long sendSecureEmail(List<String> recipients, String subject, String body,
                         List<Attachment> attachments, ResponseDataReceiver<Boolean> responseDataRx);

    /**
     * send signed fax to care provider for the document provided
     *
     * @param signedBy   signature drawn on the path or provided by the user
     * @param document   document to which the fax message corresponds
     * @param dataStream response stream
     * @return request id to track request
     */
    long sendSignedFax(String signedBy, List<SignatureInfo.DocumentElement> document, ResponseDataReceiver<Collection<MessageContext>> dataStream);
}
