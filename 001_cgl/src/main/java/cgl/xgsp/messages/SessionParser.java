/*
 * Wraps a JDOM document parsed from a string or a file and offers name-based reads and edits on
 * it. Every lookup and edit starts from the root's children and walks the tree depth first,
 * matching element names case-insensitively. Reads stop at the first match, while edits apply to
 * every match. A parse must succeed before the other calls, since they all go through the stored
 * document, which a parse error sets to null.
 */
package cgl.xgsp.messages;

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

public class SessionParser {
    private Document doc=null;
    private String xmlString=null;
    private File xmlFile=null;
    private String xmlHeader=null;
    /**
     * Set by getElementValueTail when a match is found, so that every enclosing level of the
     * recursion stops; getElementValue clears it before each search.
     */
    private boolean isElementFound=false;
    /**
     * Plays the same role for the attribute lookups.
     */
    private boolean isAttributeFound=false;
    public SessionParser() {
    }

    /**
     * The resolver answers every external entity or DTD lookup with empty input, so a referenced
     * DTD is read as empty and no outside file or URL is fetched.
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

    public String getRootElementName(){
        Element e=doc.getRootElement();
        return e.getName();
    }

    public Element getRootElement(){
        Element e=doc.getRootElement();
        return e;
    }

    public void parse(String xmlString){
        try{
            // Any text before the XML declaration is dropped, so a message such as "abc<?xml
            // ...?><A/>" is parsed from "<?xml"; a string with no declaration is parsed whole.
            int index=xmlString.indexOf("<?xml");
            if (index!=-1){
                xmlString=xmlString.substring(index,xmlString.length());
            }
            this.xmlString=xmlString;
            StringReader sr = new StringReader(xmlString);
            SAXBuilder builder = createBuilder();
            doc = builder.build(sr);
        }catch(JDOMException e){
          doc = null; // nothing of an earlier message is read as this one's
          System.out.println("There is ERROR \n" + e.getMessage());
        }
    }

    /**
     * Same as parse(String), but it also stores the given header; the stored header plays no part
     * in the parsing.
     */
    public void parse(String xmlString,String xmlHeader){
        try{
            int index=xmlString.indexOf("<?xml");
            if (index!=-1){
                xmlString=xmlString.substring(index,xmlString.length());
            }
            this.xmlString=xmlString;
            this.xmlHeader=xmlHeader;
            StringReader sr = new StringReader(xmlString);
            SAXBuilder builder = createBuilder();
            doc = builder.build(sr);
        }catch(JDOMException e){
          doc = null;
          System.out.println("There is ERROR \n" + e.getMessage());
        }
    }



    public void parse(File xmlFile) {
        try {
          this.xmlFile=xmlFile;
          SAXBuilder builder = createBuilder();
          doc = builder.build(xmlFile);
      }catch (JDOMException e) {
          doc = null;
          System.out.println("There is ERROR \n" + e.getMessage());
      }
   }

   /**
    * Returns the trimmed text of the first match in depth-first order below the root. It returns
    * null when nothing matches or when no document is loaded, since exceptions are swallowed here.
    * For root <A><B><C>x</C></B><C>y</C></A>, asking for "C" descends into B first and returns
    * "x".
    */
   public String getElementValue(String elementName){
        String elementValue=null;
        isElementFound=false;
        try{
           Iterator i=doc.getRootElement().getChildren().iterator();
           elementValue=getElementValueTail(i,elementName);
       }catch(Exception e){

       }
       return elementValue;
   }


    /**
     * The found flag is what stops the outer loops. After the nested call under B finds "x", the
     * caller breaks instead of moving on to the sibling C and overwriting the result with "y".
     */
    public String getElementValueTail(Iterator i, String elementName) {
        String elementValue = null;
        try {
            while (i.hasNext()) {
                Element e = (Element) i.next();
                if (e.getName().equalsIgnoreCase(elementName)) {
                    elementValue = e.getTextTrim();
                    isElementFound=true;
                    break;
                }else {
                      Iterator ii=e.getChildren().iterator();
                      elementValue=getElementValueTail(ii,elementName);
                      if(isElementFound){
                        break;
                      }
                }
         }
       }catch(Exception e){
       }
       return elementValue;
   }

   /**
    * Works like getElementValue but returns the named attribute of the first matching element; a
    * match without that attribute yields null, and the search does not go on to later matches.
    */
   public String getAttributeValue(String elementName,String AttributeName){
       String attributeValue=null;
       isAttributeFound=false;
       try{
           Iterator i=doc.getRootElement().getChildren().iterator();
           attributeValue=getAttributeValueTail(i,elementName,AttributeName);
       }catch(Exception e){

       }
       return attributeValue;
   }

   public String  getAttributeValueTail(Iterator i,String elementName,String AttributeName){
   String attributeValue=null;
   try{
       while(i.hasNext()){
           Element e=(Element)i.next();
           if(e.getName().equalsIgnoreCase(elementName)){
               attributeValue=e.getAttributeValue(AttributeName);
               isAttributeFound=true;
               break;
           }else{
               Iterator ii=e.getChildren().iterator();
               attributeValue=getAttributeValueTail(ii,elementName,AttributeName);
               if (isAttributeFound){
                   break;
               }
           }
       }
   }catch(Exception e){
   }
   return attributeValue;
 }

    /**
     * Errors, including having no document, are printed and otherwise ignored, so the caller gets
     * no sign that nothing changed.
     */
    public void setElementValue(String elementName,String elementValue){
        try{
           Iterator i=doc.getRootElement().getChildren().iterator();
           setElementValueTail(i,elementName,elementValue);
       }catch(Exception e){
           System.out.println("There is ERROR \n" + e.getMessage());
       }
    }

