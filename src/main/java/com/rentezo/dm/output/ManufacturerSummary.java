package com.rentezo.dm.output;

import lombok.Data;

/**
 * A device maker as shown to the user; the mnemonic is a {@link com.rentezo.dm.admin.DeviceManufacturer} name.
 */
@Data
public class ManufacturerSummary {
    /**
     * Must equal a DeviceManufacturer constant name to map back.
     */
    private String mnemonic;
    private String name;
    private String logoUrl;
}
