/*
 * Splits a document into editor partitions: text matched by the slash-star block rule becomes a
 * partition typed with CIR_MULTILINE_COMMENT, while the four end-of-line rules report
 * Token.UNDEFINED, so they never yield a partition type of their own.
 */
package com.dalrono.source.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class SrcPartitionScanner extends RuleBasedPartitionScanner {

	public final static String CIR_MULTILINE_COMMENT = "__cir_multiline_comment";

	public SrcPartitionScanner() {

		IToken multiLineComments = new Token(CIR_MULTILINE_COMMENT);

		// SPICE has 4 line comment chars
		List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
		rules.add(new EndOfLineRule("//", Token.UNDEFINED));
		rules.add(new EndOfLineRule("*", Token.UNDEFINED));
		rules.add(new EndOfLineRule("$", Token.UNDEFINED));
		rules.add(new EndOfLineRule(";", Token.UNDEFINED));
		// (char) 0 gives the block rule no escape character, and true lets an unclosed block still
		// match up to the end of the document.
		rules.add(new MultiLineRule("/*", "*/", multiLineComments, (char) 0, true));

		IPredicateRule[] result = new IPredicateRule[rules.size()];
		rules.toArray(result);
		setPredicateRules(result);
	}
}
