/*
 * Reads the native media library's version description once and caches it as a CoreVersion.
 * getCoreVersion calls jniBaseMedia.GetVersion and hands the returned string to parseCoreVersion.
 * parseCoreVersion walks the pull-parser events. It starts a CoreVersion at a version tag and
 * fills it from the id, date, time, context and owner child tags.
 */
package com.fenriza.jingchang.common.util;

import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.entity.CoreVersion;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CoreVersionUtil {
	static final String TAG = "XMLPaser";
	private static CoreVersion coreVersion = null;

	/**
	 * Caches the result. If parsing returns null, the next call asks the native side again and
	 * parses again.
	 */
	public static CoreVersion getCoreVersion() {
		if (coreVersion == null) {
			String xmlPath = jniBaseMedia.GetVersion();
			coreVersion = parseCoreVersion(xmlPath);
		}
		return coreVersion;
	}

	private static CoreVersion parseCoreVersion(String xmlPath) {
		CoreVersion version = null;
		try {
			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParse = factory.newPullParser();
			// The string is wrapped in a StringReader, so its text is parsed as the XML itself.
			xmlParse.setInput(new StringReader(xmlPath));
			int evnType = xmlParse.getEventType();
			while (evnType != XmlPullParser.END_DOCUMENT) {
				switch (evnType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParse.getName();
					// Tag names match case-insensitively. A second version tag replaces the object
					// built so far, so the last one wins. Child tags seen before any version tag
					// are ignored because version is still null.
					if (tag.equalsIgnoreCase("version")) {
						version = new CoreVersion();
					} else {
						if (version != null) {
							if (tag.equalsIgnoreCase("id")) {
								version.setId(xmlParse.nextText());
							} else if (tag.equalsIgnoreCase("date")) {
								version.setDate(xmlParse.nextText());
							} else if (tag.equalsIgnoreCase("time")) {
								version.setTime(xmlParse.nextText());
							} else if (tag.equalsIgnoreCase("context")) {
								version.setContext(xmlParse.nextText());
							} else if (tag.equalsIgnoreCase("owner")) {
								version.setOwner(xmlParse.nextText());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				evnType = xmlParse.next();
			}

		} catch (Exception e) {
			// On any parse failure the error is logged and whatever was built so far is returned.
			// That can be null or a partly filled object.
			LogUtils.d(TAG, e.toString());
		}
		return version;
	}
}
