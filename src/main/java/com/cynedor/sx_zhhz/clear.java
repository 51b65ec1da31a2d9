/*
 * View whose list_clear only requests a redraw through invalidate.
 */
package com.cynedor.sx_zhhz;

import android.content.Context;
import android.view.View;

public class clear extends View {

	public clear(Context context) {
		super(context);
	}
	
	public void list_clear()
	{
		invalidate();
	}

}
