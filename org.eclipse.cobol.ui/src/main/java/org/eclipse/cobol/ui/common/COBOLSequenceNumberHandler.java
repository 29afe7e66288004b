package org.eclipse.cobol.ui.common;

/**
 * Handles the sequence numbers of a fixed-format source apart from its text; a free-format source
 * keeps none, so there is nothing to hold.
 */
public class COBOLSequenceNumberHandler {
}
