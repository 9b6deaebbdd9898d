/*
 * SAX handler that reads XML and builds a table of compiled regex patterns, keyed by their source
 * text, from the pattern attribute of each accessible_package element. init clears the table
 * before parsing, so each call replaces the previous contents instead of adding to them.
 */
package org.dalreza.common.script;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RefScriptAccessPackageReader  extends DefaultHandler {

	
	private Hashtable<String,Pattern> accessiblePackagedPatternHash=new Hashtable<String,Pattern>(); 
		
	public void initByResourcePath(String resourcePath)  throws ParserConfigurationException, SAXException, IOException{
		// The path is resolved relative to this class's package unless it starts with '/'. A
		// missing resource yields a null stream, which SAXParser.parse rejects with
		// IllegalArgumentException.
		init(getClass().getResourceAsStream(resourcePath));
	}
	
	public void init(InputStream is)  throws ParserConfigurationException, SAXException, IOException{
		getAccessiblePackagedPatternHash().clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser saxParser = factory.newSAXParser();	
		saxParser.parse(is, this);
	}
	
	public  void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		   // qName is compared exactly, so an element written with a namespace prefix is skipped.
		   if (qName.equals("accessible_package")) {
			   String pattern=attributes.getValue("pattern");
		       // A repeated pattern overwrites its earlier entry. A missing attribute gives null,
		       // which fails with NullPointerException. An invalid regex throws
		       // PatternSyntaxException out of the parse.
		       getAccessiblePackagedPatternHash().put(pattern, Pattern.compile(pattern));
		   }
		}

	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable<String,Pattern> getAccessiblePackagedPatternHash() {
		return accessiblePackagedPatternHash;
	}

	
	
	
	
}
