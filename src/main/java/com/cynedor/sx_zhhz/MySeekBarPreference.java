/*
 * A dialog preference whose seek bar picks one of five font-size levels, 0 to 4, kept as the int
 * "ringtone" in the private "seek" shared-preferences file. Opening the dialog reads the stored
 * level, default 2, into the bar and its label. Moving the bar only relabels. Closing with OK
 * writes the bar's progress back, and on either button the summary is then set from whatever level
 * is stored. getValue reads the same file, so callers can show the level without opening the
 * dialog.
 */
package com.cynedor.sx_zhhz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class MySeekBarPreference extends DialogPreference implements OnSeekBarChangeListener  {
	/**
	 * The seek bar's maximum; with MIN_VALUE at 0, bar progress and stored level are the same
	 * number.
	 */
	private static final int MAX_VALUE = 4;//各项只能缩放到一定的范围以内
	private static final int MIN_VALUE = 0;
	private static final int DEFAULT_VALUE = 2;//默认为初始值,中等大小
	int ringtone;//字体大小
	Context con;//上下文
	SeekBar sRingtone;//拖动条java类
	TextView tCurrentSize;//文字框java类
	public MySeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.con = context;
	}
	@Override
    protected View onCreateDialogView() {
		//根据xml文件，首先获取相应java类
		SharedPreferences ring = con.getSharedPreferences("seek", Context.MODE_PRIVATE);
		// The level comes from the "seek" file, not from this preference's own key, so every read
		// and write in this class goes through that file.
		ringtone = ring.getInt("ringtone", DEFAULT_VALUE);
	    // The inflated view must contain the ids ringtone and currentSize, which the next two
	    // lookups depend on.
	    View v= LayoutInflater.from(con).inflate(R.xml.seek, null);
	    sRingtone = v.findViewById(R.id.ringtone);
	    tCurrentSize = v.findViewById(R.id.currentSize);
	    //这一步的意思，就是最大值可以缩放到多少，最小值就是0，这里缩放4次最大，最小0，因此共五个等级
	    sRingtone.setMax(MAX_VALUE);
	    // Progress is the level minus MIN_VALUE, so a stored 3 shows as progress 3.
	    sRingtone.setProgress(ringtone-MIN_VALUE);
	    String fSize;
	    //显示当前各项参数(文字框里的数字)用以参照
	    switch(ringtone){
	    	case 0:
	    		fSize = con.getString(R.string.font_size_string_verysmall);
	    		break;
	    	case 1:
	    		fSize = con.getString(R.string.font_size_string_small);
	    		break;
	    	case 2:
	    		fSize = con.getString(R.string.font_size_string_middle); 
	    		break;
	    	case 3:
	    		fSize = con.getString(R.string.font_size_string_large);
	    		break;
	    	case 4:
	    		fSize = con.getString(R.string.font_size_string_verylarge); 
	    		break;  
	    	default:
	    		fSize = con.getString(R.string.font_size_string_middle);
	    }
	    tCurrentSize.setText(con.getString(R.string.font_size_summary)+fSize);
	    // The listener is attached after setProgress, so filling in the stored level does not fire
	    // onProgressChanged.
	    sRingtone.setOnSeekBarChangeListener(this);
	    return v;
	}
	@Override  
	protected void onDialogClosed(boolean positiveResult) {  
		 if (positiveResult) {  
		     // Adding MIN_VALUE undoes the subtraction made when the bar was filled.
		     int ringValue = sRingtone.getProgress()+MIN_VALUE;  
		     SharedPreferences ring = con.getSharedPreferences("seek", Context.MODE_PRIVATE);  
		     SharedPreferences.Editor editor = ring.edit();  
		     editor.putInt("ringtone", ringValue);  
		     // commit writes synchronously, so the read just below already sees the new level.
		     editor.commit();  
		 }  
		 // Runs for both OK and Cancel, so a cancelled dialog still refreshes the summary from the
		 // stored level.
		 SharedPreferences cur = con.getSharedPreferences("seek", Context.MODE_PRIVATE);
		 int curSize = cur.getInt("ringtone", DEFAULT_VALUE);
		 switch(curSize){
		 	case 0:
		 		setSummary(R.string.font_size_string_verysmall);
		 		break;
		 	case 1:
		 		setSummary(R.string.font_size_string_small);
		 		break;
		 	case 2:
		 		setSummary(R.string.font_size_string_middle);
		 		break;
		 	case 3:
		 		setSummary(R.string.font_size_string_large);
		 		break;
		 	case 4:
		 		setSummary(R.string.font_size_string_verylarge);
		 		break;
		 	default:
		 		setSummary(R.string.font_size_string_middle);
		 }
		 super.onDialogClosed(positiveResult);  
	} 
	//拖动条进行处理的接口
	@Override  
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
		// Called on every bar move; it only updates the label, and nothing is saved until the
		// dialog closes with OK.
		String fSize;
		 switch(progress){
		 	case 0:
		 		fSize = con.getString(R.string.font_size_string_verysmall);
		 		break;
		 	case 1:
		 		fSize = con.getString(R.string.font_size_string_small);
		 		break;
		 	case 2:
		 		fSize = con.getString(R.string.font_size_string_middle); 
		 		break;
		 	case 3:
		 		fSize = con.getString(R.string.font_size_string_large);
		 		break;
		 	case 4:
		 		fSize = con.getString(R.string.font_size_string_verylarge); 
		 		break;  
		 	default:
		 		fSize = con.getString(R.string.font_size_string_middle);
		 }
         tCurrentSize.setText(con.getString(R.string.font_size_summary)+fSize); 
    }  
	@Override  
    public void onStartTrackingTouch(SeekBar seekBar) {  
      
    }  
      
    @Override  
    public void onStopTrackingTouch(SeekBar seekBar) {  
      
    }
    
    //代码返回当前字体大小的状况(0~4)
    public int getValue(){
		// Reads the stored level directly, so it works before the dialog has ever been opened; an
		// unset level gives 2.
		SharedPreferences ring = con.getSharedPreferences("seek", Context.MODE_PRIVATE);
		return ring.getInt("ringtone", DEFAULT_VALUE);
	   }
}
