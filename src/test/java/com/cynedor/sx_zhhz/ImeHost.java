package com.cynedor.sx_zhhz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host's part for the keyboard service under Robolectric: an editor in an activity, the
 * real service with a window token, bound and started on the editor's connection, and a frame
 * drawn after each action as the screen would.
 */
public class ImeHost {
    public final EditText editor;
    public final sx_zhhz service;
    public final InputMethod inputMethod;
    private final Dialog window;

    public ImeHost(int inputType, int imeOptions) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        activity.setContentView(editor);
        editor.requestFocus();
        // the editor's window has the focus, so key events from the keyboard reach it
        editor.getViewRootImpl().windowFocusChanged(true);
        idle();
        // the device plays raw/type: the media player is told what the resource holds
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName()
                + "/" + R.raw.type), new ShadowMediaPlayer.MediaInfo(25, 0));
        service = Robolectric.buildService(sx_zhhz.class).create().get();
        Binder token = new Binder();
        field(InputMethodService.class, "mToken").set(service, token);
        window = (Dialog) field(InputMethodService.class, "mWindow").get(service);
        Method setToken = window.getClass().getDeclaredMethod("setToken", android.os.IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, token);
        inputMethod = service.onCreateInputMethodInterface();
        // the system's side: a request of the keyboard to hide itself hides its window
        InputMethodPrivilegedOperations ops =
                (InputMethodPrivilegedOperations) field(InputMethodService.class, "mPrivOps").get(service);
        ops.set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return token;
                    }
                    if (method.getName().equals("hideMySoftInput")) {
                        new Handler(Looper.getMainLooper()).post(service::hideWindow);
                    }
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof CompletableFuture) {
                            ((CompletableFuture<?>) arg).complete(null);
                        }
                    }
                    return null;
                }));
        start();
        service.showWindow(true);
        frame();
    }

    /** Binds and starts input on a fresh connection of the editor, as the system does on focus. */
    public void start() {
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        inputMethod.bindInput(new InputBinding(connection, null, Process.myUid(), Process.myPid()));
        inputMethod.startInput(connection, info);
        idle();
    }

    /** Hides the keyboard and shows it again on the editor, as when the field is left and re-entered. */
    public void reshow() {
        service.hideWindow();
        start();
        service.showWindow(true);
        frame();
    }

    /** A swipe on the keyboard, as KeyboardView reports it: left, right, down or up. */
    public void swipe(String direction) {
        switch (direction) {
            case "left": service.swipeLeft(); break;
            case "right": service.swipeRight(); break;
            case "down": service.swipeDown(); break;
            default: service.swipeUp(); break;
        }
        frame();
    }

    /** A key of a hardware keyboard: the service sees it first, the editor gets what it leaves. */
    public void hardKey(int keyCode, int meta) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(t, t, action, keyCode, 0, meta);
            boolean taken = action == KeyEvent.ACTION_DOWN ? service.onKeyDown(keyCode, event) : service.onKeyUp(keyCode, event);
            if (!taken) {
                editor.dispatchKeyEvent(event);
            }
        }
        frame();
    }

    public String text() {
        return editor.getText().toString();
    }

    public KeyboardView keyboardView() {
        return find(window.getWindow().getDecorView(), KeyboardView.class);
    }

    public CandidateView strip() {
        return find(window.getWindow().getDecorView(), CandidateView.class);
    }

    /** The key on screen by its label, the character of its code (a stroke "1" to "5"), or its code. */
    public Keyboard.Key key(String name) {
        List<Keyboard.Key> keys = keyboardView().getKeyboard().getKeys();
        for (int by = 0; by < 3; by++) {
            for (Keyboard.Key key : keys) {
                String code = String.valueOf(key.codes[0]);
                if (name.equals(by == 0 ? String.valueOf(key.label) : by == 1 ? String.valueOf((char) key.codes[0]) : code)) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + name + " on the keyboard shown");
    }

    /** Presses a key as KeyboardView calls its listener. */
    public void press(String name) {
        Keyboard.Key key = key(name);
        service.onPress(key.codes[0]);
        if (key.text != null) {
            service.onText(key.text);
            service.onRelease(-1);
        } else {
            service.onKey(key.codes[0], key.codes);
            service.onRelease(key.codes[0]);
        }
        frame();
    }

    /** Holds a finger on a key until the keyboard opens the key's popup, and returns the popup. */
    public KeyboardView longPress(String name) throws Exception {
        Keyboard.Key key = key(name);
        long t = SystemClock.uptimeMillis();
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                key.x + key.width / 2, key.y + key.height / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        frame();
        return (KeyboardView) field(KeyboardView.class, "mMiniKeyboard").get(keyboardView());
    }

    /** Taps the key with the label in a popup keyboard. */
    public void tapPopup(KeyboardView popup, String label) {
        for (Keyboard.Key key : popup.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                long t = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    popup.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * action, action,
                            key.x + key.width / 2, key.y + key.height / 2, 0));
                }
                frame();
                return;
            }
        }
        throw new AssertionError("no key " + label + " in the popup");
    }

    public boolean popupShown() throws Exception {
        return ((android.widget.PopupWindow) field(KeyboardView.class, "mPopupKeyboard").get(keyboardView())).isShowing();
    }

    /** Presses the keys of a code, one character each (strokes "1" to "5", "?"). */
    public void type(String code) {
        for (char c : code.toCharArray()) {
            press(String.valueOf(c));
        }
    }

    public void tap(int x, int y) {
        CandidateView strip = strip();
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** Words shown in the strip's upper (characters) or lower (words) row. */
    @SuppressWarnings("unchecked")
    public List<String> row(boolean upper) throws Exception {
        return (List<String>) field(CandidateView.class, upper ? "s_mSuggestions" : "mSuggestions").get(strip());
    }

    /** The words of a row that the last frame drew. */
    public List<String> drawn(boolean upper) throws Exception {
        int n = field(CandidateView.class, upper ? "Drawed_Zi_Num" : "Drawed_Ci_Num").getInt(strip());
        return row(upper).subList(0, n);
    }

    /** Taps the middle of a word drawn in the strip. */
    public void tapWord(String word) throws Exception {
        for (boolean upper : new boolean[] {true, false}) {
            int i = row(upper).indexOf(word);
            if (i >= 0) {
                int[] xs = (int[]) field(CandidateView.class, upper ? "s_mWordX" : "mWordX").get(strip());
                int h = strip().getHeight();
                tap(xs[i] + 8, upper ? h / 4 : h * 3 / 4);
                return;
            }
        }
        throw new AssertionError("no " + word + " in the strip");
    }

    public boolean stripShown() {
        View frame = (View) strip().getParent();
        return frame.getVisibility() == View.VISIBLE && service.isInputViewShown();
    }

    /** Runs what is posted and draws the keyboard window as the screen would. */
    public Bitmap frame() {
        idle();
        View decor = window.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void png(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
