package cgl.globalmmcs.avportlet;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class parses xml message using JDOM parser.
 */

public class SessionParser {
	/**
	 * Set by each parse call. A failed parse only logs and leaves the previous document in place.
	 * Before any parse succeeds, the lookup and update methods below fall into their catch blocks
	 * and return null, false or nothing.
	 */
	private Document doc = null;
	private String xmlString = null;
	private File xmlFile = null;
	private String xmlHeader = null;
	/**
	 * These flags are shared across recursion levels so that a match deep in the tree stops every
	 * enclosing loop. The public entry methods reset them before each search.
	 */
	private boolean isElementFound = false;
	private boolean isAttributeFound = false;

	public SessionParser() {
		System.out.println("Start JDOM Parser");
	}

	/**
	 * Creates a builder that resolves external entities to empty content
	 * so that they are never fetched.
	 */
	private SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				// Returns an empty reader rather than null, because a null result tells the SAX
				// parser to open the system id itself.
				return new InputSource(new StringReader(""));
			}
		});
		return builder;
	}

	/**
	 * Get the name of xml document's top element.
	 *
	 * @return The name of the top element as String
	 */

	public String getRootElementName() {
		// Throws NullPointerException if nothing has been parsed yet, unlike the lookup methods,
		// which catch it.
		Element e = doc.getRootElement();
		return e.getName();
	}

	public Element getRootElement() {
		Element e = doc.getRootElement();
		return e;
	}

	/**
	 * Parses XML document from String
	 *
	 * @param xmlString XML String to parse
	 */

	public void parse(String xmlString) {
		try {
			// Drops everything before the XML declaration so that parsing starts at it. For
			// "ab<?xml ...?><a/>" the index is 2, and "ab" is cut off. A string with no
			// declaration is parsed unchanged.
			int index = xmlString.indexOf("<?xml");
			if (index != -1)
				xmlString = xmlString.substring(index, xmlString.length());
			this.xmlString = xmlString;
			StringReader sr = new StringReader(xmlString);
			SAXBuilder builder = createBuilder();
			doc = builder.build(sr);

		} catch (JDOMException e) {
			// Only the message is logged. Callers cannot tell a failed parse from a successful one
			// except by the state of doc.
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Same stripping and parsing as parse(String), and it also records xmlHeader.
	 */
	public void parse(String xmlString, String xmlHeader) {
		try {
			int index = xmlString.indexOf("<?xml");
			if (index != -1)
				xmlString = xmlString.substring(index, xmlString.length());
			this.xmlString = xmlString;
			this.xmlHeader = xmlHeader;
			StringReader sr = new StringReader(xmlString);
			SAXBuilder builder = createBuilder();
			doc = builder.build(sr);

		} catch (JDOMException e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Parse XML document from a file
	 *
	 * @param xmlFile An XML document to parse
	 */

	public void parse(File xmlFile) {
		try {
			this.xmlFile = xmlFile;
			SAXBuilder builder = createBuilder();
			// The file is parsed as is, with no removal of text before the declaration.
			doc = builder.build(xmlFile);

		} catch (JDOMException e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Get the value of an element. If there are several same name
	 * elements, it returns the value of a first element
	 *
	 * @param elementName The name of an element
	 */
	public String getElementValue(String elementName) {

		String elementValue = null;
		isElementFound = false;

		try {
			// The search starts at the root's children, so the root element itself is never
			// matched by name. This holds for every lookup and update method here.
			Iterator i = doc.getRootElement().getChildren().iterator();
			elementValue = getElementValueTail(i, elementName);

		} catch (Exception e) {
		}
		return elementValue;
	}

	/**
	 * Recursively search the document for an Element of specified name.
	 *
	 * @param i Iterator object on a set of Element objects.
	 * @param elementName the name of an element whose value we want.
	 * @return The element value.
	 */
	public String getElementValueTail(Iterator i, String elementName) {
		// Assumes isElementFound is false on entry. getElementValue resets it, but direct callers
		// must do the same.
		String elementValue = null;
		try {

			while (i.hasNext()) {
				Element e = (Element) i.next();
				// Names compare case-insensitively, depth-first in document order, and the first
				// match wins. Its text is trimmed.
				if (e.getName().equalsIgnoreCase(elementName)) {
					elementValue = e.getTextTrim();
					isElementFound = true;
					break;
				}
				Iterator ii = e.getChildren().iterator();
				// The recursive result overwrites elementValue even when nothing below matched, in
				// which case it is null. Only the flag decides whether to stop.
				elementValue = getElementValueTail(ii, elementName);
				if (isElementFound)
					break;
			}
		} catch (Exception e) {
		}
		return elementValue;
	}

	/**
	 * Get the value of an attribute of an element. If there are several same name
	 * elements, it returns the value of a first element.
	 *
	 * @param elementName The name of the element
	 * @param AttributeName The name of the attribute whose value we want
	 */
	public String getAttributeValue(String elementName, String AttributeName) {

		String attributeValue = null;
		isAttributeFound = false;

		try {
			Iterator i = doc.getRootElement().getChildren().iterator();
			attributeValue = getAttributeValueTail(i, elementName, AttributeName);

		} catch (Exception e) {
		}
		return attributeValue;
	}

	/**
	 * Recursively search the document for an attribute value of an element
	 * of specified name.
	 *
	 * @param i Iterator object on a set of Element objects. 
	 * @param elementName The name of the element
	 * @param AttributeName The name of the attribute whose value we want
	 * @return The attribute value
	 */
	public String getAttributeValueTail(
		Iterator i,
		String elementName,
		String AttributeName) {

		String attributeValue = null;
		try {

			while (i.hasNext()) {
				Element e = (Element) i.next();
				if (e.getName().equalsIgnoreCase(elementName)) {
					// A matching element that lacks the attribute still counts as found. The
					// search stops there and returns null instead of trying later elements with
					// the same name.
					attributeValue = e.getAttributeValue(AttributeName);
					isAttributeFound = true;
					break;
				}
				Iterator ii = e.getChildren().iterator();
				attributeValue =
					getAttributeValueTail(ii, elementName, AttributeName);
				if (isAttributeFound)
					break;
			}
		} catch (Exception e) {
		}
		return attributeValue;
	}

	/**
	 * Set the value of an element to a value that is passed as an argument.
	 * If there are several same name elements, this method applies to the 
	 * value of all elements of the same name.
	 * 
	 * @param elementName The name of an element that we want to change value 
	 * @param elementValue The value of an element that we want to change
	 */
	public void setElementValue(String elementName, String elementValue) {

		try {
			Iterator i = doc.getRootElement().getChildren().iterator();
			setElementValueTail(i, elementName, elementValue);

		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Recursively search the document for a specified element and
	 * change the element value.
	 *
	 * @param i Iterator object on a set of Element objects. 
	 * @param elementName The name of an element that we want to change value
	 * @param elementValue The value of an element that we want to change
	 */
	public void setElementValueTail(
		Iterator i,
		String elementName,
		String elementValue) {

		try {

			while (i.hasNext()) {
				Element e = (Element) i.next();
				if (e.getName().equalsIgnoreCase(elementName)) {
					// setText replaces all content of the match, child elements included.
					e.setText(elementValue);
					// Continues without descending into the match. Every same-named element
					// elsewhere is updated, but one nested inside a match is left alone.
					continue;
				}
				Iterator ii = e.getChildren().iterator();
				setElementValueTail(ii, elementName, elementValue);
			}
		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}

	}

	/**
	 * Set the value of an element atribute to a value that is passed as an argument.
	 * If there are several same name elements, this method applies to the 
	 * value of all elements of the same name.
	 * 
	 * @param elementName The name of an element that we want to change value
	 * @param attributeName The name of an attribute of the element that we want to change
	 * @param attributeValue The value of an element attribute that we want to change 
	 */

	public void setAtributeValue(
		String elementName,
		String attributeName,
		String attributeValue) {

		try {

			Iterator i = doc.getRootElement().getChildren().iterator();
			setAtributeTail(i, elementName, attributeName, attributeValue);

		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Recursively search the document for a specified element and 
	 * change the value of the element attribute.
	 * 
	 * @param i Iterator object on a set of Element objects. 
	 * @param elementName The name of an element that we want to change value
	 * @param attributeName The name of an attribute of the element that we want to change
	 * @param attributeValue The value of an element attribute that we want to change 
	 */
	public void setAtributeTail(
		Iterator i,
		String elementName,
		String attributeName,
		String attributeValue) {

		try {

			while (i.hasNext()) {
				Element ee = (Element) i.next();
				if (ee.getName().equalsIgnoreCase(elementName)) {
					ee.removeAttribute(attributeName);
					ee.addAttribute(attributeName, attributeValue);
					continue;
				}
				Iterator ii = ee.getChildren().iterator();
				setAtributeTail(ii, elementName, attributeName, attributeValue);
			}
		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Change an atrribute of an element.(If already exists, change the value of 
	 * attribute. If not existing, create the attribute to specified element.)
	 *
	 * @param elementName The name of an element that we want to change value
	 * @param attributeName The name of an attribute of the element that we want to change
	 * @param attributeValue The value of an element attribute that we want to change 
	 */
	public void addAtribute(
		String elementName,
		String attributeName,
		String attributeValue) {

		try {

			// Behaves exactly like setAtributeValue: the attribute is replaced or created on every
			// matching element.
			Iterator i = doc.getRootElement().getChildren().iterator();
			addAtributeTail(i, elementName, attributeName, attributeValue);

		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}

	}

	/**
	 * Recursively search the document for a specified element and 
	 * change the value of the element attribute.
	 *
	 * @param i Iterator object on a set of Element objects. 
	 * @param elementName The name of an element that we want to change value
	 * @param attributeName The name of an attribute of the element that we want to change
	 * @param attributeValue The value of an element attribute that we want to change 
	 */
	public void addAtributeTail(
		Iterator i,
		String elementName,
		String attributeName,
		String attributeValue) {

		try {

			while (i.hasNext()) {
				Element ee = (Element) i.next();
				if (ee.getName().equalsIgnoreCase(elementName)) {
					ee.removeAttribute(attributeName);
					ee.addAttribute(attributeName, attributeValue);
					continue;
				}
				Iterator ii = ee.getChildren().iterator();
				addAtributeTail(ii, elementName, attributeName, attributeValue);
			}
		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 *  Add a child element to an element.
	 *  Find a specified element (parent) and add a 
	 *  child element to it.
	 * 
	 *  @param parentElementName The name of an element to which the new element will be added.
	 *  If empty, make the new element the top element.
	 *  @param elementName The name of the element to be added.
	 *  @param elementValue The value of the element to be added
	 * 
	 */
	public void addElement(
		String parentElementName,
		String elementName,
		String elementValue) {

		try {
			// With a null or empty parent name, the new element becomes the document's root,
			// not a child of the root element.
			if ((parentElementName == null)
				|| (parentElementName.length() == 0)) {

				Element ee = new Element(elementName);
				ee.setText(elementValue);
				doc.setRootElement(ee);
			} else {

				Iterator i = doc.getRootElement().getChildren().iterator();
				addElementTail(i, parentElementName, elementName, elementValue);
			}
		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}

	}

	/**
	 *  Add a child element to an element.
	 *  Find a specified element (parent) and add a 
	 *  child element to it.
	 * 
	 *  @param i Iterator object on a set of Element objects.
	 *  @param parentElementName The name of an element to which the new element will be added.
	 *  @param elementName The name of the element to be added.
	 *  @param elementValue The value of the element to be added 
	 */	
	public void addElementTail(
		Iterator i,
		String parentElementName,
		String elementName,
		String elementValue) {
		try {

			while (i.hasNext()) {
				Element ee = (Element) i.next();
				if (ee.getName().equalsIgnoreCase(parentElementName)) {
					Element new_element = new Element(elementName);
					new_element.setText(elementValue);
					// The new element goes after the parent's existing children.
					ee.addContent(new_element);
					// Skips the match's subtree, so the newly added child is never searched. A
					// same-named parent nested inside a match is not visited.
					continue;
				}
				Iterator ii = ee.getChildren().iterator();
				addElementTail(ii, parentElementName, elementName, elementValue);
			}
		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
	}

	/**
	 * Get the updated xml document.
	 * 
	 * @return The xml document as a String.
	 */
	public String getXMLDocument() {

		try {
			XMLOutputter xmlOutputter = new XMLOutputter();
			// Uses default XMLOutputter settings. Returns "" if output fails.
			return xmlOutputter.outputString(doc);

		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
			return "";
		}
	}

	/**
	 * Test whether the specified element exist within the xml document.
	 * 
	 * @param elementName The name of an element
	 * @return If the element exist, return true. Otherwise return false.
	 */
	public boolean isElementExist(String elementName) {
		boolean isExist = false;
		try {

			Iterator i = doc.getRootElement().getChildren().iterator();
			isExist = isElementExistTail(i, elementName);

		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}

		return isExist;
	}

	/**
	 * Test whether the specified element exist within the xml document.
	 *
	 * @param i Iterator object on a set of Element objects.
	 * @return If the element exist, return true. Otherwise return false.
	 */
	public boolean isElementExistTail(Iterator i, String elementName) {

		// Stays false when the document is missing or nothing matches. Returns as soon as any
		// match is found.
		boolean isExist = false;
		try {

			while (i.hasNext()) {
				Element ee = (Element) i.next();
				if (ee.getName().equalsIgnoreCase(elementName)) {
					return true;
				}
				Iterator ii = ee.getChildren().iterator();
				isExist = isElementExistTail(ii, elementName);
				if (isExist)
					return true;
			}
		} catch (Exception e) {
			System.out.println("There is ERROR \n" + e.getMessage());
		}
		return isExist;

	}

}
