/*
 * Looks up characters, phrases and follow-on phrases in packed asset files, keyed by a digit code
 * of up to six digits in which '?' is a wildcard. Both index files are read whole into byte arrays
 * at construction. Each index is a run of 16-bit little-endian byte lengths, so an entry's offset
 * in its data file is the sum of every length before it. GetOffsetInMB or GetMhOffsetInMB must run
 * first, because they leave the span's start and length in ulOffset and ulLen for SearchZi and
 * SearchCi to stream. Results go into caller-supplied char[][] rows, each ended by '\0', and the
 * count is returned.
 */
package com.cynedor.sx_zhhz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SearchMB_t { 
	/**
	 * SearchZi opens and closes this stream over the character data file; SearchCi uses f2 for its
	 * per-digit phrase file.
	 */
	InputStream f;  
	InputStream f2; 
	
	public static String CMBName = "zhhztmc."; 
	public static long CMBlength[]={0,  655901-10370,	1480099-10370,	1780183-10370,	2719196-10370,	3678551-10370,	4117492-10370,	4442465-10370,	4787291-10370, 5199739-10370};
	
	/**
	 * SearchZi and SearchCi stop at MAXCOUNT-1 (99) results and SearchAssociateCiZu stops at
	 * MAXCOUNT (100), so result arrays need that many rows.
	 */
	public static int MAXCOUNT = 100; 
	public static int MAXCILEN = 50;
	/**
	 * Static, so every instance shares it; the constructor resets it to 0 and setmode accepts only
	 * 0 to 4.
	 */
	public static int m_mode=0;
	
	public static int IDX_HEAD_SIZE=64; //IDX文件头
	public static int MB_HEAD_SIZE=64;//mb文件头
	/**
	 * 2420 bytes is 1210 two-byte entries, 121 slots for each of the ten first digits, so phrase
	 * entries begin at byte 64 + 2420 = 2484.
	 */
	public static int IDX_ZI_SIZE=2420;//单字索引的大小（固定）按内码顺序，第一下标中'0'为首，逐个单调增加；第二下标中，'0'为空，即没有第0,第1或第2个编码，其余按内码顺序，逐个递增。
 
	//zhhztmlx.idx和zhhztmlx.mb
	private byte[] m_pZiCiIndex;//指向词库索引文件图
	private byte[] m_pLxIndex;//指向关联词库
	/**
	 * Set by the offset methods and read by the searches: the byte offset of the matching span in
	 * the data file, with ulLen its length in bytes.
	 */
	public long ulOffset;  
	public long ulLen;    
	
	
    /**
     * An IOException is printed and swallowed, leaving the array null; SearchZi and SearchCi
     * reload the character index if it is null, but SearchAssociateCiZu does not reload its index.
     */
    public SearchMB_t(Context context) {
    	m_mode=0;
    	ulOffset=0;
    	ulLen=0;
    	try {
			LoadZiCiIndex(context);
			LoadLxIndex(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
 /**
  * Sizes the buffer from available() and fills it with a single read; returns 0 and leaves the
  * array unset when the asset reports zero bytes, otherwise 1.
  */
 public int LoadZiCiIndex(Context application) throws IOException 
    {
    	InputStream f = application.getAssets().open("zhhztm.idx"); 
    	int size=f.available();
    	if(size!=0)
    	{
    		m_pZiCiIndex=new byte[size]; 
    		f.read(m_pZiCiIndex);
    		f.close();
    	}
    	else
    	{
    		return 0;
    	}
    	return 1;
 
    }
 
 public int LoadLxIndex(Context application) throws IOException 
    {
    	InputStream f = application.getAssets().open("zhhztmlx.idx");  
    	int size=f.available();
    	if(size!=0)
    	{
    		m_pLxIndex=new byte[size];
    		f.read(m_pLxIndex);
    		f.close();
    	}
    	else
    	{
    		return 0;
    	}
    	return 1;
 	
    }

 public int setmode(int mode)
 { 
	 if(mode>4||mode<0)
	 {
		  return -1;
	 }
	 m_mode=mode;
	 return 0;
 }
 
 public int getmode()
 {
	 return m_mode;
 }
 public int UnloadZiCiIndex() //卸载索引文件
 {
  return 1;
 }
 
//得到zhhztm.idx中的信息
private int GetOffsetInMB(char[] srm,int count_ci)throws IOException
{ 
 
	long Index,nItemIndex,nItemIndex2 ;   
	int srmlen;
	srmlen=srm.length;
	// Rejects codes longer than six, single-character codes longer than four and a missing index;
	// only the first three characters are checked as digits, since only they select a slot.
	if(srm==null
	   ||srmlen > 3*2
	   ||srmlen <= 0)
	{
		return -1;
	}
	if(srmlen>4&& count_ci==1)
	{
		return -1;
	}
	if(this.m_pZiCiIndex==null)  
	{
		return -1;
	}
 
	char szCode[] = srm ; 
	for (int k = 0; k < 3 && k < srmlen; k++) if (szCode[k] < '0' || szCode[k] > '9') return -1;
  
	// Slot = first digit * 121 + (second + 1) * 11 + (third + 1), where 0 means that digit is
	// absent; for "35" this is 3*121 + 6*11 = 429.
	nItemIndex = (szCode[0] - '0') * 11 *11; 
	// For phrases, summing starts at the first digit's block because each first digit has its own
	// data file, named by SearchCi.
	nItemIndex2= nItemIndex ;  
	if (szCode.length >= 2) 
    {
        nItemIndex += (szCode[1] - '0'+1) * 11;
        if (szCode.length >= 3) 
        {
            nItemIndex += szCode[2] - '0' + 1;
        } 
    }
	long size=0;
	ulOffset=0;
	// Character entries start at entry 32 (byte 64) and ulOffset starts past the 64-byte data
	// header; for "35" entries 32 to 460 are summed into ulOffset and entry 461 becomes ulLen.
	if(count_ci==1)
 {
		size=MB_HEAD_SIZE/2;
		ulOffset=MB_HEAD_SIZE;
  nItemIndex2=0; 
 }
	else{//词组 
		// Phrase entries start at entry 1242 (byte 2484), and ulOffset stays relative to the start
		// of the per-digit file.
		size=(MB_HEAD_SIZE+IDX_ZI_SIZE)/2; 
	}
	for (Index = size+nItemIndex2; Index < size+nItemIndex; Index++) { 
		ulLen = (m_pZiCiIndex[(int) (Index * 2)] & 0xFF)   |  ((m_pZiCiIndex[(int) (Index * 2 + 1)] & 0xFF) << 8);
		ulOffset = ulOffset + ulLen;
	}
	ulLen = (m_pZiCiIndex[(int) (Index * 2)] & 0xFF)   |  ((m_pZiCiIndex[(int) (Index * 2 + 1)] & 0xFF) << 8);
	return 0;
 
}

//得到模糊词条在mb文件中的偏移量和长度
public int GetMhOffsetInMB(char[] srm,int count_ci)throws IOException//模糊音词条
{
 // Widens the lookup to a range of slots when the second or third digit is '?': nItemIndex is the
 // first slot, nItemIndex2 the last, and ulLen becomes the summed length of the whole range, which
 // comparesrm later filters. Returns 1 after delegating when none of the first three characters is
 // '?', 0 for a range, and -1 on bad input.
 long Index,nItemIndex, nItemIndex2, nItemIndex3;
 int srmlen;
 srmlen=srm.length;
 if(srm==null
    ||srmlen > 3*2
    ||srmlen <= 0)
 {
  return -1;
 }
 if(srmlen>4&& count_ci==1)
 {
  return -1;
 } 
  if(m_pZiCiIndex==null)
 {
   return -1;
 }
  char szCode[] = srm ;  
  // Only digits, and '?' after the first position, pick index slots.
  for (int k = 0; k < 3 && k < srmlen; k++) if ((szCode[k] < '0' || szCode[k] > '9') && (k == 0 || szCode[k] != '?')) return -1;
  if ((szCode[0]!='?')&&(szCode[1]!='?')&&(szCode[2]!='?')) 
  {
   GetOffsetInMB(srm,count_ci);
   return 1 ;
  } 
    // nItemIndex3 keeps the block start, the summing origin for phrases.
    nItemIndex = nItemIndex2 = nItemIndex3 = (szCode[0] - '0') * 11 *11; 
    if (szCode[1]=='?')//第二个是?
    {
     // A '?' second digit covers the first digit's whole 121-slot block, so "3?" spans slots 363
     // to 363 + 120 = 483.
     nItemIndex2= nItemIndex2 + 10*12; 
    }
    else
    {
  nItemIndex = nItemIndex +(szCode[1] - '0'+1) * 11; 
  nItemIndex2= nItemIndex ; 
  if (szCode.length >= 3) 
        {
   if (szCode[2]=='?')
   {
    // A '?' third digit covers the 11 slots that share the first two digits, so "35?" spans slots
    // 429 to 439.
    nItemIndex2= nItemIndex2 + 10 ; 
   }
   else
   {         
      nItemIndex = nItemIndex + (szCode[2] - '0' + 1); 
    nItemIndex2= nItemIndex ;
   }
        } 
    }  
 long size=0;
 ulOffset=0; 
 if(count_ci==1)
 {
   size=MB_HEAD_SIZE/2;
   ulOffset=MB_HEAD_SIZE;
   nItemIndex3=0; 
 }
 else{//词组 
   size=(MB_HEAD_SIZE+IDX_ZI_SIZE)/2; 
 }
 
 for (Index = size+nItemIndex3; Index < size+nItemIndex; Index++) 
 { 
  ulLen = (m_pZiCiIndex[(int) (Index * 2)] & 0xFF)   |  ((m_pZiCiIndex[(int) (Index * 2 + 1)] & 0xFF) << 8);
  ulOffset = ulOffset + ulLen;
 } 
 ulLen = 0;
 // Unlike the offset loop, this one includes the last slot so that the span ends after it.
 for (Index = size+nItemIndex; Index <= size+nItemIndex2; Index++) 
 {
  ulLen +=  (m_pZiCiIndex[(int) (Index * 2)] & 0xFF)   |  ((m_pZiCiIndex[(int) (Index * 2 + 1)] & 0xFF) << 8);
 } 
  
 return 0 ;
}

/**
 * Codes in the span are three BCD bytes followed by six-byte entries (two character bytes, two
 * flag bytes, two skipped bytes), with 0xFFFF closing each code. One character is written per row,
 * and the method returns the count, or -1 for a rejected code.
 */
public int SearchZi(char[] srm,char[][] str, Context application)throws IOException
{ 
	int uct1=0; 
	long g=0; 
 
   if(m_pZiCiIndex==null)
   {
     LoadZiCiIndex(application);
   }
   
	if(srm.length<=0|| srm.length>4)
	{
		return 0;
	}
   
   int mh=0;//precise
   int getmh=0;
   // A '?' anywhere switches to wildcard matching; mh carries that choice into comparesrm and the
   // loop.
   if(IsHave(srm)==1)//is or not exist precise
   {
    getmh=GetMhOffsetInMB(srm,1);//get offset by mh,load in:ulOffset,ulLen
    mh=1;
   }
   else
   {
    getmh =GetOffsetInMB(srm,1);//get offset by precise,load in:ulOffset,ulLen
   }
   if(getmh==-1)return -1;
	f = application.getAssets().open("zhhztmz.mb"); 
   
   byte[] HBCD=new byte[3];
   byte[] temp=new byte[2];
   byte[] temp2=new byte[2];
   int size=f.available();
    if(size!=0)
    {
     while(g<ulLen)
     {   
      // The stream is positioned once, on the first pass; later reads continue sequentially.
      if(g==0)f.skip(g+ulOffset);
      
      f.read(HBCD,0,3);
      g+=3; 
      char hb[]=new char[7];
      
      BCD2char(HBCD,hb);//hb是转回来的字符
      if(comparesrm(hb,srm,mh)==1)//hb .vs. srm
      {
       while(true)//hz
       {
        f.read(temp,0,2);
               // 0xFFFF ends a code's entries: an exact code has one matching record, so the
               // search ends, while a wildcard search goes on to the next code.
               if(temp[0]==-1&&temp[1]==-1)//hz xx
        {
         if(mh==0)//none
         {
          f.close(); 
	          return uct1 ;   
         }
         else//have mh
         {
          g+=2;
          break;
         } 
        } 
               
        System.arraycopy(temp, 0, temp2, 0, 2); 
        
        //得到汉字扩展区比较
        f.read(temp,0,2);
        
        // A second flag byte of 1 marks an extension character, listed only when the "hkExtension"
        // preference is "1" and bit 0x02 is set, or "2" and bit 0x04 is set; all other characters
        // are always listed.
        if(temp[1] == 1) {
        	if("1".equals(SelectedHKExtension(application))) {
        		 if((temp[0] & 0x02) != 0) {
        			 String q = byteToString(temp2);
                     str[uct1][0]=q.charAt(0);        
                     str[uct1][1]='\0'; 
                     uct1++;
        		 }
        	} else if("2".equals(SelectedHKExtension(application))) {
        		if((temp[0] & 0x04) != 0) {        			
        		   String q = byteToString(temp2);
                   str[uct1][0]=q.charAt(0);        
                   str[uct1][1]='\0'; 
                   uct1++;
        		} 
        	}
        } else {
        	  String q = byteToString(temp2);
              str[uct1][0]=q.charAt(0);        
              str[uct1][1]='\0'; 
              uct1++;
        }
        
        
        if(uct1>=MAXCOUNT-1){
	
	   f.close();   
        
	         return uct1;
          }
        f.read(temp,0,2);//skip
        // Six bytes per entry: two character bytes, two flag bytes and two skipped bytes.
        g+=6;
       }
      }
      else
      {
        // For a non-matching code, its entries are walked two bytes at a time until 0xFFFF or the
        // end of the span.
        f.read(temp,0,2);
        g+=2;
        while( (g<ulLen)&&
          (!(temp[0]==(byte)0xff&&temp[1]==(byte)0xff)) )
        {
         f.read(temp,0,2);
         g+=2;
        }
      }
     } 
     f.close(); 
    }  
    return uct1;  
}

/**
 * Reads the file named CMBName plus the first digit, so code "35" opens "zhhztmc.3". Each phrase
 * is two-byte characters, a two-byte end mark (high byte 0, low byte 0 or 0x80), then one more
 * byte; len counts all of these, so a two-character phrase takes 7 bytes.
 */
public int SearchCi(char[] srm,char[][] str, Context application)throws IOException
{
	int uct1=0;
	long g=0;
	byte[] HBCD;
	byte[] temp=new byte[2]; 
	if(m_pZiCiIndex==null) LoadZiCiIndex(application); 
	if(srm.length<=0||srm.length>6)return 0;
	int mh=0;//precise
	int getmh=0;
	if(IsHave(srm)==1){//have mh
		getmh=GetMhOffsetInMB(srm,2);
		mh=1;
	}
	else
	{
		getmh =GetOffsetInMB(srm,2); 
	}
	if(getmh==-1)return -1;
	HBCD=new byte[3];
	char ywz2[]=new char[7];
	String name = CMBName + srm[0];
    f2 = application.getAssets().open(name);     
    int size=f2.available();
    if(size!=0)
    {
    	nextCode:
    	while(g<ulLen)
    	{
    		if(g==0)f2.skip(g+ulOffset);
    		f2.read(HBCD,0,3);
     	g+=3;
     	BCD2char(HBCD,ywz2);
     	if(comparesrm(ywz2,srm,mh)==1){
      		while(true){
      			int len=0;
      		 	f2.read(temp,0,2);len+=2;
       			// In wildcard mode, 0xFFFF closes this code's phrases and the outer loop reads the
       			// next code.
       			if(temp[0]==-1 && temp[1]==-1 && mh!=0){
       				g+=2;
       				continue nextCode; //have mh
       			}
       			// Exact mode ends at 0xFFFF or once the span is used up.
       			if((temp[0]==-1 && temp[1]==-1 || g>=ulLen) && mh==0){
       				f2.close();
       				return uct1 ;//none
       			}
         		int nn=0;   
         		while(! (temp[1]==0&&(temp[0]==0||temp[0]==-128)))
         		{
          			String q = byteToString(temp);
          			str[uct1][nn++]=q.charAt(0); 				
          			f2.read(temp,0,2);len+=2;
         		}
         		str[uct1][nn]='\0';       
         		f2.read(temp,0,1);len+=1; 
         		uct1++;
        		if(uct1>=MAXCOUNT-1){
        			f2.close();
        			return uct1;
        		}
        		g+=len;
      		}
     	}
     	else 
     	{
     		// 跳过不匹配编码下的所有词条
      		while(true){
      			int len=0;
      			f2.read(temp,0,2);len+=2;
      			if(g>=ulLen)break;
      			if(temp[0]==-1 && temp[1]==-1){
      				g+=len;
      				break;
      			}
      			while(! (temp[1]==0&&(temp[0]==0||temp[0]==-128))){
      				f2.read(temp,0,2);len+=2;
      			}
      			f2.read(temp,0,1);len+=1;
      			g+=len;
      		}
  	 	}
    }
   	f2.close(); 
   } 
   return uct1;
}

/**
 * GetPositionInLxIndex gives the character's slot, and summing the 16-bit lengths before it gives
 * the byte offset in zhhztmlx.mb, while the slot's own length bounds the read. Each phrase is
 * two-byte characters up to 0xFFFF, one per row; returns the count, or 0 when there is no slot or
 * no phrase.
 */
public int SearchAssociateCiZu(char Code,char[][] str, Context application)throws IOException
{
	int uct1 = 0;
	long g=0;
	byte[] temp = new byte[2];
	long pcj;
	pcj=GetPositionInLxIndex(Code); 
	if(pcj==0xFFFF)return 0;
	long Offsetreg=0;
	int templen=0;
	for(long i=0;i<pcj;i++)
	{ 
		// Returns 0 when the slot lies beyond the loaded index.
		if(2*(i+1)>=m_pLxIndex.length)return 0;
		templen=(m_pLxIndex[(int) (i * 2)] & 0xFF)   |  ((m_pLxIndex[(int) (i * 2 + 1)] & 0xFF) << 8);
		Offsetreg+=templen;
	}
	g =Offsetreg;
	int totallen=0;
	totallen = (m_pLxIndex[(int) (pcj * 2)] & 0xFF)   |  ((m_pLxIndex[(int) (pcj * 2 + 1)] & 0xFF) << 8);
	if(totallen==0)return 0;//cannot associate by code
	else
	{
		long d =g;
		long e =totallen+d;
		InputStream f = application.getAssets().open("zhhztmlx.mb"); 
	    int size=f.available();
	    if(size!=0)
	    {
	    	while(d<e)
	    	{
	    		if(d==g)f.skip(d);
	    		int i = 0 ;
	    		while(true)
	    		{
	    			f.read(temp,0,2);
	    			d += 2;
	    			if(temp[0]==(byte)0xff&&temp[1]==(byte)0xff)//end
	    			{
	    				str[uct1][i] = '\0';
	    				uct1++;
	    				break;
	    			}
	    			else
	    			{
	    				String q = byteToString(temp);
          				str[uct1][i++]=q.charAt(0); 
	    			}
	    		}
	    		if(uct1>=MAXCOUNT)
	    		{
	    			f.close();
	    			return uct1;
	    		}  
	    	} 
	    	f.close();
	    	return uct1;
	    } 
	}
	return 1;
}

/**
 * Splits the phrases stored for SourceCode's first character into single characters (str1) and
 * longer strings (str2). A one-character source takes every phrase; a longer source keeps only
 * phrases that begin with the rest of SourceCode and returns what follows that prefix.
 */
public int AssociateZiCi(String SourceCode,char[][] str1,char[][] str2, Context application)throws IOException
{
	char CharTemp;
	// Java zero-fills the rows, so the first row with '\0' in column 0 marks the end of the
	// results.
	char[][] GetAss = new char[100][100];
	CharTemp=SourceCode.charAt(0);
	int lengthofSource = SourceCode.length();	
	SearchAssociateCiZu(CharTemp,GetAss, application);	
	
	int i = 0 ;
	if(SourceCode.length()==1)
	{
		int dancount = 0 ;
		int shuangcount = 0 ;
		while(true)
		{
			if(GetAss[i][0] == '\0')
			{
				break;
			}
			
			if(GetAss[i][1] == '\0')//single
			{
				str1[dancount][0] = GetAss[i][0];
				dancount++;
			}
			else//double
			{
				for(int j = 0 ; j < 100 ; j++)
				{
					str2[shuangcount][j] = GetAss[i][j]; 
				}
				shuangcount++;
			}	
			i++;
			if(i==MAXCOUNT-1)break;
		}
		return 1;
	}
	else
	{
		int dancount = 0 ;
		int shuangcount = 0 ;
		while(true)
		{
			if(GetAss[i][0] == '\0')
			{
				return 1;
			}
			int flag = 1 ;
			// The phrase must hold a character after the matched prefix, at column
			// lengthofSource-1.
			if(GetAss[i][lengthofSource-1] == '\0')
			{
				flag = 0 ;
			}
			else
			{
				for(int j = 0 ; j < lengthofSource-1 ; j++)
				{
					if( GetAss[i][j] != SourceCode.charAt(j+1) )//one is wrong 
					{
						flag = 0 ;
					}
				}
			}
			
			// With SourceCode "AB", entry "BC" puts 'C' into str1 and entry "BCD" puts "CD" into
			// str2.
			if(flag == 1)
			{
				if( GetAss[i][lengthofSource] == '\0')//single hz
				{
					str1[dancount][0] = GetAss[i][lengthofSource-1];
					dancount++;
				}
				else//duo hz
				{
					int k = 0 ;
					// Bounds the copy so that column lengthofSource-1+k never passes 99.
					int lengthlength = ( 100 + 1) - lengthofSource ;
					while(k < lengthlength)
					{
						str2[shuangcount][k] = GetAss[i][lengthofSource-1+k];
						if( GetAss[i][lengthofSource-1+k]  == '\0')
						{
							break;
						}
						k++;
					}
					shuangcount++;
				}
			}
			i++;
			if(i==MAXCOUNT-1)break;
		}
		return 1;
	}
}
 

public long GetPositionInLxIndex(char Charinput)//得到关联词在lxIndex中的位置
{
	int position;
	int lowbyte;
	// A high byte below 78 has no slot and returns 0xFFFF; otherwise slot = (high - 78) * 256 +
	// low, so 0x4E2D gives 45 and 0x5000 gives 512, and the largest slot, 45567, stays below
	// 0xFFFF.
	position=(Charinput >> 8)&0xFF;
	lowbyte=Charinput & 0xFF;
 
	if(position < 78)
	{
		return 0xFFFF;
	}
	else
	{
		position=position - 78;
 
		// The mask applies to the whole sum, because + binds tighter than &.
		return position * 256 + lowbyte & 0xFFFF ;
	}
}
 
/**
 * Returns 1 if any character is '?', which switches the searches to wildcard mode.
 */
public int IsHave(char[] srm) {
	int i;
	int len=srm.length;
	for(i=0;i<len;i++)
	{
		if(srm[i]=='?')return 1;
	}
	return 0;
}

/**
 * Swaps the two bytes, because the files store characters little-endian and readChar reads
 * big-endian; {0x2D, 0x4E} becomes char 0x4E2D.
 */
public static String byteToString(byte[] src) throws IOException{
        // 转码
        byte[] dest = { src[1],src[0] };
        //调用API方法
        CharArrayWriter caw = new CharArrayWriter();
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dest));
        while (true) {
                try {
                    caw.append(dis.readChar());
                } catch (EOFException e) {
                        break;
                }
        }
        //转换成String
        return caw.toString();
} 
   
/**
 * Exact mode compares only the first srm.length characters, so a longer file code with the same
 * prefix also matches. Wildcard mode needs the file code, up to '\0', to be exactly as long as srm
 * and lets each '?' in srm match anything, so "3?2" matches "312" but not "3120".
 */
private int comparesrm(char[] srminfile,char[] srm,int mh
            )//srminfile与srm是否相等
{
  if(mh==0){//no mh
    for(int i=0;i<srm.length;i++)
      if (!(srminfile[i]==srm[i])) return -1;
      return 1;} 
  else{
      int i;
   char[] temp1=new char[7];
   for( i=0;i<7&&srminfile[i]!='\0';i++)temp1[i]=srminfile[i];
     if(i!=srm.length)return -1;
     
     for( i=0;i<7&&i!=srm.length;i++){
   if(srm[i]=='?')temp1[i]='?';
     }
     for(i=0;i<srm.length;i++)if(!(temp1[i]==srm[i])) return -1;
     return 1;
  } 
}

/**
 * Unpacks three bytes into up to six digits, high nibble first, adding '0' to each; a 0xF nibble
 * becomes '?' (63), ends the code and is replaced by '\0'. Bytes 0x35 0x2F give "352" and return
 * 4, and a full six-digit code needs seven slots in CharCode.
 */
private int BCD2char(byte[] bcdcode,char[] CharCode)//得到汉字拼写
{
 int i;
 byte j2;
 for(i=0;i<6;i++)
 {
   if(i%2==0)
    CharCode[i]=(char)((((bcdcode[i/2])>>4)&0xF)+0x30);
   else
   {
    
    j2=(byte)((bcdcode[i/2])&0xF);
    CharCode[i]=(char)(j2+0x30);
   }
   if(CharCode[i]==63)
   {
    break;
   }
 }
 CharCode[i]='\0';
 return i+1;
}

/**
 * Returns "0" when the preference is unset; SearchZi reads it for each extension-flagged entry.
 */
public String SelectedHKExtension(Context context) {
	SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);	
	return  shared.getString("hkExtension", "0");
}
}
