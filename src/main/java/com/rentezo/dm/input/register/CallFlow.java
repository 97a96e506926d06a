/*
 * Mutable holder for one step of a call flow. It records the clinic and user, the service method
 * and step names, the parameters taken from the call, the prompt template, and the handler class
 * name with its runtime parameters, plus a cdr map. Every field is set and read only through its
 * getter and setter, with no checks, so any of them may be null. The setters store the given maps
 * themselves rather than copies, so a caller that changes a map after passing it also changes this
 * object.
 */
package com.rentezo.dm.input.register;

import java.util.Map;

public class CallFlow {
    /**
     * Neither the clinic id nor the user id is validated, and only clinicId appears in toString.
     */
    private String clinicId;
    private String userId;

    private String method; // the method in the user service
    private String stepName;
    private String previousStep; // the string name of the previous step

    private Map<String, String> callParameters; // parameters we got from the call, callerId, etc
    private String template; // ivr prompt template
    private String handlerClass; // the handler class
    private Map<String, Object> handlerParameters; // the parameters to be set up on runtime

    /**
     * A string-keyed map with values of any type; like userId, it is left out of toString.
     */
    private Map<String, Object> cdr;

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getPreviousStep() {
        return previousStep;
    }

    public void setPreviousStep(String previousStep) {
        this.previousStep = previousStep;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(String handlerClass) {
        this.handlerClass = handlerClass;
    }

    public Map<String, String> getCallParameters() {
        return callParameters;
    }

    /**
     * Keeps the caller's map instance, so later puts by the caller show up through
     * getCallParameters.
     */
    public void setCallParameters(Map<String, String> callParameters) {
        this.callParameters = callParameters;
    }

    public Map<String, Object> getHandlerParameters() {
        return handlerParameters;
    }

    public void setHandlerParameters(Map<String, Object> handlerParameters) {
        this.handlerParameters = handlerParameters;
    }

    /**
     * Prints every field except userId and cdr, in an order that differs from the declarations,
     * with method placed near the end; map contents appear through their own toString.
     */
    @Override
    public String toString() {
        return "CallFlow [clinicId=" + clinicId + ", stepName=" + stepName + ", previousStep=" + previousStep
                + ", callParameters=" + callParameters + ", template=" + template + ", handlerClass="
                + handlerClass + ", method=" + method + ", handlerParameters=" + handlerParameters + "]";
    }

    public Map<String, Object> getCdr() {
        return cdr;
    }

    public void setCdr(Map<String, Object> cdr) {
        this.cdr = cdr;
    }
}
