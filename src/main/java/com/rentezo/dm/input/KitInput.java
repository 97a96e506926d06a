/*
 * Request body for creating a kit: validate() requires a clinic id and a device id list, and
 * toKit() copies the fields into a new Kit marked as created by a user.
 */
package com.rentezo.dm.input;

import com.rentezo.dm.admin.CreatorType;
import com.rentezo.dm.admin.Kit;
import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.shared.Util;
import com.rentezo.dm.shared.Validator;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class KitInput implements Validator {
    private String clinicId;
    private List<String> deviceIds;
    private String kitNumber;

    public Kit toKit() {
        Kit kit = new Kit();
        kit.setKitNumber(kitNumber);
        // The creator type is always user here, whatever the caller sent.
        kit.setCreatorType(CreatorType.user);
        // The list reference is handed over directly, so changes to it afterwards also show up in
        // the Kit.
        kit.setDeviceIds(deviceIds);
        kit.setClinicId(clinicId);
        return kit;
    }

    @Override
    public void validate() throws InvalidException {
        // kitNumber is not checked, so a kit may be built with a null number.
        if (!Util.valid(clinicId) || !Util.valid(deviceIds)) {
            throw new InvalidException("Invalid data");
        }
    }
}
