package com.cynedor.sx_zhhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    private static List<String> labels(Keyboard keyboard) {
        List<String> labels = new ArrayList<String>();
        for (Keyboard.Key key : keyboard.getKeys()) {
            labels.add(key.codes[0] + ":" + key.label);
        }
        return labels;
    }

    private static void style(String style) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("keyboard_style", style).commit();
    }

    private static List<String> shown(ImeHost host) {
        return labels(host.keyboardView().getKeyboard());
    }

    private static List<String> layout(int xml) {
        return labels(new Keyboard(RuntimeEnvironment.getApplication(), xml));
    }

    /** Job 1: bound to an editor, the service shows the stroke keyboard and the strip. */
    @Test
    public void startShowsStrokeKeyboardAndStrip() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
        assertTrue(host.service.isInputViewShown());
        assertEquals(layout(R.xml.zhhz), shown(host));
        assertNotNull(host.strip());
        host.press("-50");
        assertEquals("，", host.text());
    }

    @Test
    public void keyboardStyleChoosesLayout() throws Exception {
        style("classic");
        assertEquals(layout(R.xml.zhhz_classics), shown(new ImeHost(InputType.TYPE_CLASS_TEXT, 0)));
        style("line3");
        assertEquals(layout(R.xml.zhhz_3), shown(new ImeHost(InputType.TYPE_CLASS_TEXT, 0)));
    }
}
