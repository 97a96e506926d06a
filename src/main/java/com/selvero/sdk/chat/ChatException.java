/*
 * Checked exception for chat failures; each constructor passes message and cause straight to
 * Exception, and ChatFactory copies its message into the error it reports.
 */
package com.selvero.sdk.chat;

public class ChatException extends Exception {

    private static final String TAG = ChatException.class.getSimpleName();

    /**
     * Chat exception. Guess what it's to handler chat exceptions..
     */
    public ChatException(){

    }

    public ChatException(String message) {
        super(message);
    }

    public ChatException(Throwable cause) {
        super(cause);
    }

    public ChatException(String message, Throwable cause) {
        super(message, cause);
    }

}
