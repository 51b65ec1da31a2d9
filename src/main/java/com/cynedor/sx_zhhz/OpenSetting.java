/*
 * A settings screen that loads its items from an XML resource, fills the summaries of its list and
 * font-size items from their current values and keeps the list summaries updated through one
 * change listener. It also syncs a user's word list from a SOAP web service: a tap on the sync
 * item starts a background thread that turns the typed name or mail into a user ID, fetches the
 * word count, downloads that many entries into the private file zdyck.txt and, when the gsc table
 * in gsc.db is empty, seeds it from the bundled gsc.txt asset. Results reach the user as dialogs
 * through the main-thread handler. The help item opens one of two help activities chosen by the
 * locale's country.
 */
package com.cynedor.sx_zhhz;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OpenSetting extends PreferenceActivity 
					implements OnPreferenceChangeListener, OnPreferenceClickListener{
	
	/**
	 * Each SOAP action is the namespace followed by its method name; getCount pairs this action
	 * with METHOD_NAME.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/GetUserWordsNumMobile";  
    private static String NAMESPACE = "http://tempuri.org/";  //命名空间,默认情况下,如果没有在(.net)后台设置过的话
    private static String METHOD_NAME_GETUSERID = "getUserId";
    private static String SOAP_ACTION_GETUSERID = "http://tempuri.org/getUserId";  
    private static String METHOD_NAME_GETUSERWORDS = "getUserWords";  // WebService 中的方法名
    private static String SOAP_ACTION_GETUSERWORDS = "http://tempuri.org/getUserWords";
    private static String METHOD_NAME = "GetUserWordsNumMobile";  // WebService 中的方法名
    /**
     * All three web-service calls use this address, which the sx_zhhz.wordservice system property
     * can override.
     */
    private static String URL = System.getProperty("sx_zhhz.wordservice", "https://service.example/ckc2016Update/Service1.asmx?WSDL");
    
    /**
     * Created anew by each sync run before the gsc table is touched.
     */
    private MyDatabaseHelper dbHelper;//数据库类
    private Context mContext;
	
    
	SharedPreferences preference = null;
	CheckBoxPreference mCheckbox_lx = null;
	CheckBoxPreference mCheckbox_sound = null;
	CheckBoxPreference mCheckbox_shake = null;
	ListPreference List_hkExtension = null;//香港扩展列表
	ListPreference languageListPreference = null; //输入语言
	MySeekBarPreference fontSizePreference = null;//字体大小
	ListPreference keyboardStyleListPreference=null;//键盘风格
	EditTextPreference tongbucikuPreference=null;//同步词库
    
    /**
     * Runs on the main thread, so the sync thread posts here to show dialogs. Message 1 means
     * success with the count, 2 means the server could not be reached, and 3 means an unknown ID.
     * Message 1 reads strResult, which getCount sets before the words are written.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
		switch(msg.what){
		case 1:
			AlertDialog.Builder b = new AlertDialog.Builder(OpenSetting.this);
		    b.setTitle("同步成功");
		    b.setMessage("共同步"+strResult+"个词！");
		    b.setPositiveButton("确定",null);
		    b.show();
			break;
		case 2:
			AlertDialog.Builder c = new AlertDialog.Builder(OpenSetting.this);
		    c.setTitle("同步失败");
		    c.setMessage("无法连接服务器！");
		    c.setPositiveButton("确定",null);
		    c.show();
			break;
		case 3:
			AlertDialog.Builder d = new AlertDialog.Builder(OpenSetting.this);
		    d.setTitle("请输入正确ID");
		    d.setMessage("并没有此ID！");
		    d.setPositiveButton("确定",null);
		    d.show();
			break;
		}
		}
	};
    
	/*同步手机的辅词*/	

	private String strResult = "";
	/**
	 * Sends the typed name or mail as NameOrMail and returns the first property of the reply as
	 * text; the click thread reads "0" as an unknown ID. Any transport exception returns the
	 * string "error", which getCount and writeTheResult both answer with message 2.
	 */
	private String getUserId(String name) {
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERID);  
        rpc.addProperty("NameOrMail", name);
    	//设置SOAP请求信息,参数version指定WebSevice的版本,一定的对应关系,使用SoapSerializationEnvelope.VER11或者VER12都可以
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //把之前创建的SoapObject赋给它
        envelope.bodyOut = rpc;							   
        // 兼容.NET的WebService
        envelope.dotNet = true;
        // 设置要发送的SOAP对象
        envelope.setOutputSoapObject(rpc);
        // 设置需要调用的 WebService 的URL
        HttpTransportSE transport = new HttpTransportSE(URL);
        transport.debug = true;
        try {
            transport.call(SOAP_ACTION_GETUSERID, envelope);
        } catch (Exception e) {
        	e.printStackTrace();
        	return "error";
         }
        // 获取Http请求后的响应
        SoapObject soapObject = (SoapObject) envelope.bodyIn;
        return soapObject.getProperty(0).toString();
    }
	
	/**
	 * Downloads words 0..end for the user, replaces zdyck.txt with one "first second" line per
	 * entry and posts message 1. An "error" ID or a transport failure posts message 2.
	 */
	private void writeTheResult(String userId, int end){
		
		if(userId.equals("error")){
			handler.sendEmptyMessage(2);
		}
		else{//验证合法，开始同步，得到服务器端返回的辅词结果
		SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERWORDS);  
        rpc.addProperty("userid", userId);//之前查询返回得到的用户ID
		// The caller passes the count minus one as end, so a count of 5 requests start 0 through
		// end 4.
		rpc.addProperty("start", 0);
		rpc.addProperty("end", end);
    	//设置SOAP请求信息,参数version指定WebSevice的版本,一定的对应关系,使用SoapSerializationEnvelope.VER11或者VER12都可以
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //把之前创建的SoapObject赋给它
        envelope.bodyOut = rpc;							   
        // 兼容.NET的WebService
        envelope.dotNet = true;
        // 设置要发送的SOAP对象
        envelope.setOutputSoapObject(rpc);
        // 设置需要调用的 WebService 的URL
        HttpTransportSE transport = new HttpTransportSE(URL);
        transport.debug = true;
        try {
            transport.call(SOAP_ACTION_GETUSERWORDS, envelope);
        } catch (Exception e) {
        	e.printStackTrace();
        	handler.sendEmptyMessage(2);
        	return;
         }
        
		SoapObject soapObject = (SoapObject) envelope.bodyIn;
	    // Property 1 of the reply carries all entries as one comma-separated string.
	    String str = soapObject.getProperty(1).toString(); 
	    String [] structure = str.split(",");//一行代表一个属性结构体
	    //写入内部文件
	    String FileName = "zdyck.txt";
	    FileOutputStream fos;
	    try {
	      // MODE_PRIVATE overwrites the existing file, so each sync replaces zdyck.txt rather than
	      // appending to it.
	      fos = openFileOutput(FileName, Context.MODE_PRIVATE);
	      String str1 = "";
	      // Every three comma pieces form one entry. Pieces at j%3 == 1 and j%3 == 2 each give one
	      // value, taken as part 3 of a split on double quotes: a piece of the form "a":"b" splits
	      // into "", a, :, b, so part 3 is b.
	      for(int j=0; j<structure.length; j++){
	    	if(j%3==1){//每三项记录一个词条
	    		String [] ztring = structure[j].split("\"");//第一个属性
	    		str1 = ztring[3]+" ";
	    	}
	    	else if(j%3==2){
	    		String [] ztring = structure[j].split("\"");//第二个属性
	    		str1 += ztring[3];
	    		str1 += "\n";
	    		// A line is written only once the second value has arrived, so a trailing entry
	    		// without one is dropped.
	    		fos.write(str1.getBytes());
	    		str1 = "";
	    	}
	    	else{
	    		// The piece at j%3 == 0 only resets the buffer and contributes nothing.
	    		str1 = "";
	    	}
		  }
	      fos.close();
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } 
	    // Message 1 is posted after the write whatever its outcome, because the catches above only
	    // print the trace.
	    handler.sendEmptyMessage(1);
		}
	}
	
	
	/**
	 * Fetches the word count into strResult, or posts message 2 on failure. On failure strResult
	 * keeps its previous value, which the click thread then parses.
	 */
	private void getCount(String userId) {
		if(userId.equals("error")){
			handler.sendEmptyMessage(2);
		}
		else{
        // Uses METHOD_NAME with SOAP_ACTION, the pair for the count call, and sends the ID as
        // user_ID.
        SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);  
        rpc.addProperty("user_ID", userId);//之前查询返回得到的用户ID
    	//设置SOAP请求信息,参数version指定WebSevice的版本,一定的对应关系,使用SoapSerializationEnvelope.VER11或者VER12都可以
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //把之前创建的SoapObject赋给它
        envelope.bodyOut = rpc;							   
        // 兼容.NET的WebService
        envelope.dotNet = true;
        // 设置要发送的SOAP对象
        envelope.setOutputSoapObject(rpc);
        // 设置需要调用的 WebService 的URL
        HttpTransportSE transport = new HttpTransportSE(URL);
        transport.debug = true;
        try {
            transport.call(SOAP_ACTION, envelope);
        } catch (Exception e) {
        	e.printStackTrace();
        	handler.sendEmptyMessage(2);
        	return;
         }
        // 获取Http请求后的响应
        SoapObject soapObject = (SoapObject) envelope.bodyIn;
        // The count arrives as text in property 0; the click thread parses it with
        // Integer.parseInt.
        strResult = soapObject.getProperty(0).toString();
		}
    }

	
	/*主屏幕设置项******************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sx_zhhz.getInstance()==null) 
			new sx_zhhz(OpenSetting.this);
		// 从XML加载设置项界面
		addPreferencesFromResource(R.xml.ckc_preference);
		//通过findPreferences(String)可以获取单个设置对象.方法在PreferencesActivity或PreferencesScreen中都有
		mContext = this;//供同步线程创建数据库时使用
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		mCheckbox_lx = (CheckBoxPreference) findPreference("legend");
		mCheckbox_sound = (CheckBoxPreference) findPreference("sound");
		mCheckbox_shake = (CheckBoxPreference) findPreference("shake");
		List_hkExtension = (ListPreference) findPreference("hkExtension");
		languageListPreference=(ListPreference) findPreference("language");
		fontSizePreference=(MySeekBarPreference)findPreference("seek");
		keyboardStyleListPreference=(ListPreference) findPreference("keyboard_style");
		tongbucikuPreference = (EditTextPreference)findPreference("tongbuciku");
		//对话框里的确认键,立刻将使用者输入的ID显示出来
        tongbucikuPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(
                        Preference p, Object newValue) {
                		tongbucikuPreference.setSummary(newValue.toString()); //在summary里面显示出来
                		tongbucikuPreference.setDefaultValue(newValue); 	//设为默认值
                        return true;
                    }
                });

        /*点击同步按键，开始各种处理*/
        Preference clickTongbu = findPreference("clickTongbu");
        // The click returns at once; all network, file and database work runs on a new thread,
        // since Android forbids network calls on the main thread.
        clickTongbu.setOnPreferenceClickListener(new OnPreferenceClickListener(){ 
                @Override  
                public boolean onPreferenceClick(Preference preference) {  
                    new Thread(){				
            			@Override
            			public void run(){
        				// One sync at a time, so a second tap can't seed the gsc table twice.
        				synchronized (OpenSetting.class) {
        					// getText returns the ID last confirmed in the tongbuciku dialog.
        					EditTextPreference tongbucikuPreference1 = (EditTextPreference)findPreference("tongbuciku");
        					String userId = getUserId(tongbucikuPreference1.getText());
        					if(userId.equals("0")){//0表示没有此ID
        						handler.sendEmptyMessage(3);
        					}
        					else{
        						int end =0;
        						// getCount has posted its failure dialog, if any, when it returns.
        						// strResult must hold a number here or the sync stops.
        						getCount(userId);
        						try {
        							end = Integer.parseInt(strResult);
        						} catch (NumberFormatException e) {
        							return;
        						}
        	            		// The last index is the count minus one: a count of 120 sends
        	            		// start 0 and end 119.
        	            		writeTheResult(userId, end-1);    			
        	          	        // The gsc table is queried next, so the helper must provide it in
        	          	        // gsc.db.
        	          	        dbHelper = new MyDatabaseHelper(mContext, "gsc.db", null, 1);//辅词写入数据库
        	          	        SQLiteDatabase db = dbHelper.getWritableDatabase();//准备写    
        	          	        ContentValues values = new ContentValues();
        	          	        Cursor t_cursor = db.query("gsc", null, null, null, null, null, null);
        	          	        // Seeding runs only when the query finds no row; once gsc holds
        	          	        // any row, later syncs skip it.
        	          	        if (!(t_cursor.moveToFirst())) { 
        	          	        	InputStream in = null;
        	          	        	Reader in1 = null;
        	          	        	BufferedReader br = null;
        	          	            try { 
        	          	                in = getResources().getAssets().open("gsc.txt"); //读取gsc.txt 并将读到内容放入到String类型的变量中  
        	          	                // The asset is read as GB2312; another encoding would
        	          	                // garble the text and break the split on the full-width
        	          	                // comma.
        	          	                in1 = new InputStreamReader(in,"GB2312");
        	                    		br = new BufferedReader(in1);
        	                    		StringBuilder sb = new StringBuilder();
        	          	                String temp;
        	          	                while((temp = br.readLine()) != null) {
        	          	                	sb.append(temp);
        	          	                	// Lines are joined with two spaces and split on them
        	          	                	// again, so each line becomes one entry: lines x，y and
        	          	                	// z，w give "x，y  z，w  ", which splits into two entries
        	          	                	// because split drops the trailing empty piece. A line
        	          	                	// that itself contains two spaces would split into
        	          	                	// more.
        	          	                	sb.append("  ");//以便分条
        	          	                }
        	          	                String[] shiju = sb.toString().split("  "); //gsc.txt文件内容 写入到数据库的gsc表中的first,second这两列中  
        	          	                String[] tsj = null;
            		    				for(int i=0; i<shiju.length; i++){
            		    					// Each entry splits on the full-width comma; x，y，z
            		    					// stores first x and second y and ignores z, while an
            		    					// entry with fewer than two parts is skipped.
            		    					tsj = shiju[i].split("，");
            		    					if(tsj.length >=2){
            		    						values.put("first", tsj[0]);
            		    						values.put("second", tsj[1]);
            		    						db.insert("gsc", null, values);
            		    					  	// Clearing keeps one entry's values from being
            		    					  	// reused for the next insert.
            		    					  	values.clear();
            		    					}
            		    				}
            		    			}catch(Exception e) {
            		    				e.printStackTrace();
            		    			} finally {
                                    //关闭InputStream
            		    				if (in1 != null) {
            		            			try {
            		    						in1.close();
            		    				    } catch (IOException fex) {
            		    					    fex.printStackTrace();
            		    					}
            		            		}
            		            		if (in != null) {
            		            			try {
            		            				in.close();
            		            			} catch (IOException sex) {
            		            				sex.printStackTrace();
            		            			}
            		            		}
            		            		if (br != null) {
            		              			try {
            		              				br.close();
            		              			} catch (IOException sex) {
            		              				sex.printStackTrace();
            		              			}

            		              		}
            		    			}  
        	          	        }
        	          	        // The cursor and database are closed on the sync thread once the
        	          	        // seeding branch has run or been skipped.
        	          	        t_cursor.close();
        	          	        db.close();
        					}      				
        				}
            			}    			
            		}.start();
                    return true;
                }
            });
        
		/*字体大小*/
		switch(fontSizePreference.getValue()){
		case 0:
			fontSizePreference.setSummary(R.string.font_size_string_verysmall);	
				break;
		case 1:
			fontSizePreference.setSummary(R.string.font_size_string_small);	
				break;
		case 2:
			fontSizePreference.setSummary(R.string.font_size_string_middle);
				break;
		case 3:
			fontSizePreference.setSummary(R.string.font_size_string_large);	
				break;
		case 4:
			fontSizePreference.setSummary(R.string.font_size_string_verylarge);
				break;
		default:
			fontSizePreference.setSummary(R.string.font_size_string_middle);
			break;
	
	}
		
		/*软键盘风格*/
		if(keyboardStyleListPreference.getValue().equals("classic")){
			keyboardStyleListPreference.setSummary(R.string.preference_keyboard_style_classic);
		}else if(keyboardStyleListPreference.getValue().equals("stroke")){
			keyboardStyleListPreference.setSummary(R.string.preference_keyboard_style_stroke);
		}else{
			keyboardStyleListPreference.setSummary(R.string.preference_keyboard_style_line3);
			}
		
		/*香港扩展*/
		String[] hkExtension = getResources().getStringArray(R.array.hkExtension_style_entry);
		// A missing or non-numeric value leaves the index at 0, which shows the first entry label.
		int iValue = 0;
    	try{
    		iValue = Integer.parseInt(List_hkExtension.getValue());
    	}catch(Exception e){
    		
    	}
    	List_hkExtension.setSummary(hkExtension[iValue]);
    	
	
		/*输入语言*/
		if(languageListPreference.getValue().equals("traditional")){
			languageListPreference.setSummary(R.string.preference_language_traditional);
		}else{
			languageListPreference.setSummary(R.string.preference_language_simplified);
		}
		
		//只有繁体系统才显示香港扩展
		if(isSystemLanguageTraditional()){
			addHKExtension();
		}else{
			removeHKExtension();
		}
		
		/*分别给各个设置项加入监听*/
		mCheckbox_lx.setOnPreferenceChangeListener(this);
		mCheckbox_lx.setOnPreferenceClickListener(this);
		mCheckbox_sound.setOnPreferenceChangeListener(this);
		mCheckbox_sound.setOnPreferenceClickListener(this);
		mCheckbox_shake.setOnPreferenceChangeListener(this);
		mCheckbox_shake.setOnPreferenceClickListener(this);
		List_hkExtension.setOnPreferenceChangeListener(this);
		List_hkExtension.setOnPreferenceClickListener(this);
		languageListPreference.setOnPreferenceChangeListener(this);
		languageListPreference.setOnPreferenceClickListener(this);	
		keyboardStyleListPreference.setOnPreferenceChangeListener(this);
		keyboardStyleListPreference.setOnPreferenceClickListener(this);
		
		// The same locale test picks the help page: HelpDocumentation for country CN,
		// HelpDocumentation_t for any other.
		if(!isSystemLanguageTraditional()){
			Preference help = this.findPreference("help");
			help.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(OpenSetting.this, HelpDocumentation.class);
					startActivity(intent);
					return true;
				}	
			});
		}else{
			Preference help = this.findPreference("help");
			help.setOnPreferenceClickListener(new OnPreferenceClickListener(){

				public boolean onPreferenceClick(Preference preference){
					Intent intent = new Intent(OpenSetting.this, HelpDocumentation_t.class);
					startActivity(intent);
					return true;
				}
			});
		}
	}
	
	//为响应preference的改变而准备的操作
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Clicks need no extra handling; returning true marks them handled.
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only summaries change here; the shared return of true at the end lets every change be
		// saved, the check boxes' included.
		if(preference.getKey().equals("language")){
			if(((String)newValue).equals("traditional")){
				languageListPreference.setSummary(R.string.preference_language_traditional);
			}
			if(((String)newValue).equals("simplified")){
				languageListPreference.setSummary(R.string.preference_language_simplified);
			}
		}
		if(preference.getKey().equals("hkExtension")){    		
			String[] hkExtension = getResources().getStringArray(R.array.hkExtension_style_entry);
			// The new value is an index into the entry array, so "2" shows the third label.
			List_hkExtension.setSummary(hkExtension[Integer.parseInt(newValue.toString())]);
		}
		if(preference.getKey().equals("keyboard_style")){	
			if(((String)newValue).equals("classic")){
				keyboardStyleListPreference.setSummary(R.string.preference_keyboard_style_classic);
			}else if(((String)newValue).equals("stroke")){
				keyboardStyleListPreference.setSummary(R.string.preference_keyboard_style_stroke);
			}else{
				keyboardStyleListPreference.setSummary(R.string.preference_keyboard_style_line3);
			}
		}		
	    return true;
	}
	
	/**
	 *    是否系统语言为繁体中文
	 */
	public boolean isSystemLanguageTraditional(){
		// Any country other than CN counts as traditional, so TW, HK and US all return true.
		return !(getResources().getConfiguration().locale.getCountry().equals("CN"));
	}
	
	/**
	 *   移除香港扩展设置项
	 */
	public void removeHKExtension() {
		// Options must be a PreferenceGroup; removal takes hkExtension off the screen, while
		// List_hkExtension keeps the object so its summary and listeners can still be set.
		PreferenceGroup gpPreferenceGroup = (PreferenceGroup) this.findPreference("Options");
	    Preference p = this.findPreference("hkExtension");
	    gpPreferenceGroup.removePreference(p);
	}
	
	/**
	 *   添加香港扩展设置项
	 */
	public void addHKExtension() {
		// The item is found by key, so this only works while hkExtension is still in the screen,
		// as in onCreate where nothing has removed it yet.
		PreferenceGroup gpPreferenceGroup = (PreferenceGroup) this.findPreference("Options");
	    Preference p = this.findPreference("hkExtension");
	    gpPreferenceGroup.addPreference(p);
	}
}
