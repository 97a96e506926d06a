/*
 * Sends fax, signature, doctor-messaging and secure-mail requests. Each method copies its
 * arguments into an input object, turning lists into arrays where the type needs them. It then
 * posts or puts that object through HandlerBase and reads the reply under the status key.
 * saveSignature is the one method that manages a resource: it holds the file open as a stream for
 * the length of the sendPut call.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.Sdk;
import com.selvero.sdk.handler.care.FaxHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.selvero.sdk.util.Util;
import com.rentezo.dm.input.Attachment;
import com.rentezo.dm.input.EmailMessage;
import com.rentezo.dm.input.MessageContext;
import com.rentezo.dm.input.PrivateRoomInput;
import com.rentezo.dm.input.SendFaxInput;
import com.rentezo.dm.input.register.Doctor;
import com.rentezo.dm.mq.SignatureInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class FaxHandlerImpl extends HandlerBase implements FaxHandler {


    @Override
    public long sendSignedFax(String faxId, List<SignatureInfo.DocumentElement> documentElements, ResponseDataReceiver<Collection<MessageContext>> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", faxId, "reply"};
        SignatureInfo info = new SignatureInfo();
        // toArray with a zero-length array lets the list size the result. A null documentElements
        // throws NullPointerException before any request is made.
        info.setElements(documentElements.toArray(new SignatureInfo.DocumentElement[0]));
        return sendPost(makeParams(), info, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long messagingDoctor(String message, String patientId, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "rooms"};
        PrivateRoomInput roomInput = new PrivateRoomInput();
        roomInput.setMessage(message);
        roomInput.setPatientId(patientId);
        return sendPost(makeParams(), roomInput, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long saveSignature(File file, ResponseDataReceiver callback) {
        // The cast to Doctor sits outside the try. A user that is not a Doctor throws
        // ClassCastException to the caller instead of producing -1.
        final Object[] pathSegments = new Object[]{"user", ((Doctor)Sdk.getInstance().getAuthOutput().getUser()).getId(), "signature"};
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return sendPut(makeParams(), fis, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
        } catch (Exception e) {
            // Any exception from opening the file or from sendPut is caught, and -1 is returned in
            // place of sendPut's long. The callback is not called here.
            return -1;
        } finally {
            try {
                // The stream is closed whether sendPut returned or threw; a failing close is only
                // printed.
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long sendSecureEmail(List<String> to, String subject, String body, List<Attachment> attachments, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"mail"};
        EmailMessage input = new EmailMessage();
        // Same EmailMessage fields as SecureMailHandlerImpl.sendSecureEmail, but here the reply is
        // read under the status key into a Boolean receiver.
        input.setTo(to.toArray(new String[0]));
        input.setSubject(subject);
        input.setBody(body);
        input.setAttachments(attachments);
        return sendPost(makeParams(), input, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

    @Override
    public long sendOutboundFaxToNumber(String toNumber, String contentType, String file, List<SignatureInfo.DocumentElement> documentElements, ResponseDataReceiver<Boolean> callback) {
        final Object[] pathSegments = new Object[]{"user", "voicemails", "fax"};
        SignatureInfo info = new SignatureInfo();
        info.setElements(documentElements.toArray(new SignatureInfo.DocumentElement[0]));

        SendFaxInput input = new SendFaxInput();
        input.setToNumber(toNumber);
        input.setContentType(contentType);
        // The file string is passed through Util.base64Encode before it is set; contentType goes
        // alongside it unchanged.
        input.setFile(Util.base64Encode(file));
        input.setSignatureInfo(info);
        return sendPost(makeParams(), input, callback, ResponseTypeInfo.oldStyle("status"), pathSegments);
    }

}
