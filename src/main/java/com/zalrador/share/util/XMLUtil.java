package com.zalrador.share.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUtil {

   private XMLUtil() {
    }
   
   /**
    * Turns xmlDoc into a valid, parsed DOM Document with no validation.
    * Note that the XML must be contained in a String.
    */
   public static Document createDocument(String xmlDoc) throws SAXException {
      return createDocument(xmlDoc, false);
   }

   /**
    * Turns xmlDoc into a parsed DOM Document.
    * @param xmlDoc the XML document to be translated
    * @param validate if true a SAXException is thrown if doc has errors
    */
   public static Document createDocument(String xmlDoc, boolean validate)
         throws SAXException {
      try {
         StringReader sr = new StringReader(xmlDoc);
         InputSource input = new InputSource(sr);
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         dbf.setValidating(validate);
         // External general and parameter entities and XInclude are turned off, so the parse reads
         // only the given string.
         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         dbf.setXIncludeAware(false);
         DocumentBuilder db = dbf.newDocumentBuilder();
         // Every warning and error is rethrown so any validation problem aborts the parse; without
         // this handler, non-fatal validation errors would not stop it.
         if (validate) {
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
                  // throw on all errors
                  public void error(SAXParseException e) throws SAXException {
                     throw e;
                  }
      
                  public void fatalError(SAXParseException e)
                        throws SAXException {
                     throw e;
                  }
      
                  public void warning(SAXParseException e) throws SAXException {
                     throw e;
                  }
               });
         }
         else {
            // Set only when not validating; a validating parse keeps the default entity
            // resolution.
            db.setEntityResolver(new org.xml.sax.helpers.DefaultHandler() {
                  // return an empty InputSource for all entity resolutions,
                  // so no external entity is loaded
                  public InputSource resolveEntity(String publicId,
                        String systemId) {
                     return new InputSource(new StringReader(""));
                  }
               });
         }
         Document doc = db.parse(input);
         // Merges adjacent text nodes so that getContent, which reads only the first text child,
         // sees the whole text of an element.
         doc.normalize();
         return doc;
      }
      catch (Exception ex) {
         // Every failure, including a null xmlDoc or parser configuration errors, reaches the
         // caller as a SAXException with the cause attached.
         throw new SAXException(ex);
      }
   }

   /**
    * Deep-copies el into a new document as its root, leaving el in its own document.
    */
   public static Document createDocument(Element el) throws SAXException {
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         dbf.setValidating(false);
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document doc = db.newDocument();
         Node n = doc.importNode(el, true);
         doc.appendChild(n);
         return doc;
      }
      catch (Exception ex) {
         throw new SAXException(ex);
      }
   }

   public static Element getFirstChildElement(Element el) {
      if (el == null)
         return null;
      Node n = el.getFirstChild();
      if (n == null)
         return null;
      while (n != null && !(n instanceof Element))
         n = n.getNextSibling();
      return (Element)n;
   }

   public static boolean hasChildElement(Element el) {
      if (el == null)
         return false;
      Node n;
      int ix;
      NodeList lst = el.getChildNodes();
      if (lst == null || lst.getLength() <= 0)
         return false;
      ix = 0;
      while ((n = lst.item(ix++)) != null)
         if (n instanceof Element)
            return true;
      return false;
   }

   /**
    * Walks up from el's parent and returns the nearest ancestor with tagName; el itself is never
    * checked. The walk ends at the first non-Element parent, such as the document node.
    */
   public static Element getParent(Element el, String tagName) {
      if (el == null || tagName == null) return null;
      Node n;
      while (el != null && (n = el.getParentNode()) != null) {
         if (n instanceof Element) {
             el = (Element)n;
             if (el.getTagName().equals(tagName)) return (Element)n;
         }
         else el = null;
      }
      return null;
   }

   public static final NodeList getElements(Document doc, String tagName) {
      return doc.getElementsByTagName(tagName);
   }
   
   /**
    * getElementsByTagName on an element searches only its descendants, so a matching el is first
    * copied into a new document whose search includes the root. In that case the list holds
    * copies, not nodes of el's document.
    */
   public static final NodeList getElements(Element el, String tagName)
         throws SAXException {
      if (el.getTagName().equals(tagName))
         return getElements(XMLUtil.createDocument(el), tagName);
      return el.getElementsByTagName(tagName);
   }

   public static final int getNumElements(Document doc) {
      return getNumElements(doc.getDocumentElement());
   }

   public static int getNumElements(Element el)
    {
      return getNumElements(el, true);
    }

   /**
    * The count includes el itself. Example: a root with two children, one of which has a child,
    * gives 4 recursively and 3 otherwise.
    */
   public static int getNumElements(Element el, boolean recurse) {
      if (el == null)
         return 0;
      int ct = 1;
      Node n = el.getFirstChild();
      while (n != null) {
         if (n instanceof Element) {
            if (recurse)
               ct += getNumElements((Element)n, recurse);
            else
               ct++;
         }
         n = n.getNextSibling();
      }
      return ct;
   }

   public static final int getNumElements(Document doc, String tagName) {
      return doc.getElementsByTagName(tagName).getLength();
   }

   /**
    * Through getElements, a matching el counts itself.
    */
   public static final int getNumElements(Element el, String tagName)
         throws SAXException {
      NodeList lst = getElements(el, tagName);
      if (lst == null)
         return 0;
      return lst.getLength();
   }

   public static final Element getFirstElement(Document doc, String tagName) {
      if (doc == null)
         return null;
      return getFirstElement(doc.getDocumentElement(), tagName);
   }

   /**
    * el itself is returned when it matches; otherwise the first descendant in document order.
    */
   public static Element getFirstElement(Element el, String tagName) {
      if (el == null || tagName == null)
         return null;
      if (el.getTagName().equals(tagName))
         return el; // requested tag name matches current node
      NodeList lst = el.getElementsByTagName(tagName);
      if (lst == null || lst.getLength() <= 0)
         return null; // no children of requested tag name
      return (Element)lst.item(0);
   }
   
   /**
    * If no element has the element or, if an element is found but after it
    * there are no text or cdata nodes, then returns null.
    */
   public static String getFirstElementData(Element el, String tagName) {
      el = getFirstElement(el, tagName);
      if (el == null) return null;
      return getContent(el);
   }

   public static Element getFirstElementWithData(Document doc, String tagName,
         String val) throws SAXException {
      if (doc == null)
         return null;
      return getFirstElementWithData(doc.getDocumentElement(), tagName, val);
   }

   /**
    * When el has no descendant named tagName, el's own content is compared whatever its tag name.
    * Otherwise only descendants are checked, in document order, and el itself is skipped.
    */
   public static Element getFirstElementWithData(Element el, String tagName,
         String val) throws SAXException {
      if (el == null || tagName == null || val == null)
         return null;
      String cont;
      int ix;
      NodeList lst = el.getElementsByTagName(tagName);
      if (lst.getLength() == 0) { // no children of requested tag name
         cont = getContent(el);
         if (val.equals(cont))
            return el;
         return null;
      }
      ix = 0;
      while ((el = (Element) lst.item(ix++)) != null) {
         cont = getContent(el);
         if (val.equals(cont))
            return el;
         // getContent returns null for blank or missing text, so an empty val can only match
         // through this check.
         if (cont == null && "".equals(val))
            return el;
      }
      return null;
   }

   /**
    * Returns the data of the first CDATA or TEXT child of el (text is trimmed,
    * blank text gives null), else returns null.
    */
   public static String getContent(Element el) {
      Node n;
      int ix;
      NodeList lst = el.getChildNodes();
      if (lst == null)
         return null;
      ix = 0;
      while (ix < lst.getLength()) {
         n = lst.item(ix);
         // CDATASection is a subtype of Text, so this check must come before the Text check, or
         // CDATA content would be trimmed and blank CDATA would turn into null.
         if (n instanceof CDATASection)
            return ((CDATASection)n).getData();
         if (n instanceof Text) {
           String val = ((Text)n).getData().trim();
           if (val.length() == 0) return null;
           return val;
         }
         ix++;
      }
      return null;
   }
   
   /**
    * Sets content of an element. All previous content is removed.
    * If null is specified as data, all previous content is removed.
    */
    public static void setContent(Element el, String data) {
      // Only text and CDATA children are removed, and child elements stay. The new text goes
      // before the first remaining child.
      removeContent(el);
      if (data == null || el.getOwnerDocument() == null) return;
      Text newNode = el.getOwnerDocument().createTextNode(data);
      Node existing = el.getFirstChild();
      if (existing == null) el.appendChild(newNode);
      else el.insertBefore(newNode, existing);
    }

    /**
     * Removes all text or cdata content of element el
     */
    public static boolean removeContent(Element el) {
       Node n = null, removed = null;
       // firstTextNode is asked again after each removal because the child list shifts.
       while ((n = firstTextNode(el)) != null)
          removed = el.removeChild(n);
       if (removed != null) return true;
       return false;
    }

   /**
    * Returns first TEXT or CDATA node that is child of node.
    */
   static Node firstTextNode(Node node) {
      Node n;
      int ix=0;
      NodeList lst = node.getChildNodes();
      if (lst == null)
         return null;
      while ((n = lst.item(ix++)) != null) {
         if (n instanceof Text) return n;
         if (n instanceof CDATASection) return n;
      }
      return null;
   }

   /**
    * Returns null for attributes that are present only as defaults, so null means the attribute
    * was not written in the document. n must be an Element or the cast fails.
    */
   public static String getAttributeValue(Node n, String attrName) {
      if (n == null || attrName == null)
         return null;
      Attr attr = ((Element)n).getAttributeNode(attrName);
      if (attr == null)
         return null;
      if (attr.getSpecified())
         return attr.getValue();
      return null;
   }

   /**
    * Unlike getAttributeValue, this includes defaulted attributes and gives "" rather than null
    * when the attribute is missing.
    */
   public static String getAttributeValueStr(Node n, String attrName) {
      if (n == null || attrName == null)
         return "";
      String val = ((Element)n).getAttribute(attrName);
      if (val == null)
         return "";
      return val;
   }

   /**
    * Two nulls count as equal, and a defaulted attribute counts as null.
    */
   public static boolean hasAttributeValue(Node n, String attrName,
         String refVal) {
      String atVal = getAttributeValue(n, attrName);
      if (atVal == null && refVal == null)
         return true;
      if (atVal == null || refVal == null)
         return false;
      return atVal.equals(refVal);
   }

   /**
    * A null atVal removes the attribute. Returns the previously specified value, or null when
    * there was none.
    */
   public static String setAttributeValue(Element el, String atName,
         String atVal) {
      if (el == null || atName == null)
         return null;
      Attr attr = el.getAttributeNode(atName);
      String oldVal;
      if (attr == null) {
         if (atVal == null)
            return null;
         attr = el.getOwnerDocument().createAttribute(atName);
         el.setAttributeNode(attr);
         attr.setValue(atVal);
         return null;
      }
      oldVal = null;
      if (attr.getSpecified())
         oldVal = attr.getValue();
      if (atVal == null) {
          el.removeAttribute(atName); // this also removes the attribute
      }
      else attr.setValue(atVal);
      return oldVal;
   }

   public static String getElementAttributeValue(Element el, String tagName,
         String attrName) {
      el = getFirstElement(el, tagName);
      if (el == null) return null;
      return getAttributeValue(el, attrName);
   }

   public static String getElementAttributeValueStr(Element el, String tagName,
         String attrName) {
      el = getFirstElement(el, tagName);
      if (el == null) return null;
      return getAttributeValueStr(el, attrName);
   }
   
   /**
    * Null gives "", while convertASCIIToXML returns null. Each character is escaped once, so
    * "a<b&c" becomes "a&lt;b&amp;c".
    */
   public static String quoteContent(String s) {
      if (s == null) return "";
      StringBuffer b = new StringBuffer();
      char c;
      for (int i=0; i<s.length(); i++) {
         c = s.charAt(i);
         if (c == '&') b.append("&amp;");
         else if (c == '<') b.append("&lt;");
         else if (c == '>') b.append("&gt;");
         else if (c == '"') b.append("&quot;");
         else if (c == '\'') b.append("&apos;");
         else b.append(c);
      }
      return b.toString();
   }

   // ----------------------------------------------------------------------------
   // Functions that convert a few lines of XML processing code into a single line.
   // Probably not totally robust: they work on the raw XML string.
   // ----------------------------------------------------------------------------

  public static String makeStartTag(String tag) { return new StringBuilder("<").append(tag).append(">").toString(); }
  public static String makeEndTag(String tag) { return new StringBuilder("</").append(tag).append(">").toString(); }
  public static String makeSelfCloseTag(String tag) { return new StringBuilder("<").append(tag).append("/>").toString(); }

   /**
    * Index of startTagOpen ("<" and the element name) from fromIx on where the name ends, that is
    * where white space, '>' or '/' follows; -1 when there is none. Looking for "<a" passes over "<ab".
    */
   static int indexOfStartTag(String xml, String startTagOpen, int fromIx) {
      int ix = xml.indexOf(startTagOpen, fromIx);
      while (ix >= 0 && ix + startTagOpen.length() < xml.length()
             && " \t\r\n>/".indexOf(xml.charAt(ix + startTagOpen.length())) < 0) {
         ix = xml.indexOf(startTagOpen, ix + 1);
      }
      return ix;
   }


   /**
    * @return true if an opening tag for elName exists in xml.
    */
   public static boolean hasElement(String elName, String xml) {
      if (xml == null || elName == null) return false;
      // Matches on "<" plus elName only, so a longer name with the same prefix also counts.
      if (xml.indexOf(new StringBuilder("<").append(elName).toString()) >= 0) return true;
      return false;
   }

   /**
    * @return true if xml contains the element with exactly the given value, like: <tagname>value</tagname>
    */
   public static boolean hasElementValue(String elName, String elVal, String xml) {
      if (xml == null || elName == null || elVal == null) return false;
      if (elVal == null) elVal = "";
      // Exact text match: attributes on the start tag or whitespace around the value prevent a
      // match.
      if (xml.indexOf(new StringBuilder(makeStartTag(elName)).append(elVal).append(makeEndTag(elName)).toString()) >= 0) return true;
      return false;
    }

    public static boolean hasTagValue(String elName, String xml) {
      if (getTagValue(elName, xml) != null) return true;
      return false;
    }
    
   /**
    * @param xml fully formed, well-formed XML 
    * @return the value from the first tagName found in the fully formed string.
    */
    public static String getTagValue(String tagName, String xml) { return getTagValue(tagName, xml, 0); }

   /**
    * @param xml fully formed, well-formed XML 
    * @return the value from a tag, searching from startIx.
    */
    public static String getTagValue(String tagName, String xml, int startIx) {
       // Only a bare start tag without attributes is found. The end tag is searched from the start
       // tag onward.
       if (xml == null || tagName == null || startIx < 0 || startIx >= xml.length()) return null;
       String startTag = new StringBuilder("<").append(tagName).append(">").toString();
       String endTag = new StringBuilder("</").append(tagName).append(">").toString();
       int pos1 = xml.indexOf(startTag, startIx);
       int pos2 = xml.indexOf(endTag, pos1 < 0? 0 : pos1);
       if (pos1 < 0 || pos2 < 0 || pos2 < pos1) return null;
       return StringUtil.trimOrNull(xml.substring(pos1+startTag.length(), pos2));
    }

   /**
    * @param xml fully formed, well-formed XML 
    * @return the value from the nth instance of the tag.
    */
    public static String getNthTagValue(String tagName, String xml, int n) {
      // getTagValue starts its search at pos, so it reads the nth instance.
      int pos = getNthTagPosition(tagName, xml, n);
      if (pos < 0) return null;
      return getTagValue(tagName, xml, pos);
    }

   /**
    * n is zero-based and the result is the index of the '<' of that start tag. Example: for
    * "<a>1</a><a>2</a>" and n=1 the result is 8.
    */
   public static int getNthTagPosition(String tagName, String xml, int n) {
      int ct;
      String startTag, endTag;
      int pos1, pos2;
      if (xml == null || tagName == null || n < 0) return -1;
      startTag = new StringBuilder("<").append(tagName).append(">").toString();
      endTag = new StringBuilder("</").append(tagName).append(">").toString();
      pos1 = xml.indexOf(startTag);
      pos2 = xml.indexOf(endTag, pos1);
      ct = -1;
      // Each end tag is searched from its own start tag, so tags with attributes in between are
      // passed over.
      while (pos1 >= 0 && pos2 > pos1) {
         if (++ct == n) return pos1;
         pos1 = xml.indexOf(startTag, pos2 + 1);
         pos2 = xml.indexOf(endTag, pos1);
      }
      return -1;
   }

   /**
    * Gets the value for the first instance of attribute name <code>attrName</code>
    * in the tag <code>tagName</code> in xml String <code>xml</code>.
    */
   public static String getAttributeValue(String tagName, String attrName,    String xml) {
      if (xml == null || tagName == null || attrName == null) return null;
      int pos1, pos2, pos3, nextPos1;
      String atVal, atName;

      String startTag = new StringBuilder("<").append(tagName).toString();
      pos1 = indexOfStartTag(xml, startTag, 0);
      if (pos1 == -1) return null;
      pos2 = xml.indexOf(">", pos1);
      if (pos2 == -1) return null;
      String attrs = StringUtil.trimOrNull(xml.substring(pos1+startTag.length(), pos2));
      if (attrs == null) return null;

      pos1 = attrs.indexOf("=");

      while (pos1 != -1 && pos1+1 < attrs.length()) {
         nextPos1 = attrs.indexOf("=", pos1+1);
         if (nextPos1 == -1) nextPos1 = attrs.length();
         pos2 = attrs.indexOf("'", pos1+1);
         if (pos2 == -1 || pos2 > nextPos1) pos2 = attrs.indexOf('"', pos1+1);
         // A quote has to open before the next '=' or the scan ends.
         if (pos2 == -1 || pos2 > nextPos1 || pos2+1 >= attrs.length()) break;
         pos3 = attrs.indexOf("'", pos2+1);
         if (pos3 == -1 || pos3 > nextPos1) pos3 = attrs.indexOf('"', pos2+1);
         if (pos3 == -1 || pos3 > nextPos1) break;
         atName = StringUtil.trimOrNull(attrs.substring(0, pos1));
         atVal = attrs.substring(pos2+1, pos3);
         if (attrName.equals(atName)) return atVal;
         if (pos3+1 >= attrs.length()) break;
         attrs = attrs.substring(pos3+1);
         pos1 = attrs.indexOf("=");
      }
      return null;
   }

   /**
    * Sets the value in the <b>first</b> instance of a tag.
    * Replaces all content between start and
    * end tags for the first instance of the tag.
    * @param elName  element name
    * @param value value to set in the element
    * @param inputXML the tag is seached for in this
    */
    public static String setTagValue(String elName, String value, String inputXML) {
       return insertValueForTag(elName, value, inputXML, 0);
    }

    /**
     * If invalid n, or n-th instance of tag doesn't occur
     * document is returned with no change.
     */
    public static String setNthTagValue(String elName, String value, String inputXML, int n) {
      int pos = getNthTagPosition(elName, inputXML, n);
      if (pos < 0) return inputXML;
      return insertValueForTag(elName, value, inputXML, pos);
    }
   
   /**
    * Sets the value in <b>first</b> instance of a tag.
    * Replaces all content between start and
    * end tags for the first instance of the tag.
    * @param elName element name
    * @param value value to set in the element
    * @param inputXML the tag is seached for in this
    */
   public static String insertValueForTag(String elName,
                                          String value,
                                          String inputXML)
   {
      return insertValueForTag(elName, value, inputXML, 0);
   }
   
   /**
    * Sets the value in first tag found after startIx.
    * An empty tag is expanded; if the tag doesn't exist the document is
    * returned unchanged. Replaces all content between start and
    * end tags for the first instance of the tag starting at startIx.
    * @param elName element name
    * @param value value to set in the element
    * @param inputXML the tag is seached for in this
    * @param startIx search for tag from this position
    */
   public static String insertValueForTag(String elName,
                                          String value,
                                          String inputXML,
                                          int startIx)
   {
      if (inputXML == null || elName == null) {
         return inputXML;
      }
      
      if(startIx < 0 || startIx >= inputXML.length())return inputXML;
      
      if (value == null) {
         value = "";
      }
      
      String outputXML;
      String startTag = new StringBuilder("<").append(elName).append(">").toString();
      String endTag = new StringBuilder("</").append(elName).append(">").toString();
      String emptyTag = new StringBuilder("<").append(elName).append("/>").toString();
      String startTagOpen = new StringBuilder("<").append(elName).toString();
      int begin_offset;
      int end_offset = 0;

      begin_offset = inputXML.indexOf(startTag, startIx);
      end_offset = inputXML.indexOf(endTag, begin_offset);

      if (begin_offset >= 0) {
         if (end_offset == -1) {
            throw new IllegalArgumentException("End tag " + endTag +
            " not found in XML Document");
         }
         outputXML = inputXML.substring(0, begin_offset + startTag.length()) +
         value + inputXML.substring(end_offset);
         return outputXML;
      }

      if ((begin_offset = inputXML.indexOf(emptyTag, startIx))>=0) {
         end_offset = begin_offset + emptyTag.length();
         // Example: "<x/>" with value 5 becomes "<x>5</x>".
         outputXML = inputXML.substring(0, begin_offset) + startTag + value +
         endTag + inputXML.substring(end_offset);
         return outputXML;
      }

      begin_offset = indexOfStartTag(inputXML, startTagOpen, startIx);

      // element not present: the document is returned unchanged
      if(begin_offset == -1) return inputXML; 
      int closeIx = inputXML.indexOf(">", begin_offset);

      String startTagWithAttr;
      if (closeIx == -1) {
         throw new IllegalArgumentException("Closing bracket for <" +
            elName + " not found in XML Document");
      } else {
         startTagWithAttr = inputXML.substring(begin_offset, closeIx+1);
         // A self-closing tag with attributes is expanded: "<x id='1'/>" with value 5 becomes
         // "<x id='1'>5</x>".
         if (startTagWithAttr.endsWith("/>")) {
            return inputXML.substring(0, closeIx - 1) + ">" + value + endTag + inputXML.substring(closeIx + 1);
         }
         end_offset = inputXML.indexOf(endTag, begin_offset);
         
         outputXML = inputXML.substring(0, begin_offset + startTagWithAttr.length()) +
         value + inputXML.substring(end_offset);
         return outputXML;
      }
   }
   
   public static String insertValueForTags(String elName,
                                           String value,
                                           String inputXML)
   {
      return insertValueForTags( elName, value, inputXML, 0, -1 );
   }

   /**
    * Sets the value of all elements named elName between startIx and endIx.
    * Empty tags are expanded. Replaces all content between start and
    * end tags.
    * @param elName element name
    * @param value value to set in the element
    * @param inputXML the tag is seached for in this
    * @param startIx search for tag from this position
    * @param endIx search for the tag if this occurs before endIx
    */
   public static String insertValueForTags( String elName,
                                            String value,
                                            String inputXML,
                                            int startIx, int endIx )
   {
      if (inputXML == null || elName == null) {
         return inputXML;
      }
      
      if(startIx < 0 || startIx >= inputXML.length())return inputXML;
      
      if (value == null) {
         value = "";
      }
      
      // -1 stands for the end of the string.
      if(endIx==-1)endIx = inputXML.length()-1;
      
      String startTag = new StringBuilder("<").append(elName).append(">").toString();
      String endTag = new StringBuilder("</").append(elName).append(">").toString();
      String emptyTag = new StringBuilder("<").append(elName).append("/>").toString();
      String startTagOpen = new StringBuilder("<").append(elName).toString();
      int tag_offsetReg, tag_offsetEmpty, tag_offsetOpen;
      int begin_offset=0, end_offset = 0;
      int startCopyOffset = 0;

      StringBuffer outputXML = new StringBuffer();
      
      // endIx is checked only against the copy position at the start of each round; the tag search
      // itself is not bounded by it.
      while(startCopyOffset < inputXML.length() && startCopyOffset < endIx)
      {
        tag_offsetReg = inputXML.indexOf(startTag, startIx);
        tag_offsetEmpty = inputXML.indexOf(emptyTag, startIx);
        tag_offsetOpen = indexOfStartTag(inputXML, startTagOpen, startIx);
      
        if(tag_offsetReg==-1 && tag_offsetEmpty==-1 && tag_offsetOpen==-1) break;

        if(tag_offsetReg==-1 )tag_offsetReg = inputXML.length();
        if(tag_offsetEmpty==-1 )tag_offsetEmpty = inputXML.length();
        if(tag_offsetOpen==-1 )tag_offsetOpen = inputXML.length();
 
        // The earliest of the three forms is handled next, so tags are processed in document
        // order.
        begin_offset = Math.min(tag_offsetReg, Math.min(tag_offsetEmpty, tag_offsetOpen));
        // "<tag" also matches at the same index as "<tag>" or "<tag/>", so ties must go to the
        // regular and empty branches first; the attribute branch only takes true attribute-bearing
        // tags.
        if(begin_offset == tag_offsetReg)
        {
          end_offset = inputXML.indexOf(endTag, begin_offset);
          if (end_offset == -1) {
            throw new IllegalArgumentException("End tag " + endTag +
            " not found in XML Document");
          }
          outputXML.append(inputXML.substring(startCopyOffset, begin_offset + startTag.length()));
          outputXML.append(value);
          outputXML.append(endTag);
          // The search resumes after the end tag, so anything inside the replaced element,
          // including nested tags of the same name, is overwritten.
          startIx =  end_offset + endTag.length();
          startCopyOffset = startIx;
        }
        else
        if(begin_offset == tag_offsetEmpty)
        {
          end_offset = begin_offset + emptyTag.length();
          outputXML.append(inputXML.substring(startCopyOffset, begin_offset));
          outputXML.append(startTag);
          outputXML.append(value);
          outputXML.append(endTag);
          startIx = begin_offset + emptyTag.length();
          startCopyOffset = startIx;
       }
       else
       {

         int closeIx = inputXML.indexOf(">", begin_offset);
         String startTagWithAttr;

         if (closeIx == -1) {
            throw new IllegalArgumentException("Element " +
               startTagOpen + " not found in XML Document");
         } else {
            startTagWithAttr = inputXML.substring(begin_offset, closeIx+1);
            // A self-closing tag with attributes ends at its own '>' and is expanded.
            if (startTagWithAttr.endsWith("/>")) {
              outputXML.append(inputXML.substring(startCopyOffset, closeIx - 1)).append(">");
              outputXML.append(value);
              outputXML.append(endTag);
              startIx = closeIx + 1;
              startCopyOffset = startIx;
              continue;
            }
            end_offset = inputXML.indexOf(endTag, begin_offset);
            if (end_offset == -1) {
              throw new IllegalArgumentException("End tag " + endTag +
              " not found in XML Document");
            }

           outputXML.append(inputXML.substring(startCopyOffset, begin_offset + startTagWithAttr.length()));
           outputXML.append(value);
           outputXML.append(endTag);
           startIx =  end_offset + endTag.length();
           startCopyOffset = startIx;

         }
       }
     }
      // Text after the last replaced tag is copied unchanged.
      outputXML.append(inputXML.substring(startCopyOffset));
      return outputXML.toString();   
      
   }
   /**
    * Inserts <elName>value</elName> at startIx without escaping value. startIx must lie inside the
    * string, so an index equal to the length returns the input unchanged and nothing can be
    * appended at the end.
    */
   public static String insertTag(String elName, String value, String inputXML, int startIx)
   {
      if (inputXML == null || elName == null) {
         return inputXML;
      }
      
      if(startIx < 0 || startIx >= inputXML.length())return inputXML;
      
      if (value == null) {
         value = "";
      }
      StringBuffer outputXML = new StringBuffer();
      outputXML.append(inputXML.substring(0, startIx));
      outputXML.append(new StringBuilder("<").append(elName).append(">").append(value).append("</").append(elName).append(">").toString());
      outputXML.append(inputXML.substring(startIx, inputXML.length()));
      return outputXML.toString();   
      
   }


   /**
    * Removes every element named elName together with its content, in all three tag forms. Throws
    * IllegalArgumentException when a matching end tag is missing.
    */
   public static String removeTags(String elName, String inputXML)
   {
      if (inputXML == null || elName == null) {
         return inputXML;
      }
  
      String startTag = new StringBuilder("<").append(elName).append(">").toString();
      String endTag = new StringBuilder("</").append(elName).append(">").toString();
      String emptyTag = new StringBuilder("<").append(elName).append("/>").toString();
      String startTagOpen = new StringBuilder("<").append(elName).toString();
      int tag_offsetReg, tag_offsetEmpty, tag_offsetOpen;
      int begin_offset, end_offset = 0;
      int startIx = 0;
      int startCopyOffset = 0;
      StringBuffer outputXML = new StringBuffer();

      while(startCopyOffset < inputXML.length() && startCopyOffset < inputXML.length()-1)
      {
        tag_offsetReg = inputXML.indexOf(startTag, startIx);
        tag_offsetEmpty = inputXML.indexOf(emptyTag, startIx);
        tag_offsetOpen = indexOfStartTag(inputXML, startTagOpen, startIx);
      
        if(tag_offsetReg==-1 && tag_offsetEmpty==-1 && tag_offsetOpen==-1) break;

        if(tag_offsetReg==-1 )tag_offsetReg = inputXML.length();
        if(tag_offsetEmpty==-1 )tag_offsetEmpty = inputXML.length();
        if(tag_offsetOpen==-1 )tag_offsetOpen = inputXML.length();
 
        begin_offset = Math.min(tag_offsetReg, Math.min(tag_offsetEmpty, tag_offsetOpen));
        if(begin_offset == tag_offsetReg)
        {
          end_offset = inputXML.indexOf(endTag, begin_offset);
          if (end_offset == -1) {
            throw new IllegalArgumentException("End tag " + endTag +
            " not found in XML Document");
          }
          outputXML.append(inputXML.substring(startCopyOffset, begin_offset));
          startIx =  end_offset + endTag.length();
          startCopyOffset = startIx;
        }
        else
        if(begin_offset == tag_offsetEmpty)
        {
          end_offset = begin_offset + emptyTag.length();
          outputXML.append(inputXML.substring(startCopyOffset, begin_offset));
          startIx = begin_offset + emptyTag.length();
          startCopyOffset = startIx;
       }
       else
       {

         int closeIx = inputXML.indexOf(">", begin_offset);
         String startTagWithAttr;

         if (closeIx == -1) {
            throw new IllegalArgumentException("Element " +
               startTagOpen + " not found in XML Document");
         } else {
            startTagWithAttr = inputXML.substring(begin_offset, closeIx+1);
            // A self-closing tag with attributes ends at its own '>'.
            if (startTagWithAttr.endsWith("/>")) {
              outputXML.append(inputXML.substring(startCopyOffset, begin_offset));
              startIx = closeIx + 1;
              startCopyOffset = startIx;
              continue;
            }
            end_offset = inputXML.indexOf(endTag, begin_offset);
            if (end_offset == -1) {
              throw new IllegalArgumentException("End tag " + endTag +
              " not found in XML Document");
            }

           outputXML.append(inputXML.substring(startCopyOffset, begin_offset));
           startIx =  end_offset + endTag.length();
           startCopyOffset = startIx;

         }
       }
     }
      outputXML.append(inputXML.substring(startCopyOffset));
      return outputXML.toString();   
      
   }
   
   /**
    * The returned index refers to the trimmed string, so callers must trim the same way before
    * using it. Returns -1 for null or blank input and 0 when there is neither a DOCTYPE nor a leading
    * processing instruction.
    */
   public static int getRootElementIx(String xmlDoc) {
      if (xmlDoc == null) return -1;
      xmlDoc = xmlDoc.trim();
      if (xmlDoc.length() == 0) return -1;
      int startIx = 0;
      int ix1 = xmlDoc.indexOf("!DOCTYPE");
      int ix2 = -1;
      // "!DOCTYPE" is always preceded at least by '<', so a real match has an index above 0.
      if (ix1 > 0) {
         ix2 = xmlDoc.indexOf("<", ix1);
         if (ix2 <= ix1) return -1;
         startIx = ix2;
      } else {
         ix1 = xmlDoc.indexOf("<?");
         ix2 = xmlDoc.indexOf("?>");
         // Every leading processing instruction is skipped: while the next tag opens another one,
         // its end is taken. One inside the body is left alone.
         for (int ix4; ix2 > ix1 && (ix4 = xmlDoc.indexOf("<", ix2)) > ix2 && xmlDoc.startsWith("<?", ix4); )
            ix2 = xmlDoc.indexOf("?>", ix4);
         if (ix1 == 0 && ix2 > ix1) {
            int ix3 = xmlDoc.indexOf("<", ix2);
            if (ix3 > ix2) {
               startIx = ix3;
            } else {
               startIx = ix2 + "?>".length();
            }
         }
      }
      return startIx;
   }

   public static String getRootElementName(String xmlDoc) {
      // Trimmed here so that positions from getRootElementIx line up with this string.
      if (xmlDoc != null) xmlDoc = xmlDoc.trim();
      int startIx = getRootElementIx(xmlDoc);
      if (startIx < 0) return null;
      // When no '<' follows the last leading "?>", startIx points just past it and the result is null.
      if (xmlDoc.charAt(startIx) == '<') {
         int ix2 = xmlDoc.indexOf(">", startIx);
         if (ix2 > startIx) {
            String name = xmlDoc.substring(startIx+1, ix2);
            // A self-closing root such as "<a/>" gives "a". The tokenizer splits on whitespace, so
            // attributes are dropped: "<root id='1'>" gives "root".
            if (name.endsWith("/")) name = name.substring(0, name.length()-1);
            StringTokenizer tok = new StringTokenizer(name);
            if (tok.hasMoreTokens()) return tok.nextToken();
            else return null;
         } else return null;
      } else {
         return null;
      }
   }

   public static String getRootElement(String xmlDoc) {
      if (xmlDoc != null) xmlDoc = xmlDoc.trim();
      int ix;

      ix = getRootElementIx(xmlDoc);
      if (ix < 0) return null;
      // Needs at least one character between '<' and '>'. Returns the text from the root start tag
      // to the end.
      if (xmlDoc.indexOf(">", ix) > ix+1) {
         return xmlDoc.substring(ix).trim();
      } else {
         return null;
      }
   }

   public static boolean hasDoctype(String xmlDoc) {
      if (xmlDoc == null) return false;
      if (xmlDoc.indexOf("<!DOCTYPE") >= 0) return true;
      return false;
   }

   public static String getDoctypeElement(String xmlDoc) {
      if (xmlDoc == null) return null;
      int ix1 = xmlDoc.indexOf("<!DOCTYPE");
      if (ix1 >= 0) {
         int ix2 = xmlDoc.indexOf(">", ix1+1);
         // The result stops before the closing '>'. Example: "<!DOCTYPE a>" gives "<!DOCTYPE a".
         if (ix2 > 0) return xmlDoc.substring(ix1, ix2);
      }
      return null;
   }

   /** Convert ascii to XML
       Changes all <>&'" to html escaped entities
   */
   public static String convertASCIIToXML(String ascii)
   {
      if(ascii==null)return null;
      // Leaves room for entity expansion. Example: 50 characters give a capacity of 60.
      int twentyPercent = (int)(ascii.length() *  .2);
      StringBuffer xmlBuffer = new StringBuffer(ascii.length() + twentyPercent);

      for (int i = 0; i < ascii.length(); i++) {
         // asciiToXML returns any string whose length is not 1 unchanged, so this passes one
         // character at a time.
         xmlBuffer.append(asciiToXML(ascii.substring(i, i+1)));
      }
      return xmlBuffer.toString();
   }
   
   private static String asciiToXML(String temp) {
      if (temp==null)
         return "";
      if (temp.length()!=1)
         return temp;
      char ch = temp.charAt(0);
      if (ch=='<')
         return "&lt;";
      if (ch=='>')
         return "&gt;";
      if (ch=='&')
         return "&amp;";
      if (ch=='\'')
         return "&apos;";
      if (ch=='"')
         return "&quot;";
      return temp;
   }

   /** Convert the given document to an indented string. */
   public static String documentToString(Document document)
      throws Exception
   {
      StringWriter stringOut;
      XMLSerializer serial;
      OutputFormat fmt;

      stringOut = new StringWriter();
      // Indents by two spaces and does not preserve whitespace. Any serializer failure propagates
      // to the caller.
      fmt = new OutputFormat(document);
      fmt.setPreserveSpace(false);
      fmt.setIndenting(true);
      fmt.setIndent(2);
      serial = new XMLSerializer(stringOut, fmt);
      serial.asDOMSerializer();
      serial.serialize(document);
      return stringOut.toString();
   }
   
   /**
    * Only input starting with '<' is reparsed. On any failure the trimmed input is returned and
    * the error printed to standard error; null gives "".
    */
   public static String prettifyXml(String string) {
      string = (string==null? "" : string.trim());
      try {
         String temp = null;
         if (string.startsWith("<")) {
            temp = documentToString(XMLUtil.createDocument(string));
            if (temp != null && temp.length() > 0) {
               string = temp;
            }
         }
      } catch (Exception ex) {
         System.err.println("prettifyXml exception: "+ex.toString());
      }
      return string;
   }

}
