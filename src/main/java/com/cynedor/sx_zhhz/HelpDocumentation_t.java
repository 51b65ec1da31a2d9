package com.cynedor.sx_zhhz;

/**
 * Shows the traditional help document, the text of assets/help_t.txt.
 */
public class HelpDocumentation_t extends HelpDocumentation {

	public HelpDocumentation_t() {
		document = "help_t.txt";
	}
}
