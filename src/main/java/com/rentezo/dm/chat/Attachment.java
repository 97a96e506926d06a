/*
 * Chat attachment that refers to a stored file and its thumbnail by key, plus a host server.
 * Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package com.rentezo.dm.chat;

import com.rentezo.dm.input.Identifiable;
import lombok.Data;

@Data
public class Attachment extends Identifiable {

    private String fileKey;
    private String thumbnailFileKey;
    private String hostServer;

    public Attachment(String fileKey, String thumbnailFileKey, String hostServer) {
        this.fileKey = fileKey;
        this.thumbnailFileKey = thumbnailFileKey;
        this.hostServer = hostServer;
    }

    /**
     * Calls the inherited generateId, a step the three-argument constructor leaves out.
     */
    public Attachment() {
        generateId();
    }
}
