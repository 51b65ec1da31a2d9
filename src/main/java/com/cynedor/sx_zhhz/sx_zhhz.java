/*
 * An Android input method that turns a typed key sequence, held in mComposing, into candidate
 * Chinese characters and phrases and commits the chosen one to the focused editor. On-screen keys
 * arrive through onKey and hardware keys through onKeyDown, translateKeyDown and onKey; on the
 * stroke layout handleCharacter and zhhz_delete look up the sequence with SearchMB or SearchMB_t,
 * chosen by the language preference, add matching user phrases from zdyck.txt, and push two lists
 * to CandidateView. onInitializeInterface must build the keyboards and searchers before
 * onCreateInputView attaches them, and onStartInputView rebuilds the stroke layout from
 * preferences each time the view starts. mComposing, mCurKeyboard, mCompletionOn and the idx/Zdyck
 * tables are shared by all these paths.
 */
package com.cynedor.sx_zhhz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class sx_zhhz extends InputMethodService 
        implements KeyboardView.OnKeyboardActionListener {
      /**
       * Charset used to decode the bytes of zdyck.txt in onStartInput.
       */
      public static final String ENCODING = "UTF-8";
    /**
     * Created in onCreate; onPress drives it on every key press and onStartInputView resets it.
     */
    private SoundMotionEffect effect;
     static final boolean DEBUG = false;
    /**
     * Set by the constructor so getInstance and the language checks can reach the most recently
     * constructed service.
     */
    private static sx_zhhz mSelf = null;

    /**
     * Constant gate in onKeyDown: hardware keys go through translateKeyDown only while it is true
     * and prediction is on.
     */
    static final boolean PROCESS_HARD_KEYS = true;
    
    private LatinKeyboard mAlphabetKeyboard;
    private LatinKeyboard mSymbolsKeyboard;
    private LatinKeyboard mSymbolsShiftedKeyboard;
    private LatinKeyboard mZhhzKeyboard;
    /**
     * The key sequence being typed. A lone "-" marks symbol mode, entered by key code 0 in
     * handleCharacter. It is public and passed by reference to CandidateView through
     * setSuggestions.
     */
    public StringBuilder mComposing = new StringBuilder();

    
    private KeyboardView mInputView;
    private CandidateView mCandidateView;
    
    /**
     * Searchers for simplified (smb) and traditional (smb_t) output; both are created once in
     * onInitializeInterface and used by every lookup.
     */
    public SearchMB smb; 
    public SearchMB_t smb_t; 
    /**
     * Cycles 0, 1, 2 on each shift press on the alphabet keyboard; the value 2 means caps lock
     * (see checkToggleCapsLock).
     */
    private int mCapsLockCount = 0;
    private boolean mCapsLock;

    
    private boolean mPredictionOn;
    /**
     * Set to true after a lookup yields candidates and cleared when one is picked; swipeRight
     * commits only while it is true, and updateCandidates does nothing while it is true.
     */
    private boolean mCompletionOn;
    private int mLastDisplayWidth;
    /**
     * Meta key state built by MetaKeyKeyListener from hardware key events; onStartInput clears it
     * only on a fresh start, not on a restart.
     */
    private long mMetaState;
    /**
     * mZhhzKeyboard is still null when this initializer runs, so this field holds null until
     * onStartInput assigns a keyboard.
     */
    private LatinKeyboard mCurKeyboard = mZhhzKeyboard;
    
    /**
     * Characters that onKey sends straight to the editor instead of adding to the code; loaded
     * from resources in onCreate.
     */
    private String mWordSeparators;
    private MyDatabaseHelper dbHelper;
    /**
     * Parallel tables of up to 20 user entries: idx[i] is a code and Zdyck[i] the phrase offered
     * when the composed code equals it. Both are filled from zdyck.txt in onStartInput.
     */
    private final String idx[] ={"","","","","","","","","","","","","","","","","","","",""};
    private final String Zdyck[] ={"","","","","","","","","","","","","","","","","","","",""};

    /**
     * Entry i of mEmoji (simplified) or mEmoji_t (traditional) names a phrase; when a looked-up
     * phrase equals it, entry i of mEmojiCode is offered as an extra candidate. The three arrays
     * must keep the same order and length.
     */
    private final String mEmoji[]={"暴雨","笑哭","大笑","微笑","亲亲",
    						  	"举手","白眼","旗帜","火车","生气",
    						  	"建筑","祈祷","百度","京东","新浪",
    						  	"网易","点赞","无语","男厕","女厕",
    						  	"发呆","淘宝网","建设银行","新华网","交通银行",
    						  	"中央电视台","火车票","当当网","腾讯","火箭",
    						  	"十二点钟","十一点钟","十点钟","九点钟","八点钟",
    						  	"七点钟","六点钟","五点钟","飞机","笑哭",
    						  	"汗颜","哈哈","生气","地铁","红绿灯",
    						  	"新华网","中国联通","中国电信","香烟","四点钟",
    						  	"三点钟","两点钟","一点钟","魔鬼","男厕所",
    						  	"女厕所","猴子","迅雷","农业银行","去哪儿",
    						  	"携程","中国银行","搜狐","招商银行","凤凰网",
    						  	"人民网","当当"};
    
    private final String mEmoji_t[]={"暴雨","笑哭","大笑","微笑","親親",
			  					"舉手","白眼","旗幟","火車","生氣",
			  					"公司","祈禱","百度","京東","新浪",
			  					"網易","點贊","無語","男廁","女廁",
			  					"髮呆","淘寶網","建設銀行","新華網","交通銀行",
			  					"中央電視颱","火車票","當當網","騰訊","火箭",
			  					"十二點鐘","十一點鐘","十點鐘","九點鐘","八點鐘",
			  					"七點鐘","六點鐘","五點鐘","飛機","笑哭",
			  					"汗顏","哈哈","生氣","地鐵","紅綠燈",
			  					"新華網","中國聯通","中國電信","香菸","四點鐘",
			  					"三點鐘","兩點鐘","一點鐘","魔鬼","男廁所",
			  					"女廁所","猴子","迅雷","農業銀行","去哪兒",
			  					"攜程","中國銀行","蒐狐","招商銀行","鳳凰網",
			  					"人民網","當當"};
   
    private final String mEmojiCode[]={"☔","\uD83D\uDE02","\uD83D\uDE01","\uD83D\uDE00",
    									"\uD83D\uDE18","\uD83D\uDE4B","\uD83D\uDE44",	
    									"\uD83D\uDEA9",	"\uD83D\uDE84",	"\uD83D\uDE21",
    									"\uD83D\uDE9E",	"\uD83D\uDE4C",	"http://www.baidu.com",
    									"http://www.jd.com","www.sina.com.cn","www.163.com",
    									"\uD83D\uDC4D","\uD83D\uDE13","\uD83D\uDEB9",
    									"\uD83D\uDEBA","\uD83D\uDE32","www.taobao.com",
    									"http://www.ccb.com/","http://www.xinhuanet.com/","http://www.bankcomm.com/",
    									"www.cctv.com","http://www.12306.cn/","http://www.dangdang.com/",
    									"https://www.qq.com/","\uD83D\uDE80","\uD83D\uDD5B",
    									"\uD83D\uDD5A","\uD83D\uDD59","\uD83D\uDD58",
    									"\uD83D\uDD57","\uD83D\uDD56","\uD83D\uDD55",
    									"\uD83D\uDD54","\uD83D\uDE81","\uD83D\uDE02",
    									"\uD83D\uDE05","\uD83D\uDE04","\uD83D\uDE24",
    									"\uD83D\uDE83","\uD83D\uDEA6","http://www.xinhuanet.com/",
    									"http://www.10010.com/","http://www.189.cn/","\uD83D\uDEAC",
    									" \uD83D\uDD53","\uD83D\uDD52","\uD83D\uDD51",
    									"\uD83D\uDD50","\uD83D\uDE08","\uD83D\uDEB9",
    									"\uD83D\uDEBA","\uD83D\uDE49","www.xunlei.com",
    									"www.abchina.com","www.qunar.com","www.ctrip.com",
    									"www.boc.cn","www.souhu.com","www.cmbchina.com",
    									"www.ifeng.com","www.people.com.cn","www.dangdang.com"  };

    public static enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,
        STATE_INPUT,
        STATE_COMPOSING,
        STATE_PREDICT,
        STATE_APP_COMPLETION,
    };

    /**
     * The framework creates the service through this constructor; recording the instance here is
     * what makes getInstance work.
     */
    public sx_zhhz() {
        super();
        mSelf = this;
    }

    /**
     * Builds a service attached to the given context without going through the framework's own
     * attach step.
     */
    public sx_zhhz(Context context) {
        this();
        attachBaseContext(context);
    }

  /**
   * Outside fullscreen mode the content top inset is raised to the visible top inset, so the
   * application behind is resized to clear the whole visible window, candidate strip included,
   * rather than only the keyboard.
   */
  @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Loads the word separators and creates the feedback object; both must exist before the first
     * key press reaches onKey or onPress.
     */
    @Override
        public void onCreate() {
        super.onCreate();
        mWordSeparators = getResources().getString(R.string.word_separators);
        effect = new SoundMotionEffect(this);
        }

    /**
     * Creates the searchers and all four keyboards. When a stroke keyboard already exists and the
     * display width is unchanged it returns early, so the keyboards are rebuilt only on first use
     * or a width change.
     */
    @Override
        public void onInitializeInterface() {
        if (mZhhzKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == mLastDisplayWidth) return;
            mLastDisplayWidth = displayWidth;
        }
        // The searchers are created only once and survive later width-triggered rebuilds.
        if (smb == null) {
            smb = new SearchMB(this);
        }
        if (smb_t == null) {
            smb_t = new SearchMB_t(this);
        }
      
        // Identity comparison works only because getKeyboardStyle returns one of three
        // string literals, which Java interns. A computed string would fall through to the zhhz_3
        // layout.
        if(getKeyboardStyle(this)=="classic")
        {
            
            mZhhzKeyboard = new LatinKeyboard(this, R.xml.zhhz_classics);
            
        }
        else if(getKeyboardStyle(this)=="stroke")
        {
            
            mZhhzKeyboard = new LatinKeyboard(this, R.xml.zhhz);
        }
        else
        {
            mZhhzKeyboard = new LatinKeyboard(this, R.xml.zhhz_3);
        }
        // The symbols, shifted symbols and alphabet layouts do not depend on preferences, unlike
        // the stroke layout above.
        mSymbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
        mSymbolsShiftedKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
        mAlphabetKeyboard = new LatinKeyboard(this, R.xml.qwerty);
        
        }

    /**
     * Inflates the keyboard view, routes its key actions to this service and starts it on the
     * stroke layout; onStartInputView later switches to mCurKeyboard.
     */
    @Override
        public View onCreateInputView() {
        mInputView = (KeyboardView) getLayoutInflater().inflate(
                R.layout.input, null);
        mInputView.setOnKeyboardActionListener(this);
        mInputView.setKeyboard(mZhhzKeyboard);
        return mInputView;
        }
    

