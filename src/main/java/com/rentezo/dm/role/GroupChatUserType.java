/*
 * Accessors for the on-call and care-team chat flags, which implementing role inputs copy onto the
 * users they build.
 */
package com.rentezo.dm.role;

public interface GroupChatUserType {

	public boolean isOncallChat();

	public void setOncallChat(boolean oncallChat);

	public boolean isCareteamChat();

	public void setCareteamChat(boolean careteamChat);

}
