/*
 * A mutable payload describing a call or fax job: the from and to numbers, paths to text, fax and
 * voice files, an int duration and two flags. The flags deleteFiles and urgent default to false
 * and duration to 0 unless set. Nothing in the class checks that any path or number is present.
 */
package com.rentezo.dm.mq;

public class AccellionFileData {

    private String fromNumber;

    private String toNumber;

    private String textFilePath;

    private String faxFilePath;

    private String voiceFilePath;

    /**
     * Plain int, so an unset duration reads as 0 rather than null.
     */
    private int duration;

    private boolean deleteFiles;

    private boolean urgent;

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTextFilePath() {
        return textFilePath;
    }

    public void setTextFilePath(String textFilePath) {
        this.textFilePath = textFilePath;
    }

    public boolean isDeleteFiles() {
        return deleteFiles;
    }

    public void setDeleteFiles(boolean deleteFiles) {
        this.deleteFiles = deleteFiles;
    }

    public String getFaxFilePath() {
        return faxFilePath;
    }

    public void setFaxFilePath(String faxFilePath) {
        this.faxFilePath = faxFilePath;
    }

    /**
     * Prints under the label "UploadFileData" and shows faxFilePath as "faxImagePath", so log
     * lines carry those labels rather than the class and field names; duration is left out of the
     * output.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder("UploadFileData{");
        sb.append("fromNumber=").append(fromNumber);
        sb.append(", toNumber=").append(toNumber);
        sb.append(", voiceFilePath=").append(voiceFilePath);
        sb.append(", textFilePath=").append(textFilePath);
        sb.append(", deleteFiles=").append(deleteFiles);
        sb.append(", urgent=").append(urgent);
        sb.append(", faxImagePath=").append(faxFilePath);
        sb.append('}');
        return sb.toString();
    }
}
