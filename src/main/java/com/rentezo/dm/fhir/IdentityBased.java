/*
 * Holds a single _id string and bases equality and hashing on it alone, so two instances match
 * exactly when their classes and _id values match.
 */
package com.rentezo.dm.fhir;

import lombok.Data;

import java.util.Objects;

@Data
public class IdentityBased {
    private String _id;

    /**
     * Exposes the _id field under the property name id.
     */
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }
    @Override
    public int hashCode() {
        // Seed 7 and multiplier 83 mix in only _id; a null _id contributes 0, so the hash is 7 *
        // 83 = 581.
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this._id);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class check rather than instanceof, so a subclass instance never equals an
        // IdentityBased with the same _id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IdentityBased other = (IdentityBased) obj;
        if (!Objects.equals(this._id, other._id)) {
            return false;
        }
        return true;
    }
}
