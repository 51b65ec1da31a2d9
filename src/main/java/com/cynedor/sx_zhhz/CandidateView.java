/*
 * Draws a two-row candidate strip for an input method. The upper row shows the composing text in a
 * left cell followed by single-character candidates, the lower row shows word candidates, and a
 * right-hand column holds page-up and page-down arrows. Full lists arrive through setSuggestions
 * or re_draw, are kept in zh_temp and zhs_temp and measured once by set_attribute; down and up
 * then walk those widths to choose the slice that fits and pass it to display, which swaps it into
 * mSuggestions and s_mSuggestions. Touches are matched against the x positions recorded by onDraw:
 * a press or move shows a popup preview through mHandler, and a release sends the chosen text to
 * the sx_zhhz service and, when the legend preference is on, loads associated characters and words
 * for it. Paging state is reset by clear or asso_attribute, and the next real paint after a reset
 * fixes the opening page.
 */
package com.cynedor.sx_zhhz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 候选词用户界面，用于显示候选词和翻页。
public class CandidateView extends View 
{ 
	/**
	 * Sizes every per-entry array here, both widths and draw positions, so each candidate list may
	 * hold at most this many entries.
	 */
	private static final int MAX_SUGGESTIONS = 100;

	/**
	 * Message codes for mHandler; a show message carries x in arg1, y in arg2 and the text in obj.
	 */
	private static final int MSG_SHOW_PREVIEW      = 1;//显示预览界面
    private static final int MSG_REMOVE_PREVIEW    = 2;
    
	/**
	 * clear points every list at this shared empty list, and the composing text at EMPTY_COM,
	 * instead of allocating new ones.
	 */
	private static final List<String> EMPTY_LIST = new ArrayList<String>();
	
    private	static final StringBuilder  EMPTY_COM = new StringBuilder();   
    
    private sx_zhhz mService;
    
    /**
     * After paging this holds only the current page, so mSelectedIndex and mWordX index into the
     * page, not into the full list zh_temp.
     */
    private List<String> mSuggestions;//系统联想得到的词组
    private int mSelectedIndex;
    /**
     * Width in pixels of each word in the full list, by its index in zh_temp; filled by
     * set_attribute and read by up and down to pack pages.
     */
    private int[] mWordWidth = new int[MAX_SUGGESTIONS];
    private int mTotalWidth;

	/**
	 * Recomputed in each onDraw as the width of "123456" plus 10; it also serves as the delay in
	 * milliseconds before a preview is hidden.
	 */
	private int l_const = 70;        //缩略符号的长度
    
    List<String> s_mSuggestions;//笔划联想得到的单个汉字区域
    private int s_mSelectedIndex;
    private int[] s_mWordWidth = new int[MAX_SUGGESTIONS];

    private Drawable mSelectionHighlight;
    private boolean mTypedWordValid;

    private Rect mBgPadding;

    private Paint mPaint;
    /**
     * Left x of each word drawn in the last onDraw. It is a fresh zeroed array on every pass, so
     * slots past the last drawn word stay 0, which onTouchEvent uses to find the final word.
     */
    private int[] mWordX;
    /**
     * b_num..e_num is the inclusive range of zh_temp shown as the current word page, and
     * bs_num..es_num is the same range for zhs_temp; -1 marks a range that has not been set yet.
     */
    private int b_num = -1;
    private int bs_num = -1;  	
    private int e_num = -1;  		
    private int es_num = -1;
    
    private int[] s_mWordX;
    private List<String> zh_temp= new ArrayList<String>(); //保存所有汉字联想词
    private List<String> zhs_temp= new ArrayList<String>();//保存所有单字联想词

    int start,len,s_len;
    /**
     * 0 after clear and 1 after re_draw has loaded associations; a release on a candidate starts a
     * new association only while this is 0, so association does not chain from an associated pick.
     */
    int think_time;
    private StringBuilder s_mComposing = new StringBuilder();
    /**
     * Counts of characters and words drawn by the last real paint. Together with Zi_Width,
     * Ci_Width, s_mWordX and mWordX they bound the touchable part of each row.
     */
    private int Drawed_Zi_Num=0;
    private int Drawed_Ci_Num=0;
    private int Zi_Width=0;
    private int Ci_Width=0;
    
	
	/**
	 * Queues preview changes so that showPreView can delay or cancel them; MSG_REMOVE_PREVIEW only
	 * hides the content view and leaves the popup window open.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PREVIEW:
                    showKey(msg.arg1, msg.arg2, msg.obj);
                    break;
                case MSG_REMOVE_PREVIEW:
                    preView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    private View preView;  // 提示文字所在的整个图层
    private TextView Pretext;       // 提示文字
    private PopupWindow previewPopup;// 提示文字的弹窗    
    private static int X_GAP = 10;
    private Context mContext;
    private GestureDetector mGestureDetector;
    /**
     * Right edge at the last onDraw. up and down use it minus arrow_width as the page limit, so
     * they need onDraw to have run first.
     */
    private int t_right = -1;//保存可以显示候选词的区域右宽度

