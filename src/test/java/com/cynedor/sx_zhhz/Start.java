/*
 * Two Robolectric runs that assert nothing and only print what they see, each driven by system
 * properties. keyboard first writes preferences from -Dprefs. It then builds an ImeHost for an
 * editor whose input type and IME action come from -Dfield and -Dime, and replays -Dkeys against
 * it. After each action it prints the editor state, the first media player's state, any vibration
 * and any activity started. settings can switch the resource qualifiers through -Dlocale, prints a
 * SettingsHost description and replays -Dclicks. Either run fails only when something throws.
 */
package com.cynedor.sx_zhhz;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The start: runs the keyboard in an editor and performs -Dkeys (comma-separated: a key's label
 * or code, or tap:X:Y on the strip), printing the editor's text after each; the frame is written
 * to target/keyboard.png. The settings start opens OpenSetting, lists its items and performs
 * -Dclicks (comma-separated: a key to tap, key=value to answer its dialog with OK, key~value
 * with Cancel), printing what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void keyboard() throws Exception {
        // Each entry is split on its first '=' only, so a value may itself contain '='. Entries
        // without '=', such as the empty default, are skipped.
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit();
        for (String pref : System.getProperty("prefs", "").split(",")) {
            String[] kv = pref.split("=", 2);
            if (kv.length == 2) {
                if (kv[0].equals("ringtone")) {
                    // ringtone goes as an int into the separate "seek" preferences file, not the
                    // default ones. A non-numeric value throws NumberFormatException.
                    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("seek", 0).edit()
                            .putInt("ringtone", Integer.parseInt(kv[1])).commit();
                } else if (kv[1].equals("true") || kv[1].equals("false")) {
                    // Only the exact strings "true" and "false" become booleans, so legend=true
                    // stores a boolean while legend=True stores a string.
                    prefs.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
                } else {
                    prefs.putString(kv[0], kv[1]);
                }
            }
        }
        // The preferences are committed before the ImeHost is built, so they are already stored
        // when it starts.
        prefs.commit();
        String field = System.getProperty("field", "text");
        // Any other value, including the default "text", falls back to plain TYPE_CLASS_TEXT.
        // password and email combine the text class with a variation flag.
        int inputType = field.equals("number") ? InputType.TYPE_CLASS_NUMBER
                : field.equals("phone") ? InputType.TYPE_CLASS_PHONE
                : field.equals("datetime") ? InputType.TYPE_CLASS_DATETIME
                : field.equals("password") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : field.equals("email") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : InputType.TYPE_CLASS_TEXT;
        String ime = System.getProperty("ime", "unspecified");
        // Reads the EditorInfo constant IME_ACTION_<NAME> by reflection, so -Dime=search gives
        // IME_ACTION_SEARCH. An unknown name throws NoSuchFieldException and ends the run.
        int imeOptions = EditorInfo.class.getField("IME_ACTION_" + ime.toUpperCase()).getInt(null);
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<ShadowMediaPlayer>();
        // The listener is set before the host exists, so players created while building the host
        // are captured too. Only the first one's state is printed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ImeHost host = new ImeHost(inputType, imeOptions);
        ShadowVibrator vibrator = org.robolectric.Shadows.shadowOf((android.os.Vibrator)
                host.service.getSystemService(android.content.Context.VIBRATOR_SERVICE));
        System.out.println("start -> " + shown(host));
        String keys = System.getProperty("keys", "");
        // Holds the view returned by the last long action, so a later popup action taps inside it.
        // A popup action before any long one passes null.
        android.inputmethodservice.KeyboardView popup = null;
        // An empty -Dkeys gives no actions, where split would give one empty action.
        for (String action : keys.isEmpty() ? new String[0] : keys.split(",")) {
            // The limit of 2 keeps "X:Y" of tap:X:Y together as parts[1]. A plain label has no ':'
            // and stays whole in parts[0].
            String[] parts = action.split(":", 2);
            if (parts[0].equals("tap")) {
                String[] xy = parts[1].split(":");
                host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            } else if (parts[0].equals("swipe")) {
                host.swipe(parts[1]);
            } else if (parts[0].equals("hw") || parts[0].equals("althw")) {
                // hw:A sends KEYCODE_A with no meta state. althw sends the same key with both ALT
                // meta flags.
                host.hardKey(KeyEvent.keyCodeFromString("KEYCODE_" + parts[1]),
                        parts[0].equals("hw") ? 0 : KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
            } else if (parts[0].equals("long")) {
                popup = host.longPress(parts[1]);
            } else if (parts[0].equals("popup")) {
                host.tapPopup(popup, parts[1]);
            } else if (action.equals("reshow")) {
                host.reshow();
            } else {
                host.press(action);
            }
            System.out.println(action + " -> " + shown(host)
                    + (players.isEmpty() ? "" : ", sound " + players.get(0).getState())
                    + (vibrator.isVibrating() ? ", vibrating " + vibrator.getMilliseconds() + " ms" : ""));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each started
            // activity is printed once, after the action that started it.
            android.content.Intent next = org.robolectric.Shadows.shadowOf(host.service.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("   started " + next.getComponent().getClassName());
            }
        }
        // The frame is written after all actions, so it shows the final state.
        host.png("target/keyboard.png");
        System.out.println("frame written to target/keyboard.png");
    }

    private static String shown(ImeHost host) throws Exception {
        if (!host.service.isInputViewShown()) {
            return "editor: " + host.text() + " | keyboard hidden";
        }
        // The keyboard is identified by the label of its first key. The enter key is the one
        // host.key finds for code 10, and it is reported as "icon" when it has one.
        Keyboard keyboard = host.keyboardView().getKeyboard();
        Keyboard.Key enter = host.key("10");
        return "editor: " + host.text() + " | strip: "
                + (host.stripShown() ? host.drawn(true) + " / " + host.drawn(false) : "hidden")
                + " | keyboard " + keyboard.getKeys().get(0).label + (host.popupShown() ? " with popup" : "") + (host.keyboardView().isShifted() ? " shifted" : "")
                + ", enter " + (enter.icon != null ? "icon" : enter.label) + ", strip height " + host.strip().getHeight();
    }

    @Test
    public void settings() throws Exception {
        // An empty -Dlocale leaves Robolectric's default qualifiers.
        if (!System.getProperty("locale", "").isEmpty()) {
            org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("locale"));
        }
        SettingsHost host = new SettingsHost();
        System.out.print(host.describe());
        String clicks = System.getProperty("clicks", "");
        for (String action : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            // Splits on the first '=' or '~'. An action containing '=' answers the dialog with
            // BUTTON_POSITIVE, otherwise with BUTTON_NEGATIVE, and the preference's summary is
            // printed afterwards.
            String[] kv = action.split("[=~]", 2);
            if (kv.length == 2) {
                host.set(kv[0], kv[1], action.contains("=") ? android.content.DialogInterface.BUTTON_POSITIVE
                        : android.content.DialogInterface.BUTTON_NEGATIVE);
                System.out.println(action + " -> " + host.find(kv[0]).getSummary());
                continue;
            }
            // A dialog is reported ahead of any started activity. "nothing" means neither
            // appeared.
            android.app.Dialog dialog = host.click(action);
            android.content.Intent next = host.nextActivity();
            String shown = dialog != null ? "dialog " + SettingsHost.describe(dialog)
                    : next != null ? "activity " + next.getComponent().getClassName() + " showing:\n"
                            + SettingsHost.document(next)
                    : "nothing";
            System.out.println(action + " -> " + shown);
            // zdyck.txt in the activity's files directory is printed only after clickTongbu, and
            // only if it exists.
            java.io.File words = new java.io.File(host.activity.getFilesDir(), "zdyck.txt");
            if (action.equals("clickTongbu") && words.exists()) {
                System.out.print("zdyck.txt:\n" + new String(java.nio.file.Files.readAllBytes(words.toPath()), "UTF-8"));
            }
        }
    }
}
