/*
 * Builds a Doctor through the inherited createUser and then copies both chat flags onto it.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.input.register.Doctor;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DoctorInput extends UserInput implements GroupChatUserType, ClinicIdProvider {

	/**
	 * Only careteamChat has the initializer, so oncallChat starts false; Lombok's isX getters for
	 * these booleans satisfy GroupChatUserType.
	 */
	private boolean oncallChat, careteamChat = true;

	@Override
	public Doctor toUser() {
		Doctor doctor = createUser(Doctor.class);
		doctor.setOncallChat(oncallChat);
		doctor.setCareteamChat(careteamChat);

		return doctor;
	}

}