    /**
     * Holds the text under the finger during a press. It is set to a fixed marker literal when an
     * active arrow is pressed, so a preview still appears, but ACTION_UP does not send that marker
     * to the service.
     */
    private String post_c;   //根据鼠标点击的候选区域暂时保存的候选词
    
    private static int arrow_width=75;
    /**
     * Number of down() calls since the last reset; while it is 0, each real paint redefines the
     * first page as whatever fits.
     */
    private int time;
    private int mColorNormal;
    private int mColorRecommended;
    private int mColorOther;
    private int mVerticalPadding;
    Bitmap down;
    Bitmap up;
    int flag_up = 0;
    /**
     * Both flags are set by button_show: 1 means the arrow is drawn, and a release on its area
     * pages.
     */
    int flag_down =1 ;//标识上下箭头是否呈现
    private int count = 0;
	private int s_count = 0;
	private List<String> temp1;
	private List<String> s_temp1;
	
	int s_t=0;
	int t=0;
	
    private MyDatabaseHelper dbHelper;    
    /**
     * Sizes of the full lists, taken by set_attribute; up, down and button_show compare page
     * bounds against them.
     */
    private int zh_count = 0;
	private int zhs_count = 0;
    /**
     * Last position passed to showPreView; repeated calls with the same position do nothing.
     */
    private int CurrentX, CurrentY;
    
    // 初始化候选词用户界面
 public CandidateView(Context context) 
 {
      // Builds the paint from color and dimension resources and the font-size preference, creates
      // a gesture detector that swallows scrolls, and prepares a popup for previews. X_GAP and the
      // popup height come from the text size chosen here.
      super(context);
      mContext = context;
      Resources r = context.getResources();
      mSelectionHighlight = context.getResources().getDrawable(R.drawable.back);
      // Puts the highlight drawable in a pressed and focused state; onMeasure reads its padding to
      // size the view.
      mSelectionHighlight.setState(new int[] {
      android.R.attr.state_enabled,
      android.R.attr.state_focused,
      android.R.attr.state_window_focused,
      android.R.attr.state_pressed
       });
      setBackgroundColor(r.getColor(R.color.candidate_background));
      mColorNormal = r.getColor(R.color.candidate_normal);
      mColorRecommended = r.getColor(R.color.candidate_recommended);
      mColorOther = r.getColor(R.color.candidate_other);
      mVerticalPadding = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding);
      mPaint = new Paint();
      mPaint.setColor(mColorNormal);
      mPaint.setAntiAlias(true);
      
