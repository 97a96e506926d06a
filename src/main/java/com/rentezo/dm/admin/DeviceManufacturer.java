/*
 * Lists the supported device manufacturers, gives each a display name through stringify, and
 * builds summaries of the ones offered interactively. interactiveManufacturers uses name() for
 * each summary's mnemonic and stringify for its name, so renaming a constant changes the mnemonic
 * callers see.
 */
package com.rentezo.dm.admin;

import com.rentezo.dm.input.Stringifier;
import com.rentezo.dm.output.ManufacturerSummary;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public enum DeviceManufacturer implements Stringifier {

    blipcare,
    indieHealth,
    greaterGoods;

    /**
     * Builds fresh summaries on every call; the LinkedHashSet keeps the listed order, and blipcare
     * is left out of the result.
     */
    public static Set<ManufacturerSummary> interactiveManufacturers() {
        ManufacturerSummary indieHealth1 = new ManufacturerSummary();
        indieHealth1.setMnemonic(DeviceManufacturer.indieHealth.name());
        indieHealth1.setName(DeviceManufacturer.indieHealth.stringify());
        indieHealth1.setLogoUrl("https://static.assets.example/images/IndieHealthLogo.png");
        ManufacturerSummary greaterGoods1 = new ManufacturerSummary();
        greaterGoods1.setMnemonic(DeviceManufacturer.greaterGoods.name());
        greaterGoods1.setName(DeviceManufacturer.greaterGoods.stringify());
        greaterGoods1.setLogoUrl("https://static.assets.example/images/GreaterGoodsLogo.png");
        return new LinkedHashSet<>(Arrays.asList(
                indieHealth1,
                greaterGoods1
        ));
    }
    @Override
    public String stringify() {
        // Every constant has a case, so null comes back only if a constant is added without one.
        String result = null;
        switch (this) {
            case blipcare:
                result = "Blipcare";
                break;
            case greaterGoods:
                result = "Greater Goods";
                break;
            case indieHealth:
                result = "Indie Health";
                break;
        }
        return result;
    }
}
