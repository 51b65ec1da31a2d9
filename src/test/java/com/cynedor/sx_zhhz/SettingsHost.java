package com.cynedor.sx_zhhz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the settings screen as the system does and clicks its items as a finger would: a tap on
 * the item's row, then the dialog that follows answered with a value and OK.
 */
public class SettingsHost {
    public final OpenSetting activity;

    public SettingsHost() {
        activity = Robolectric.buildActivity(OpenSetting.class).setup().get();
    }

    public Preference find(String key) {
        return activity.findPreference(key);
    }

    /** Each preference shown, as "title: summary", one a line. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        describe(activity.getPreferenceScreen(), sb);
        return sb.toString();
    }

    private void describe(PreferenceGroup group, StringBuilder sb) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            sb.append(p.getKey()).append(" | ").append(p.getTitle()).append(": ")
                    .append(p.getSummary() == null ? "" : p.getSummary()).append('\n');
            if (p instanceof PreferenceGroup) {
                describe((PreferenceGroup) p, sb);
            }
        }
    }

    /** Taps the item's row and returns the dialog it opened, or null. */
    public Dialog click(String key) {
        Dialog before = ShadowDialog.getLatestDialog();
        ListView list = activity.getListView();
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == find(key)) {
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
                awaitWork();
                Dialog after = ShadowDialog.getLatestDialog();
                return after != before && after != null && after.isShowing() ? after : null;
            }
        }
        throw new AssertionError("no item " + key + " on the screen");
    }

    /** Taps the item, gives its dialog the value (text, list entry or seek level) and answers OK. */
    public void set(String key, String value) {
        set(key, value, DialogInterface.BUTTON_POSITIVE);
    }

    /** The same, answering the text or seek dialog with the given button. */
    public void set(String key, String value, int button) {
        AlertDialog dialog = (AlertDialog) click(key);
        View content = dialog.getWindow().getDecorView();
        EditText edit = ImeHost.find(content, EditText.class);
        SeekBar seek = ImeHost.find(content, SeekBar.class);
        if (edit != null) {
            edit.setText(value);
        } else if (seek != null) {
            seek.setProgress(Integer.parseInt(value));
        } else {
            CharSequence[] values = ((android.preference.ListPreference) find(key)).getEntryValues();
            for (int i = 0; i < values.length; i++) {
                if (values[i].toString().equals(value)) {
                    dialog.getListView().performItemClick(null, i, i);
                    ImeHost.idle();
                    return;
                }
            }
            throw new AssertionError("no value " + value + " for " + key);
        }
        dialog.getButton(button).performClick();
        ImeHost.idle();
    }

    /** Waits for the threads the screen started (the sync) to end, then runs what they posted. */
    private static void awaitWork() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(OpenSetting.class.getName())) {
                try {
                    t.join(20000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        ImeHost.idle();
    }

    public static String describe(Dialog d) {
        View content = d.getWindow().getDecorView();
        TextView message = content.findViewById(android.R.id.message);
        return shadowOf(d).getTitle() + " / " + (message == null ? "" : message.getText());
    }

    /** Starts the activity of the intent and returns the text it shows. */
    public static String document(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, intent).setup().get();
        return ImeHost.find(shown.getWindow().getDecorView(), TextView.class).getText().toString();
    }

    public Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
