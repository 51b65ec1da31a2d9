/*
 * Drives the OpenSetting preference screen through SettingsHost, which taps rows and answers their
 * dialogs. It checks summaries, stored values, the help document picked by locale and the
 * user-word sync against a local WordService. Some tests then build an ImeHost to show that stored
 * choices change the keyboard started afterwards; the sync test takes its server port from the
 * sx_zhhz.wordservice system property.
 */
package com.cynedor.sx_zhhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wordservice.WordService;

@RunWith(RobolectricTestRunner.class)
public class OpenSettingTest {

    private static String summary(SettingsHost host, String key) {
        return host.find(key).getSummary().toString();
    }

    /** The screen opens with summaries from the stored values, defaults when none. */
    @Test
    public void opensWithSummaries() {
        SettingsHost host = new SettingsHost();
        // With nothing stored the font summary is 中, which the dialog test shows as progress 2 on
        // a 0 to 4 bar.
        assertEquals("中", summary(host, "seek"));
        assertEquals("笔画键盘", summary(host, "keyboard_style"));
        assertEquals("不显示香港扩展字", summary(host, "hkExtension"));
        assertEquals("简体中文", summary(host, "language"));
    }

    /** A choice updates its summary and is what the keyboard started next uses. */
    @Test
    public void choicesUpdateSummaryAndKeyboard() throws Exception {
        SettingsHost host = new SettingsHost();
        host.set("keyboard_style", "classic");
        host.set("language", "traditional");
        // The list is answered by entry value, 2, while the summary shows the entry text.
        host.set("hkExtension", "2");
        assertEquals("经典键盘", summary(host, "keyboard_style"));
        assertEquals("繁體中文", summary(host, "language"));
        assertEquals("香港扩展字二", summary(host, "hkExtension"));
        host.set("keyboard_style", "line3");
        assertEquals("三行键盘", summary(host, "keyboard_style"));

        ImeHost keyboard = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
        assertEquals(-5, keyboard.keyboardView().getKeyboard().getKeys().get(6).codes[0]);
        keyboard.type("2515");
        // The expected 嘅 in the character row depends on the choices above, all stored before this
        // ImeHost was built.
        assertEquals("嘅", keyboard.row(true).get(0));
    }

    /** The font size dialog: OK saves the level and its summary, Cancel keeps the old one. */
    @Test
    public void fontSizeDialog() {
        SettingsHost host = new SettingsHost();
        AlertDialog dialog = (AlertDialog) host.click("seek");
        SeekBar bar = dialog.findViewById(R.id.ringtone);
        TextView label = dialog.findViewById(R.id.currentSize);
        assertEquals(4, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertEquals("当前字体大小：中", label.getText().toString());
        // The label follows the bar at once, before any button, while the stored level changes
        // only on OK.
        bar.setProgress(4);
        assertEquals("当前字体大小：极大", label.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeHost.idle();
        // getInt defaults to -1, so a level that was never saved cannot pass as 4.
        assertEquals(4, host.activity.getSharedPreferences("seek", Context.MODE_PRIVATE).getInt("ringtone", -1));
        assertEquals("极大", summary(host, "seek"));

        dialog = (AlertDialog) host.click("seek");
        ((SeekBar) dialog.findViewById(R.id.ringtone)).setProgress(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ImeHost.idle();
        assertEquals(4, host.activity.getSharedPreferences("seek", Context.MODE_PRIVATE).getInt("ringtone", -1));
        assertEquals("极大", summary(host, "seek"));
    }

    /** On a CN locale: no HK extension item; help opens the simplified document. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaLocale() throws Exception {
        SettingsHost host = new SettingsHost();
        // On this locale the item is removed from the screen, so find returns null.
        assertNull(host.find("hkExtension"));
        host.click("help");
        Intent intent = host.nextActivity();
        assertEquals(HelpDocumentation.class.getName(), intent.getComponent().getClassName());
        // document starts the activity of the intent and reads its TextView, so this checks the
        // simplified asset, not only the class.
        assertTrue(SettingsHost.document(intent).startsWith("笔画输入法帮助"));
    }

    /** Elsewhere: help opens the traditional document. */
    @Test
    @Config(qualifiers = "zh-rHK")
    public void helpElsewhereIsTraditional() throws Exception {
        SettingsHost host = new SettingsHost();
        host.click("help");
        Intent intent = host.nextActivity();
        assertEquals(HelpDocumentation_t.class.getName(), intent.getComponent().getClassName());
        assertTrue(SettingsHost.document(intent).startsWith("筆畫輸入法說明"));
    }

    /** The sync writes the user's words and seeds the gsc table once; the error dialogs. */
    @Test
    public void syncUserWords() throws Exception {
        // The stub serves the users listed in stubs/wordservice/users.txt on the port taken from
        // the property.
        WordService service = new WordService(new URL(System.getProperty("sx_zhhz.wordservice")).getPort(),
                Paths.get("stubs/wordservice/users.txt"));
        SettingsHost host = new SettingsHost();
        // Opening runs onCreate, which creates gsc when the database file is new, so the counts
        // below work before any sync.
        SQLiteDatabase db = new MyDatabaseHelper(host.activity, "gsc.db", null, 1).getReadableDatabase();
        try {
            host.set("tongbuciku", "alice@example.com");
            assertEquals("alice@example.com", summary(host, "tongbuciku"));
            // click waits for the sync thread and runs what it posted, so the dialog returned is
            // the result; 3 words matches the three lines of zdyck.txt, each strokes, a space,
            // then the word.
            assertEquals("同步成功 / 共同步3个词！", SettingsHost.describe(host.click("clickTongbu")));
            assertEquals("2532 中华民族\n3253 你好吗\n4143 床前\n",
                    new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "zdyck.txt").toPath()), "UTF-8"));
            assertEquals(4, DatabaseUtils.queryNumEntries(db, "gsc"));
            assertEquals("疑是地上霜", DatabaseUtils.stringForQuery(db,
                    "select second from gsc where first = ?", new String[] {"床前明月光"}));
            // A second sync still leaves 4 rows, so rows already seeded are not added again.
            host.click("clickTongbu");
            assertEquals(4, DatabaseUtils.queryNumEntries(db, "gsc"));

            ImeHost keyboard = new ImeHost(InputType.TYPE_CLASS_TEXT, 0);
            keyboard.type("2532");
            // Strokes 2532 from the file now bring 中华民族 first in the word row.
            assertEquals("中华民族", keyboard.row(false).get(0));

            host.set("tongbuciku", "nobody");
            assertEquals("请输入正确ID / 并没有此ID！", SettingsHost.describe(host.click("clickTongbu")));
        } finally {
            service.stop();
        }
        // With the server stopped, the sync cannot connect and shows the third dialog.
        assertEquals("同步失败 / 无法连接服务器！", SettingsHost.describe(host.click("clickTongbu")));
    }
}
