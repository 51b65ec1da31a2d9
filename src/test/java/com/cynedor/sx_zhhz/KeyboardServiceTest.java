/*
 * Drives the input method service through ImeHost, an editor with the real service bound to it
 * under Robolectric, and checks the editor's text, the composing buffer, the strip and the layout
 * on screen. Layouts are compared as the ordered list of each key's first code. Preferences are
 * written before an ImeHost is built or before reshow, since they are expected to apply when the
 * keyboard is next shown.
 */
package com.cynedor.sx_zhhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    /**
     * Equal lists mean the same keys in the same order, which is how the tests tell one layout XML
     * from another.
     */
    private static List<String> codes(Keyboard keyboard) {
        List<String> codes = new ArrayList<String>();
        for (Keyboard.Key key : keyboard.getKeys()) {
            codes.add(String.valueOf(key.codes[0]));
        }
        return codes;
    }

    private static void style(String style) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("keyboard_style", style).commit();
    }

    private static List<String> shown(ImeHost host) {
        return codes(host.keyboardView().getKeyboard());
    }

    private static List<String> layout(int xml) {
        return codes(new Keyboard(RuntimeEnvironment.getApplication(), xml));
    }

    /** Bound to an editor, the service shows the stroke keyboard and the strip. */
    @Test
    public void startShowsStrokeKeyboardAndStrip() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
        assertTrue(host.service.isInputViewShown());
        assertEquals(layout(R.xml.zhhz), shown(host));
        assertNotNull(host.strip());
        // key() matches the label, then the code as a character, then the code as a number; the
        // assertion expects this key to commit a full-width comma.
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

    private static String first(ImeHost host) {
        return String.valueOf(host.keyboardView().getKeyboard().getKeys().get(0).label);
    }

    /** The alphabet and symbol keyboards, shift, their keys, separators and enter. */
    @Test
    public void otherKeyboardsAndShift() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        // The strokes 25 are composing when the layout switches; after -10 the buffer is empty and
        // the final text holds no 25, so the switch drops them rather than committing them.
        host.type("25");
        host.press("-10");
        assertEquals("q", first(host));
        assertEquals(0, host.service.mComposing.length());
        assertFalse(host.stripShown());
        // Shift traced: one -1 capitalizes only the next letter (A, then b), two in a row lock
        // caps (C, D), and another -1 releases it (e).
        host.press("-1");
        host.press("a");
        host.press("b");
        host.press("-1");
        host.press("-1");
        host.press("c");
        host.press("d");
        host.press("-1");
        host.press("e");
        // Each -110 adds several characters at once: .com here and three dots on the symbol layout
        // below.
        host.press("-110");
        host.press("32");
        assertEquals("AbCDe.com ", host.text());
        // On the symbol layout, whose first key is 1, -1 turns to the layout starting with ~; -12
        // later returns to strokes, first key 一.
        host.press("-11");
        assertEquals("1", first(host));
        host.press("-1");
        assertEquals("~", first(host));
        host.press("-1");
        host.press("7");
        host.press("-13");
        assertEquals("~", first(host));
        host.press("-110");
        host.press("-12");
        assertEquals("一", first(host));
        host.press("-100");
        host.type("25");
        host.press("10");
        assertEquals("AbCDe.com 7...\n", host.text());
        assertEquals(0, host.service.mComposing.length());
    }

    /** The settings key opens OpenSetting in a new task. */
    @Test
    public void settingsKeyOpensSettings() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        host.type("25");
        // A service is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to start one;
        // the pending strokes are cleared as well.
        host.press("-52");
        Intent intent = shadowOf(host.service.getApplication()).getNextStartedActivity();
        assertEquals(OpenSetting.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, host.service.mComposing.length());
    }

    /** Close and swipe down commit the strokes and hide; swipe right commits, left deletes. */
    @Test
    public void closeAndSwipes() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        host.type("25");
        // Traced: close commits 25 and hides; after reshow, swipe right commits 12 (text 2512),
        // swipe left drops the last stroke of 341 leaving 34, and swipe down commits that, giving
        // 251234.
        host.press("-3");
        assertEquals("25", host.text());
        assertFalse(host.service.isInputViewShown());
        host.reshow();
        host.type("12");
        host.swipe("right");
        host.type("341");
        host.swipe("left");
        assertEquals("34", host.service.mComposing.toString());
        host.swipe("down");
        assertEquals("251234", host.text());
        assertFalse(host.service.isInputViewShown());
    }

    /** Hardware keys compose in text fields and go straight to the app elsewhere; Back closes a popup. */
    @Test
    public void hardwareKeys() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        // On the stroke keyboard a letter key is not composed, while digits 2, 5 and 1 are; DEL
        // removes the last stroke, leaving 25 with 中国 first in the word row.
        host.hardKey(KeyEvent.KEYCODE_A, 0);
        assertEquals(0, host.service.mComposing.length());
        host.hardKey(KeyEvent.KEYCODE_2, 0);
        host.hardKey(KeyEvent.KEYCODE_5, 0);
        host.hardKey(KeyEvent.KEYCODE_1, 0);
        host.hardKey(KeyEvent.KEYCODE_DEL, 0);
        assertEquals("25", host.service.mComposing.toString());
        assertEquals("中国", host.row(false).get(0));
        host.hardKey(KeyEvent.KEYCODE_SPACE, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
        assertEquals("android", host.text());

        host.press("-10");
        host.tapPopup(host.longPress(":-)"), "B-)");
        host.press("a");
        assertEquals("androidB-)a", host.text());
        host.longPress(":-)");
        // Back is taken by the service while a popup is open: the popup closes and the keyboard
        // stays shown.
        host.hardKey(KeyEvent.KEYCODE_BACK, 0);
        assertFalse(host.popupShown());
        assertTrue(host.service.isInputViewShown());

        ImeHost password = new ImeHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        password.hardKey(KeyEvent.KEYCODE_2, 0);
        assertEquals("2", password.text());
        assertEquals(0, password.service.mComposing.length());
    }

    /** Number fields start on the symbols keyboard; the enter key follows imeOptions. */
    @Test
    public void fieldTypesChooseKeyboardAndEnterKey() throws Exception {
        ImeHost number = new ImeHost(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_GO);
        assertEquals("1", first(number));
        assertEquals("前往", number.key("10").label.toString());
        ImeHost search = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        assertEquals("一", first(search));
        assertEquals(null, search.key("10").label);
        assertNotNull(search.key("10").icon);
    }

    /** With sound and shake on, a key press plays raw/type and vibrates. */
    @Test
    public void keyFeedback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("sound", true).putBoolean("shake", true).commit();
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        host.press("1");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    /** The font size saved in settings sizes the strip when the keyboard next shows. */
    @Test
    public void fontSizeAppliesAtNextShow() throws Exception {
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        host.press("2");
        // Both heights are read after one stroke with the keyboard freshly shown, so they differ
        // only by the stored level.
        int middle = host.strip().getHeight();
        RuntimeEnvironment.getApplication().getSharedPreferences("seek", Context.MODE_PRIVATE).edit()
                .putInt("ringtone", 4).commit();
        host.reshow();
        host.press("2");
        assertEquals(middle + 8, host.strip().getHeight());
    }
}
