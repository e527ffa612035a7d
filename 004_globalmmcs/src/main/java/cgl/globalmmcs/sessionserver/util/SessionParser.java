package cgl.globalmmcs.sessionserver.util;

import java.io.File;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Holds the document of the last parse; each parse call replaces it, a failed one with none, and
 * the getters read whatever was stored last.
 */
public class SessionParser {
	private Document doc = null;

	public SessionParser() {
	}

	/**
	 * doc starts null, so this needs a successful parse first or it throws NullPointerException.
	 */
	public Element getRootElement() {
		Element e = doc.getRootElement();
		return e;
	}

	public String getRootElementName() {
		Element e = doc.getRootElement();
		return e.getName();
	}

	/**
	 * Received messages resolve no external entities: each one reads as empty input.
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return builder;
	}

	public void parse(String xmlString) {
		try {
			// Text before the XML declaration is dropped, e.g. "hdr<?xml ..." is parsed from
			// "<?xml". Without a declaration the whole string is parsed.
			int index = xmlString.indexOf("<?xml");
			if (index != -1)
				xmlString = xmlString.substring(index, xmlString.length());
			StringReader sr = new StringReader(xmlString);
			SAXBuilder builder = createBuilder();
			doc = builder.build(sr);
		} catch (JDOMException e) {
			// nothing of an earlier message is read as this one's
			doc = null;
			System.out.println("There is ERROR \n" + e.getMessage() + "\n" + xmlString + "\n");
		}
	}

	/**
	 * xmlHeader is not read; unlike parse(String), the error output leaves out the input text.
	 */
	public void parse(String xmlString, String xmlHeader) {
		try {
			int index = xmlString.indexOf("<?xml");
			if (index != -1)
				xmlString = xmlString.substring(index, xmlString.length());
			StringReader sr = new StringReader(xmlString);
			SAXBuilder builder = createBuilder();
			doc = builder.build(sr);
		} catch (JDOMException e) {
			doc = null;
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	public void parse(File xmlFile) {
		try {
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(xmlFile);
		} catch (JDOMException e) {
			doc = null;
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}
}
