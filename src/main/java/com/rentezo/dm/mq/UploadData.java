/*
 * Describes a file to upload: its path, the list of RenditionInfo entries to produce, an
 * autoRotate flag (false by default) and optional credit text. Each value is set independently and
 * none is checked.
 */
package com.rentezo.dm.mq;

import com.rentezo.dm.shared.RenditionInfo;

import java.util.List;

public class UploadData {

    private String filePath;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * here, and null is kept as null.
     */
    private List<RenditionInfo> renditionInfos;
    private boolean autoRotate;
    private String creditText;

    public String getCreditText() {
        return creditText;
    }

    public void setCreditText(String creditText) {
        this.creditText = creditText;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<RenditionInfo> getRenditionInfos() {
        return renditionInfos;
    }

    public void setRenditionInfos(List<RenditionInfo> renditionInfos) {
        this.renditionInfos = renditionInfos;
    }

    /**
     * Prints all four fields; a null path, list or credit text appears as "null".
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder("UploadData{");
        sb.append("filePath=").append(filePath);
        sb.append(", renditionInfos=").append(renditionInfos);
        sb.append(", autoRotate=").append(autoRotate);
        sb.append(", creditText=").append(creditText);
        sb.append('}');
        return sb.toString();
    }
}
