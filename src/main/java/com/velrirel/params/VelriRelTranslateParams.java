/*
 * Holds one translation request as plain strings, with a getter and a setter for each field and
 * nothing checked or converted, so a reader cannot tell an empty string that was set from one that
 * came in.
 */
package com.velrirel.params;

/**
 * A text to translate, as TopSDKAPI.translateWithText takes it. Unset fields stay null.
 */
public class VelriRelTranslateParams {
	/**
	 * No field is final, so one instance can be refilled and passed again for another text.
	 */
	private String textId;
	private String source;
	private String target;
	private String sourceText;
	private String untranslatedText;
	private String extension;

	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSourceText() {
		return sourceText;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}

	public String getUntranslatedText() {
		return untranslatedText;
	}

	public void setUntranslatedText(String untranslatedText) {
		this.untranslatedText = untranslatedText;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
