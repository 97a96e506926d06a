package com.rentezo.dm.input;

import com.rentezo.dm.input.register.User;

/**
 * Groups the users and numeric file ids involved in a file request: the caller who made the
 * request, the user the files belong to, a folder id and voice, text and fax image file ids.
 */
public class UserFileInfo {
    private User caller; // responsible for request
    /**
     * The user whose files are addressed, which may differ from caller.
     */
    private User user;
    /**
     * These ids are primitive ints, so an unset id reads as 0 rather than null.
     */
    private int folderId;
    private int voiceFileId;
    private int textFileId;
    private int faxImageFileId;

    public User getCaller() {
        return caller;
    }

    public void setCaller(User caller) {
        this.caller = caller;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getVoiceFileId() {
        return voiceFileId;
    }

    public void setVoiceFileId(int voiceFileId) {
        this.voiceFileId = voiceFileId;
    }

    public int getTextFileId() {
        return textFileId;
    }

    public void setTextFileId(int textFileId) {
        this.textFileId = textFileId;
    }

    public int getFaxImageFileId() {
        return faxImageFileId;
    }

    public void setFaxImageFileId(int faxImageFileId) {
        this.faxImageFileId = faxImageFileId;
    }
}
