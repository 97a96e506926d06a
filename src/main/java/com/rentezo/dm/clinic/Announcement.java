/*
 * Lombok @Data generates accessors, equals, hashCode and toString for an announcement and its
 * nested per-reader record of read time and ignored flag.
 */
package com.rentezo.dm.clinic;

import java.util.List;

import lombok.Data;

@Data
public class Announcement {

    private String id;

    private String announcerId;
    private String clinicId;

    private String message;

    private Long timestamp;
    private Long from;
    private Long to;

    private List<Reader> readers;

    @Data
    public static class Reader {
        private String id;
        private Long readAt;
        private boolean ignored;
    }
}
