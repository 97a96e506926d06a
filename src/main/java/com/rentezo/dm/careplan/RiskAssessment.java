/*
 * Models a questionnaire sent to a patient along with the answers, with each question held as a
 * nested RiskQuestion that carries its own answer-to-score table. The two derived checks read the
 * same question list. isAnswered requires a usable answer on every question, and getTotalScore
 * adds up the scores that the chosen answers map to. Both are marked JsonIgnore, so Jackson
 * serializes only the stored fields. Each RiskQuestion can also be turned into a
 * SamiChatBubbleQuestion carrying its id, type, text and optional description and url.
 */
package com.rentezo.dm.careplan;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleImage;
import com.rentezo.dm.sami.chat.bubble.element.SamiChatBubbleQuestion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import lombok.Data;

@Data
public class RiskAssessment
{
  private Long sent;
  private Long responded;
  private String patient;
  private String clinicId;
  private String interactionId;
  private String questionnaireId;
  private String title;
  private String reason;
  private List<RiskQuestion> questions = new LinkedList();

  private String tag;
  /**
   * TreeMap keeps the entries ordered by the natural ordering of Alert.AlertLevel; the map starts
   * empty.
   */
  private SortedMap<Alert.AlertLevel, Integer> alertScore = new TreeMap();
  /**
   * Both constructors set this to false, while hiddenFor has no default and stays null until set.
   */
  private Boolean hidden;
  private List<String> hiddenFor;
  public Long getSent()
  {
    return this.sent; } 
  public Long getResponded() {
    return this.responded; } 
  public String getPatient() {
    return this.patient; } 
  public String getClinicId() {
    return this.clinicId; } 
  public String getInteractionId() {
    return this.interactionId; } 
  public String getQuestionnaireId() {
    return this.questionnaireId; } 
  public String getTitle() {
    return this.title; } 
  public String getReason() {
    return this.reason;
  }
  public List<RiskQuestion> getQuestions() {
    return this.questions; } 
  public String getTag() {
    return this.tag; } 
  public SortedMap<Alert.AlertLevel, Integer> getAlertScore() {
    return this.alertScore; } 
  public Boolean getHidden() {
    return this.hidden; } 
  public List<String> getHiddenFor() {
    return this.hiddenFor;
  }

  public RiskAssessment() { this.hidden = Boolean.valueOf(false);
  }

  // Pairs of (patientText, text), each becoming an unanswered question
  public RiskAssessment(String... userStrings)
  {
    // Expects an even count, stepping two strings at a time, so four strings yield two questions.
    for (int i = 0; i < userStrings.length; i += 2) {
      // The three-argument constructor stores its first argument as patientText and its second as
      // text, so userStrings[i] lands in patientText.
      this.questions.add(new RiskQuestion(userStrings[i], userStrings[(i + 1)], null));
    }
    this.hidden = Boolean.valueOf(false);
  }

  /**
   * True only when the list is non-null and non-empty and every answer is non-null, non-empty and
   * not the literal "n/a"; an assessment with no questions counts as unanswered.
   */
  @JsonIgnore
  public boolean isAnswered() {
    if ((this.questions != null) && (!this.questions.isEmpty())) {
      for (RiskQuestion rq : this.questions) {
        if ((rq.getAnswer() == null) || (rq.getAnswer().isEmpty()) || (rq.getAnswer().equals("n/a")))
          return false;
      }
      return true;
    }
    return false;
  }

  /**
   * For each answered question, adds the score that its scoreMap gives the chosen answer, and
   * answers missing from the map add nothing. Example: maps {yes=2, no=0} on three questions
   * answered yes, no and n/a give 2 + 0 + 0 = 2. Unlike isAnswered, this needs questions to be
   * non-null.
   */
  @JsonIgnore
  public int getTotalScore() {
    int score = 0;
    for (RiskQuestion rq : this.questions) {
      if (rq.getAnswer() != null) {
        // The lookup uses the exact answer string, so an answer that differs in case or spacing
        // finds no entry.
        Integer answerScore = (Integer)rq.getScoreMap().get(rq.getAnswer());
        if (answerScore != null) {
          score += answerScore.intValue();
        }
      }
    }

    return score;
  }

