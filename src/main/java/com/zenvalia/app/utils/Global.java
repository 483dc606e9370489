package com.zenvalia.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class Global
{
	/**
	 * Resolved once, when the class is loaded.
	 */
	public static final String DIR_Work=Environment.getExternalStorageDirectory().getPath();
	public static final String Addess_Work="/sdcard/uhut.com.app/Addess.txt";
    /**
     * Works depth-first: plain files are deleted directly and subdirectories are handled by
     * recursion. ret only reflects the plain files directly inside d and whether d exists. d
     * itself is deleted only while ret is still true, and the result of that delete is not
     * checked.
     */
    public static boolean DeleteDir(File d)
    {
            boolean ret=true;
            if(d.exists())
            {
                    File child[]=d.listFiles();
                    if(child != null)
                    {
                            int l=child.length;
                            for(int i=0;i<l;i++)
                            {
                                    if(child[i].isDirectory())
                                            DeleteDir(child[i]);
                                    else
                                    {
                                            boolean b=child[i].delete();
                                            if(!b)
                                                    ret=false;
                                    }
                            }
                    }
            }
            else
                    ret=false;
            if(ret)
                    d.delete();
            return ret;
    }

    /**
     * A path that does not exist returns false without touching anything.
     */
    public static boolean DeleteDir(String filepath)
    {
            boolean ret=true;
            File file = new File(filepath);
            if(file.exists())
            {
            	ret = DeleteDir(file);
            }
            else
                    ret=false;
            return ret;
    }
    
    /**
	 * 判断sdcard上的文件夹是否存在
	 * 
	 * @param context
	 * @param filedirpath
	 */
	public static boolean isFileDirExist(Context context,String filedirpath)
	{
		boolean isReady = false;
		if (Environment.getExternalStorageDirectory().exists() == false)
		{
			isReady = false;
			ToastUtil.showShort("No SDCard");
		}
		else if ((filedirpath != null)&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File(filedirpath);
			if (file.exists() == false)
			{
				file.mkdirs();
			}
			isReady = true;
		}
		return isReady;
	}
    
    public static String GetString(InputStream in)
    {
            String s="";
            try
            {
                    // The buffer is sized from available() and filled by one read call. An
                    // IOException yields an empty string.
                    byte[] bytes=new byte[in.available()];
                    in.read(bytes);
                    s=EncodingUtils.getString(bytes, "UTF8");
            }
            catch(IOException e)
            {
                    e.printStackTrace();
            }
            return s;
    }
    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers must
     * not use either stream afterwards.
     */
    public static void copyInputStream(InputStream in, OutputStream out)
            throws IOException
    {
        byte[] buffer = new byte[1024];
        int len;

        while((len = in.read(buffer)) >= 0)
        out.write(buffer, 0, len);
        in.close();
        out.close();
    }

    /**
     * Works like the byte version but in chars. It also closes both ends, including a writer the
     * caller may close again.
     */
    public static void copyInputStream(BufferedReader in, BufferedWriter out)
            throws IOException
    {
            char[] buffer = new char[1024];
            int len;

            while((len = in.read(buffer)) >= 0)
            	out.write(buffer, 0, len);
            
            in.close();
            out.close();
    }
    /**
     * Replaces the file's contents with the string's bytes in the platform default charset. ret is
     * set before the finally block, so a failure while closing is only printed.
     */
    public static boolean SaveFile(File file,String str)
    {
    	LogUhut.e("保存数据", "保存数据");

            boolean ret=false;
            BufferedOutputStream out=null;
            try
            {
                    out=new BufferedOutputStream(new FileOutputStream(file));
                    out.write(str.getBytes());
                    ret=true;
            }
            catch(Exception e)
            {
                    e.printStackTrace();
            }
            finally{
                    if(out!=null)
                    {
                            try{
                                    out.close();
                            }
                            catch(IOException e)
                            {
                                    e.printStackTrace();
                            }
                    }
            }

            LogUhut.e("返回1", ""+ret);
            return ret;
    }

    
    /**
     * Writes each line as GB2312 bytes followed by CRLF, so every line ends with CRLF whatever
     * line endings the reader saw. On any exception, the file is deleted and false returned. The
     * reader is not closed here.
     */
    public static boolean SaveNews(File file,BufferedReader in)
    {
            final byte[] eof={'\r','\n'};
            boolean ret=false;
            BufferedOutputStream out=null;
            try
            {
                    out=new BufferedOutputStream(new FileOutputStream(file));
                    String line=in.readLine();
                    while(line != null)
                    {
                            byte[] bytes=line.getBytes("GB2312");
                            out.write(bytes);
                            out.write(eof);
                            line=in.readLine();
                    }
                    ret=true;
            }
            catch(Exception e)
            {
                    file.delete();
                    e.printStackTrace();
            }
            finally{
                    if(out!=null)
                    {
                            try{
                                    out.close();
                            }
                            catch(IOException e)
                            {
                                    e.printStackTrace();
                            }
                    }
            }
            return ret;
    }
    /**
     * FileWriter uses the platform default charset. copyInputStream already closes the writer, so
     * the close in finally runs a second time on a closed writer.
     */
    public static boolean SaveFile(File file,BufferedReader in)
    {
            boolean ret=false;
            BufferedWriter out=null;
            try
            {
                    out=new BufferedWriter(new FileWriter(file));
                    copyInputStream(in,out);
                    ret=true;
            }
            catch(Exception e)
            {
                    file.delete();
                    e.printStackTrace();
            }
            finally{
                    if(out!=null)
                    {
                            try{
                                    out.close();
                            }
                            catch(IOException e)
                            {
                                    e.printStackTrace();
                            }
                    }
            }

            return ret;
    }
    /**
     * in is closed on every path where it is non-null, including when file is null or the copy
     * fails. A null file returns false.
     */
    public static boolean SaveFile(File file,InputStream in)
    {
            boolean ret=false;
            BufferedOutputStream out=null;
            if(file != null)
            {
                    try
                    {
                            out=new BufferedOutputStream(new FileOutputStream(file));
                            copyInputStream(in,out);
                            ret=true;
                    }
                    catch(Exception e)
                    {
                    	e.printStackTrace();
                    }
                    finally{
                            if(out!=null)
                            {
                                    try{
                                            out.close();
                                    }
                                    catch(IOException e)
                                    {
                                            e.printStackTrace();
                                    }
                            }
                            if(in!=null)
                            {
                                    try{
                                            in.close();
                                    }
                                    catch(IOException e)
                                    {
                                            e.printStackTrace();
                                    }
                            }
                    }
            }
            else if(in!=null)
            {
                    try{
                            in.close();
                    }
                    catch(IOException e)
                    {
                            e.printStackTrace();
                    }
            }
            return ret;
    }
    /**
     * If the file already exists and delold is false, this returns true without reading or closing
     * in. With delold true, the old file is deleted and rewritten from in.
     */
    public static boolean SaveFile(File dir,String filename,InputStream in,boolean delold)
    {
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        File file=new File(dir.getPath(), filename);
        if(file.exists())
        {
     	       if(!delold)
     		      return true;
     	      file.delete();
        }
        return SaveFile(file, in);
    }

    public static boolean SaveFile(File file,byte[]bytes)
    {
            return SaveFile(file, bytes,0, bytes.length);
    }
    /**
     * An offset or length outside the array makes write throw; the exception is caught and the
     * method returns false.
     */
    public static boolean SaveFile(File file,byte[]bytes, int offset,int length)
    {
            boolean ret=false;
            BufferedOutputStream out=null;
            try{
                    out=new BufferedOutputStream(new FileOutputStream(file));
                    out.write(bytes,offset,length);
                    ret=true;
            }
            catch(Exception e)
            {
                    e.printStackTrace();
            }
            finally{
                    if(out!=null)
                    {
                            try{
                                    out.close();
                            }
                            catch(IOException e)
                            {
                                    e.printStackTrace();
                            }
                    }
            }
            return ret;
    }

    public static boolean SaveFile(File dir,String filename,byte[]bytes,int offset,int length)
    {
            if(!dir.exists())
            {
                 dir.mkdirs();
            }
            File file=new File(dir.getPath(), filename);
            return SaveFile(file,bytes,offset, length);
    }
    public static boolean SaveFile(File dir,String filename,byte[]bytes)
    {
            return SaveFile(dir, filename, bytes,0, bytes.length);
    }
    /**
     * Returns null both for a missing file and on any exception. The array is sized from
     * file.length() cast to int and filled by a single read call.
     */
    public static byte[] ReadFile(File file)
    {
    	LogUhut.e("读取数据", "读取数据");

            byte[] bytes=null;
            try
            {
                    if(!file.exists())
                            return null;
                    bytes= new byte[(int)file.length()];
                    FileInputStream in=new FileInputStream(file);
                    in.read(bytes);
                    in.close();
            }
            catch(Exception e)
            {
                    e.printStackTrace();
                    bytes=null;
            }
            return bytes;
    }
    /**
     * Identical paths return true without copying. An existing destination is deleted, otherwise
     * it is created. A missing source returns false. SaveFile(File, InputStream) closes the input
     * stream it opens here.
     */
    public static boolean CopyFile(File fs,File fd)
    {
            boolean ret=false;
            try
            {
                    if(fs.exists())
                    {
                            if(fd.exists())
                            {
                                    if(fs.getPath().equals(fd.getPath()))
                                            return true;
                                    fd.delete();
                            }
                            else
                                    fd.createNewFile();
                            FileInputStream in=new FileInputStream(fs);
                            ret=SaveFile(fd,in);
                    }
            }
            catch(Exception e)
            {
                    e.printStackTrace();
            }
            return ret;
    }
    /**
     * Treats size as a decimal byte count and formats it by slicing digits, with no rounding:
     * "512" gives 0.5k, "2048" gives 2.0k, "20480" gives 20k, and "1234567" gives 1.2M. An empty
     * string throws StringIndexOutOfBoundsException.
     */
    public static String Format_Size(String size)
    {
            String str=null;
            int L=size.length();
            if(L<4)
            {
                    str="0."+size.substring(0, 1)+"k";
            }
            else if(L>6)
            {
                    str=size.substring(0, L-6)+"."+size.substring(L-6,L-5)+"M";
            }
            else if(L==4)
            {
                    str=size.substring(0, 1)+"."+size.substring(1,2)+"k";
            }
            else
            {
                    str=size.substring(0,L-3)+"k";
            }
            return str;
    }

    /**
     * Computes the kilobyte figure the same way as Format_Size and returns true when maxkb is at
     * least that figure; for example, "20480" with maxkb 20 gives 20 and returns true. Strings of
     * more than six digits always return false, because that branch builds strcal without
     * comparing it.
     */
    public static boolean Format_SizeCompare(String size,int maxkb)
    {
            boolean result=false;
            int L=size.length();
            if(L<4)
            {
                    String strcal="0."+size.substring(0, 1);
                    float fk=Float.parseFloat(strcal);
                    if(maxkb>=fk)
                            return true;
            }
            else if(L>6)
            {
                    String strcal=size.substring(0, L-6)+"."+size.substring(6,7)+"M";
            }
            else if(L==4)
            {
                    String strcal=size.substring(0, 1)+"."+size.substring(1,2);
                    float fk=Float.parseFloat(strcal);
                    if(maxkb>=fk)
                            return true;
            }
            else
            {
                    String strcal=size.substring(0,L-3);
                    float fk=Float.parseFloat(strcal);
                    if(maxkb>=fk)
                            return true;
            }
            return result;
    }

    /**
     * null returns null and an empty string is returned as is. & is escaped first so that the
     * entities added by the later replacements are not escaped again.
     */
    public static String Html_filter(String text)
    {
            String ret=null;
            if(text == null)
            {
                    ret=null;
            }
            else if(text.length() == 0)
            {
                    ret=text;
            }
            else
            {
                    ret=text;
                    ret=ret.replaceAll("&", "&amp;");
                    ret=ret.replaceAll("<", "&lt;");
                    ret=ret.replaceAll(">", "&gt;");
                    ret=ret.replaceAll(" ", "&nbsp;");
                    ret=ret.replaceAll("'", "&#39;");
                    ret=ret.replaceAll("\"", "&quot;");
                    // Newlines become <br> after escaping, so this tag is not turned into
                    // &lt;br&gt;.
                    ret=ret.replaceAll("\n", "<br>");
                    // Spaces are already &nbsp; at this point, which is why Html_ConvertURL also
                    // ends a link at &nbsp;.
                    ret=Html_ConvertURL(ret);
            }
            return ret;
    }
    // 把文本中的 http:// 链接转换成 <a> 标签
    public static String Html_ConvertURL(String text)
    {
            String ret=null;
            if((text == null) || (text.length() == 0))
            {
                    ret=text;
            }
            else
            {
                    StringBuffer buf =new StringBuffer();
                    int i,j=0;
                    int oldend=0;
                    int len=text.length();
                    while((i=text.indexOf("http://",oldend))>=0)
                    {
                            j=i+7;
                            char cur=(j<len)?text.charAt(j):' ';
                            while((j<len) && (cur != ' ') && (cur != '<') && (cur != '\n') && !text.startsWith("&nbsp;", j))
                            {
                                    // A lone '\r' stays inside the link; only '\r' followed by
                                    // '\n' ends it.
                                    if(cur=='\r')
                                    {
                                            if((j<len-1) && (text.charAt(j+1) == '\n'))
                                                    break;
                                    }
                                    j++;
                                    if(j<len)
                                            cur=text.charAt(j);
                            }
                            buf.append(text.substring(oldend, i));
                            buf.append("<a href =\"");
                            buf.append(text.substring(i,j));
                            buf.append("\">");
                            buf.append(text.substring(i,j));
                            buf.append("</a>");
                            oldend=j;
                    }
                    // j holds the end of the last link, or 0 when there was none, so this appends
                    // the remaining text, or the whole text when no link was found.
                    buf.append(text.substring(j,len));
                    ret=buf.toString();
            }
            return ret;
    }
    public static String ReEncode_GB2312(String text,String tcharset)
    {
            String ret=text;
            // tcharset is read outside the try, so a null charset throws NullPointerException. Any
            // failure inside the try returns text unchanged.
            if(!tcharset.toUpperCase().equals("GB2312"))
            {
                    try
                    {
                    	ret = EncodingUtils.getString(text.getBytes("GB2312"), tcharset);
                    }
                    catch(Exception e)
                    {
                    }
            }
            return ret;
    }
    public static String ReEncode_UTF8(String text,String tcharset)
    {
            String ret=text;
            // Compares against "UTF8" exactly, so "UTF-8" takes the conversion path. That path
            // encodes and decodes with UTF-8, which returns an equal string.
            if(!tcharset.toUpperCase().equals("UTF8"))
            {
                    try
                    {
                    	ret = EncodingUtils.getString(text.getBytes("UTF8"), tcharset);
                    }
                    catch(Exception e)
                    {
                    }
            }
            return ret;
    }
}
