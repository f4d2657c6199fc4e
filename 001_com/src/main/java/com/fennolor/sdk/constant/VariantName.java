/*
 * Enum that ties each variant constant to a string key; HIDE_SUBJECT maps to "hideSubject".
 */
package com.fennolor.sdk.constant;

public enum VariantName {
    HIDE_SUBJECT("hideSubject");

	private final String value;

    VariantName(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