  /**
   * One question: it holds two prompt strings, of which toSamiChatBubbleQuestion sends only text,
   * plus the chosen answer and a table of points per possible answer string that getTotalScore
   * reads.
   */
  @Data
  public static class RiskQuestion
  {
    private String text;
    private String patientText;
    private String answer;
    private String reason;
    private Map<String, Integer> scoreMap = new HashMap();

    private String id;
    private SamiChatBubbleQuestion.QuestionType questionType;
    private String description;
    private String url;
    private SamiChatBubbleQuestion.UrlType urlType;
    private SamiChatBubbleImage image;
    public String getText()
    {
      return this.text; } 
    public String getPatientText() {
      return this.patientText; } 
    public String getAnswer() {
      return this.answer; } 
    public String getReason() {
      return this.reason;
    }
    public RiskQuestion() {
    }
    /**
     * Uses one string for both text fields and copies the entries into this question's own map, so
     * later changes to the caller's map do not reach it; a null map makes putAll throw
     * NullPointerException.
     */
    public RiskQuestion(String text, Map<String, Integer> scoreMap) {
      this.patientText = text;
      this.text = text;
      this.scoreMap.putAll(scoreMap);
    }
    /**
     * Despite the parameter name, the second argument is stored as the answer, and the first fills
     * both text and patientText.
     */
    public RiskQuestion(String text, String patientText) {
      this.patientText = text;
      this.text = text;
      this.answer = patientText;
    }
    /**
     * The arguments are crossed: the first goes to patientText and the second to text.
     */
    public RiskQuestion(String text, String patientText, String answer) {
      this.patientText = text;
      this.text = patientText;
      this.answer = answer;
    }
    public Map<String, Integer> getScoreMap() {
      return this.scoreMap; } 
    public String getId() {
      return this.id; } 
    public SamiChatBubbleQuestion.QuestionType getQuestionType() {
      return this.questionType; } 
    public String getDescription() {
      return this.description; } 
    public String getUrl() {
      return this.url; } 
    public SamiChatBubbleQuestion.UrlType getUrlType() {
      return this.urlType; } 
    public SamiChatBubbleImage getImage() {
      return this.image;
    }

