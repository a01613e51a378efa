package com.fenriza.jingchang.avdemo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Pull reader over one XML string, such as the headers the native media library passes to the
 * jniBaseMedia callbacks (for example &lt;event&gt;4098&lt;/event&gt;). setXML must come first.
 */
public class XmlReader {

	private XmlPullParser parser;

	public void setXML(String xml) throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));
	}

	public int getEventType() throws XmlPullParserException {
		return parser.getEventType();
	}

	/**
	 * Name of the current tag; null outside START_TAG and END_TAG.
	 */
	public String getName() {
		return parser.getName();
	}

	/**
	 * Text of the current element, read from its START_TAG; the reader then stands on its END_TAG.
	 */
	public String getNextText() throws XmlPullParserException, IOException {
		return parser.nextText();
	}

	public int getNextEvent() throws XmlPullParserException, IOException {
		return parser.next();
	}
}
