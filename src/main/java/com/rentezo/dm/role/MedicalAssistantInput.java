/*
 * Builds a MedicalAssistant through the inherited createUser, then copies both chat flags onto it.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.input.register.MedicalAssistant;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MedicalAssistantInput extends UserInput implements GroupChatUserType, ClinicIdProvider {

	/**
	 * Both flags default to true, so input that never sets them yields a user with both flags on;
	 * Lombok's isX getters fulfil GroupChatUserType.
	 */
	private boolean oncallChat = true, careteamChat = true;

	@Override
	public MedicalAssistant toUser() {
		MedicalAssistant medicalAssistant = createUser(MedicalAssistant.class);
		medicalAssistant.setOncallChat(oncallChat);
		medicalAssistant.setCareteamChat(careteamChat);

		return medicalAssistant;
	}

}
