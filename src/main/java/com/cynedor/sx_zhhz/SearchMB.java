/*
 * Looks up digit input codes, optionally with '?' wildcards, in dictionary assets and fills
 * caller-supplied char arrays with matching single characters, words or associated words. The
 * constructor loads two index assets into byte arrays. GetOffsetInMB or GetMhOffsetInMB turns a
 * code into a byte window stored in the shared fields ulOffset and ulLen. SearchZi and SearchCi
 * must set that window before they scan the table asset through it, with comparesrm and BCD2char
 * decoding each record. SearchAssociateCiZu locates a character's block in the association table
 * by summing index lengths, and AssociateZiCi splits that block into follow-on characters and
 * words.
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

public class SearchMB {
	/**
	 * SearchCi appends the first input digit to this prefix, so input "35" opens the asset
	 * "zhhzsmc.3".
	 */
	public static String CMBName = "zhhzsmc.";//词码码表文件名
	public static long[] CMBlength={ 0,645531,1469729,1769813,2708826,
		3668181,4107122,4432095,4776921,5189369};//词码码表起点
	/**
	 * SearchZi and SearchCi stop at MAXCOUNT - 1 = 99 results, SearchAssociateCiZu at 100 rows,
	 * and AssociateZiCi scans at most 99 rows, so output arrays need at least 100 rows.
	 */
	public static int MAXCOUNT = 100;//最大返回词语数
	public static int MAXCILEN = 50;//最大词组长度为50
	public static int IDX_HEAD_SIZE = 64;//词码索引头大小
	/**
	 * Used twice: halved (32) as the count of 2-byte index entries to skip, and whole (64) as the
	 * starting byte offset inside zhhzsmz.mb in single-character mode.
	 */
	public static int MB_HEAD_SIZE = 64;//单字模式的码表头大小
	/**
	 * In word mode the index walk starts at (64 + 2420) / 2 = 1242 entries, past the header and
	 * the single-character slots.
	 */
	public static int IDX_ZI_SIZE = 2420;//单字模式下的IDX索引大小
	/**
	 * Whole contents of zhhzsm.idx, read as consecutive little-endian 16-bit lengths, one per code
	 * slot.
	 */
	private byte[] m_pZiCiIndex;
	/**
	 * Byte position in the table asset where a scan starts; ulLen below is how many bytes the scan
	 * may cover. Both are overwritten by every offset computation, so a search must use them
	 * before another lookup runs.
	 */
	public long ulOffset;
	public long ulLen ;
	/**
	 * Whole contents of zhhzsmlx.idx, one little-endian 16-bit block length per character slot
	 * from GetPositionInLxIndex.
	 */
	private byte[] m_pLxIndex;
	InputStream f;
	InputStream f2;
	/**
	 * Static, so setmode on one instance changes the value seen by all, and constructing a new
	 * instance resets it to 0.
	 */
	public static int m_mode; 
	
	//构造函数初始化
	public SearchMB(Context context){
		m_mode = 0;
		ulOffset = 0;
		ulLen = 0;
		// An IOException is only printed, which leaves the index arrays null; SearchZi and
		// SearchCi reload m_pZiCiIndex on demand, while SearchAssociateCiZu does not reload
		// m_pLxIndex.
		try {
		LoadZiCiIndex(context);
		LoadLxIndex(context);
		} catch (IOException e) {
		e.printStackTrace();
		}
	}

