/*
 * Abstract base for polymorphic chat bubbles: Jackson reads the JSON property "bubbleType" and
 * builds the matching one of five subclasses, and writes that name back out on serialization.
 * Lombok @Data supplies getters, setters, equals, hashCode and toString over the shared fields
 * that every subclass inherits.
 */
package com.rentezo.dm.sami.chat;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.chat.Callback;
import com.rentezo.dm.sami.chat.bubble.SamiChatInfoBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatKnowledgeBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatMenuBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatMessageBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatQuestionnaireBubble;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleImage;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatMenuOption;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonTypeInfo(
		use = JsonTypeInfo.Id.NAME,
		include = JsonTypeInfo.As.PROPERTY,
		property = "bubbleType")
@JsonSubTypes({
		// Each type name equals a SamiChatBubbleType constant, so adding a bubble kind means
		// adding both a subclass entry here and an enum constant.
		@JsonSubTypes.Type(value = SamiChatMessageBubble.class, name = "message"),
		@JsonSubTypes.Type(value = SamiChatKnowledgeBubble.class, name = "knowledge"),
		@JsonSubTypes.Type(value = SamiChatMenuBubble.class, name = "menu"),
		@JsonSubTypes.Type(value = SamiChatInfoBubble.class, name = "info"),
		@JsonSubTypes.Type(value = SamiChatQuestionnaireBubble.class, name = "questionnaire")
})
public abstract class SamiChatBubble {
	// These ids are static constants, and Jackson does not serialize static fields, so they never
	// appear in bubble JSON.
	public static final String HELLO_ID = "Hello";
	public static final String CHECK_UNREAD_MESSAGES_ID = "CheckUnreadMessages";
	public static final String TIP_OF_DAY_ID = "TipOfDay";
	public static final String APPOINTMENTS_ID = "Appointments";
	public static final String ANNOUNCEMENTS_ID = "Announcements";
	public static final String CHECK_VITALS_ID = "CheckVitals";
	public static final String ADD_VITALS_ID = "AddVitals";
	public static final String MENU_ID = "Menu";
	public static final String APP_LINK_ID = "AppLink";
	public static final String PENDING_QUESTIONS_ID = "PendingQuestions";
	public static final String PENDING_EXECUTIONS_ID = "PendingExecutions";
	private boolean singular;
	private String id;
	private String clinicId;
	private String patientId;
	private SamiChatBubbleType bubbleType;
	private SamiChatBubbleType type;
	private String nextId;
	// Starts as an empty list, so a new bubble has a non-null message list, unlike options, which
	// stays null until it is set.
	private List<String> message = new ArrayList<>();
	private List<SamiChatMenuOption> options;
	private Callback callback;
	private SamiChatBubbleImage image;

	// The constants are lowercase so they spell exactly the JSON type names declared above.
	public enum SamiChatBubbleType {
		message,
		knowledge,
		menu,
		info,
		questionnaire
	}
}
