/*
 * Holds the list of participants to add; Lombok generates accessors.
 */
package com.rentezo.dm.input;

import lombok.Data;

import java.util.List;

@Data
public class AddParticipantInput {
    private List<String> participants;
}
