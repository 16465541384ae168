package com.dalrono.source.editor;

import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the source editor.
 */
public interface ISrcColorConstants {

	RGB SINGLE_LINE_COMMENT = new RGB(63, 127, 95);
	RGB KEYWORD = new RGB(127, 0, 85);
	RGB DEFAULT = new RGB(0, 0, 0);
}
