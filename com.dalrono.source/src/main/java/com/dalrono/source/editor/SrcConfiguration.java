/*
 * Sets up the source viewer with the two partition types SrcDocumentProvider creates, a
 * presentation reconciler for each and content assist from the template processor. Ordinary text
 * is styled by SrcScanner, and block comments by a scanner with no rules. Every colour comes from
 * the shared ColorManager, which owns the Color objects.
 */
package com.dalrono.source.editor;

import com.dalrono.source.template.SrcCompletionProcessor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * Colours the default partition with SrcScanner and block comments in the comment colour, and
 * offers templates as content assist.
 */
public class SrcConfiguration extends SourceViewerConfiguration {

	/**
	 * Shared with the scanners; its colours have to stay undisposed for as long as the viewer uses
	 * this configuration.
	 */
	private final ColorManager colorManager;

	public SrcConfiguration(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// This must name the same types the partitioner in SrcDocumentProvider produces; otherwise
		// block comment partitions have no damager or repairer.
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE, SrcPartitionScanner.CIR_MULTILINE_COMMENT };
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();

		// One object acts as both damager and repairer, so the region an edit damages is coloured
		// again by the same scanner.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new SrcScanner(colorManager));
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		// A block comment is one token in the comment colour.
		RuleBasedScanner commentScanner = new RuleBasedScanner();
		// With no rules, every character gives the default token, so a whole block comment is
		// drawn in the single-line comment colour.
		commentScanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getColor(ISrcColorConstants.SINGLE_LINE_COMMENT))));
		dr = new DefaultDamagerRepairer(commentScanner);
		reconciler.setDamager(dr, SrcPartitionScanner.CIR_MULTILINE_COMMENT);
		reconciler.setRepairer(dr, SrcPartitionScanner.CIR_MULTILINE_COMMENT);

		return reconciler;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		// Only the default partition has a processor, so no templates are offered inside a block
		// comment.
		assistant.setContentAssistProcessor(new SrcCompletionProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		return assistant;
	}
}
