package com.cynedor.sx_zhhz;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the keyboard in an editor and performs -Dkeys (comma-separated: a key's label
 * or code, or tap:X:Y on the strip), printing the editor's text after each; the frame is written
 * to target/keyboard.png. The settings start opens OpenSetting, lists its items and performs
 * -Dclicks (comma-separated: a key to tap, or key=value to answer its dialog), printing what
 * follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void keyboard() throws Exception {
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit();
        for (String pref : System.getProperty("prefs", "").split(",")) {
            String[] kv = pref.split("=", 2);
            if (kv.length == 2) {
                if (kv[1].equals("true") || kv[1].equals("false")) {
                    prefs.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
                } else {
                    prefs.putString(kv[0], kv[1]);
                }
            }
        }
        prefs.commit();
        ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
        System.out.println("keyboard: " + host.keyboardView().getKeyboard().getKeys().size() + " keys");
        String keys = System.getProperty("keys", "");
        for (String action : keys.isEmpty() ? new String[0] : keys.split(",")) {
            if (action.startsWith("tap:")) {
                String[] xy = action.split(":");
                host.tap(Integer.parseInt(xy[1]), Integer.parseInt(xy[2]));
            } else {
                host.press(action);
            }
            System.out.println(action + " -> editor: " + host.text() + " | strip: "
                    + (host.stripShown() ? host.drawn(true) + " / " + host.drawn(false) : "hidden"));
        }
        host.png("target/keyboard.png");
        System.out.println("frame written to target/keyboard.png");
    }

    @Test
    public void settings() throws Exception {
        SettingsHost host = new SettingsHost();
        System.out.print(host.describe());
        String clicks = System.getProperty("clicks", "");
        for (String action : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            String[] kv = action.split("=", 2);
            if (kv.length == 2) {
                host.set(kv[0], kv[1]);
                System.out.println(action + " -> " + host.find(kv[0]).getSummary());
                continue;
            }
            android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.app.Dialog dialog = host.click(action);
            android.content.Intent next = host.nextActivity();
            String shown = dialog != null ? "dialog " + SettingsHost.describe(dialog)
                    : next != null ? "activity " + next.getComponent().getClassName()
                    : "dialog " + host.awaitDialog(before, 5000);
            System.out.println(action + " -> " + shown);
        }
    }
}
