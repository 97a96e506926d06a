/*
 * Adds device and kit details to a vitals activity and builds the default reminder text for its
 * tasks. The message greets by time of day, taken from the first task, then lists each task with
 * its local clock time, its measurement and any notes.
 */
package com.rentezo.dm.careplan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VitalsActivity extends Activity<VitalsTask>
{
  private List<VitalsDevice> devices;
  private String kitId;

  public String getKitId()
  {
    return this.kitId; } 
  public List<VitalsDevice> getDevices() {
    return this.devices; } 
  public void setKitId(String kitId) {
    this.kitId = kitId; } 
  public void setDevices(List<VitalsDevice> devices) {
    this.devices = devices;
  }

  public static class VitalsDevice
  {
    private String name;
    private String serialNumber;
    private Integer userNumber;

    public String getName()
    {
      return this.name; } 
    public String getSerialNumber() {
      return this.serialNumber; } 
    public Integer getUserNumber() {
      return this.userNumber; } 
    public void setName(String name) {
      this.name = name; } 
    public void setSerialNumber(String serialNumber) {
      this.serialNumber = serialNumber; } 
    public void setUserNumber(Integer userNumber) {
      this.userNumber = userNumber;
    }
  }

  /**
   * Needs at least one task, and each must be a VitalsTask whose getJoin() list starts with a Long
   * epoch-millisecond time, since the loop casts every task.
   */
  public String getDefaultReminderMessage(String firstName, Date bday, TimeZone zone, ActivityTask... tasks)
  {
    StringBuilder sb = new StringBuilder();
    Calendar c = Calendar.getInstance(zone);
    c.setTimeInMillis(((Long)tasks[0].getJoin().get(0)).longValue());
    sb.append("Good ");
    String s = null;
    // Field 11 is Calendar.HOUR_OF_DAY, from 0 to 23 in the given zone: 9 gives morning, 14 gives
    // afternoon and 18 or later gives evening.
    int i = c.get(11);
    if (i < 12) { s = "morning";
    } else if (i < 18) {
      s = "afternoon";
    } else {
      s = "evening";
    }
    sb.append(s); sb.append(", "); sb.append(firstName); sb.append(". A friendly reminder to take your measurements this " + s + ".");
    DateFormat dateFormatter = new SimpleDateFormat("HH:mm");
    // Uses the same zone as the greeting so that the listed times agree with it, for example 14:30
    // under an afternoon greeting.
    dateFormatter.setTimeZone(zone);
    for (ActivityTask a : tasks) {
      VitalsTask vt = (VitalsTask)a;
      sb.append("\n");
      sb.append(dateFormatter.format(new Date(((Long)a.getJoin().get(0)).longValue())));
      sb.append(" ");
      sb.append(vt.getMeasurement());
      if (vt.getNotes() != null) {
        sb.append(" "); sb.append(vt.getNotes());
      }
    }
    return sb.toString(); }

  public String getDefaultReminderSummary() {
    return "Time to take your vitals";
  }

  /**
   * Vitals activities report that no feedback is needed.
   */
  public boolean isFeedbackRequired()
  {
    return false;
  }
}
