/*
 * Static helpers for fetched pages: naming a URL by its last segment, guessing a page charset from
 * a meta tag, normalising slashes and dot segments in a URI, and gathering anchor and frame tags
 * from HTML.
 */
package com.lormero.dbutil.net.html;

import com.lormero.dbutil.lang.CharsetExt;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public final class HtmlProcessUtil {
	
	public static String getUrlLastName(String url){
		if(url.endsWith("/"))url=url.substring(0,url.length()-1);
		int lastPos=url.lastIndexOf("/", url.length()-1);
		if(lastPos==-1){
			return url;
		}
		String name=url.substring(lastPos+1,url.length() );
		int dotPos=name.indexOf(".");
		if(dotPos!=-1){
			return name.substring(0,dotPos);
		}else{
			return name;
		}
	}
	
	public static Charset findCharset(byte[] content,Charset defaultCharset){
		Charset charset=defaultCharset;
		if( charset==null){
			charset=CharsetExt.CHARSET_UTF_8;
		}
		
		if(null==content || content.length<10){
			return charset;
		}
		
		// Only the first 2000 bytes are decoded, as UTF-8; the charset value runs up to a quote,
		// slash, whitespace or >, and a name Java rejects leaves the default in place.
		String p=new String(content,0,content.length>2000 ? 2000:content.length ,CharsetExt.CHARSET_UTF_8);
		Pattern pattern = Pattern.compile("(?i)meta.*?http-equiv.*?content.*?charset=[\"']?(.*?)['\"/\\s>]");
		Matcher matcher=pattern.matcher(p);
		if(matcher.find()){
				if(  matcher.groupCount()>=1 ){
						String charsetName=matcher.group(1);
						try {
							charset=Charset.forName(charsetName);
						} catch (UnsupportedCharsetException e) {
							e.printStackTrace();
						} catch (IllegalCharsetNameException e) {
							e.printStackTrace();
						}
				}
		}
		return charset;
	}

	
	public static String refine(String uri) {
		int t=uri.indexOf("://");
		if(t==-1){
			t=0;
		}else{
			t+=3;
		}
		String s1=uri.substring(0,t);
		String s2=uri.substring(t,uri.length());
		
		String result=s1+s2.replaceAll("/+","/");
		result=result.replaceAll("/\\./", "/");
		
		
		int c=0;
		while(result.indexOf("/../")!=-1 || result.endsWith("/..")){
			c++;
			result=result.replaceAll("/\\.*?[^\\./]+\\.*?/\\.\\./", "/");
			if(result.endsWith("..")){
				result=result.replaceAll("/\\.*?[^\\./]+\\.*?/\\.\\.$", "/");
			}
			
			// After 21 passes any /../ still left becomes a single slash and the loop stops.
			if(c>20){
				result=result.replaceAll("/\\.\\./", "/");
				break;
			}
		}
		return result;
	}


	public static final Pattern ANCHOR_PATTERN = Pattern.compile("<a[^>]+>.*?</a>"
			, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	public static final Pattern FRAME_PATTERN = Pattern.compile("<i?frame.*?>"
			, Pattern.CASE_INSENSITIVE);
	
	public static Collection<String> findAllATags(String html){
		Set<String> aanchors=new HashSet<String>();

		Matcher fm = FRAME_PATTERN.matcher( html);
		while(fm.find()) {
			// A frame tag is rewritten as an anchor: <iframe src=x> becomes <a href=x>frame</a>,
			// so frames and links come back in one form; the HashSet drops duplicates and keeps no
			// order.
			String atag=fm.group()
					.replaceFirst("(?i)i?frame", "a")
					.replaceFirst("(?i)\\s*src\\s*=", " href=")+ "frame</a>";
			aanchors.add(atag);
		}
		Matcher am = ANCHOR_PATTERN.matcher( html);
		while(am.find()) {
			aanchors.add(am.group());
		}
		return aanchors;
	}
	
	public static final Pattern ANCHOR_HREF = Pattern.compile("<a.*?href.*?=(.*?)\\s?.*?>(.*?)</a>"
			, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	
	

	

}
