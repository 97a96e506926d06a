/*
 * Valid only when the base Questionnaire checks pass and a vital measurement is set; @JsonIgnore
 * keeps isValid out of JSON.
 */
package com.rentezo.dm.questionnaire;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentezo.dm.careplan.VitalsMeasurement;

import lombok.Data;

@Data
public class VitalsQuestionnaire extends Questionnaire {

	private VitalsMeasurement.Vital measurement;

	@Override
	public @JsonIgnore boolean isValid() {
		if (!super.isValid())
			return false;

		if (measurement == null)
			return false;

		return true;
	}

}
