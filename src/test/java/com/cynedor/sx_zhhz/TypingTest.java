/*
 * Robolectric tests that type on an ImeHost bound to a plain text editor and check three things:
 * the composing stroke code, the two candidate rows and the editor text. In these assertions
 * row(true) holds single characters and row(false) holds words, phrases or links. A fresh host is
 * built before each test. Preferences written through pref are expected to apply to the strokes
 * typed after them without rebuilding the host. Data is seeded the same way, through the gsc.db
 * database or the private file zdyck.txt.
 */
package com.cynedor.sx_zhhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.InputType;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Strokes typed on the keyboard on screen, candidates tapped in the strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypingTest {
    /**
     * The Robolectric application, used for preferences, the gsc.db database and private files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ImeHost host;

    @Before
    public void start() throws Exception {
        // Each test starts with TYPE_CLASS_TEXT and imeOptions 0.
        host = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
    }

    /**
     * Booleans are stored as booleans and every other value is cast to String, so a value such as
     * an Integer throws ClassCastException.
     */
    private void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, (String) value);
        }
        e.commit();
    }

    /**
     * -5 is Keyboard.KEYCODE_DELETE. Each press removes one stroke, as the backspace test shows,
     * so a four-stroke code takes four presses.
     */
    private void clear() {
        while (host.service.mComposing.length() > 0) {
            host.press("-5");
        }
    }

    private static List<String> list(String... words) {
        return Arrays.asList(words);
    }

    @Test
    public void strokesFillCharactersAndWords() throws Exception {
        host.type("25");
        assertEquals(list("口", "山", "日", "国", "明", "时", "早", "是", "星", "晚", "景", "最", "量", "晨", "晴",
                "昌", "晶", "暑", "中", "水"), host.row(true));
        assertEquals(list("中国", "中华", "中文", "中华人民共和国"), host.row(false));
        clear();
        host.type("3331");
        // The second entry is one supplementary character, written as a UTF-16 surrogate pair.
        assertEquals(list("微笑", "\uD83D\uDE00"), host.row(false));
        clear();
        host.type("13");
        assertEquals(list("大笑", "\uD83D\uDE01", "百度", "http://www.baidu.com"), host.row(false));
    }

    @Test
    public void traditionalDictionaryAndHongKongExtension() throws Exception {
        pref("language", "traditional");
        host.type("2512");
        assertEquals(list("中", "國"), host.row(true));
        assertEquals(list("中華", "中華人民共和國"), host.row(false));
        clear();
        host.type("2515");
        // With hkExtension unset, 2515 matches nothing and its last stroke becomes the '?'
        // wildcard.
        assertEquals("251?", host.service.mComposing.toString());
        assertFalse(host.row(true).contains("㗎") || host.row(true).contains("嘅"));
        clear();
        // The values "1" and "2" each bring in a different character for the same code.
        pref("hkExtension", "1");
        host.type("2515");
        assertEquals(list("㗎"), host.row(true));
        clear();
        pref("hkExtension", "2");
        host.type("2515");
        assertEquals(list("嘅"), host.row(true));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void flaggedCharacterHiddenOnTaiwanWithSimplified() throws Exception {
        pref("language", "simplified");
        // Under zh-rTW qualifiers, 112 lists only 王 with simplified selected, but lists 干 before
        // it with traditional.
        host.type("112");
        assertEquals(list("王"), host.row(true));
        clear();
        pref("language", "traditional");
        host.type("112");
        assertEquals(list("干", "王"), host.row(true));
    }

    @Test
    public void wildcardStrokeAndNoMatchRetry() throws Exception {
        // A trailing '?' matches any stroke, and the expected order differs from that of plain 25.
        host.type("25?");
        assertEquals(list("口", "日", "国", "明", "时", "早", "是", "星", "晚", "景", "最", "量", "晨", "晴", "昌",
                "晶", "暑", "中", "山", "水"), host.row(true));
        clear();
        // Traced from the assertions: 55 matches nothing, so it becomes 5?. Typing 511 after it
        // gives 5?511, and that is expected to end as 5?51, with the last stroke dropped rather
        // than turned into '?'.
        host.type("55");
        assertEquals("5?", host.service.mComposing.toString());
        assertEquals(list("尽", "民", "好"), host.row(true));
        host.type("511");
        assertEquals("5?51", host.service.mComposing.toString());
        assertEquals(list("民"), host.row(true));
    }

    @Test
    public void pickCommitsAndAssociates() throws Exception {
        pref("legend", true);
        host.type("2512");
        host.tapWord("中");
        assertEquals("中", host.text());
        assertTrue(host.stripShown());
        assertEquals(list("国", "华", "文"), host.row(true));
        assertEquals(list("国人", "华人民共和国"), host.row(false));

        // Seeds a row in the gsc table. Picking its first line should then offer the second line,
        // with a full-width comma in front, as a word.
        ContentValues row = new ContentValues();
        row.put("first", "床前明月光");
        row.put("second", "疑是地上霜");
        new MyDatabaseHelper(context, "gsc.db", null, 1).getWritableDatabase().insert("gsc", null, row);
        host.type("414325");
        host.tapWord("床前明月光");
        assertEquals("中床前明月光", host.text());
        assertEquals(list("，疑是地上霜"), host.row(false));

        // With legend off, a pick commits and hides the strip, though row(true) still holds the
        // last candidates.
        pref("legend", false);
        host.type("2512");
        host.tapWord("中");
        assertEquals("中床前明月光中", host.text());
        assertFalse(host.stripShown());
        assertEquals(list("中"), host.row(true));
    }

    @Test
    public void arrowsPageThroughCandidates() throws Exception {
        host.type("2511");
        List<String> all = host.row(true);
        List<String> first = host.drawn(true);
        List<String> seen = new ArrayList<String>(first);
        int w = host.strip().getWidth(), h = host.strip().getHeight();
        // A tap 30 px inside the right edge at three quarters of the height pages down; with h=100
        // that is y=75. At most five pages are visited, and paging stops once flag_down is no
        // longer 1. The pages put end to end must equal the full row, so they neither overlap nor
        // skip.
        for (int i = 0; i < 5 && host.strip().flag_down == 1; i++) {
            host.tap(w - 30, h * 3 / 4);
            seen.addAll(host.drawn(true));
        }
        assertTrue(first.size() < all.size());
        assertEquals(all, seen);
        List<String> back = new ArrayList<String>();
        for (int i = 0; i < 5 && host.strip().flag_up == 1; i++) {
            host.tap(w - 30, h / 4);
            // Each page is put in front, so paging back rebuilds a prefix of the full row.
            back.addAll(0, host.drawn(true));
        }
        assertEquals(all.subList(0, back.size()), back);
    }

    @Test
    public void backspaceShortensCodeThenDeletesInEditor() throws Exception {
        host.type("2512");
        // One press turns 2512 into 251, whose first candidate is 口.
        host.press("-5");
        assertEquals("251", host.service.mComposing.toString());
        assertEquals("口", host.row(true).get(0));
        clear();
        host.press("-51");
        // With nothing composing, -5 deletes in the editor.
        host.press("-5");
        assertEquals("", host.text());
        host.type("2512");
        host.tapWord("中");
        host.press("-5");
        assertEquals("", host.text());
        assertFalse(host.stripShown());
    }

    @Test
    public void symbolKeysListAndCommitSymbols() throws Exception {
        host.press("0");
        assertEquals("，", host.row(true).get(0));
        assertEquals("…", host.row(false).get(0));
        host.tapWord("…");
        // The assertion expects ?, -50, -51 and -56 to add ？，。！ in that order.
        host.press("?");
        host.press("-50");
        host.press("-51");
        host.press("-56");
        assertEquals("…？，。！", host.text());
    }

    @Test
    public void userPhrasesComeFirst() throws Exception {
        try (FileOutputStream out = context.openFileOutput("zdyck.txt", Context.MODE_PRIVATE)) {
            // Lines are a code, a space and a phrase. The blank line and 1331 are not asserted on.
            out.write("2532 中华民族\n\n1331 大笑话\n".getBytes("UTF-8"));
        }
        // The host is started again after the file is written, and the user phrase is then
        // expected first.
        host.start();
        host.type("2532");
        assertEquals(list("中华民族", "中华", "中华人民共和国"), host.row(false));
    }
}
