/*
 * Pairs a reading type with its value, held as a string. The from() method fills both fields
 * through the setters in one call. Neither from() nor the setters check their arguments, so either
 * field can be null.
 */
package com.selvero.samiconnect.data;

public class AddVitalsData {

    private CarePlanMyReadingsCellType carePlanMyReadingsCellType;
    private String value;

    public static AddVitalsData from(CarePlanMyReadingsCellType carePlanMyReadingsCellType, String value) {
        AddVitalsData addVitalsData = new AddVitalsData();
        addVitalsData.setCarePlanMyReadingsCellType(carePlanMyReadingsCellType);
        addVitalsData.setValue(value);
        return addVitalsData;
    }

    public CarePlanMyReadingsCellType getCarePlanMyReadingsCellType() {
        return carePlanMyReadingsCellType;
    }

    public void setCarePlanMyReadingsCellType(CarePlanMyReadingsCellType carePlanMyReadingsCellType) {
        this.carePlanMyReadingsCellType = carePlanMyReadingsCellType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
