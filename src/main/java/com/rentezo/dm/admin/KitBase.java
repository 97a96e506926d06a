/*
 * Holds the state shared by every kit: creator, status, kit number and increment count, plus the
 * id from Identifiable. The copy constructor lets subclasses such as KitInfo be built from another
 * kit.
 */
package com.rentezo.dm.admin;

import com.rentezo.dm.input.Identifiable;

public abstract class KitBase extends Identifiable {

    private CreatorType creatorType;
    private KitStatus status;
    private String kitNumber;
    private Integer incrementCount;


    /**
     * New kits start as available; the other fields stay null until set.
     */
    public KitBase() {
        status = KitStatus.available;
    }

    /**
     * Copies the field references, not the objects; from Identifiable only the id is taken.
     */
    public KitBase(KitBase other) {
        this.setId(other.getId());
        this.creatorType = other.creatorType;
        this.status = other.status;
        this.kitNumber = other.kitNumber;
        this.incrementCount = other.incrementCount;
    }

    public CreatorType getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(CreatorType creatorType) {
        this.creatorType = creatorType;
    }

    public KitStatus getStatus() {
        return status;
    }

    public void setStatus(KitStatus status) {
        this.status = status;
    }

    public String getKitNumber() {
        return kitNumber;
    }

    public void setKitNumber(String kitNumber) {
        this.kitNumber = kitNumber;
    }

    public Integer getIncrementCount() {
        return incrementCount;
    }

    public void setIncrementCount(Integer incrementCount) {
        this.incrementCount = incrementCount;
    }
}
