/*
 * Sends, replies to and reads secure mail, all under the mail segment. Sending and replying build
 * the same EmailMessage and POST it, with replyThread adding only the thread id. The reads GET a
 * single message by thread and message query parameters, a whole thread by its id in the segments,
 * or the folder id.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.handler.care.SecureMailHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.input.Attachment;
import com.rentezo.dm.input.EmailMessage;
import com.rentezo.dm.output.CommunicationReceipt;
import com.rentezo.dm.output.EmailInfo;

import java.util.List;

public class SecureMailHandlerImpl extends HandlerBase implements SecureMailHandler {

    @Override
    public long sendSecureEmail(List<String> to, String subject, String body, List<Attachment> attachments, ResponseDataReceiver<EmailInfo> callback) {
        final Object[] pathSegments = new Object[]{"mail"};
        EmailMessage input = new EmailMessage();
        // A null to list throws NullPointerException at toArray before any request is made.
        input.setTo(to.toArray(new String[0]));
        input.setSubject(subject);
        input.setBody(body);
        input.setAttachments(attachments);
        // A new mail and a reply both read the newStyle EmailInfo under the same receiver type.
        return sendPost(makeParams(), input, callback, ResponseTypeInfo.newStyle(EmailInfo.class), pathSegments);
    }

    @Override
    public long replyThread(String thread, List<String> to, String subject, String body, List<Attachment> attachments, ResponseDataReceiver<EmailInfo> callback) {
        final Object[] pathSegments = new Object[]{"mail"};
        EmailMessage input = new EmailMessage();
        input.setTo(to.toArray(new String[0]));
        input.setSubject(subject);
        input.setBody(body);
        input.setAttachments(attachments);
        // The thread id is the only field that separates a reply from a new mail; both go to the
        // same segments.
        input.setThread(thread);
        return sendPost(makeParams(), input, callback, ResponseTypeInfo.newStyle(EmailInfo.class), pathSegments);
    }

    @Override
    public long retrieveMessageDataFromThread(String threadId, String messageId, ResponseDataReceiver<EmailInfo> callback) {
        final Object[] pathSegments = new Object[]{"mail"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("thread", threadId));
        params.add(QueryParam.from("message", messageId));
        // Reading a message uses oldStyle with the emailInfo key, while sending reads EmailInfo
        // with newStyle.
        return sendGet(params, callback, ResponseTypeInfo.oldStyle("emailInfo"), pathSegments);
    }

    @Override
    public long retrieveThreadData(String threadId, ResponseDataReceiver<CommunicationReceipt> callback) {
        // Here the thread id is a segment rather than a query parameter, and the reply is read
        // under communicationInfo into a CommunicationReceipt.
        final Object[] pathSegments = new Object[]{"mail", threadId};
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("communicationInfo"), pathSegments);
    }

    @Override
    public long retrieveFolderId(ResponseDataReceiver<String> callback) {
        final Object[] pathSegments = new Object[]{"mail", "folder"};
        // Takes no arguments; the folder id is read under the folderId key as a plain String.
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("folderId"), pathSegments);
    }

}