// //////////////LoadZiCiIndex///////////////
//	  函数定义：public int LoadZiCiIndex( Context app )   
//	  参数定义：app 上下文
//	  功能描述：从assets中读取字词索引表，放到内存中
//	  函数返回值:   	读取成功返回1，文件为空返回0
	 
	public int LoadZiCiIndex(Context app) throws IOException {
		
		// The asset size is taken from available(), and the array is filled with one read call; an
		// empty asset returns 0 and leaves the field unchanged.
		InputStream f = app.getAssets().open("zhhzsm.idx");
		int length = f.available(); 
		if (length!=0)
		{
			m_pZiCiIndex = new byte[length];
			f.read( m_pZiCiIndex );
			f.close();
			return 1;
		}
		return 0;
	}
	public int LoadLxIndex(Context app) throws IOException {
		
	
		InputStream f = app.getAssets().open("zhhzsmlx.idx");
		int length = f.available(); 
		if (length!=0)
		{
			m_pLxIndex = new byte[length];
			f.read( m_pLxIndex );
			f.close();
			return 1;
		}
		return 0;
	}

	// ////////////UnloadZiCiIndex///////////
	//   函数定义：public int UnloadZiCiIndex(  )   
	//   功能描述：将词语索引从内存中删除。
	 
	//   函数调用方法：UnloadZiCiIndex( );
	//   函数返回值：
	//	  函数运行成功返回1。
	public int UnloadZiCiIndex() {
		return 1;
	}

	// //////////////SearchZi////////////////////////	
	//	  函数名称：public int SearchZi( char[] srm, char[][] str, Context app ) throws IOException  
	//	  参数定义：srm[] 输入码，srm[]的最大长度是4,大于4个字符返回0。
	//			  		str[][] 选出的字词放在输出字符串中，输出字符串的组数最大为100，每组的长度最大为2 。
	//	  功能描述：扫描assets中的mb文件	，对比输入的码和文件中的码，将符合的汉字放输出字符串中。
	/**
	@param srm[] 输入码，srm[]的最大长度是4,大于4个字符返回0。
       @param str[][] 选出的字词放在输出字符串中，输出字符串的组数最大为100，每组的长度最大为2 。
	 */
	
	public int SearchZi(char[] srm, char[][] str,Context app) throws IOException {	
		// Three packed bytes hold six 4-bit code digits; srm1 has room for those six characters
		// plus a 0 terminator.
		byte[] srmBCD = new byte[3];
		byte[] temp = new byte[2];
		byte[] tempGB = new byte[2];
		char[] srm1 = new char[7];
		int srmlen = srm.length, i = 0 ;
		int j = 0;
		 int mhSearch = 0;
		// Loaded lazily in case the constructor's load failed.
		if(null == m_pZiCiIndex) LoadZiCiIndex(app);
		
		
		
		// Codes of one to four characters are accepted. A '?' switches to the wildcard range
		// lookup and makes comparesrm treat '?' as matching any digit. Mode 1 selects the
		// single-character area of the index.
		if (srmlen > 0 && srmlen <= 4)
		{
			i = IsHave( srm );
			if( i == 1 ) 
			{
				mhSearch = 1;
				if (GetMhOffsetInMB( srm, 1 ) == -1) return -1;
			}
			else
			{
				if (GetOffsetInMB( srm, 1 ) == -1) return -1;
			}
		}
		else return 0;
        // The scan reads sequentially: the stream is skipped to ulOffset only on the first pass,
        // and start counts bytes consumed since then, to be compared with ulLen.
        f = app.getAssets().open("zhhzsmz.mb");
		 int length=f.available(); 
		 	
		if (length!=0)
		{
			for( long start = 0; start < ulLen; )
			{
				if(start==0)f.skip(ulOffset + start);
				f.read( srmBCD, 0, 3 );
				start = start + 3;
				BCD2char( srmBCD, srm1 );//srm1是存储从码表文件中读出来的编码
				i = comparesrm( srm1, srm, mhSearch );//把srm1(读出来的编码)与 原来传进去的srm（输入编码）相比
				if( i == 1 )
					{
					while(true)
					{
						 f.read( temp, 0, 2 );
						// FF FF ends one code's character list; in wildcard mode more codes inside
						// the range can still match, so scanning continues.
						if ((temp[0] == -1) && (temp[1] == -1) && (mhSearch != 0))
						{
							start = start + 2;
							break;
						}
				
						// Without wildcards, the first matching code holds the whole answer, so
						// its terminator ends the search.
						if ((temp[0]== -1) && (temp[1] == -1) && (mhSearch == 0))
						{
							f.close();
							return j;
						}
				
				
						for ( i = 0; i < 2; i++ )
						{
							tempGB[i] = temp[i];
						}
				
						f.read( temp, 0, 2 );
						// Each entry is 6 bytes: the character, a 2-byte flag pair and 2 further
						// bytes. A second flag byte of 0x01 hides the character only when
						// isSystemLanguageTraditionalAndSimplifiedSelected is true.
						if( temp[1] == 0x01 )//标记为1的字在繁体系统且选择简体时不输出
						{
							if( ! isSystemLanguageTraditionalAndSimplifiedSelected( app ) )
							{
								String temp1 = byteToString( tempGB );
				
								// Each result row is the character followed by a 0 terminator.
								str[j][0] = temp1.charAt(0);
								str[j][1] = 0;
								j++;
									
							}
							
						}
						else
						{		 
							String temp1 = byteToString( tempGB );
				
							str[j][0] = temp1.charAt(0);
							str[j][1] = 0 ;
							j++;
						}
				
						// Returning at 99 keeps j below MAXCOUNT, so rows 0 to 98 are the most
						// ever written.
						if(j >= (MAXCOUNT -1) )
						{
							f.close();
							return j;
						}
						// The third 2-byte field of the entry is read only to move past it.
						f.read( temp, 0, 2);
						start = start + 6;
					}   
				}
				else
				{
					// A non-matching code's list is skipped 2 bytes at a time until FF FF or the
					// end of the window.
					while(true){
							f.read( temp, 0, 2 );
							start = start + 2;
							if( start >= ulLen )
								break;
							if(  temp[0] == -1  && temp[1]== -1 )
								{
								break;
								}
						}
					   //查找下一个码
				}
			}
			f.close();
		   }
		return j;
	}
	//////////////////////////SearchCi///////////////////////////
	//		  函数定义：public int SearchCi( char[] srm, char[][] str, Context app ) throws IOException  
	//		  参数定义：srm[] 输入码，srm[]的最大长度是6,大于6个字符返回0。
	//				  		str[][] 选出来的词放在输出字符串中，输出字符串的组数最大为100，每组的长度最大为50 。
	//		  功能描述：扫描assets中的mb文件			对比输入的码和文件中的码，将符合的词语放输出字符串中。
	/**
	@param srm[] 输入码，srm[]的最大长度是6,大于6个字符返回0。
	@param str[][] 选出来的词放在输出字符串中，输出字符串的组数最大为100，每组的长度最大为50 。
	**/
	
	public int SearchCi(char[] srm,  char[][] str, Context app) throws IOException{
			if(null == m_pZiCiIndex) LoadZiCiIndex(app);
		char[] srm1 = new char[7];
		int i = 0 ,j = 0;
		
		
		int mhSearch = 0;
		// Word codes may have up to six characters; mode 2 selects the word area of the index,
		// with offsets relative to the per-digit asset opened below.
		if (srm.length > 0 && srm.length <= 6)
		{
			i = IsHave( srm );
			if( i == 1 ) 
			{
				mhSearch = 1;
				if( GetMhOffsetInMB( srm, 2 ) == -1) return -1;
			}
			else
			{
				if( GetOffsetInMB( srm, 2 ) == -1) return -1;
			}
		}
		else return 0;
		 int temp = 0;
		byte[] temp3 = new byte[2];
		byte[] srmBCD = new byte[3];
		f2 = app.getAssets().open(CMBName + srm[0]);
	

		 int length=f2.available(); 
		 	
		
		
		if (length!=0)
				{
			
			// Each word record is its 2-byte characters, a 0000 terminator and one extra byte; a
			// code's list of words ends with FF FF.
			for( long start = 0; start < ulLen;  )
			{
				if(start==0){f2.skip(start + ulOffset);}
				f2.read( srmBCD, 0, 3);
				start = start + 3;
				BCD2char( srmBCD, srm1 );
				temp = comparesrm( srm1, srm, mhSearch );
				if( temp == 1 )
				{
					while(true)
					{   
						// Counts the bytes of one word record; for a two-character word it ends at
						// 2 + 2 + 2 + 1 = 7, which is then added to start.
						int len = 0;
						f2.read( temp3, 0, 2 );
						len += 2;
						if ((temp3[0] == -1) && (temp3[1] == -1) && (mhSearch != 0))
						{
							start = start + 2;
							break;
						}
		
						// In exact mode the search also ends once start has reached ulLen.
						if ((temp3[0] == -1 && temp3[1]== -1 || start >= ulLen) && (mhSearch == 0))
						{
							f2.close();
							return j;
						}  
						 
		 
						{
							//n为当前词内的字序号，len为本条记录读取的字节数
							int n = 0;
							while ((temp3[0] != 0) || (temp3[1] != 0))
							{
								//存储读出来的字转成string
								String temp1 = byteToString( temp3 );
								str[j][n] = temp1.charAt(0);
								n++;
								f2.read( temp3, 0, 2 ); 
								len += 2;
							}
							str[j][n] = 0;
							// The single byte after the 0000 terminator is consumed so the next
							// read lands on the next record.
							f2.read( temp3, 0, 1 );
							len += 1;
							j++;
		
							if(j >= MAXCOUNT -1) 
							{
								f2.close();
								return j;
							}
							start = start + len;
						}
					}
				}
				else
				{
					// Skips the words of a non-matching code, adding each record's byte count to
					// start; temp is reused here as that counter after holding the comparison
					// result.
					while(true)
					{	//srm1不对，查找下一个码
						temp = 0;
						f2.read( temp3, 0, 2 );
						temp += 2;
						if( start >= ulLen ) break; 
						if(  temp3[0] == -1  && temp3[1]== -1 ) 
						{
							start = start + temp;
							break;
						}
						else if( start >= ulLen ) 
						{
							start = start + temp;
							break;
						}
		
						while ((temp3[0] != 0) || (temp3[1] != 0))
						{
							f2.read( temp3, 0, 2 ); 
							temp += 2;
						}
						f2.read( temp3, 0, 1 );
						temp += 1;
						start = start + temp;
					}
				}
			}
			f2.close();
				}
		
				return j;
	}


	/////////////////////SearchAssociateCiZu/////////////////////////////////////
	//	  	函数名称:public int SearchAssociateCiZu( char Associate, char[][] str, Context app ) throws IOException  
	//	    参数描述：    	Associate[1] 输入的一个字
	//                      	str[][] 存放输出字词, 最长为100。
	//	  	功能描述：将满足要求的与输入字相关联的词语扫描出来，放在str中。
	/**
	@param Associate[1] 输入的一个字
	@param str[][] 存放输出字词, 最长为100。
	**/
	
	public int SearchAssociateCiZu(char Associate, char[][] str, Context app) throws IOException {
		 int ulLength=0;
		 int TotalByte=0;
		long offset = 0;
		 int i = 0,j = 0,k = 0;
		 long position = 0;
		 byte[] ResultHZ = new byte[2];
			int length ;
		
		// GetPositionInLxIndex returns 0xFFFF for characters below 0x4E00, which have no
		// association block.
		position  = GetPositionInLxIndex( Associate );
		if( position == 0xFFFF ) return 0;
		// The block's offset is the sum of the lengths of all earlier slots; for position 2 it is
		// length0 + length1.
		for( i = 0; i < position; i++ )
		{
			k = 2 * (i + 1);  
			if( k >= m_pLxIndex.length ) return 0;
		    j = m_pLxIndex[2 * i];
			j = j & 0x00FF;
			k = m_pLxIndex[2 * i + 1];
			k = k  & 0x00FF;
			ulLength = k << 8 | j;
			offset = offset + ulLength;
		}
		// The slot's own length is the block size in bytes; 0 means no associated words.
		j = m_pLxIndex[(int) (2 * position)];
		j =  j & 0x00FF;
		k = m_pLxIndex[(int) (2 *  position + 1)];
		k = k  & 0x00FF;   
		TotalByte = k << 8 | j;
		if( TotalByte == 0 ) return 0;
		
		//从assets中读出联想词库的数据
		long ulStart = offset, ulStop = TotalByte + offset;
		
		InputStream f = app.getAssets().open("zhhzsmlx.mb");
	
		 length=f.available(); 
		// Each association is 2-byte characters ended by FF FF and is stored as a 0-terminated row
		// of str. An empty asset returns 1 without filling str.
		if (length!=0)		
		{
			i = 0;
			while( ulStart < ulStop )
			{
				
				if( ulStart == offset ) f.skip( ulStart );
				 j = 0;
		
				while(true)
				{	
					f.read( ResultHZ, 0, 2 );
					ulStart = ulStart + 2;
					if( ResultHZ[0] == -1 && ResultHZ[1] == -1 )  break;
		  
					
					
				//存储读出来的词转成string
					String temp1 = byteToString( ResultHZ );
					str[i][j] = temp1.charAt(0);
					j++;
				}
				
				str[i][j] = 0;
				i++;
		
				if(i >= MAXCOUNT ) 
				{
				f.close();
				
					return i;
				}
			}
			f.close();
		    return i;
		}
		return 1;
	}
	/////////////////AssociateZiCi////////////////////////////////////	
	//	  	函数名称: public int AssociateZiCi( String s, char[][] strZi, char[][] strCi, Context app ) throws IOException  
	//	  	参数描述：      s[] 输入的字或者词。
	//									strZi[][] 存放满足要求的联想字组，输出字符串的组数最大为100，每组的长度最大为1 。
	//                      strCi[][] 存放满足要求的联想词组，输出字符串的组数最大为100，每组的长度最大为50 。
	//		  功能描述：将满足要求的与输入字相关联的字词扫描出来，放在strZi、strCi中。
	/**
	@param s[] 输入的字或者词。
	@param strZi[][] 存放满足要求的联想字组，输出字符串的组数最大为100，每组的长度最大为1 。
	@param strCi[][] 存放满足要求的联想词组，输出字符串的组数最大为100，每组的长度最大为50 。
	**/
	public int AssociateZiCi(String s, char[][] strZi, char[][] strCi,Context app) throws IOException {
		 int i = 0, j = 0, k = 0, l = 0,m = 0;
		 int m2 = 10;
		char Associate  ;
		// A fresh zero-filled buffer, so the first row whose first char is 0 marks the end of the
		// results in both loops below.
		char[][] GetAss = new char[100][100] ;

		Associate = s.charAt(0);
		 int slength = s.length();

	
		i = SearchAssociateCiZu( Associate, GetAss,app );

		// For a single character, one-character rows become follow-on characters in strZi, and
		// longer rows are copied whole, all 100 columns, into strCi. The method returns 1 on every
		// path, and strZi and strCi are not cleared first.
		if(s.length() == 1)
		{
			m = 0;
			m2 = 0;
			k = 0;
			while( true )
			{
				if( GetAss[m][0] == 0 ) return 1;

				if( GetAss[m][1] == 0 )
				{
					strZi[k][0] = GetAss[m][0];
					k++;
				}
				else
				{
					for( l = 0; l < 100; l++ )
					{
						strCi[m2][l] = GetAss[m][l] ;
					}
					m2++;
				}
				m++;
				if(m == MAXCOUNT-1) break;
			}
		}
		else
		{
			k = 0;
			m2 = 0;
			m = 0;
			while( true )
			{
				if( GetAss[m][0] == 0 ) break;

				// For longer input s, a row qualifies when its first slength - 1 chars equal s
				// without its first character.
				j = 1;

				if( GetAss[m][slength - 1] == 0 )
				{
					j = 0;
				}
				else
				{
					for( l = 0; l < (slength - 1); l++ )
					{
						if( GetAss[m][l] != s.charAt(l + 1) ) j = 0;
					}
				}
				if( j == 1 )
				{
					// With s = "ab": row "bc" has 0 at index 2, so 'c' goes to strZi; row "bcd"
					// sends "cd" to strCi; row "b" has 0 at index 1 and is skipped.
					if( GetAss[m][slength] !=  0 )
					{
						// The limit 101 - slength keeps the read index slength - 1 + l at most 99,
						// inside the 100-column row.
						i = 101 - slength;
						for( l = 0; l < i; l++ )
						{
							strCi[m2][l] = GetAss[m][slength - 1 + l];
							if( GetAss[m][slength - 1 + l] ==  0 ) break;
						}
						m2++;
					}
					else
					{
						strZi[k][0] = GetAss[m][slength - 1];
						k++;
					}
				}
				m++;
				if(m == MAXCOUNT-1) break;
			}
		}

		return 1;
	}
	//////////////////////byteToString///////////////
	//			函数原型：public static String byteToString(byte[] bytes) throws IOException
	//			参数描述： bytes 两个byte， MB解码两个字节
	//			功能描述：将MB里解码出来的值转为String
	/**
	@param bytes 两个byte， MB解码两个字节
	**/
	public static String byteToString(byte[] bytes) throws IOException {
		
				// The pair is stored low byte first; swapping it lets DataInputStream.readChar,
				// which reads big-endian, decode the single UTF-16 char.
				byte[] bt = { bytes[1], bytes[0] };
				CharArrayWriter caw = new CharArrayWriter();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
				bt));
				while (true) {
				try {
				char c = dis.readChar();
				caw.append(c);
				} catch (EOFException ex) {
				break;
				}
				}
				return caw.toString();
				
	}
	
	///////////////comparesrm//////////////
	//		函数原型：private int comparesrm( char[] srminfile, char[] srm, int mh )
	//		参数描述： 	srminfile：从文件里读出来的编码
	//						srm：原来传进去的srm（输入编码）
	//						mh： 是否有?
	//		 功能描述：比较文件中的编码与输入编码，?可匹配任意位，相同返回1，否则返回-1
	/**
	@param srminfile：从文件里读出来的编码
	@param srm：原来传进去的srm（输入编码）
	@param mh： 是否有?
	**/
	
	private int comparesrm( char[] srminfile, char[] srm, int mh )
	{
		 int i = 0;
		
		
		// Exact mode compares only the input's length, so input "12" also matches a file code
		// "123".
		if( mh == 0 )
		{
			for( i = 0; i < (srm.length); i++ )
			{
				if( srminfile[i] != srm[i] )  return -1;
			}
			return 1;
		}
		else
		{
			// Wildcard mode needs the file code, up to its first 0 within 7 chars, to be exactly
			// as long as the input; '?' positions of the input are copied into the copy so they
			// always match.
			char[] temp = new char[7];
			for( int j = 0; j < 7; j++ ) temp[j] = srminfile[j];

			for( i = 0; i < (7 ); i++ )
			{
				if(  temp[i] == 0 )  break;
			}
			
			if( i != srm.length ) return -1; 
			for( i = 0; i < 7; i++ ) 
			{
				if( i == srm.length )  break;
				if( srm[i] == '?' )
				{
					temp[i] = '?';
				}	
			}
			for( i = 0; i < srm.length; i++ )
			{
				if( temp[i] != srm[i] )  return -1;
			}

			return 1;
		}
	}
