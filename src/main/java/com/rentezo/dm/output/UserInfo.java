/*
 * Carries a user's display fields, leaving out auth data, for output. urlifyFrom swaps the stored
 * avatar reference for whatever the given Urlizer returns for the AVATAR_ICON rendition. compareTo
 * orders users by first name alone. The inner PendingTasks groups task counts into four parts of
 * the day, each a Period that counts tasks by type. Both inner classes are non-static, so each
 * instance is tied to an enclosing object; the pendingTasks field initializer creates the first
 * one.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.ConsultationTask;
import com.rentezo.dm.careplan.MedicationTask;
import com.rentezo.dm.careplan.PhysicalTask;
import com.rentezo.dm.careplan.VitalsTask;
import com.rentezo.dm.exceptions.RDException;
import com.rentezo.dm.input.DeviceInfo;
import com.rentezo.dm.input.register.PhoneNumber;
import com.rentezo.dm.shared.Rendition;
import com.rentezo.dm.shared.UserType;

import java.util.Calendar;

/**
 * Simplified user fields for display, without auth info.
 */
public class UserInfo implements Urlifier, Comparable<UserInfo> {

    private String id;
    private String firstName;
    private String lastName;
    private String fullName;
    private String email;
    private UserType userType;
    private Long createTime;
    private String avatarUrl;
    private Alert.AlertLevel alertLevel;
    private Long alertTimestamp;
    /**
     * Starts as an empty PendingTasks bound to this UserInfo, so callers can increment it without
     * creating one; the setter can still replace it with null.
     */
    private PendingTasks pendingTasks = new PendingTasks();
    private Long suspendTo;
    private Long suspendFrom;
    private String mobileNumber;
    private PhoneNumber.PhoneNumberType phoneType;
    private DeviceInfo deviceInfo;
    private ContactType contactType;
    /**
     * A primitive that starts false, while the Long time fields start null when unset.
     */
    private boolean vacationMode;
    private Long vacationStartDate;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public PhoneNumber.PhoneNumberType getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(PhoneNumber.PhoneNumberType phoneType) {
        this.phoneType = phoneType;
    }

    public Long getSuspendFrom() {
        return suspendFrom;
    }

    public void setSuspendFrom(Long suspendFrom) {
        this.suspendFrom = suspendFrom;
    }

    public Long getSuspendTo() {
        return suspendTo;
    }

