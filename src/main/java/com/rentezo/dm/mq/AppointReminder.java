/*
 * A mutable holder pairing a Patient with a ConsultationTask; both fields start null and are
 * filled independently through the setters.
 */
package com.rentezo.dm.mq;

import com.rentezo.dm.careplan.ConsultationTask;
import com.rentezo.dm.input.register.Patient;

public class AppointReminder {
    private Patient patient;
    private ConsultationTask task;

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public ConsultationTask getTask() {
        return task;
    }

    public void setTask(ConsultationTask task) {
        this.task = task;
    }
}
