/*
 * Mutable holder for one voicemail record's flags, unread counters and owner details. It inherits
 * an id from Identifiable, and every field has a getter and setter that store values as given,
 * with no checks. toString prints the inherited id alongside voicemailId, forUserId and
 * messageType, and leaves every other field out.
 */
package com.rentezo.dm.voicemail;

import com.rentezo.dm.input.Identifiable;
import com.rentezo.dm.input.MessageType;

public class Voicemail extends Identifiable {

  /**
   * The boolean flags all default to false until a setter changes them.
   */
  private boolean archived;
  private boolean shared;
  private boolean shareRead;
  private boolean urgent;
  private boolean patientChat;
  private String forUserId;
  /**
   * A free-form string kept apart from messageType; nothing in this class ties the two together.
   */
  private String type;
  private String folderId;
  private String fullName;
  private MessageType messageType;
  /**
   * Both counters are plain ints starting at 0, and their setters accept any value, including
   * negatives.
   */
  private int unreadChat;
  private int unread;
  /**
   * Separate from the inherited id; both appear in toString.
   */
  private String voicemailId;

  public String getVoicemailId() {
    return voicemailId;
  }

  public void setVoicemailId(final String voicemailId) {
    this.voicemailId = voicemailId;
  }

  public boolean isArchived() {
    return archived;
  }

  public void setArchived(final boolean archived) {
    this.archived = archived;
  }

  public String getForUserId() {
    return forUserId;
  }

  public void setForUserId(final String forUserId) {
    this.forUserId = forUserId;
  }

  public int getUnread() {
    return unread;
  }

  public void setUnread(final int unread) {
    this.unread = unread;
  }

  public int getUnreadChat() {
    return unreadChat;
  }

  public void setUnreadChat(final int unreadChat) {
    this.unreadChat = unreadChat;
  }

  public boolean isShareRead() {
    return shareRead;
  }

  public void setShareRead(final boolean shareRead) {
    this.shareRead = shareRead;
  }

  public boolean isShared() {
    return shared;
  }

  public void setShared(final boolean shared) {
    this.shared = shared;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(final String fullName) {
    this.fullName = fullName;
  }

  public boolean isUrgent() {
    return urgent;
  }

  public void setUrgent(final boolean urgent) {
    this.urgent = urgent;
  }

  public String getType() {
    return type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public String getFolderId() {
    return folderId;
  }

  public void setFolderId(final String folderId) {
    this.folderId = folderId;
  }

  public MessageType getMessageType() {
    return messageType;
  }

  public void setMessageType(final MessageType messageType) {
    this.messageType = messageType;
  }

  public boolean isPatientChat() {
    return patientChat;
  }

  public void setPatientChat(final boolean patientChat) {
    this.patientChat = patientChat;
  }

  @Override
  public String toString() {
    // Null fields appear in this text as the word null, through string concatenation.
    return "Voicemail [id=" + id + ", voicemailId=" + voicemailId + ", forUserId=" + forUserId + ", messageType=" + messageType + "]";
  }
}
