/*
 * Text editor that builds its colour manager, viewer configuration and document provider in the
 * constructor, and disposes the colour manager before the inherited teardown.
 */
package com.dalrono.source.editor;

import com.dalrono.source.i10n.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;

public class SrcEditor extends AbstractDecoratedTextEditor {

	public static String ID = "com.dalrono.source.editor.SrcEditorID";
	private ColorManager colorManager;
	
	public SrcEditor() {
		colorManager = new ColorManager();
		setSourceViewerConfiguration(new SrcConfiguration(colorManager));
		setDocumentProvider(new SrcDocumentProvider());
	}
	
	@Override
	public void dispose() {
		colorManager.dispose();
		super.dispose();
	}
	
	@Override
	protected void createActions() {
		super.createActions();
		// The lookup works only after the inherited actions exist, and it returns null when no
		// action has this id.
		IAction action= getAction("ContentAssistProposal"); //$NON-NLS-1$
		if(action != null) {
			action.setText(Messages.EditorTemplateProposalsActionLabel);
			action.setToolTipText(Messages.EditorTemplateProposalsActionTooltip);
			action.setDescription(Messages.EditorTemplateProposalsActionDesc);
		}
	}

}