      // Preference values 0 to 4 select sizes from very small to very large; any other value, like
      // the default 2, gives the middle size.
      switch(getCandidateFontSize(mContext)){          //获得字体大小
      case 0: 
    	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_verysmall)); 
    	  break;
      case 1: 
    	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_small)); 
    	  break;
      case 2: 
    	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_middle)); 
    	  break;
      case 3: 
    	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_large)); 
    	  break;
      case 4: 
    	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_verylarge)); 
    	  break;
      default:
    	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_middle)); 
    	  break;
      }
      mPaint.setStrokeWidth(0);
      time=0;
      // onTouchEvent passes every event here first and stops when this returns true, so a
      // recognized scroll never reaches candidate hit testing.
      mGestureDetector = new GestureDetector(
        new GestureDetector.SimpleOnGestureListener() {
         @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
         {
          // A scroll never moves the view; a negative offset is reset to 0.
          int sv = getScrollX();
          if (sv < 0) {
            sv = 0;
          }
          scrollTo(sv, getScrollY());
          invalidate();
          return true;
         }
        });
      setHorizontalFadingEdgeEnabled(true);
      setWillNotDraw(false);
      setHorizontalScrollBarEnabled(false);
      setVerticalScrollBarEnabled(false);
      
      LayoutInflater inflate =(LayoutInflater) mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      preView = inflate.inflate(R.layout.pretext, null);
      Pretext = preView.findViewById(R.id.preview);//提示输入的文字
      previewPopup = new PopupWindow(this);
      previewPopup.setContentView(preView);
      // The popup height is 2.5 times the width of a fixed two-character sample, the same height
      // that showKey applies.
      previewPopup.setHeight((int) (2.5*mPaint.measureText("\ufffd\ufffd")));
      // The popup takes no touches, so moves keep arriving at this view while the preview is
      // shown.
      previewPopup.setTouchable(false);
      previewPopup.setBackgroundDrawable(null);//使文字透明显示
      // X_GAP is static and shared by all instances: the width of a one-character sample divided
      // by 2.5. It pads every entry width and offsets the first word.
      X_GAP = (int) (mPaint.measureText("\u04bb")/2.5);
    }
   	                                        //获得引用当前应用程序service
 	public void setService(sx_zhhz listener)
	{                                       //把对象sx_zhhz的引用listener赋值给CandidateView中的实例mService
		// Must be set before a candidate is released or takeSuggestionAt is called, since both
		// call mService directly.
		mService = listener;
	}
    
    @Override
    public int computeHorizontalScrollRange() {
        return mTotalWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
   	 // Height is the text size plus mVerticalPadding plus the highlight's top and bottom padding;
   	 // for example, 30 + 8 + 4 + 4 = 46 px before resolveSize applies the parent's limit.
   	 final int desiredWidth = 50;
   	 final int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
   	 Rect padding = new Rect();
   	 mSelectionHighlight.getPadding(padding);
   	 final int desiredHeightWithPadding = (int) mPaint.getTextSize() + mVerticalPadding
   		        + padding.top + padding.bottom;
     int measuredHeight = resolveSize(desiredHeightWithPadding, heightMeasureSpec);
   	  // Maximum possible width and desired height
   	 setMeasuredDimension(measuredWidth, measuredHeight);
    }
    public void set_attribute()
    {
    	    	
    	// Pads characters by 2 × X_GAP and words by 1.5 × X_GAP, truncated, the same formulas
    	// onDraw uses, so that the pages up and down build match what gets drawn. Words are read
    	// from mSuggestions but counted by zh_temp, so this must run while mSuggestions still
    	// holds the full list.
    	Paint paint = mPaint;
    	int s_num = zhs_temp.size();//保存单个汉字联想得到的汉字个数，用于边缘检测
  		int num = zh_temp.size();
  		zh_count = num;
  		zhs_count = s_num;
      for (int i = 0; i < s_num; i++) 
    	    {
    		    String s_suggestion = zhs_temp.get(i);
    		    float s_textWidth = paint.measureText(s_suggestion);
    		    int s_wordWidth = (int) s_textWidth + X_GAP * 2;
    		 // Calculate total width per suggestion 
    		    s_mWordWidth[i]= s_wordWidth;  		
    	    }
     for (int j = 0; j < num; j++) 
	    {
		    String suggestion = mSuggestions.get(j);
		    float textWidth = paint.measureText(suggestion);
		    int wordWidth = (int) textWidth + (int) (X_GAP *1.5);
		    mWordWidth[j]= wordWidth;
	    }
    
    }

    @Override
     protected void onDraw(Canvas canvas) {
      // With a null canvas, as setSuggestions and takeSuggestionAt pass, nothing is drawn; the
      // call only refreshes l_const, count, s_count, t_right, the position arrays and the arrow
      // flags.
      if (canvas != null) {
        super.onDraw(canvas);
      }
      // Returns only before any list has been set, because clear installs empty lists rather than
      // null.
      if (mSuggestions == null&&s_mSuggestions==null)
    	  return;
      s_mWordX =  new int[MAX_SUGGESTIONS];
      mWordX = new int[MAX_SUGGESTIONS];
      if (mBgPadding == null) {
        mBgPadding = new Rect(0, 0, 0, 0);
        if (getBackground() != null) {
          getBackground().getPadding(mBgPadding);
        }
        
      }
      int s_x = 0;
      int x = 0;
      final Paint paint = mPaint;
      l_const = (int) mPaint.measureText("123456")+10;            //缩略按钮长度
      s_x = s_x+l_const+1;
      count = mSuggestions.size();
      s_count = s_mSuggestions.size();
      //y表示汉字区域居中，提示区域在上，汉字在下，下各占1/2													                      
      final int height = this.getHeight();
      final int right = this.getRight();
      boolean typedWordValid = mTypedWordValid;
      // Centres the word baseline in the lower half and the character baseline in the upper half;
      // with height 100, text size 30 and ascent -28, y = 60 + 28 = 88 and s_y = 10 + 28 = 38.
      int y = (int) ((height*1.5-paint.getTextSize())/2.0-paint.ascent());
      int s_y = (int) ((height/2-paint.getTextSize())/2.0f - paint.ascent());
      
      
      // The background and both arrow bitmaps are decoded again on every pass.
      Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.zh_back);
     up = BitmapFactory.decodeResource(getResources(),R.drawable.c_up);
     down = BitmapFactory.decodeResource(getResources(),R.drawable.c_down);
     t_right = right;
	
      if (canvas != null) {
       
        canvas.drawBitmap(bit, 0, 0, paint);
        }
      if (canvas != null)
       {
    	paint.setColor(mColorOther);
       
        canvas.drawLine(0, height /2, right, height /2, paint);
        canvas.drawLine(0, 0, right, 0, paint);
        // This vertical line closes the composing-text cell at x = l_const in the upper row;
        // character candidates start one pixel to its right.
        canvas.drawLine(l_const, (height/2), l_const, 0, paint);//画分割线
        mSelectionHighlight.draw(canvas);
       }
      if (canvas != null) {
       paint.setColor(Color.RED);
       paint.setFakeBoldText(false);
       String s_word = s_mComposing.toString();
       float c_x = 5.5f;
       paint.setColor(mColorOther);
       if(canvas != null)
       {
        canvas.drawText(s_word, c_x, s_y, paint);
       }
       int j = 0;
       for (j = 0; j < s_count; j++) 
       {
     	 String s_suggestion = s_mSuggestions.get(j);
   	     float s_textWidth = paint.measureText(s_suggestion);
   	     int s_wordWidth = (int) s_textWidth + X_GAP * 2;
   	     Zi_Width = s_wordWidth;
   	     final int flag = 1;
   	     paint.setColor(mColorNormal);

    	// Draw suggestions
        	if (canvas != null) {
       
        		// An entry is drawn only if its right end stays left of the arrow column. For
        		// example, with right 480 and arrow 75, s_x 300 and a width of 110 give 410 ≥ 405,
        		// so drawing stops there.
        		if (s_x + s_wordWidth >= right-arrow_width) {
         		break;
        		}
     		   	s_mWordX[j] = s_x;
     		   	
        		// Highlights index 1 when the typed word is not valid and index 0 when it is.
        		if (j == flag && !typedWordValid || j == 0 && typedWordValid) {
    		    paint.setFakeBoldText(true);
    			paint.setColor(mColorRecommended);
        		} else if (j != 0) {
    			paint.setColor(mColorOther);
        		}
        	canvas.drawText(s_suggestion, s_x+X_GAP, s_y, paint);
        	paint.setColor(mColorOther);
        	paint.setFakeBoldText(false);
   		   }
        	s_x += s_wordWidth;
       }
       Drawed_Zi_Num = j;
       // time is 0 only between clear() or asso_attribute() and the first down(), so the first
       // paint fixes the opening page to exactly the words that fit. Later paints leave
       // bs_num..es_num alone.
       if(time==0)
       {
        bs_num= 0;
       	es_num = j-1;
       	s_mSelectedIndex = 0;
       }
       // The lower row has no composing cell, so words start at X_GAP from the left edge.
       x = x +X_GAP;
       int i = 0;
       for (i = 0; i < count; i++) 
       {
     	String suggestion = mSuggestions.get(i);
      float textWidth = paint.measureText(suggestion);
    		int wordWidth = (int) textWidth + (int) (X_GAP*1.5);
    	     Ci_Width = wordWidth;
    	final int flag = 1;
    	paint.setColor(mColorNormal);
  
    	// Draw suggestions
     if (canvas != null) {
       
      // Same fit test as for characters, against the same arrow column.
      if (x + wordWidth >= right-arrow_width) {
       
       break;
      }
     
     mWordX[i] = x;
     
     if (i == flag && !typedWordValid || i == 0 && typedWordValid) {
    paint.setFakeBoldText(true);
    paint.setColor(mColorRecommended);
     } else if (i != 0) {
    paint.setColor(mColorOther);
     }
     canvas.drawText(suggestion, x , y, paint);
     paint.setColor(mColorOther);
     paint.setFakeBoldText(false);
     
   }
     
     x += wordWidth;
       }
       Drawed_Ci_Num = i;
     if(time==0)
     {
     	mSelectedIndex= 0;b_num= 0;
    	e_num = i-1;
     }
      }
     
      // Runs on every pass, so the arrow flags follow the page bounds just fixed above.
      button_show();
 	if(canvas != null){
  	   if(flag_down==1)
  	   {
			 // The down arrow sits at three fifths of the height in the lower row, and the up
			 // arrow sits near the top.
			 canvas.drawBitmap(down,  right-arrow_width, height * 3/5, paint);
		}
		if(flag_up==1)
		{
			 canvas.drawBitmap(up,  right-arrow_width, height *  1/17, paint);
			 }
  	       
  	    }
  }

	
    public void setSuggestions(List<String> suggestions, List<String> s_suggestions,StringBuilder s_mCompose,
            boolean completions, boolean typedWordValid) 
        {
         // clear runs first, so paging restarts at the first entry and association is enabled
         // again; a null argument leaves the empty list that clear installed. The full lists are
         // copied before set_attribute measures them, then onDraw(null) refreshes the counts and
         // flags ahead of the real paint.
         clear();
         if(suggestions != null)
          {
           mSuggestions = new ArrayList<String>(suggestions);
           zh_temp = new ArrayList<String>(suggestions);
          }
         if(s_suggestions != null)
         {
          s_mSuggestions = new ArrayList<String>(s_suggestions);
          zhs_temp = new ArrayList<String>(s_suggestions);
         }
         if(s_mCompose != null)
          s_mComposing = new StringBuilder(s_mCompose);
         mTypedWordValid = typedWordValid;
         set_attribute();
         onDraw(null);
         invalidate();
         requestLayout();
        }


    

    /**
     * Resets both rows to empty, the pages to start 0 and end -1, and time and think_time to 0;
     * the down flag stays 1 until the next paint's button_show.
     */
    public void clear() {
     mSuggestions = EMPTY_LIST;
     s_mSuggestions = EMPTY_LIST;
     s_mComposing = EMPTY_COM;
     zh_temp = EMPTY_LIST;
     zhs_temp = EMPTY_LIST;
     mSelectedIndex = -1;
     s_mSelectedIndex = -1;
     b_num =0;
     bs_num = 0;
     e_num = -1;
     es_num = -1;
     time=0;
     think_time = 0;
     flag_up = 0;
     flag_down = 1;
     invalidate();
    }
    public void temp_clear()
    { 
     // After this, page_draw copies empty pages unless display is given new ones.
     s_temp1 =temp1 = EMPTY_LIST;
     invalidate();
     requestLayout();
    }
    public void s_temp_clear()
    {
     s_temp1 = EMPTY_LIST;
    }
    /**
     * Acts only when the position changed. Any pending show is cancelled; a null text schedules a
     * hide after l_const milliseconds, and a text is shown at once if the preview is already
     * visible, otherwise through a message with no delay.
     */
    private void showPreView(int x,int y,String post) {
        int OldX = CurrentX;
        int OldY = CurrentY;
    	CurrentX = x;
    	CurrentY = y;
        if (OldX != x || OldY != y) {
            mHandler.removeMessages(MSG_SHOW_PREVIEW);
            if (previewPopup.isShowing() && 
            		post == null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_REMOVE_PREVIEW), l_const);
            }if (post!= null) {
                if (previewPopup.isShowing() && preView.getVisibility() == View.VISIBLE) {
                    showKey(x, y, post);
                } else {
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SHOW_PREVIEW, x, y, post),
                            0);
                }
            }
        }
      }


    /*
     * 
     *   显示当前的候选词预览
     * 
     */
    private void showKey(int x,int y,Object post) {
    	// Cancels a pending hide first, so moving quickly to the next candidate does not blank the
    	// new preview. The shown text is post_c, while the width comes from the passed text: 1.5
    	// sample widths per character plus 20.
    	mHandler.removeMessages(MSG_REMOVE_PREVIEW);
        int XGAP = 20; 
        int h = (int) (2.5*mPaint.measureText("\ufffd\ufffd"));
        int w = (int) (1.5*mPaint.measureText("\ufffd\ufffd"));
        if (previewPopup.isShowing()) 
        {
        	Pretext.setText(post_c);
        	previewPopup.update(x, y, w*((String)post).length() +XGAP,h);
        }else
        {        	 
       	    Pretext.setText(post_c);
       	    
        	previewPopup.setWidth(w*((String)post).length() +XGAP);
        	previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
        preView.setVisibility(VISIBLE);
      }

      @Override
   public boolean onTouchEvent(MotionEvent me) 
    {
    if (mGestureDetector.onTouchEvent(me)) 
    {
      return true;
    }
    int action = me.getAction();
    boolean is_s = false;
    int x = (int)me.getX();
    int y = (int)me.getY();
    int xShow = x;
    int touch_flg = -1;
    // The row boundary sits 5 px below the middle; with height 100, y < 55 counts as the upper
    // row.
    int c_y = getHeight()/2+5;
    int right = this.getRight();
    // Arrow areas are tested first, so they win over candidates; a row is touchable only from its
    // start to the end of its last drawn entry.
    if(x>=right-arrow_width&&x<right&&y>=0&&y<c_y){ touch_flg=2;}//标识上一页按钮
    else if(x>=right-arrow_width&&x<right&&y>=c_y&&y<this.getHeight()){ touch_flg = 3;}//标识下一页按钮
    else if(Drawed_Zi_Num!=0&&x>= l_const&&x<s_mWordX[Drawed_Zi_Num-1]+Zi_Width&&y>=0&&y<c_y){touch_flg=0;}//touch_flg == 0,表示点击了字区域	
    else if(Drawed_Ci_Num!=0&&x>=0&&x<mWordX[Drawed_Ci_Num-1]+Ci_Width&&y>=c_y&&y<this.getHeight()){touch_flg=1;}//touch_flg == 1,表示点击了组合区域
    switch (action) 
    {
    // ACTION_DOWN falls through, so a press is handled the same way as a move.
    case MotionEvent.ACTION_DOWN:
    	
    	
    case MotionEvent.ACTION_MOVE:
    	switch(touch_flg)
    	{
    	case 0:
    		int i;
    		for (i=0;i<s_count;i++) 
    		{
    			// Finds the entry whose span [start, next start) holds x; a zero next slot means
    			// this is the last drawn entry, which then takes every x past its start.
    			if(s_mWordX[i+1]!= 0)
    			{
    				if (x >= s_mWordX[i] && x < s_mWordX[i+1]) 
    				{
    					s_mSelectedIndex = i;
    					mSelectedIndex = -1;
    					xShow = s_mWordX[i];
    					break;
    				}
    			}else if(x>=s_mWordX[i])
    		    {
    				s_mSelectedIndex = i;
					mSelectedIndex = -1;
					xShow = s_mWordX[i];
					break;
    		    }
    		
    		}
    		// No entry matched, so nothing is selected and post_c becomes null below unless an
    		// arrow set it.
    		if(i >= s_count)
    		{ 
    			s_mSelectedIndex = -1;
    			mSelectedIndex = -1;
    		}
   		    break;
    	case 1:
    		int j;
    		for (j=0;j<count;j++) 
    		{
    		
		    if(mWordX[j+1]!= 0)
		    {
    			if (x >= mWordX[j] && x < mWordX[j+1]) 
    			{
    				mSelectedIndex = j;
    				s_mSelectedIndex = -1;
    				xShow = mWordX[j];
    				break;
    			}
		    }else if(x >= mWordX[j])
            {
		    	mSelectedIndex = j;
   				s_mSelectedIndex = -1;
   				xShow = mWordX[j];
				break;
            }
    		}
    		if(j >= count)
    		{
    			s_mSelectedIndex = -1;
    			mSelectedIndex = -1;
    		}
   		    break;
    	case 2://向上一页切换按钮
    		 // Only an arrow that is shown puts the marker into post_c and so triggers a preview.
    		 if(flag_up==1)
      		{
               is_s = true;
     		   post_c="\ufffd\ufffd";
     		}
    		 mSelectedIndex = -1;
    		 s_mSelectedIndex = -1;
    		 break;
    	case 3://向下一页切换按钮
    		 if(flag_down==1)
     		{
              is_s = true;
    		  post_c="\ufffd\ufffd";
     		}
    		 mSelectedIndex = -1;
    		 s_mSelectedIndex = -1;
    		break;
    	default:
    		 mSelectedIndex = -1;
             s_mSelectedIndex = -1;
    	    break;
    	}
    	// Takes the text from the current page list, since both indices are positions within the
    	// displayed page.
    	if(mSelectedIndex>=0)
    	{
    		post_c = mSuggestions.get(mSelectedIndex);
    	}
    	else if(s_mSelectedIndex>=0)
    	{
    		post_c = s_mSuggestions.get(s_mSelectedIndex);
    	}
    	else
		   if(is_s!=true)
		    {
			    post_c = null;    			
		    }
    	// Moves the preview up by the view's height from the touch point, at the left edge of the
    	// hit entry.
    	showPreView(xShow,y-this.getHeight(),post_c);
      break;
    case MotionEvent.ACTION_UP:
    	switch(touch_flg){
    	// Paging happens on release only, and only on the arrow's area.
    	case 2:
 	        up();
    			break;
    	case 3:
 	        down();
    	    break;
    	default:
    		break;
    	}
    	
    	if (previewPopup.isShowing()) {
	        previewPopup.dismiss();
	    }
    	// Skips both a release with no selection and a release on an arrow marker.
    	if(post_c!=null&&post_c!="\ufffd\ufffd")
    	{
    	mService.s_pickSuggestionManually(post_c);
    	// While think_time is 0, the pick either loads associations for it, if the legend
    	// preference is on, or hides the view through the service.
    	if(think_time==0)
    	{
    	
    	
		try { //显示联想词
			if(isLegendSelected()==true)
			{
				re_draw(post_c);				
			}
			else
			{
				mService.view_hide();				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    	}
		// Cleared, so a later release with no hit sends nothing.
		post_c = null;
    	}
		mSelectedIndex = -1;
    	s_mSelectedIndex = -1;
    	
    	removeHighlight();
      requestLayout();
      break;
    }
     return true;
    }
    public void takeSuggestionAt(float x) 
    {
     
     // x is not used: the pick follows the selection left by the last press, with words sent
     // through pickSuggestionManually and characters through s_pickSuggestionManually.
     onDraw(null);
     if(mSelectedIndex >= 0)
     {
         mService.pickSuggestionManually(mSuggestions.get(mSelectedIndex));
     }
     if(s_mSelectedIndex>=0)
     {
    	mService.s_pickSuggestionManually(s_mSuggestions.get(s_mSelectedIndex));
     }
     invalidate();
    }

    
    private void removeHighlight() 
    {
     invalidate();
     
    }
/*
    * 当所有汉字联想没显示完毕时候，显示下一页时触发的事件
**/
	public void down() {
			// Each row is paged on its own; a row already at its last page rebuilds the same page,
			// so the other row can still advance.
			List<String> s_temp_down = new ArrayList<String>();
			List<String> temp_down = new ArrayList<String>();
			int x = X_GAP;
			int s_x = l_const+1;
			if(e_num < zh_count-1)
			{
				int i;
				for(i = e_num+1;i<zh_count;i++)
				{
					x += mWordWidth[i];
					// Packs forward from the first entry after the page. For example, with a limit
					// of 480 − 75 = 405, X_GAP 12 and words 100 wide, x runs 112, 212, 312, 412,
					// so the page holds three words.
					if (x >= t_right-arrow_width) 
					{
						b_num = e_num+1;
						e_num = i-1;
						break;
					}
					temp_down.add(zh_temp.get(i));
				}
				// The loop ran off the end without overflowing, so the page runs to the last word.
				if(zh_count == i)
				{
					b_num = e_num+1;
					e_num = zh_count - 1;
				}
			}else
			{
				for(int i =b_num;i<e_num+1;i++)
				{
					temp_down.add(zh_temp.get(i));
				}
			}
			if(es_num < zhs_count-1)
			{
				int i;
				for(i=es_num+1;i<zhs_count;i++)
				{
					s_x += s_mWordWidth[i];
					if(s_x >= t_right - arrow_width)
					{
						bs_num = es_num + 1;
						es_num = i-1;
						break;
					}
					s_temp_down.add(zhs_temp.get(i));
			     }
				if(zhs_count == i)
				{
					bs_num = es_num + 1;
					es_num = zhs_count -1;
				}
		     }else
			{
				for(int i = bs_num;i<es_num+1;i++)
				{
				 s_temp_down.add(zhs_temp.get(i));
				}
			}
			// Raising time stops the next paint from resetting the bounds just computed.
			time = time + 1;
			display(temp_down,s_temp_down,null);
		
	}

	/*
     * 当所有汉字联想没显示完毕时候，显示上一页时触发的事件
	 **/
	public void up() {
		// Packs backward from the entry just before the current page, so a page reached with up
		// may start at a different entry than the one down showed. The collected entries are
		// reversed to restore their order.
		List<String> s_temp_up = new ArrayList<String>();
		List<String> temp_up = new ArrayList<String>();
		List<String> st_temp_up = new ArrayList<String>();
		List<String> t_temp_up = new ArrayList<String>();
		int x = X_GAP;
		int s_x = l_const+1;
		if(b_num > 0)
		{
			int i;
			for(i = b_num-1;i>=0;i--)
			{
				x += mWordWidth[i];
				if (x >= t_right-arrow_width) {
					e_num = b_num-1;
					b_num = i+1;
					break;
				}
				t_temp_up.add(zh_temp.get(i));
			}
			for(int t = t_temp_up.size() - 1;t>=0;t--)
				temp_up.add(t_temp_up.get(t));
			// The walk reached index 0 without overflowing, so the page starts at the first entry.
			if(-1 == i)
			{
				e_num = b_num-1;
				b_num = 0;
			}
		}
		else
		{
			// Already on the first page, so the same slice is rebuilt.
			for(int k = b_num;k<e_num+1;k++)
			{
				temp_up.add(zh_temp.get(k));
			}
		}
		if(bs_num > 0)
		{
			int i;
			for(i = bs_num-1;i>=0;i--)
			{
				s_x += s_mWordWidth[i];
				if (s_x >= t_right-arrow_width) {
					es_num = bs_num-1;
					bs_num = i+1;
					break;
				}
				st_temp_up.add(zhs_temp.get(i));
			}
			for(int t = st_temp_up.size() - 1;t>=0;t--)
				s_temp_up.add(st_temp_up.get(t));
			if(-1 == i)
			{
				es_num = bs_num-1;
				bs_num = 0;
			}
		}
		else 
		{
			for(int j = bs_num;j<es_num+1;j++)
			{
				s_temp_up.add(zhs_temp.get(j));
			}
		}
		display(temp_up,s_temp_up,null);
	}
	/*
	 *  控制翻页的显示
	 * 
	 */
	public void display(List<String> page,List<String> s_page,Canvas canvas) {
		// A null list keeps the previous page; page_draw then swaps the pages in, and button_show
		// updates the arrows before the repaint.
		if(page != null)
		{
			temp1 = new ArrayList<String>(page);
		}
		if(s_page!= null)
		{
			s_temp1 = new ArrayList<String>(s_page);
		}
		page_draw();
		button_show();
		invalidate();
		requestLayout();
	}
	
    /*
     * 选定某个汉字之后，联想该词
     * 
     */
	public void re_draw(String t_post) throws IOException{
		int a_i = 0;
		int j = 0;
		List<String> GetAss_temp_w = new ArrayList<String >();
		List<String> GetAss_temp = new ArrayList<String >();
		char [][] GetAssZi = new char[100][100];
		char [][] GetAssCi = new char[100][100];
	    // Chooses the traditional or simplified association source from the language preference;
	    // each fills rows of GetAssZi with characters and rows of GetAssCi with words.
	    if(isLanguageTraditionalSelected()==true)
		{
    	mService.smb_t.AssociateZiCi(t_post,GetAssZi,GetAssCi,getContext());
		}
	    else
		    mService.smb.AssociateZiCi(t_post,GetAssZi,GetAssCi,getContext());
    	// A row whose first char is '\0' ends the list. String.trim drops the trailing '\0'
    	// padding of each 100-char row, because trim removes every char up to U+0020.
    	while(GetAssZi[a_i][0]!='\0'){
    		String At1 = new String(GetAssZi[a_i]);
    		At1 = At1.trim();
    		GetAss_temp_w.add(At1);
    		a_i++;
    	}
    	String gsc  =null;
    	// The gsc table is scanned for the first row whose "first" column equals the picked text;
    	// its "second" value, prefixed by a full-width comma, becomes the first word candidate.
    	dbHelper = new MyDatabaseHelper(this.mContext,"gsc.db",null,1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 查询gsc表中所有的数据
		Cursor cursor = db.query("gsc", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// 遍历Cursor对象，取出数据
					String first = cursor.getString(cursor.getColumnIndexOrThrow("first"));
					String second = cursor.getString(cursor.getColumnIndexOrThrow("second"));
					if(first.equals(t_post))
					{
						gsc = "，"+second;
						GetAss_temp.add(gsc);
						break;
					}
				} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
    	while(GetAssCi[j][0]!='\0'){
    		String Ct1 = new String(GetAssCi[j]);
    		Ct1 = Ct1.trim();
    		GetAss_temp.add(Ct1);
    		j++;
    	}
    	// With no characters and no words, the view is hidden instead of being shown empty.
    	if(GetAss_temp.size()>0||GetAss_temp_w.size()>0)
		{
    	mSuggestions = new ArrayList<String>(GetAss_temp);
        s_mSuggestions = new ArrayList<String>(GetAss_temp_w);
        zh_temp = new ArrayList<String>(GetAss_temp);
        zhs_temp = new ArrayList<String>(GetAss_temp_w);
        s_mComposing= new StringBuilder(t_post);
        
        // set_attribute must measure the new full lists before asso_attribute resets paging, so
        // the next paint builds the first page from fresh widths.
        set_attribute();
        asso_attribute();
        invalidate();
        requestLayout();
        
		}
    	else{ mService.view_hide();}
    	    	
	}
	public void asso_attribute() {
		 // Setting all bounds to -1 and time to 0 makes the next paint fix the opening pages;
		 // think_time = 1 stops a pick from these lists from associating again.
		 mSelectedIndex = -1;
	     s_mSelectedIndex = -1;
	     es_num = -1;
	     e_num = -1;
	     bs_num = -1;
	     b_num =-1; 
	     time=0;
	     think_time = 1;
	     flag_up =0;
	     flag_down = 1;
	     
	}
	/*
     * 切换页面
     * 
     */
    public void page_draw() {
    	// Needs temp1 and s_temp1 to be set, which display does before calling this.
    	mSuggestions = new ArrayList<String>(temp1);
        s_mSuggestions = new ArrayList<String>(s_temp1);
	}
    
	/**
     * 用于判断上、下箭头是否要显示的函数，当汉字联想区域上下一页需要显示时调用。
     */
	public void button_show() {
		
       	// The up arrow is hidden only when both rows are at their first entry, and the down arrow
       	// only when both reach their last. After clear, e_num = -1 equals zh_count − 1 = -1, so
       	// with empty lists the down arrow is hidden.
       	if(b_num == 0&&bs_num == 0)
       	{
       		flag_up = 0;
       	}
       	else 
       		{
       		flag_up = 1;
       		}
       	if((e_num == zh_count-1)&&(es_num == zhs_count-1))
       	{
       		flag_down = 0;
       	}
       	else
       	{
       		 flag_down = 1;
       	}
   		
	}
	public void reDraw(Context ctx)
	{
		 // Only the text size is re-read; X_GAP and the popup height keep the values computed in
		 // the constructor.
		 mContext = ctx;
	        Resources r = ctx.getResources();

	        switch(getCandidateFontSize(mContext)){
	        case 0: 
	      	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_verysmall)); 
	      	  break;
	        case 1: 
	      	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_small)); 
	      	  break;
	        case 2: 
	      	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_middle)); 
	      	  break;
	        case 3: 
	      	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_large)); 
	      	  break;
	        case 4: 
	      	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_verylarge)); 
	      	  break;
	        default:
	      	  mPaint.setTextSize(r.getDimensionPixelOffset(R.dimen.candidate_font_middle)); 
	      	  break;
	        }
	}

	public int getCandidateFontSize(Context context){             //获得字体大小
		// Reads the int under key "ringtone" in the private preferences file "seek", defaulting to
		// 2, the middle size.
		SharedPreferences sp = context.getSharedPreferences("seek", Context.MODE_PRIVATE);
        return sp.getInt("ringtone", 2);
	} 
	
	public boolean isLanguageTraditionalSelected(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// In a TW or HK locale a missing setting counts as traditional; elsewhere it counts as
		// simplified. Only the stored value "traditional" returns true.
		if(getResources().getConfiguration().locale.getCountry().equals("TW")||
				getResources().getConfiguration().locale.getCountry().equals("HK")){
			if(prefs.getString("language", "traditional").equals("traditional")){
				return true;}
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
	
	public boolean isLegendSelected(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The "legend" preference defaults to false, so associations after a pick stay off until
		// it is set.
		if(prefs.getBoolean("legend",false)==true){
			return true;
		}
		else{
			return false;
		}
	}

}