 /**
  * Every element with the name gets the text, replacing its content. A matched element's own
  * children are not searched, so a same-named element nested inside a match is left as it was.
  */
 public void setElementValueTail(Iterator i,String elementName,String elementValue){
     try{
           while(i.hasNext()){
          Element e=(Element)i.next();
          if(e.getName().equalsIgnoreCase(elementName)){
            e.setText(elementValue);
          }else{
              Iterator ii=e.getChildren().iterator();
              setElementValueTail(ii,elementName,elementValue);
          }
      }
    }catch(Exception e){
        System.out.println("There is ERROR \n" + e.getMessage());
    }
 }

   public void setAtributeValue(String elementName,String attributeName,String attributeValue){
       try{
           Iterator i=doc.getRootElement().getChildren().iterator();
           setAtributeTail(i,elementName,attributeName,attributeValue);
       }catch(Exception e){
           System.out.println("There is ERROR \n" + e.getMessage());
       }
   }

   public void setAtributeTail(Iterator i,String elementName,String attributeName,String attributeValue){
    try{
         while(i.hasNext()){
             Element ee=(Element)i.next();
             if (ee.getName().equalsIgnoreCase(elementName)){
                 // Removing first makes the call replace an existing attribute, so the element
                 // ends with one attribute of that name holding the new value.
                 ee.removeAttribute(attributeName);
                 ee.addAttribute(attributeName,attributeValue);
             }else{
                 Iterator ii=ee.getChildren().iterator();
                 setAtributeTail(ii,elementName,attributeName,attributeValue);
            }
         }
     }catch(Exception e){
         System.out.println("There is ERROR \n" + e.getMessage());
     }
   }

   /**
    * Does the same as setAtributeValue: each matching element gets the attribute, replacing any
    * value it had.
    */
   public void addAtribute(String elementName,String attributeName,String attributeValue){
       try{
           Iterator i=doc.getRootElement().getChildren().iterator();
           addAtributeTail(i,elementName,attributeName,attributeValue);
       }catch(Exception e){
           System.out.println("There is ERROR \n" + e.getMessage());
       }
   }

    public void addAtributeTail(Iterator i,String elementName,String attributeName,String attributeValue){
        try{
            while(i.hasNext()){
                Element ee=(Element)i.next();
                if (ee.getName().equalsIgnoreCase(elementName)){
                    ee.removeAttribute(attributeName);
                    ee.addAttribute(attributeName,attributeValue);
                }else{
                    Iterator ii=ee.getChildren().iterator();
                    addAtributeTail(ii,elementName,attributeName,attributeValue);
                }
            }
        }catch(Exception e){
            System.out.println("There is ERROR \n" + e.getMessage());
        }
    }

    /**
     * With a null or empty parent name, the new element becomes the document's root rather than
     * going under an element.
     */
    public void addElement(String parentElementName,String elementName,String elementValue){
        try{
            // The old root and all its content are replaced, so this needs a document from an
            // earlier parse.
            if(parentElementName==null || parentElementName.length()==0){
                Element ee=new Element(elementName);
                ee.setText(elementValue);
                doc.setRootElement(ee);
            }else{
                Iterator i=doc.getRootElement().getChildren().iterator();
                addElementTail(i,parentElementName,elementName,elementValue);
            }
        }catch(Exception e){
             System.out.println("There is ERROR \n" + e.getMessage());
         }
    }

    /**
     * Every matching parent gets the new element after its existing children.
     */
    public void addElementTail(Iterator i,String parentElementName,String elementName,String elementValue){
        try{
            while (i.hasNext()){
               Element ee=(Element)i.next();
               // A matched parent's children are not searched, so a parent of the same name nested
               // inside a match gets no new element.
               if(ee.getName().equalsIgnoreCase(parentElementName)){
                   Element new_element=new Element(elementName);
                   new_element.setText(elementValue);
                   ee.addContent(new_element);
               }else{
                    Iterator ii=ee.getChildren().iterator();
                    addElementTail(ii,parentElementName,elementName,elementValue);
               }
           }
        }catch(Exception e){
        System.out.println("There is ERROR \n" + e.getMessage());
        }
    }

    /**
     * Serializes the current document with JDOM's default output settings; on an error it prints
     * the message and returns an empty string.
     */
    public String getXMLDocument(){
        try{
            XMLOutputter xmlOutputter = new XMLOutputter();
            return xmlOutputter.outputString(doc);
       }catch(Exception e){
            System.out.println("There is ERROR \n" + e.getMessage());
            return "";
        }
    }

    public boolean isElementExist(String elementName){
        boolean isExist=false;
        try{
            Iterator i=doc.getRootElement().getChildren().iterator();
            isExist=isElementExistTail(i,elementName);
        }catch(Exception e){
            System.out.println("There is ERROR \n" + e.getMessage());
        }
        return isExist;
    }

    /**
     * Searches depth first like getElementValueTail but passes the result up as its return value,
     * so it needs no shared flag.
     */
    public boolean isElementExistTail(Iterator i,String elementName){
        boolean isExist=false;
        try{
            while(i.hasNext()){
                Element ee=(Element)i.next();
                if(ee.getName().equalsIgnoreCase(elementName)){
                    isExist=true;
                    break;
                }else{
                    Iterator ii=ee.getChildren().iterator();
                    isExist=isElementExistTail(ii,elementName);
                    if(isExist){
                        break;
                    }
                }
            }
        }catch(Exception e){
            System.out.println("There is ERROR \n" + e.getMessage());
        }
        return isExist;
    }

}
