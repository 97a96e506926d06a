/*
 * Captures one BLE action event at construction, stamping the current time of day and a status
 * marker, and formats it as a tab-separated log line. The constructor routes its sourceData and
 * remark arguments into different fields depending on the event type. toLogLine then lays those
 * fields out in fixed columns: time, type name, status, data type, remark or count, and source
 * data. Blank columns print as "  /", and the caller's service flag decides extra line breaks
 * around some types.
 */
package com.calrovia.ble.event;

import com.calrovia.ble.data.DateUtil;
import java.util.Date;

public class ActionEventInfo {
	private LogType eventType;
	private String startTime;
	private int count;
	private String status;
	private String remark;
	private String sourceData;
	private String dataType;
	private boolean isSuccess;
	private int eventCount;
	/**
	 * Status starts as "  S" or "  F" from the success flag, but the first branch overwrites it
	 * with "  /". For Receive_Data and the final fallback branch, sourceData is kept only when it
	 * has at least two characters, so "A" is dropped and later logged as "  /".
	 */
	public ActionEventInfo(LogType eventCode, boolean isSuccees, String sourceData, String remark) {
		eventType=eventCode;
		long time=System.currentTimeMillis();
		startTime=DateUtil.hourDateFormat.format(new Date(time));
		count=1;
		status = isSuccees?"  S":"  F";
        // These two types put remark into the data type column instead of the remark column.
        if(LogType.Connect_State_Change==eventCode || LogType.Data_Parse==eventCode){
        	status="  /";
        	this.dataType=remark;
        	this.sourceData=sourceData;
        }else if(LogType.Enable_Character==eventCode){
        	this.remark=sourceData;
        }else if(LogType.Gatt_Message==eventCode){
        	this.remark=remark;
        	this.sourceData=sourceData;
        }else if(LogType.Call_State_Changed==eventCode || LogType.Message_Remind==eventCode || LogType.Data_Parse==eventCode || LogType.Write_Push_Msg==eventCode){
        	this.sourceData=sourceData;
        	this.remark=remark;
        }else if(LogType.Receive_Data==eventCode){
        	this.remark=remark;
        	if(null!=sourceData && sourceData.length()>=2){
        	   this.sourceData=sourceData;
        	}
        }else{
        	this.dataType=remark;
        	if(null!=sourceData && sourceData.length()>=2){
        	   this.sourceData=sourceData;
        	}
        }
	}
	public LogType getEventType() {
		return eventType;
	}
	/**
	 * The returned text may start or end with "\r\n", so some events are set off by blank lines.
	 * The passed flag only affects Abnormal_Disconnect here.
	 */
	public String toLogLine(boolean serviceRunning){
		StringBuffer tmpLineBuffer = new StringBuffer();
        if(getEventType() == LogType.Abnormal_Disconnect && !serviceRunning){
        	tmpLineBuffer.append("\r\n");
        }
        if(getEventType() == LogType.App_Message){
        	tmpLineBuffer.append("\r\n");
        }
        // eventCount is the sequence number the handler assigns, so the first Start_Service (count
        // 1) gets no leading break and later ones do.
        if(LogType.Start_Service == getEventType() && eventCount>1){
        	tmpLineBuffer.append("\r\n");
        }
		tmpLineBuffer.append("[" + getStartTime() + "]");
    	tmpLineBuffer.append("\t\t");
        // Underscores become spaces, so Start_Scan prints as "Start Scan".
        String stringTypeName=getEventType().toString().replace("_", " ");
		tmpLineBuffer.append(stringTypeName);//type
		// codes from 0xF000 up get a single tab
		if(getEventType().getCode()>=61440){
			tmpLineBuffer.append("\t");
		}else{
			tmpLineBuffer.append("\t\t");
		}
        tmpLineBuffer.append(getStatus());
        tmpLineBuffer.append("\t\t");
        if (getDataType() == null || getDataType().length()<=0) {
        	tmpLineBuffer.append("  /");
		} else {
			tmpLineBuffer.append("  "+getDataType());
		}
        tmpLineBuffer.append("\t\t");
 		if (getRemark() != null && getRemark().length()>0) {
			tmpLineBuffer.append(" "+getRemark());
		}else{
		    // With no remark, these four types print their count instead, which the constructor
		    // always sets to 1, giving "  1".
		    if(getEventType()==LogType.Start_Scan || getEventType()==LogType.Connect_Device || getEventType()== LogType.Cancel_Connection || getEventType() == LogType.Close_Gatt ){
		    	tmpLineBuffer.append("  "+getCount());
		    }else{
		    	tmpLineBuffer.append("  /");
		    }
		}
 		tmpLineBuffer.append("\t\t");
		if (getSourceData() != null && getSourceData().length()>0) {
	    	// The three write types get a ">>" prefix, so "0A1B" becomes ">>0A1B".
	    	String tempData=getEventType()==LogType.Write_Response || getEventType()==LogType.Write_Call_Msg || getEventType()==LogType.Write_Push_Msg?">>"+this.getSourceData():this.getSourceData();
		    tmpLineBuffer.append(tempData);
		} else {
			tmpLineBuffer.append("  /");
		}
	    // A trailing break follows App_Message, Close_Gatt and Abnormal_Disconnect, except
	    // Abnormal_Disconnect while the flag is true. With the flag false, Abnormal_Disconnect
	    // therefore gets breaks on both sides.
	    if((getEventType() == LogType.Abnormal_Disconnect  || getEventType() == LogType.App_Message ||  getEventType() == LogType.Close_Gatt) && !(getEventType() == LogType.Abnormal_Disconnect && serviceRunning)) {
	    	tmpLineBuffer.append("\r\n");
	    }
      return tmpLineBuffer.toString();
	}
	public void setEventCount(int sequence) {
       this.eventCount=sequence;		
	}
	public void setEventType(LogType eventType) {
		this.eventType = eventType;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getCount() {
		return count;
	}

	public String getStatus() {
		return status;
	}

	public String getRemark() {
		return remark;
	}

	public String getSourceData() {
		return sourceData;
	}

	public String getDataType() {
		return dataType;
	}
	@Override
	public String toString() {
		return "ActionEventInfo [eventType=" + eventType + ", startTime=" + startTime + ", count=" + count
		+ ", status=" + status + ", remark=" + remark + ", sourceData=" + sourceData + ", dataType=" + dataType
		+ ", isSuccess=" + isSuccess + ", eventCount=" + eventCount + "]";
	}
}
