/*
 * Names of app features. FeatureInfo gives display titles to only some of them, and others, such
 * as fax or voicemail, get no title.
 */
package com.rentezo.dm.clinic;

public enum FeatureName {
    appts,
    addVitals,
    billing,
    broadcast,
    careTeamGroup,
    carePlan,
    chat,
    contacts,
    email,
    fax,
    feed,
    menu,
    messages,
    myMeds,
    myProgress,
    myVitals,
    oncall,
    patientDischarge,
    patientMessage,
    patientNotification,
    patientPhone,
    report,
    sami,
    scheduler,
    supportChat,
    survey,
    task,
    tips,
    type,
    userManagement,
    videos,
    voicemail,
}
