/*
 * Puts two templates in the plug-in's shared template store, opens a netlist, asks
 * SrcCompletionProcessor for proposals at offset 0 and applies one of them. close closes editors
 * and deletes both templates from the store again, so each test starts from the templates it added
 * itself.
 */
package com.dalrono.source.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalrono.source.SourcePlugin;
import com.dalrono.source.Workbench;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

public class SrcCompletionProcessorIT {

	private final TemplateStore store = SourcePlugin.getDefault().getTemplateStore();
	/**
	 * Each test instance makes its own data objects, and close deletes the same objects that the
	 * test added.
	 */
	private final TemplatePersistenceData ac = data("ac", ".AC DEC 10 1 1MEG");
	private final TemplatePersistenceData tran = data("tran", ".TRAN 1n 1u");

	private static TemplatePersistenceData data(String name, String pattern) {
		// The context type id matches the one SourcePlugin registers, which lets the processor
		// offer these templates; the description is simply the name.
		return new TemplatePersistenceData(new Template(name, name, "com.dalrono.source.contentType", pattern, true), true);
	}

	@After
	public void close() {
		Workbench.page().closeAllEditors(false);
		store.delete(ac);
		store.delete(tran);
	}

	@Test
	public void offersStoredTemplatesAndInsertsOne() throws Exception {
		store.add(ac);
		store.add(tran);
		ITextEditor editor = Workbench.open(Workbench.netlist("R1 1 0 1k\n"));
		ITextViewer viewer = Workbench.viewer(editor);

		ICompletionProposal[] proposals = new SrcCompletionProcessor().computeCompletionProposals(viewer, 0);

		Map<String, ICompletionProposal> byName = new HashMap<String, ICompletionProposal>();
		for (ICompletionProposal proposal : proposals) {
			assertNotNull(proposal.getImage());
			// Proposals are keyed by the first word of their display string, which here is the
			// template name; a later proposal with the same first word replaces an earlier one.
			byName.put(proposal.getDisplayString().split(" ")[0], proposal);
		}
		assertNotNull(byName.get("ac"));
		((ICompletionProposalExtension2) byName.get("tran")).apply(viewer, (char) 0, 0, 0);
		assertEquals(".TRAN 1n 1uR1 1 0 1k\n", viewer.getDocument().get());
	}
}
