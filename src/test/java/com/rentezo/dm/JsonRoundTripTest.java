/*
 * Checks that JSON shaped like the back end's answers is read into the right subclasses by each
 * DTO's own Jackson type information. It also checks that writing a read object and reading it
 * back keeps the same classes and values. Each test parses a literal, passes the result through
 * the round-trip helper, and runs the same assertions on both copies. A DTO that reads its type
 * marker but doesn't write it back therefore fails on the second copy.
 */
package com.rentezo.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.careplan.MedicationActivity;
import com.rentezo.dm.careplan.VitalsActivity;
import com.rentezo.dm.careplan.dto.CarePlanDTO;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.output.AuthOutput;
import com.rentezo.dm.vitals.SPO2Rules;
import com.rentezo.dm.vitals.VitalRules;
import com.rentezo.dm.vitals.VitalType;
import com.rentezo.dm.vitals.WeightRules;

import org.junit.Test;

/** The DTOs read as the back end sends them, where their Jackson set-up picks the class. */
public class JsonRoundTripTest {

    /** Configured as the SDK's mapper: unknown properties are skipped. */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Serializes the value to a string and parses it again as the given type; the copy only gets
     * its subclass back if writing emitted the type property that reading needs.
     */
    private <T> T again(T value, Class<T> type) throws Exception {
        return mapper.readValue(mapper.writeValueAsString(value), type);
    }

    @Test
    public void signInAnswerReadsTheUserAsTheClassNamedByType() throws Exception {
        // "_type" names the concrete user class by full name, "state" is an enum constant name,
        // and "notKnownHere" matches no property, so this parses only because unknown properties
        // are skipped; deviceMap keys are DeviceType constant names.
        String json = "{\"authToken\":\"t-1\",\"user\":{\"_type\":\"com.rentezo.dm.input.register.Patient\","
                + "\"id\":\"p1\",\"firstName\":\"Ann\",\"state\":\"invite_sent\",\"notKnownHere\":1},"
                + "\"deviceMap\":{\"spo2\":[{\"mnemonic\":\"indieHealth\",\"name\":\"Indie Health\"}]}}";

        AuthOutput read = mapper.readValue(json, AuthOutput.class);
        AuthOutput back = again(read, AuthOutput.class);

        // The cast to Patient throws ClassCastException if the "_type" property was not used to
        // pick the class.
        for (AuthOutput auth : new AuthOutput[] {read, back}) {
            Patient patient = (Patient) auth.getUser();
            assertEquals("Ann", patient.getFirstName());
            assertEquals(Patient.PatientState.invite_sent, patient.getState());
            assertEquals("t-1", auth.getAuthToken());
            assertEquals("indieHealth", auth.getDeviceMap().get(DeviceType.spo2).iterator().next().getMnemonic());
        }
    }

    @Test
    public void vitalRulesPickTheirClassAndKeepTheTypeField() throws Exception {
        // Here the discriminator is a "type" property holding a VitalType name: SPO2 must give
        // SPO2Rules and WEIGHT must give WeightRules.
        String json = "[{\"type\":\"SPO2\",\"lowerRedValue\":90},{\"type\":\"WEIGHT\",\"higherRedValue\":120}]";

        VitalRules[] rules = mapper.readValue(json, VitalRules[].class);
        VitalRules[] back = again(rules, VitalRules[].class);

        // getType is asserted after reading, so the discriminator must also land in the field and
        // not only choose the class.
        for (VitalRules[] read : new VitalRules[][] {rules, back}) {
            assertTrue(read[0] instanceof SPO2Rules);
            assertEquals(VitalType.SPO2, read[0].getType());
            assertEquals(90f, read[0].getLowerRedValue(), 0f);
            assertTrue(read[1] instanceof WeightRules);
            assertEquals(VitalType.WEIGHT, read[1].getType());
        }
    }

    @Test
    public void carePlanActivitiesAndTasksPickTheirClass() throws Exception {
        // A "class" value starting with a dot is Jackson's minimal class form, a simple name
        // resolved against the package of the declared base type, used for both activities and
        // their tasks.
        String json = "{\"id\":\"cp1\",\"scheduledActivities\":["
                + "{\"class\":\".VitalsActivity\",\"tasks\":[{\"class\":\".VitalsTask\",\"measurement\":\"SPO2\"}]},"
                + "{\"class\":\".MedicationActivity\",\"tasks\":[{\"class\":\".MedicationTask\",\"name\":\"Aspirin\"}]}]}";

        CarePlanDTO plan = mapper.readValue(json, CarePlanDTO.class);
        CarePlanDTO back = again(plan, CarePlanDTO.class);

        // The elements are taken as Object, so the instanceof checks are what prove each element's
        // class before its typed tasks are read.
        for (CarePlanDTO read : new CarePlanDTO[] {plan, back}) {
            Object vitals = read.getScheduledActivities().get(0);
            Object medication = read.getScheduledActivities().get(1);
            assertTrue(vitals instanceof VitalsActivity);
            assertEquals("SPO2", ((VitalsActivity) vitals).getTasks().get(0).getMeasurement());
            assertTrue(medication instanceof MedicationActivity);
            assertEquals("Aspirin", ((MedicationActivity) medication).getTasks().get(0).getName());
        }
    }
}
