/*
 * Holds the update metadata the server publishes and builds it from an XML stream with a pull
 * parser. parse scans start tags, creates the object at an info element and fills fields from the
 * text of known child elements, matched case-insensitively. Tags before any info element and
 * unknown tags are skipped. VersionCheckHandler compares versionCode and minVersionCode with the
 * installed build, and ApkDownloadTask uses versionName in its file names.
 */
package app.update.model;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionInfo implements Serializable{
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;
	/**
	 * Installed builds below this code may not postpone the update; it stays 0 when the XML omits
	 * it.
	 */
	private int minVersionCode;

	/* 获取软件版本号 */
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/* 获取软件版本名称 */
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	/* 软件下载地址 */
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	/* 获取更新日志 */
	public String getUpdateLog() {
		return updateLog;
	}
	public void setUpdateLog(String content) {
		updateLog = content;
	}

	/* 最小可用版本号 */
	public int getMinVersionCode() {
		return minVersionCode;
	}
	public void setMinVersionCode(int min) {
		minVersionCode = min;
	}

	/**
	 * 通过输入流解析服务器版本信息
	 * 
	 * @param input
	 * @return VersionInfo
	 */
	public static VersionInfo parse(InputStream input) throws IOException {

		// Stays null for a null stream or a document with no info element.
		VersionInfo info = null;
		if(input!=null){
			XmlPullParser parser = Xml.newPullParser();
			try {
				// 设置xml的编码
				parser.setInput(input, "UTF-8");
				// 获取事件的类型,事件类型决定解析标签或内容的标记
				int event_type = parser.getEventType();
				
				// 一直循环,直到文档结束才停止循环
				while (event_type != XmlPullParser.END_DOCUMENT) {
					// 获取解析的元素名称
					String tag_name = parser.getName();
					// 判断事件类型
					switch (event_type) {
					// 开始元素事件
					case XmlPullParser.START_TAG:
						// A second info element replaces the object, so only the last one's fields
						// are returned.
						if (tag_name.equalsIgnoreCase("info")) {
							// 实例化版本信息对象
							info = new VersionInfo();
						} else if (null != info) {
							// nextText moves the parser to the element's end tag, so the following
							// next() continues after it; a non-numeric value throws
							// NumberFormatException out of parse, after the finally block closes
							// the stream.
							if (tag_name.equalsIgnoreCase("versionCode")) {
								// 调用parser.nextText()方法获取元素内容
								info.setVersionCode(Integer.parseInt(parser.nextText()));
							} else if (tag_name.equalsIgnoreCase("versionName")) {
								// 调用parser.nextText()方法获取元素内容
								info.setVersionName(parser.nextText());
							} else if (tag_name.equalsIgnoreCase("downloadUrl")) {
								// 调用parser.nextText()方法获取元素内容
								info.setDownloadUrl(parser.nextText());
							} else if (tag_name.equalsIgnoreCase("updateLog")) {
								// 调用parser.nextText()方法获取元素内容
								info.setUpdateLog(parser.nextText());
							}
							else if (tag_name.equalsIgnoreCase("minVersionCode")) {
								// 调用parser.nextText()方法获取元素内容
								info.setMinVersionCode(Integer.parseInt(parser.nextText()));
							}
						}
						break;
					}
					// 进入下一个元素并触发相应事件
					event_type = parser.next();
				}
			} catch (XmlPullParserException e) {
				// Malformed XML is only logged; whatever was parsed before the error is still
				// returned.
				e.printStackTrace();
			} finally {
				// The input is closed here in every case, so callers must not reuse it.
				input.close();
			}
		}
		
		return info;
	}
}