	/**
	 * Lets a subclass refuse equality with a plain RiskQuestion, which keeps equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof RiskQuestion;
	}

	/**
	 * Compares all eleven fields and treats two nulls as equal; because every field has a setter,
	 * changing one after the question is stored in a hash-based set or map makes it unfindable
	 * there.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof RiskQuestion)) return false;
		RiskQuestion other = (RiskQuestion) o;
		// This is checked from the other object's side so that a subclass overriding canEqual can
		// reject this one.
		if (!other.canEqual((Object) this)) return false;
		Object this$text = this.getText();
		Object other$text = other.getText();
		if (this$text == null ? other$text != null : !this$text.equals(other$text)) return false;
		Object this$patientText = this.getPatientText();
		Object other$patientText = other.getPatientText();
		if (this$patientText == null ? other$patientText != null : !this$patientText.equals(other$patientText)) return false;
		Object this$answer = this.getAnswer();
		Object other$answer = other.getAnswer();
		if (this$answer == null ? other$answer != null : !this$answer.equals(other$answer)) return false;
		Object this$reason = this.getReason();
		Object other$reason = other.getReason();
		if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason)) return false;
		Object this$scoreMap = this.getScoreMap();
		Object other$scoreMap = other.getScoreMap();
		if (this$scoreMap == null ? other$scoreMap != null : !this$scoreMap.equals(other$scoreMap)) return false;
		Object this$id = this.getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$questionType = this.getQuestionType();
		Object other$questionType = other.getQuestionType();
		if (this$questionType == null ? other$questionType != null : !this$questionType.equals(other$questionType)) return false;
		Object this$description = this.getDescription();
		Object other$description = other.getDescription();
		if (this$description == null ? other$description != null : !this$description.equals(other$description)) return false;
		Object this$url = this.getUrl();
		Object other$url = other.getUrl();
		if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
		Object this$urlType = this.getUrlType();
		Object other$urlType = other.getUrlType();
		if (this$urlType == null ? other$urlType != null : !this$urlType.equals(other$urlType)) return false;
		Object this$image = this.getImage();
		Object other$image = other.getImage();
		if (this$image == null ? other$image != null : !this$image.equals(other$image)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds in each field in the same order as equals, with multiplier 59 and 43 for null, so
		// equal questions hash alike.
		final int PRIME = 59;
		int result = 1;
		final Object $text = this.getText();
		result = result * PRIME + ($text == null ? 43 : $text.hashCode());
		final Object $patientText = this.getPatientText();
		result = result * PRIME + ($patientText == null ? 43 : $patientText.hashCode());
		final Object $answer = this.getAnswer();
		result = result * PRIME + ($answer == null ? 43 : $answer.hashCode());
		final Object $reason = this.getReason();
		result = result * PRIME + ($reason == null ? 43 : $reason.hashCode());
		final Object $scoreMap = this.getScoreMap();
		result = result * PRIME + ($scoreMap == null ? 43 : $scoreMap.hashCode());
		final Object $id = this.getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $questionType = this.getQuestionType();
		result = result * PRIME + ($questionType == null ? 43 : $questionType.hashCode());
		final Object $description = this.getDescription();
		result = result * PRIME + ($description == null ? 43 : $description.hashCode());
		final Object $url = this.getUrl();
		result = result * PRIME + ($url == null ? 43 : $url.hashCode());
		final Object $urlType = this.getUrlType();
		result = result * PRIME + ($urlType == null ? 43 : $urlType.hashCode());
		final Object $image = this.getImage();
		result = result * PRIME + ($image == null ? 43 : $image.hashCode());
		return result;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(SamiChatBubbleImage image) {
		this.image = image;
	}

	public void setPatientText(String patientText) {
		this.patientText = patientText;
	}

	public void setQuestionType(SamiChatBubbleQuestion.QuestionType questionType) {
		this.questionType = questionType;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Stores the given map itself, unlike the two-argument constructor, which copies entries; a
	 * null map here makes getTotalScore throw for any answered question.
	 */
	public void setScoreMap(Map<String, Integer> scoreMap) {
		this.scoreMap = scoreMap;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlType(SamiChatBubbleQuestion.UrlType urlType) {
		this.urlType = urlType;
	}

	@Override
	public String toString() {
		return "RiskAssessment.RiskQuestion(text=" + this.getText() + ", patientText=" + this.getPatientText() + ", answer=" + this.getAnswer() + ", reason=" + this.getReason() + ", scoreMap=" + this.getScoreMap() + ", id=" + this.getId() + ", questionType=" + this.getQuestionType() + ", description=" + this.getDescription() + ", url=" + this.getUrl() + ", urlType=" + this.getUrlType() + ", image=" + this.getImage() + ")";
	}

    /**
     * Copies id, questionType and text onto a new SamiChatBubbleQuestion; patientText, answer,
     * reason, scoreMap, urlType and image are not carried over.
     */
    public SamiChatBubbleQuestion toSamiChatBubbleQuestion()
    {
      SamiChatBubbleQuestion q = new SamiChatBubbleQuestion();
      q.setId(this.id);
      q.setQuestionType(this.questionType);
      q.setText(this.text);
      // Description and url are set only when non-null, so otherwise the new object keeps whatever
      // it holds by default.
      if (this.description != null) {
        q.setDescription(this.description);
      }
      if (this.url != null) {
        q.setUrl(this.url);
      }
      return q;
    }
  }
}
