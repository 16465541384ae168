/*
 * Gives each document the file store provider creates a FastPartitioner, so that block comments
 * form their own partition type for SrcConfiguration to style.
 */
package com.dalrono.source.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;

/**
 * Splits each document it creates into the default partition and block comments.
 */
public class SrcDocumentProvider extends FilestoreDocumentProvider {

	@Override
	protected IDocument createDocument(Object element) throws CoreException {
		IDocument document = super.createDocument(element);
		// The partitioner is connected to the document before it is set there; a null document
		// from the superclass is returned unchanged.
		if (document != null) {
			IDocumentPartitioner partitioner = new FastPartitioner(new SrcPartitionScanner(),
					new String[] { SrcPartitionScanner.CIR_MULTILINE_COMMENT });
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		return document;
	}
}