//////////////////////BCD2char//////////////////
// 函数定义：private int BCD2char( byte[] srmBCD, char[] srm )   
// 功能描述：将编码按照相应的位数放在一个数组中，供给各个函数分开处理。
// //////////////////////////////////////////////////	
// BCDSRM:  二进制镜像   
 //srm:  	对应的字符输入码
	/**
	@param srmBCD:  二进制镜像   
	@param srm:  	对应的字符输入码
	**/
	
	 private int BCD2char( byte[] srmBCD, char[] srm )
	{
		 int i = 0,temp = 0;
		
		 
		// High nibble first; each nibble plus 0x30 gives '0' to '9', and nibble 0x0F gives '?',
		// which ends the code. Bytes 0x12 0x3F decode to "123".
		for( i = 0; i < 6; i++ )
		{
			if( i%2 == 0 )
			{
				srm[i]=(char) ((srmBCD[i/2] >> 4) & 0x0F); 
				srm[i]+=( 0x30);
			}
			else
			{
				temp = srmBCD[i/2];
				srm[i]=(char) (temp & 0x0F);
				srm[i]+=(0x30);
			}
			if( srm[i] == '?' ) break;
		}
		// With six digits and no '?' the loop ends at i = 6, which is why callers pass a 7-char
		// buffer.
		srm[i] = 0x00; 

		return i + 1;
	}
	////////////////////IsHave////////////////
	//		函数原型：public int IsHave( char[] srm )
	//		参数描述： 		srm：输入编码
	//		 功能描述：是否有?
	/**
	@param srm：输入编码
	**/
	
	public int IsHave( char[] srm )
	{
		 int i = 0 ;
		 int length = srm.length;

		for( i = 0; i < length; i++ )
		{
			if( srm[i] == '?' ) return 1;
		}
		return 0;
	}
	////////////SETMODE//////////////////////////////
	 //函数定义：public int setmode( int state )   
	 //功能描述：设置输出单字或词语的模式  
	 //参数描述：
	 //	   state		0 ：输出所有字词
	// 			1 ：单字
	// 			2 ：单词
    //     		3 ：成语
	// 			4 ： 全码lx（只输出字和状态码长度小于2的词）
	//返回值：0		设置成功
	//参数有问题返回 -1
	/**
	@param state
	0 ：输出所有字词
	1 ：单字
	2 ：单词
	3 ：成语
	4 ： 全码lx（只输出字和状态码长度小于2的词）
	**/
	public int setmode( int state )
	{
		// Only 0 to 4 are accepted; other values return -1 and keep the current mode.
		if( state > 4 || state < 0 ) return -1;
		m_mode = state;

		return 0;
	}
	////////////GETMODE//////////////////////////////
	 //函数定义：public int getmode(  )   
	 //功能描述：获得输出模式  

	//返回值：返回全局变量m_mode的值
	public int getmode()
	{
		return m_mode;
	}
	/////////////////////////////////////////////////////////////
	    //系统函数，用来定索引在文件中的位置
	////////////////////////////////////////////////////////////	
	 public long GetPositionInLxIndex(char associate )
	{
		 // The result is (high byte - 78) * 256 + low byte, so 0x4E2D gives 45. The largest result is
		 // 45567, so 0xFFFF only ever means that the char is below 0x4E00 and has no entry.
		 int highbyte = associate >> 8;
		
		
		highbyte = highbyte & 0x000000FF ;
		 int lowbyte = associate & 0x0000000FF ;

		if( highbyte < 78 ) return 0xFFFF;

		return 256L * (highbyte - 78) + lowbyte;
	}
	
	private int GetOffsetInMB( char[] srm, int mode ) throws IOException
	{
		  int length = srm.length,i = 0;
		 long T;
		 long si = length;
		 char[] szCode;
		
		byte[] temp2 = new byte[1];  
		
		long nItemIndex = 0 , nItemIndex1 = 0 ;
		long SkipStart;
		
		
		
		if( srm == null || si > 6 || si <= 0 ) return -1;
		if( length > 4 && mode == 1 ) return -1;
		if( m_pZiCiIndex == null ) return -1;

		szCode = srm;
		// Only the first three characters pick an index slot; later characters are checked by
		// comparesrm during the scan.
		for( i = 0; i < 3 && i < length; i++ ) if( szCode[i] < '0' || szCode[i] > '9' ) return -1;
		
		// Slots are laid out as 121 per first digit and 11 per second digit, with offset 0 in each
		// group for the shorter prefix. "352" gives 3*121 + (5+1)*11 + (2+1) = 432.
		nItemIndex = (szCode[0] - '0') * 11 * 11;
		nItemIndex1 = nItemIndex;
		if(szCode.length >= 2)
		{
			T = (szCode[1] - '0' + 1) * 11;
			nItemIndex += T;
			if(szCode.length >= 3)
			{
				nItemIndex = nItemIndex + szCode[2] - '0' + 1;
			}
		}
		ulOffset = 0;
		// In single-character mode the sum starts at slot 0 and at byte 64 of zhhzsmz.mb. In word
		// mode it starts at the first digit's group (d*121), because each first digit has its own
		// asset.
		if( mode == 1 )
		{
			SkipStart = MB_HEAD_SIZE/2;
			nItemIndex1 = 0;      
			ulOffset = MB_HEAD_SIZE;
		}
		else
		{
			SkipStart = (MB_HEAD_SIZE + IDX_ZI_SIZE)/2;   
		}
	 
	 
		i = (int) (SkipStart + nItemIndex1) ;

		// ulOffset becomes the sum of the lengths of all slots before the target; after the loop,
		// i is the target slot, whose length becomes ulLen.
		for( ; i < (nItemIndex + SkipStart); i++ )
		{
			temp2[0]=(byte) (m_pZiCiIndex[2 * i] & 0x00FF);
			
			T = m_pZiCiIndex[2 *i +1];
			T = T & 0x00FF;
			
			ulLen = T << 8 | (temp2[0] & 0x00FF);
			ulOffset = ulOffset + ulLen;
		}
		temp2[0] =  m_pZiCiIndex[2 * i];
		T = m_pZiCiIndex[2 *i +1];
		T = T & 0x00FF;
		
		ulLen = T << 8 | (temp2[0] & 0x00FF);
		
	
		return 0;
	}
	public int GetMhOffsetInMB( char[] srm, int mode ) throws IOException
	{
		 int length = srm.length,i = 0;
		 long T;
		 long nItemIndex, si = length;
		 char[] szCode;
		 
		 
		
		byte[] temp2 = new byte[1];
		

		long nItemIndex2 = 0,  nItemIndex3 = 0;
		long SkipStart;
		

		if( srm == null || si > 6 || si <= 0 ) return -1;
		if( length > 4 && mode == 1 ) return -1;
		if(m_pZiCiIndex == null) return -1;

		szCode = srm;
		// Only digits, and '?' after the first position, pick index slots.
		for( i = 0; i < 3 && i < length; i++ ) if( ( szCode[i] < '0' || szCode[i] > '9' ) && ( i == 0 || szCode[i] != '?' ) ) return -1;
		// Without a '?' in the first three characters, the exact lookup is used; callers only test
		// for -1, so the return of 1 counts as success.
		if( szCode[0] != '?' && szCode[1] != '?' && szCode[2] != '?' )
		{
			GetOffsetInMB( srm, mode );
			return 1;
		}

		//计算mb中的起点
		nItemIndex = (szCode[0] - '0') * 11 * 11;
		nItemIndex2 = nItemIndex;
		nItemIndex3 = nItemIndex;
		// A '?' in position 1 widens the range to all 121 slots of the first digit; "3?" covers
		// slots 363 to 483.
		if ( szCode[1] == '?' ) nItemIndex2 = nItemIndex2 + 120;
		else
		{
			T = (szCode[1] - '0') + 1;
			T = T * 11;
			nItemIndex = nItemIndex + T;
			nItemIndex2 = nItemIndex;
			if(szCode.length >= 3)
			{
				// A '?' in position 2 covers the 11 slots of that two-digit prefix, for example
				// 429 to 439 for "35?".
				if(szCode[2] == '?') nItemIndex2 = nItemIndex2 +  10;
				else
				{
					T = szCode[2] - '0' ;
					T = T + 1;
					nItemIndex = nItemIndex + T;
					nItemIndex2 = nItemIndex;
				}
			}
		}
		

		ulOffset = 0;
		if( mode == 1 )
		{
			SkipStart =  MB_HEAD_SIZE/2;
			ulOffset = MB_HEAD_SIZE;
			nItemIndex3 = 0;
		}
		else
		{
			SkipStart = (MB_HEAD_SIZE + IDX_ZI_SIZE)/2;
		}
		for( i = (int) (SkipStart + nItemIndex3); i < (nItemIndex + SkipStart); i++ )
		{
			temp2[0]=(byte) (m_pZiCiIndex[2 * i] & 0x00FF);

			T =  m_pZiCiIndex[2 *i +1];
			T = T & 0x00FF;
			
			ulLen = T << 8 | (temp2[0] & 0x00FF);
			ulOffset = ulOffset + ulLen;
		}
		// ulLen is the summed length of the whole inclusive slot range, so the scan covers every
		// code in it and comparesrm keeps the matching ones.
		ulLen = 0;
		for( i=(int) (nItemIndex + SkipStart); i<=(nItemIndex2 + SkipStart); i++ )
		{  
			
			temp2[0] =  m_pZiCiIndex[2 * i] ;
			
			T =  m_pZiCiIndex[2 *i +1];
			T = T & 0x00FF;
			
		 long s1ulLen = T << 8 | (temp2[0] & 0x00FF);
			ulLen = ulLen + s1ulLen;
		}
		return 0;
	}
	
	
	
	
	// 返回系统语言为繁体或者简体， 且选择了简体
   	public boolean isSystemLanguageTraditionalAndSimplifiedSelected( Context context )
   	{
   		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
   		
      	// True only for a TW or HK locale country when the "language" preference, which defaults
      	// to "traditional", is "simplified".
      	return (context.getResources().getConfiguration().locale.getCountry().equals("TW") || context.getResources().getConfiguration().locale.getCountry().equals("HK")) 
      			&& prefs.getString("language", "traditional").equals("simplified");
   	}
}
