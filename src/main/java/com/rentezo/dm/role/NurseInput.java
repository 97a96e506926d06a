/*
 * Builds a Nurse through the inherited createUser, then copies both chat flags onto it.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.input.register.Nurse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NurseInput extends UserInput implements GroupChatUserType, ClinicIdProvider {

	/**
	 * Both flags default to true unless set, as in MedicalAssistantInput and unlike DoctorInput's
	 * oncallChat.
	 */
	private boolean oncallChat = true, careteamChat = true;

	@Override
	public Nurse toUser() {
		Nurse nurse = createUser(Nurse.class);
		nurse.setOncallChat(oncallChat);
		nurse.setCareteamChat(careteamChat);

		return nurse;
	}

}
