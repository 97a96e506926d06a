package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.input.Attachment;
import com.rentezo.dm.output.CommunicationReceipt;
import com.rentezo.dm.output.EmailInfo;

import java.util.List;

/**
 * retrieveFolderId supplies the folderId that AccellionHandler.postFolderIdFile expects.
 * retrieveMessageDataFromThread needs a messageUrl taken from the thread data, such as that
 * returned by retrieveThreadData. replyThread and sendSecureEmail take the same lists of
 * recipients and attachments, and both answer with EmailInfo.
 */
public interface SecureMailHandler {

    /**
     * Replies a thread to one or several users
     *
     * @param threadId       The Communication Id preferably
     * @param recipients     The receivers
     * @param subject        The Subject
     * @param body           The Body
     * @param attachments    The Files need to be sent
     * @param responseDataRx Response callback
     * @return request id to track request
     */
    long replyThread(String threadId, List<String> recipients, String subject, String body,
                     List<Attachment> attachments, ResponseDataReceiver<EmailInfo> responseDataRx);

    /**
     * Retrieve the users accellion folderId. Pass this to post documents and delete them when needed
     *
     * @return request id to track request
     */
    long retrieveFolderId(ResponseDataReceiver<String> responseReceiver);

    /**
     * Retrieve a message from a particular thread
     *
     * @param threadId   The Thread # to be searched
     * @param messageUrl The message url which can be found in thread data json
     * @return request id to track request
     */
    long retrieveMessageDataFromThread(String threadId, String messageUrl,
                                       ResponseDataReceiver<EmailInfo> responseReceiver);

    /**
     * Retrieves the entire thread by thread id
     *
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long retrieveThreadData(String threadId, ResponseDataReceiver<CommunicationReceipt> responseReceiver);

    /**
     * Sends Secure Email to caregiver
     *
     * @param recipients       The User id of the recipients
     * @param subject          Mail Subject
     * @param body             Mail Body
     * @param attachments      Files need to be Sent
     * @param responseReceiver Call back
     * @return request id to track request
     */
    long sendSecureEmail(List<String> recipients, String subject, String body,
                         List<Attachment> attachments, ResponseDataReceiver<EmailInfo> responseReceiver);
}
