/*
 * Defines word boundaries for the keyword rule: a word may begin with a dot, so a dot command like
 * ".MODEL" is read as one word, and then continues through Java identifier characters only.
 */
package com.dalrono.source.editor;

import org.eclipse.jface.text.rules.IWordDetector;

public class SrcWordDetector implements IWordDetector {

	@Override
	public boolean isWordPart(char character) {
		
		return Character.isJavaIdentifierPart(character);
	}

	@Override
	public boolean isWordStart(char character) {

		if (character == '.' || Character.isJavaIdentifierStart(character)) {
			return true;
		} else
			return false;
	}

}
