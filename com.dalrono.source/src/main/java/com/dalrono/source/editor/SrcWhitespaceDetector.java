/*
 * Counts every Java whitespace character, line breaks included, as whitespace for rule-based
 * scanners.
 */
package com.dalrono.source.editor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class SrcWhitespaceDetector implements IWhitespaceDetector {

	@Override
	public boolean isWhitespace(char character) {
		return Character.isWhitespace(character);
	}
}
