/*
 * Shows the asset named by document, read whole, in a scrolling TextView; a subclass sets document
 * in its constructor, which runs before onCreate reads it.
 */
package com.cynedor.sx_zhhz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the simplified help document, the text of assets/help.txt.
 */
public class HelpDocumentation extends Activity {

	protected String document = "help.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		try (InputStream in = getAssets().open(document)) {
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// stream as one token.
			text.setText(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (IOException e) {
			e.printStackTrace();
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
