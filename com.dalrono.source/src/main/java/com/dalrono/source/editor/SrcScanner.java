/*
 * Colours the text of a partition with one ordered rule list: end-of-line comment rules, then a
 * word rule that marks each configured keyword bold, then a whitespace rule. Keywords come from
 * the plugin preference store as one comma-separated string, and the built-in defaults are
 * registered there when that string is empty. The list is read once, here in the constructor.
 */
package com.dalrono.source.editor;

import com.dalrono.source.PreferenceConstants;
import com.dalrono.source.SourcePlugin;
import com.dalrono.source.preferences.SourceKeywordsPreferencePage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

public class SrcScanner extends RuleBasedScanner {

	public SrcScanner(ColorManager manager) {

		IToken comment = new Token(new TextAttribute(manager.getColor(ISrcColorConstants.SINGLE_LINE_COMMENT)));
		IToken keyword = new Token(new TextAttribute(manager.getColor(ISrcColorConstants.KEYWORD), null, SWT.NORMAL | SWT.BOLD));
		IToken other= new Token(new TextAttribute(manager.getColor(ISrcColorConstants.DEFAULT)));

		List<IRule> rules = new ArrayList<IRule>();

		// SPICE has 4 line comment chars
		rules.add(new EndOfLineRule("//", comment));
		// No column is given to these rules, so each marker starts comment colouring wherever it
		// appears in a line, not only at its start.
		rules.add(new EndOfLineRule("*", comment));
		rules.add(new EndOfLineRule("$", comment));
		rules.add(new EndOfLineRule(";", comment));

		IPreferenceStore store = SourcePlugin.getDefault().getPreferenceStore();
		String keywords = store.getString(PreferenceConstants.SOURCE_KEYWORDS);
		// initDefaults only sets the default layer; when no explicit value exists, getString falls
		// back to that default, so the second read returns the joined built-in list.
		if (keywords == null || keywords.length() == 0) {
			SourceKeywordsPreferencePage.initDefaults(store);
			keywords = store.getString(PreferenceConstants.SOURCE_KEYWORDS);
		}

		// Splitting is on commas alone, so ".AC, .CONTROL" yields ".AC" and " .CONTROL"; the trim
		// below removes the leading space.
		StringTokenizer tokens = new StringTokenizer(keywords != null ? keywords : "" , ",");

		// Add word rule for keywords.
		WordRule wordRule= new WordRule(new SrcWordDetector(), other, true);

		Iterator<Object> iter = tokens.asIterator();
		while(iter.hasNext()) {
			String next = (String)iter.next();
			wordRule.addWord(next.trim(), keyword);
		}

		rules.add(wordRule);

		rules.add(new WhitespaceRule(new SrcWhitespaceDetector()));

		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}

}