/**
 * Builds the candidate strip and gives it this service, through which it calls back to pick or
 * hide candidates.
 */
@Override
    public View onCreateCandidatesView() {
        mCandidateView = new CandidateView(this);
        mCandidateView.setService(this);
        return mCandidateView;
    }

    /**
     * Runs for each new editor. It reloads the user phrase table from zdyck.txt in private
     * storage, clears the composing code, resets prediction flags and picks a keyboard from the
     * field's input class.
     */
    @Override
        public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
            // The file is read whole in 512-byte chunks into memory before decoding, so a
            // multi-byte character split across chunks still decodes correctly.
            FileInputStream fis=null;
            String FileName="zdyck.txt";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
            fis = openFileInput(FileName);
            byte[] buffer = new byte[512];
            int length = 0;
            while((length = fis.read(buffer)) != -1) {
            baos.write(buffer,0, length);
            }
            // One entry per line in the form "code phrase", e.g. "ab hello" gives idx "ab" and
            // phrase "hello". Only the first two space-separated tokens are used; a line without
            // both is skipped.
            String[] _zdyck = baos.toString(ENCODING).split("\n");
            // Only the first 20 lines are read because the tables have 20 slots. A slot whose line
            // is skipped, or lies past the end of a shorter file, keeps whatever it held before.
            for(int i=0; i<_zdyck . length && i<20; i++){
            String[] fields = _zdyck[i].split(" ");
            if(fields.length < 2) continue;
            idx[i] = fields[0];
            Zdyck[i] = fields[1];
            }
            } catch (FileNotFoundException e1) {
            // A missing file is reported and the tables are left unchanged, so lookups still run
            // against the earlier entries.
            e1.printStackTrace();
            System.out.println("not found");
            } catch (IOException e2) {
            e2.printStackTrace();
            } finally {
            try { if (fis != null) fis.close(); } catch (IOException e3) { e3.printStackTrace(); }
            }
        // Any code left from the previous field is discarded; updateCandidates then clears the
        // candidate list because the code is now empty.
        mComposing.setLength(0);
        updateCandidates();
        if (!restarting) {
            mMetaState = 0;
        }
        
        // Both flags start off and only the text case below turns them on again.
        mPredictionOn = false;
        mCompletionOn = false;
        
        // Number, date and phone fields get the symbols keyboard; text and all other fields get
        // the stroke keyboard, which onStartInputView rebuilds whenever the on-screen view starts.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                mCurKeyboard = mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_PHONE:
                mCurKeyboard = mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_TEXT:
                mCurKeyboard = mZhhzKeyboard;
                
                
                mPredictionOn = true;
                
                
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                // Password, e-mail, URI and filter fields switch prediction off, which also stops
                // hardware keys from going through translateKeyDown.
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    
                    mPredictionOn = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    mPredictionOn = false;
                }

                // For fields that show their own completions, completion mode follows fullscreen
                // mode.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    mPredictionOn = false;
                    mCompletionOn = isFullscreenMode();
                }
                
                updateShiftKeyState(attribute);
                break;

            default:
                mCurKeyboard = mZhhzKeyboard;
                updateShiftKeyState(attribute);
        }
        // Lets the chosen keyboard adapt its action key to the editor's IME options.
        mCurKeyboard.setImeOptions(getResources(), attribute.imeOptions);
        }

    /**
     * Drops any unfinished code without committing it, hides the candidates and returns to the
     * stroke layout for the next field.
     */
    @Override
        public void onFinishInput() {
        super.onFinishInput();
        mComposing.setLength(0);
        setCandidatesViewShown(false);

        mCurKeyboard = mZhhzKeyboard;
        if (mInputView != null) {
            mInputView.closing();
        }
        }

    /**
     * Rebuilds the stroke layout from the current keyboard_style preference every time the view
     * starts, so a style change in settings takes effect the next time the view opens. It needs
     * mInputView and mCandidateView to have been created already.
     */
    @Override
        public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        
      // The same literal comparison as in onInitializeInterface; a value other than classic or
      // stroke gives the zhhz_3 layout.
      if(getKeyboardStyle(this) == "classic"){
            
            mZhhzKeyboard = new LatinKeyboard(this, R.xml.zhhz_classics);}
            else if(getKeyboardStyle(this) == "stroke"){
            mZhhzKeyboard = new LatinKeyboard(this, R.xml.zhhz);}
            else{
            mZhhzKeyboard = new LatinKeyboard(this, R.xml.zhhz_3);}
            
            // The symbols keyboard chosen by onStartInput for number, date and phone fields stays.
            if (mCurKeyboard != mSymbolsKeyboard) mCurKeyboard=mZhhzKeyboard;
            mCurKeyboard.setImeOptions(getResources(), attribute.imeOptions);
            // The new keyboard is shown and any open popup is closed before the candidate strip is
            // redrawn.
            mInputView.setKeyboard(mCurKeyboard);
            mInputView.closing();
            
            
            mCandidateView.reDraw(this);
            effect.reset();
        }

    /**
     * When the cursor or selection moves away from the end of the composing region, the editor is
     * told to finish composing so the text stays as typed; mComposing itself is not cleared here.
     */
    @Override
        public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                int newSelStart, int newSelEnd,
                int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd
                    || newSelEnd != candidatesEnd)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    @Override
        public void onDisplayCompletions(CompletionInfo[] completions) {
        if (mCompletionOn) {
            if (completions == null) return;
            List<String> stringList = new ArrayList<String>();
            for (int i = 0; i < (completions != null ? completions.length : 0); i++) {
                CompletionInfo ci = completions[i];
                if (ci != null) stringList.add(ci.getText().toString());
            }
        }
        }

    /**
     * Turns a hardware key into a character using tracked meta state and feeds it to onKey as if
     * it were an on-screen key. It returns false when the key has no character or there is no
     * connection, so onKeyDown falls through to the default handling.
     */
    private boolean translateKeyDown(int keyCode, KeyEvent event) {
        // Meta state is updated before the lookup so Shift or Alt held with this key is applied,
        // then adjusted so one-shot meta keys are released after one key.
        mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState,
                keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
        mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
        InputConnection ic = getCurrentInputConnection();
        if (c == 0 || ic == null) {
            return false;
        }

        // A dead accent key is reduced to its base accent character before any combining.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }
       
        // If the last composed character combines with this key into an accented character, that
        // character replaces it. For example a pending accent plus a letter yields one composed
        // letter and the code shrinks by one.
        if (mComposing.length() > 0) {
            char accent = mComposing.charAt(mComposing.length() -1 );
            int composed = KeyEvent.getDeadChar(accent, c);
            if (composed != 0) {
                c = composed;
                mComposing.setLength(mComposing.length()-1);
            }
        }
        onKey(c, null);
        return true;
    }

   
    /**
     * Gives the keyboard view first chance at Back, lets the editor handle Enter, deletes from a
     * non-empty code on Delete, and sends other keys to translateKeyDown when prediction is on;
     * anything not consumed goes to the default handling.
     */
    @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && mInputView != null) {
                    if (mInputView.handleBack()) {
                        return true;
                    }
                }
                break;
                
            // Returning false leaves Enter unconsumed so it is handled outside this service.
            case KeyEvent.KEYCODE_ENTER:
                return false;  
           
                // Delete is taken here only while a code is being composed; with an empty code the
                // default handling deletes from the editor.
                case KeyEvent.KEYCODE_DEL:
                if (mComposing.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            default:
                // Alt+Space types "android" as key events
                if (keyCode == KeyEvent.KEYCODE_SPACE &&
                        (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        keyDownUp(KeyEvent.KEYCODE_A);
                        keyDownUp(KeyEvent.KEYCODE_N);
                        keyDownUp(KeyEvent.KEYCODE_D);
                        keyDownUp(KeyEvent.KEYCODE_R);
                        keyDownUp(KeyEvent.KEYCODE_O);
                        keyDownUp(KeyEvent.KEYCODE_I);
                        keyDownUp(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }

                
                
                // Only typing in prediction mode is translated, so password, e-mail and other
                // plain fields receive the raw key events.
                if (mPredictionOn && PROCESS_HARD_KEYS) {
                    if (translateKeyDown(keyCode, event)) {
                        return true;
                    }
                }
                
                break;
        }

        return super.onKeyDown(keyCode, event);
        }

    /**
     * Meta state is only tracked on key release while prediction is on, matching the key-down path
     * that uses it.
     */
    @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        if (mPredictionOn) {
            mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState,
                    keyCode, event);
        }
        
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Commits the raw code as typed text and empties the buffer; nothing happens when the code is
     * empty.
     */
    private void commitTyped(InputConnection inputConnection) {
        if (mComposing.length() > 0) {
            inputConnection.commitText(mComposing, mComposing.length());
            mComposing.setLength(0);
        }
    }

    /**
     * Updates shift only while the stroke keyboard is the one shown, setting it when caps lock is
     * on or the editor asks for capitals at the cursor.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        if (attr != null
                && mInputView != null && mZhhzKeyboard == mInputView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                // The caps mode depends on the field's input type and cursor position, for example
                // at the start of a sentence in a text field.
                caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }
            mInputView.setShifted(mCapsLock || caps != 0);
        }
    }

    
    /**
     * Sends a press and a release of the same key code to the editor, as a hardware key would.
     */
    private void keyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

   
    /**
     * Sends a separator to the editor: newline becomes an Enter key event, digits become their key
     * codes, and anything else is committed as text. For example '7' gives 7 plus KEYCODE_0, which
     * is KEYCODE_7.
     */
    private void sendKey(int keyCode) {
        switch (keyCode) {
            case '\n':
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
                }
                break;
        }
    }

    /**
     * Dispatches one key. Separators go straight to the editor; negative codes delete, shift,
     * close, switch layouts or open settings; every other code goes to handleCharacter.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // The separator check runs first, so a code that is also a separator character is never
        // added to the composed code.
        if (isWordSeparator(primaryCode)) {
           
            
            // A newline while composing discards the code without committing it, then the newline
            // itself is sent.
            if (primaryCode == '\n' && mComposing.length() > 0){
                    mComposing.setLength(0);
                    mCandidateView.clear();
                    setCandidatesViewShown(false);
                }
            sendKey(primaryCode);
            updateShiftKeyState(getCurrentInputEditorInfo());
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            try {
                handleBackspace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
            
        } else if (primaryCode == -100) {
            // key code -100 is ignored
        } else if (primaryCode == -10
                && mInputView != null) {
            // Codes -10, -11, -12 and -13 show the alphabet, symbols, stroke and shifted symbols
            // layouts; each discards the current code and hides the candidates first.
            mCurKeyboard = mAlphabetKeyboard;
            mCandidateView.clear();
            mComposing.setLength(0);
            setCandidatesViewShown(false);
            mInputView.setKeyboard(mCurKeyboard);
        }else if (primaryCode == -11
                && mInputView != null) {
            mCurKeyboard = mSymbolsKeyboard;
            mCandidateView.clear();
            mComposing.setLength(0);
            setCandidatesViewShown(false);
            mInputView.setKeyboard(mCurKeyboard);
        }else if (primaryCode == -12
                && mInputView != null) {
            mCurKeyboard = mZhhzKeyboard;
            mCandidateView.clear();
            mComposing.setLength(0);
            setCandidatesViewShown(false);
            mInputView.setKeyboard(mCurKeyboard);
        }else if (primaryCode == -13
                && mInputView != null) {
            mCurKeyboard = mSymbolsShiftedKeyboard;
            mCandidateView.clear();
            mComposing.setLength(0);
            setCandidatesViewShown(false);
            mInputView.setKeyboard(mCurKeyboard);
        }else if (primaryCode == -52
                && mInputView != null) {
            mCurKeyboard = mZhhzKeyboard;
            mCandidateView.clear();
            mComposing.setLength(0);
            setCandidatesViewShown(false);
            mInputView.setKeyboard(mCurKeyboard);
            
            // Settings are opened as a new task because the service is not an activity, which
            // Android requires when starting an activity from such a context.
            Intent intent=new Intent(this,OpenSetting.class); 
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        this.startActivity(intent); 
            
        } else {
            // && binds tighter than ||, so on the stroke keyboard a key is accepted only while at
            // most 6 codes are composed, which caps the code at 7 characters; on other keyboards
            // every key is accepted.
            if(getComposingLength()<=6&&mZhhzKeyboard == mCurKeyboard || mZhhzKeyboard != mCurKeyboard){
                try {
                    handleCharacter(primaryCode, keyCodes);
                } catch (IOException e) {
                    e.printStackTrace();
                }  
            }  
            
        }
    }

    /**
     * Commits any pending code first, then the key's text, inside one batch edit so the editor
     * applies both as a single change.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (mComposing.length() > 0) {
            commitTyped(ic);
        }
        // A cursor position of 1 places the cursor after the inserted text, per
        // InputConnection.commitText.
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    /**
     * Outside completion mode, shows the raw code as the only candidate, or clears the list when
     * the code is empty.
     */
    private void updateCandidates() {
        if (!mCompletionOn) {
            if (mComposing.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(mComposing.toString());
                setSuggestions(list, null, null, true, true);
            } else {
                setSuggestions(null, null, null, false, false);
            }
        }
    }

    /**
     * Sends the phrase list and the single-character list to the candidate view along with the
     * current code.
     */
    public void setSuggestions(List<String> suggestions,List<String> s_suggestions,StringBuilder s_mCompose, boolean completions,
            boolean typedWordValid) {
        
        // Visibility ends up as follows: hidden only when both lists are null and no extract view
        // is shown, otherwise shown, even when a non-null list is empty.
        setCandidatesViewShown(true);
        if (suggestions == null && s_suggestions == null) {
            setCandidatesViewShown(false);
        }
        
        if((suggestions != null && suggestions.size() > 0) || (s_suggestions != null && s_suggestions.size() > 0)) {
            setCandidatesViewShown(true);
        } else if (isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
        if (mCandidateView != null) {
            mCandidateView.setSuggestions(suggestions, s_suggestions,s_mCompose,completions, typedWordValid);
        }
    }

    /**
     * Deletes one step. When the candidate view's think_time is 0 it works on the code: it
     * shortens the code and looks it up again, clears it when one character is left, or deletes
     * from the editor when it is empty. Otherwise it deletes from the editor and clears the
     * candidates.
     */
    private void handleBackspace() throws IOException {
        if (mCandidateView.think_time == 0) {
            final int length = mComposing.length();
            if (length > 0) {
                // For example "abc" becomes "ab" and the candidates are rebuilt for "ab", but only
                // on the stroke keyboard.
                if (length > 1) {
                    mComposing.delete(length - 1, length);
                    
                    if(mZhhzKeyboard == mCurKeyboard){
                        zhhz_delete();
                        
                    }
                } else {
                    mComposing.setLength(0);
                    mCandidateView.clear();
                    setCandidatesViewShown(false);
                }
            } else {
                // With no code composed the key goes to the editor as a normal delete.
                keyDownUp(KeyEvent.KEYCODE_DEL);
            }
        }
         else {
            keyDownUp(KeyEvent.KEYCODE_DEL);
            mCandidateView.clear();
            setCandidatesViewShown(false);
        }
    }
    
    /**
     * Rebuilds the candidate lists for the shortened code using the same lookups as
     * handleCharacter: user phrases and single characters go to the second list, and phrases to
     * the first.
     */
    private void zhhz_delete() throws IOException{
        List<String> dele_list = new ArrayList<String>();
        List<String> deles_list = new ArrayList<String>();
        // Each search fills up to 100 rows of up to 100 chars. The arrays start zeroed, so a row
        // whose first char is 0 marks the end of the results.
        char GetZi[][] = new char[100][100];
        char GetCi[][] = new char[100][100];
        
        char[] McompChar=new char[mComposing.length()];
        String _mcompChar="";
        for (int i=0;i<mComposing.length();i++)
        {
            McompChar[i] = mComposing.charAt(i);
            _mcompChar += McompChar[i] ;
            
        }
        // A user phrase is offered only when its code equals the whole current code.
        for(int _i=0 ; _i<20 ; _i++)
            {
                if( idx[_i].equals(_mcompChar) ){
                    deles_list.add(Zdyck[_i]);
                }
            }
    
            
           
            // The language preference chooses which searcher fills the buffers.
            if(!isSelectedLanguageTraditional(mSelf)){
                 smb.SearchZi(McompChar, GetZi, this);
                smb.SearchCi(McompChar, GetCi, this);

                 }
                 else{
                smb_t.SearchZi(McompChar, GetZi, this);
                smb_t.SearchCi(McompChar, GetCi, this);
                 }
        for (int i=0;GetZi[i][0] != 0;i++) 
        {
            String strZi = new String(GetZi[i]);    
            // The row is a fixed 100-char array, so the string carries trailing zero chars; trim
            // removes them because it strips every char at or below the space character.
            strZi = strZi.trim();
            deles_list.add(strZi);
            
        }
        for(int i=0;GetCi[i][0] != 0;i++)
        {
            String strCi = new String(GetCi[i]);    
            strCi = strCi.trim();
            dele_list.add(strCi);
        }

        // Both lists are passed even when empty, so by the rule in setSuggestions the candidate
        // strip stays shown.
        setSuggestions(dele_list,deles_list,mComposing, true, true);
        
    }

    /**
     * Shift acts only on the alphabet and symbol layouts; on the stroke layout it does nothing.
     */
    private void handleShift() {
        if (mInputView == null) {
            return;
        }

        Keyboard currentKeyboard = mInputView.getKeyboard();
        if (mAlphabetKeyboard == currentKeyboard) {
            
            // The count goes 1, 2, 0 on successive presses: press one shifts, press two turns on
            // caps lock, press three turns both off.
            if (++mCapsLockCount >= 3) mCapsLockCount = 0;
            checkToggleCapsLock();
            mInputView.setShifted(mCapsLock || !mInputView.isShifted());
        } else if (currentKeyboard == mSymbolsKeyboard) {
            // On the symbols layouts shift swaps between the two symbol keyboards instead of
            // changing letter case.
            mSymbolsKeyboard.setShifted(false);
            mInputView.setKeyboard(mSymbolsShiftedKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            mSymbolsShiftedKeyboard.setShifted(false);
            mInputView.setKeyboard(mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted(false);
        }
    }

     /**
      * Handles a character key. Special codes commit fixed strings, the alphabet and symbol
      * layouts commit the character, and on the stroke layout the key is added to the code, which
      * is looked up, with one wildcard retry when nothing matches.
      */
     private void handleCharacter(int primaryCode, int[] keyCodes) throws IOException {
        if (isInputViewShown()) {
            // A one-shot shift is cleared after one capital; under caps lock the count is pinned
            // at 2 so the next shift press ends caps lock.
            if (mInputView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
                if(!mCapsLock){
                    mInputView.setShifted(!mInputView.isShifted());
                    mCapsLockCount = 0;
                    }
                else{
                    mCapsLockCount = 2;
                    }
            }
        }

        // The layout actually shown decides the branch below, not mCurKeyboard.
        Keyboard zh_current = mInputView.getKeyboard();
        
        // On the stroke keyboard with nothing composed, or in symbol mode, '?' commits
        // the char at index 5 of symbol_zi and leaves symbol mode. Otherwise it joins the code
        // like any key.
        if(zh_current == mZhhzKeyboard && primaryCode == '?' && (this.mComposing.length() == 0 || (this.mComposing.length()>0 && this.mComposing.charAt(0)=='-'))){
            if(this.mComposing.length() == 0){
            String zi = getResources().getString(R.string.symbol_zi).substring(5,6);
            getCurrentInputConnection().commitText(zi, 1);}
            
            if(this.mComposing.length() > 0 && this.mComposing.charAt(0)=='-'){
            this.mComposing.setLength(0);
            mCandidateView.clear();
            setCandidatesViewShown(false);
            String zi = getResources().getString(R.string.symbol_zi).substring(5,6);
            getCurrentInputConnection().commitText(zi, 1);}
        
            return;}
        if(primaryCode == -50 ||primaryCode == -51 || (primaryCode == -56 && zh_current == mZhhzKeyboard)){
            // Codes map to positions in symbol_zi: -50 gives index 0, -51 index 1 and -56 index 6.
            // -50 and -51 are taken on every layout, -56 only on the stroke layout.
            int index = Math.abs(primaryCode) - 50;
            String zi = getResources().getString(R.string.symbol_zi).substring(index,index+1);
            getCurrentInputConnection().commitText(zi, 1);
            
            return;
        }
        
        // Code -110 commits "..." on the symbol layouts and ".com" on the alphabet layout.
        if (primaryCode == -110&&(zh_current == mSymbolsKeyboard || zh_current == mSymbolsShiftedKeyboard)) {
            getCurrentInputConnection().commitText("...", 1);
            
            return;
        }
        
        if(primaryCode == -110 && zh_current == mAlphabetKeyboard){
            getCurrentInputConnection().commitText(".com", 1);
            
            return;
        }
        
        // On these layouts the key commits as a plain character and no code is built.
        if(zh_current == mSymbolsKeyboard || zh_current == mSymbolsShiftedKeyboard || zh_current == mAlphabetKeyboard){
                        
            getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            return;
        }
        
            List<String> a_list = new ArrayList<String>();
           List<String> as_list = new ArrayList<String>();
           
            // Code 0 enters symbol mode: the code becomes "-", every character of symbol_zi
            // becomes a single-character candidate and every character of symbol_ci a phrase
            // candidate.
            if(primaryCode == 0 && mInputView != null){
                
                String zi = getResources().getString(R.string.symbol_zi);
                String ci = getResources().getString(R.string.symbol_ci);
                mComposing.replace(0,mComposing.length(),"-");
                
                for(int i=0 ;i<zi.length(); i++){
                    as_list.add(zi.substring(i,i+1));
                }
                
                for(int i=0 ;i<ci.length(); i++){
                    a_list.add(ci.substring(i,i+1));
                }
                
                
                }else{
                
            
           // In symbol mode the next key replaces the last character, so "-" followed by 'a' gives
           // the code "a" and symbol mode ends.
           if(this.mComposing.length() > 0 && this.mComposing.charAt(0)=='-'){
                  mComposing.setLength(mComposing.length()-1);
                   mComposing.append((char) primaryCode);
           }
           else{mComposing.append((char) primaryCode);}
            char GetZi[][] = new char[100][100];
            char GetCi[][] = new char[100][100];
            char[] McompChar=new char[mComposing.length()];
            String _mcompChar="";
            for (int i=0;i<mComposing.length();i++)
            {
                McompChar[i] = mComposing.charAt(i);
                _mcompChar += McompChar[i] ;
                
            }
             

            // Simplified or traditional output decides which searcher and which emoji name table
            // are used.
            if(!isSelectedLanguageTraditional(mSelf)){
                smb.SearchZi(McompChar, GetZi, this);
                smb.SearchCi(McompChar, GetCi, this);

            }
            else{
                smb_t.SearchZi(McompChar, GetZi, this);
                smb_t.SearchCi(McompChar, GetCi, this);
            }

            // User phrases go into the phrase list ahead of the searched phrases.
            for(int _i=0 ; _i<20 ; _i++)
            {
                if( idx[_i].equals(_mcompChar) ){
                    a_list.add(Zdyck[_i]);
                }
            }
            // Rows are read up to the first one starting with a zero char, as in zhhz_delete.
            for (int i=0;GetZi[i][0] != 0;i++) 
            {
                String strZi = new String(GetZi[i]);    
                strZi = strZi.trim();
                as_list.add(strZi);
                
            }
            for(int i=0;GetCi[i][0] != 0;i++)
            {
                String strCi = new String(GetCi[i]);    
                strCi = strCi.trim();
                a_list.add(strCi);
                
                // A phrase that matches a name in the emoji table is followed directly by its
                // mEmojiCode entry. index returns the first match, so a name that appears twice
                // always maps to its first position.
                int temp;
                    if(!isSelectedLanguageTraditional(mSelf)){
                         temp = index(strCi , mEmoji);
                    }
                    else{
                        temp = index(strCi , mEmoji_t);
                    }
                if( temp != -1)
                    a_list.add(mEmojiCode[temp]);
                
            }}
        

        
           
            // Any result turns completion mode on, so swipeRight and picking work from this point.
            if(a_list.size() > 0 || as_list.size() > 0){
                setSuggestions(a_list,as_list,this.mComposing, true, true);
                mCompletionOn = true;
                }
                else{
                    // no match: retry with the last code replaced by the wildcard '?'
                    String tempS = mComposing.substring(0,mComposing.length()-1)+"?";
                     // A new builder replaces mComposing, so an older reference to the buffer,
                     // such as one passed to the candidate view before, no longer sees changes.
                     // For example "abc" with no match becomes "ab?".
                     mComposing = new StringBuilder(tempS);
            // The retry repeats the same searches and merges with the wildcard code.
            char GetZi[][] = new char[100][100];
            char GetCi[][] = new char[100][100];
            char[] McompChar=new char[tempS.length()];
            String _mcompChar="";
            for (int i=0;i<tempS.length();i++)
            {
                McompChar[i] = tempS.charAt(i);
                _mcompChar += McompChar[i] ;
                
            }
             

            if(!isSelectedLanguageTraditional(mSelf)){
                smb.SearchZi(McompChar, GetZi, this);
                smb.SearchCi(McompChar, GetCi, this);

            }
            else{
                smb_t.SearchZi(McompChar, GetZi, this);
                smb_t.SearchCi(McompChar, GetCi, this);
            }

            for(int _i=0 ; _i<20 ; _i++)
            {
                if( idx[_i].equals(_mcompChar) ){
                    a_list.add(Zdyck[_i]);
                }
            }
            for (int i=0;GetZi[i][0] != 0;i++) 
            {
                String strZi = new String(GetZi[i]);    
                strZi = strZi.trim();
                as_list.add(strZi);
                
            }
            for(int i=0;GetCi[i][0] != 0;i++)
            {
                String strCi = new String(GetCi[i]);    
                strCi = strCi.trim();
                a_list.add(strCi);
                
                int temp;
                    if(!isSelectedLanguageTraditional(mSelf)){
                         temp = index(strCi , mEmoji);
                    }
                    else{
                        temp = index(strCi , mEmoji_t);
                    }
                if( temp != -1)
                    a_list.add(mEmojiCode[temp]);
                
            }if(a_list.size() > 0 || as_list.size() > 0){
                // If the wildcard code matches, its candidates are shown and the '?' stays in the
                // code.
                setSuggestions(a_list,as_list,this.mComposing, true, true);
                mCompletionOn = true;
                }
                else{
                    // If nothing matches even with the wildcard, the '?' is dropped, so "ab?"
                    // becomes "ab" and the keystroke has no effect.
                    mComposing.setLength(mComposing.length()-1);
                }
                }
        
    
    }
    
     /**
      * Linear search for the first entry equal to s; returns -1 when none matches.
      */
     private int index(String s,String[] str) {
        for(int i=0;i<str.length;i++){
            if(str[i].equals(s))
                return i;
        }
        return -1;
     }
    
    /**
     * Commits the raw code as typed, hides the input method and closes any popup on the keyboard
     * view.
     */
    private void handleClose() {
        commitTyped(getCurrentInputConnection());
        requestHideSelf(0);
        mInputView.closing();
    }
   
    /**
     * Caps lock is on only when the shift count has reached 2.
     */
    private void checkToggleCapsLock() {
        if (mCapsLockCount == 2) {
            mCapsLock = true;
        } else {
            mCapsLock = false;
        }
    }

    private String getWordSeparators() {
        return mWordSeparators;
    }
    
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        // The code is cast to char first, so a negative key code becomes a high char value before
        // the lookup.
        return separators.contains(String.valueOf((char)code));
    }

    /**
     * With no candidate given, the raw code is committed as typed.
     */
    public void pickDefaultCandidate() {
        pickSuggestionManually(null);
    }
   
    /**
     * Commits the chosen candidate, or the raw code when s is null, then empties the code and
     * leaves completion mode. The strip is hidden only when the candidate view's think_time is 1.
     */
    public void pickSuggestionManually(String s) {
        if (s!=null) {
        
            getCurrentInputConnection().commitText(s, 1);    
            updateShiftKeyState(getCurrentInputEditorInfo());
        }
        else if (mComposing.length() > 0) {
            commitTyped(getCurrentInputConnection());
        }
         
        // After a commit the code must be empty, so the next key starts a new lookup.
        if (mComposing.length() > 0) mComposing.setLength(0);
        mCompletionOn = false;
        if (mCandidateView.think_time==1) setCandidatesViewShown(false);
    
    }

    /**
     * Same steps as pickSuggestionManually; called for a pick from the second list.
     */
    public void s_pickSuggestionManually(String w) {

        if (w !=null) {
        
            getCurrentInputConnection().commitText(w, 1);    
            updateShiftKeyState(getCurrentInputEditorInfo());
        }
        else if (mComposing.length() > 0) {
            commitTyped(getCurrentInputConnection());
        }

        if (mComposing.length() > 0) mComposing.setLength(0);
        mCompletionOn = false;
        if (mCandidateView.think_time==1) setCandidatesViewShown(false);
    }

    public void view_clear() {
        if (mCandidateView != null ) setCandidatesViewShown(false);
    
    }

    public void view_hide() {
        setCandidatesViewShown(false);
    
    }


    /**
     * A right swipe commits the raw code only while a lookup has produced candidates.
     */
    @Override
    public void swipeRight() {
        if (mCompletionOn) {
            pickDefaultCandidate();
        }
    }

   
    public int getComposingLength(){
        return mComposing.length();
    }

    /**
     * A left swipe deletes one step, exactly as the delete key does.
     */
    @Override
    public void swipeLeft() {
        try {
            handleBackspace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A downward swipe commits the code and hides the input method, as the cancel key does.
     */
    @Override
    public void swipeDown() {
        handleClose();
    }

    @Override
    public void swipeUp() {
    }
    
    /**
     * Every key press gives vibration and sound feedback before the key is dispatched.
     */
    @Override
    public void onPress(int primaryCode) {
        
        effect.vibrate();
        effect.sound();
    }
    
    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * Returns the most recently constructed service, or null if none has been created.
     */
    public static sx_zhhz getInstance() {
            return mSelf;
    }
    
    //check if prefs is traditional
    public boolean isSelectedLanguageTraditional(Context context){
        // The stored "language" value wins. When none is stored, the default is traditional if the
        // service's locale country is TW or HK and simplified otherwise. For example a device in
        // HK with no stored value returns true.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(getResources().getConfiguration().locale.getCountry().equals("TW") || getResources().getConfiguration().locale.getCountry().equals("HK")){
            if(prefs.getString("language", "traditional").equals("traditional")){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            if(prefs.getString("language", "simplified").equals("traditional")){
                return true;
            }
            else{
                return false;
            }
        }

    
    }
    
    //returns the keyboard style from prefs: classic, stroke or line3
    public String getKeyboardStyle(Context context){
        // Any stored value other than classic or stroke maps to "line3", which the layout code
        // turns into the zhhz_3 layout; with no stored value the default is stroke.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs.getString("keyboard_style", "stroke").equals("classic")){
                return "classic";
            }
            else if(prefs.getString("keyboard_style", "stroke").equals("stroke")){
            	return "stroke";
            }
            else{
                return "line3";
            }
       
    }}