    public void setSuspendTo(Long suspendTo) {
        this.suspendTo = suspendTo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void urlifyFrom(Urlizer urlizer) throws RDException {
        // Overwrites the field in place, so after the call avatarUrl holds the urlizer's output
        // rather than the earlier value; if urlize throws RDException, the assignment never
        // happens and the old value stays.
        avatarUrl = urlizer.urlize(avatarUrl, Rendition.AVATAR_ICON);
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Leaves every field null or false except pendingTasks, which the field initializer has
     * already created.
     */
    public UserInfo() {
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public int compareTo(UserInfo userInfo) {
        // Compares first names only, with String's case-sensitive ordering, so two users who share
        // a first name return 0; a null firstName on either side throws NullPointerException.
        return firstName.compareTo(userInfo.firstName);
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public ContactType getContactType() {
        return contactType;
    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
    }

    public Alert.AlertLevel getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(Alert.AlertLevel alertLevel) {
        this.alertLevel = alertLevel;
    }

    public Long getAlertTimestamp() {
        return alertTimestamp;
    }

    public void setAlertTimestamp(Long alertTimestamp) {
        this.alertTimestamp = alertTimestamp;
    }

    public PendingTasks getPendingTasks() {
        return pendingTasks;
    }

    public void setPendingTasks(PendingTasks pendingTasks) {
        this.pendingTasks = pendingTasks;
    }

    public boolean isVacationMode() {
        return vacationMode;
    }

    public void setVacationMode(boolean vacationMode) {
        this.vacationMode = vacationMode;
    }

    public Long getVacationStartDate() {
        return vacationStartDate;
    }

    public void setVacationStartDate(Long vacationStartDate) {
        this.vacationStartDate = vacationStartDate;
    }

    @Override
    public String toString() {
        // Starts with Object's class-name-and-hash text, then adds just three fields, so names, id
        // and type never appear in the output.
        return super.toString() + ", UserInfo{" +
            "avatarUrl=" + avatarUrl +
            ", mobileNumber=" + mobileNumber +
            ", email=" + email +
            '}';
    }

    /**
     * Holds the count of pending tasks for one user: a questions counter that callers set
     * directly, plus four Period buckets filled by incrementPeriodTask.
     */
    public class PendingTasks {
        private int questions;
        private Period morning = new Period();
        private Period afternoon = new Period();
        private Period evening = new Period();
        private Period night = new Period();

        /**
         * Finds the hour of the timestamp in the JVM's default time zone and adds one to the
         * matching counter of the matching Period; taskClass is matched by identity, so subclasses
         * and any other class change nothing, and a null timestamp fails when it is unboxed.
         */
        public void incrementPeriodTask(Long timestamp, Class taskClass) {
            Calendar c = Calendar.getInstance();

            c.setTimeInMillis(timestamp);

            // HOUR_OF_DAY runs from 0 to 23; hour 12 counts as morning, 13 as afternoon, 18 as
            // evening and 19 as night.
            int h = c.get(Calendar.HOUR_OF_DAY);
            // The ranges are half-open: morning is 0–12, afternoon 13–15, evening 16–18 and night
            // 19–23, so every hour lands in exactly one bucket.
            if (h >= 0 && h < 13) {
                if (taskClass == VitalsTask.class)
                    morning.setVitals(morning.getVitals() + 1);
                else if (taskClass == MedicationTask.class)
                    morning.setMedications(morning.getMedications() + 1);
                else if (taskClass == ConsultationTask.class)
                    morning.setConsultation(morning.getConsultation() + 1);
                else if (taskClass == PhysicalTask.class)
                    morning.setPhysical(morning.getPhysical() + 1);
            } else if (h >= 13 && h < 16) {
                if (taskClass == VitalsTask.class)
                    afternoon.setVitals(afternoon.getVitals() + 1);
                else if (taskClass == MedicationTask.class) {
                    afternoon.setMedications(afternoon.getMedications() + 1);
                } else if (taskClass == ConsultationTask.class)
                    afternoon.setConsultation(afternoon.getConsultation() + 1);
                else if (taskClass == PhysicalTask.class)
                    afternoon.setPhysical(afternoon.getPhysical() + 1);
            } else if (h >= 16 && h < 19) {
                if (taskClass == VitalsTask.class)
                    evening.setVitals(evening.getVitals() + 1);
                else if (taskClass == MedicationTask.class)
                    evening.setMedications(evening.getMedications() + 1);
                else if (taskClass == ConsultationTask.class)
                    evening.setConsultation(evening.getConsultation() + 1);
                else if (taskClass == PhysicalTask.class)
                    evening.setPhysical(evening.getPhysical() + 1);
            } else if (h >= 19) {
                // Since the hour never passes 23, this branch holds hours 19 through 23, and no
                // hour is left uncounted.
                if (taskClass == VitalsTask.class)
                    night.setVitals(night.getVitals() + 1);
                else if (taskClass == MedicationTask.class) {
                    night.setMedications(night.getMedications() + 1);
                } else if (taskClass == ConsultationTask.class)
                    night.setConsultation(night.getConsultation() + 1);
                else if (taskClass == PhysicalTask.class)
                    night.setPhysical(night.getPhysical() + 1);
            }

        }

        public int getQuestions() {
            return questions;
        }

        public void setQuestions(int questions) {
            this.questions = questions;
        }

        public Period getMorning() {
            return morning;
        }

        public void setMorning(Period morning) {
            this.morning = morning;
        }

        public Period getAfternoon() {
            return afternoon;
        }

        public void setAfternoon(Period afternoon) {
            this.afternoon = afternoon;
        }

        public Period getEvening() {
            return evening;
        }

        public void setEvening(Period evening) {
            this.evening = evening;
        }

        public Period getNight() {
            return night;
        }

        public void setNight(Period night) {
            this.night = night;
        }

        /**
         * Counts one part of the day by task type; each counter starts at zero and changes only
         * through its setter.
         */
        public class Period {
            private int vitals;
            private int medications;
            private int physical;
            private int consultation;
            /**
             * Has no setter of its own; getTotal rewrites it on each call, so it only mirrors the
             * last computed total.
             */
            private int total;

            public int getVitals() {
                return vitals;
            }

            public void setVitals(int vitals) {
                this.vitals = vitals;
            }

            public int getMedications() {
                return medications;
            }

            public void setMedications(int medications) {
                this.medications = medications;
            }

            public int getPhysical() {
                return physical;
            }

            public void setPhysical(int physical) {
                this.physical = physical;
            }

            public int getConsultation() {
                return consultation;
            }

            public void setConsultation(int consultation) {
                this.consultation = consultation;
            }

            /**
             * Adds up the counters, but a positive number of vitals tasks counts as just one; for
             * example, vitals 3, medications 2, physical 0 and consultation 1 give 1 + 2 + 0 + 1 =
             * 4.
             */
            public int getTotal() {
                total = 0;
                total += (vitals > 0) ? 1 : 0;
                total += medications;
                total += physical;
                total += consultation;
                return total;
            }
        }
    }
}
