/*
 * Names the four template types: CHF, COPD, hypertension and diabetes.
 */
package com.rentezo.dm.careplan;

public enum TemplateType {
	CHF,
	COPD,
	HYPERTENSION,
	DIABETES,
}
