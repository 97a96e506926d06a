/*
 * Carries the input for a reminder request: one of two channels, SMS or voicemail, and an int
 * consultation index that is 0 until set.
 */
package com.rentezo.dm.careplan;

public class RemindInput
{
  public enum ReminderType
  {
    SMS, VOICEMAIL;

    private ReminderType() {
    }
  }

  private ReminderType reminderType;
  private int consultationIndex;

  public ReminderType getReminderType() {
    return this.reminderType;
  }
  public void setReminderType(ReminderType reminderType) { this.reminderType = reminderType; } 

  public int getConsultationIndex() {
    return this.consultationIndex;
  }
  public void setConsultationIndex(int consultationIndex) { this.consultationIndex = consultationIndex; }

}
