/*
 * Covers XMLUtil's two layers: DOM helpers that parse, query and edit org.w3c.dom documents, and
 * plain-string helpers that find, replace, insert and remove tags in raw XML text without parsing
 * it. The shared XML constant nests a second "a" element inside "b" and holds CDATA, so the tests
 * can tell document-wide searches from child-only ones and trimmed content from raw data. The last
 * test checks that serializing a parsed document and prettifying its source text give the same
 * indented output.
 */
package com.zalrador.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XMLUtilTest {

   /**
    * Elements in document order are root, a, b, a and c. The first a has padded text, and c holds
    * CDATA with spaces.
    */
   static final String XML = "<root><a id='1'> x </a><b><a>y</a><c><![CDATA[ z ]]></c></b></root>";

   @Test
   public void createDocumentWithAndWithoutValidation() throws Exception {
      assertEquals("root", XMLUtil.createDocument(XML).getDocumentElement().getTagName());
      String dtd = "<!DOCTYPE r [<!ELEMENT r (#PCDATA)>]>";
      assertEquals("r", XMLUtil.createDocument(dtd + "<r>t</r>", true).getDocumentElement().getTagName());
      // Without the flag, DTD validation is off, so content that breaks the DTD still parses. With
      // true it raises SAXException.
      assertEquals("r", XMLUtil.createDocument(dtd + "<r><q/></r>").getDocumentElement().getTagName());
      try {
         XMLUtil.createDocument(dtd + "<r><q/></r>", true);
         fail();
      }
      catch (SAXException expected) {
      }
      try {
         // Malformed XML fails whether or not validation is requested.
         XMLUtil.createDocument("<r>");
         fail();
      }
      catch (SAXException expected) {
      }
   }

   @Test
   public void elementAndAttributeQueries() throws Exception {
      Document doc = XMLUtil.createDocument(XML);
      Element root = doc.getDocumentElement();
      // Counting from the document covers all five elements. The named count finds both a
      // elements, including the one nested in b.
      assertEquals(5, XMLUtil.getNumElements(doc));
      assertEquals(3, XMLUtil.getNumElements(root, false));
      assertEquals(2, XMLUtil.getNumElements(doc, "a"));
      Element a = XMLUtil.getFirstChildElement(root);
      // getContent trims the text, while the CDATA read below keeps its spaces.
      assertEquals("x", XMLUtil.getContent(a));
      assertEquals(" z ", XMLUtil.getFirstElementData(root, "c"));
      assertEquals("1", XMLUtil.getAttributeValue(a, "id"));
      assertNull(XMLUtil.getAttributeValue(a, "none"));
      // The Str variant turns a missing attribute into an empty string instead of null.
      assertEquals("", XMLUtil.getAttributeValueStr(a, "none"));
      assertTrue(XMLUtil.hasAttributeValue(a, "id", "1"));
      Element y = XMLUtil.getFirstElementWithData(doc, "a", "y");
      assertEquals("b", XMLUtil.getParent(y, "b").getTagName());
      // y's ancestors are b and root, so asking for an "a" parent gives null.
      assertNull(XMLUtil.getParent(y, "a"));
      assertEquals(1, XMLUtil.getElements(y, "a").getLength());
      // Document order makes the first match the top-level a, the same node reached through the
      // root.
      assertSame(a, XMLUtil.getFirstElement(doc, "a"));
      assertTrue(XMLUtil.hasChildElement(root));
      // y holds only text, which does not count as a child element.
      assertFalse(XMLUtil.hasChildElement(y));
   }

   @Test
   public void contentAndAttributeEditing() throws Exception {
      Document doc = XMLUtil.createDocument("<r>old<k/>more</r>");
      Element r = doc.getDocumentElement();
      // The two text nodes "old" and "more" are replaced by a single text node, leaving two
      // children: that node and <k/>.
      XMLUtil.setContent(r, "new");
      assertEquals("new", XMLUtil.getContent(r));
      assertEquals(2, r.getChildNodes().getLength());
      // The return value is the attribute's previous value: null when it was absent. Setting null
      // removes the attribute and returns its last value.
      assertNull(XMLUtil.setAttributeValue(r, "n", "1"));
      assertEquals("1", XMLUtil.setAttributeValue(r, "n", "2"));
      assertEquals("2", XMLUtil.setAttributeValue(r, "n", null));
      assertFalse(r.hasAttribute("n"));
      XMLUtil.setContent(r, null);
      assertNull(XMLUtil.getContent(r));
      r.appendChild(doc.createTextNode("t"));
      // removeContent reports whether text was actually removed, so a second call returns false.
      assertTrue(XMLUtil.removeContent(r));
      assertFalse(XMLUtil.removeContent(r));
   }

   @Test
   public void rawStringTagFunctions() {
      String xml = "<r><a>1</a><a> 2 </a><e/></r>";
      assertEquals("1", XMLUtil.getTagValue("a", xml));
      // The index is zero-based and the value is trimmed. An index past the last match gives null.
      assertEquals("2", XMLUtil.getNthTagValue("a", xml, 1));
      assertNull(XMLUtil.getNthTagValue("a", xml, 2));
      // Only the chosen occurrence changes, and the other elements keep their exact text.
      assertEquals("<r><a>1</a><a>9</a><e/></r>", XMLUtil.setNthTagValue("a", "9", xml, 1));
      // A self-closing tag is expanded into start and end tags around the value.
      assertEquals("<r><a>1</a><a> 2 </a><e>v</e></r>", XMLUtil.insertValueForTag("e", "v", xml));
      // The tag with an attribute is skipped here, and only the bare <a> is replaced.
      assertEquals("<r><a id='1'>old</a><a>X</a></r>", XMLUtil.setTagValue("a", "X", "<r><a id='1'>old</a><a>2</a></r>"));
      // The offset 4 starts the search after the first <a>, which begins at 3, so the attributed
      // tag is the one updated.
      assertEquals("<r><a>1</a><a id='2'>X</a></r>", XMLUtil.insertValueForTag("a", "X", "<r><a>1</a><a id='2'>old</a></r>", 4));
      assertEquals("<r><a>v</a><a>v</a><e/></r>", XMLUtil.insertValueForTags("a", "v", xml));
      assertEquals("<r><e/></r>", XMLUtil.removeTags("a", xml));
      assertEquals("<r><a>1</a><a> 2 </a></r>", XMLUtil.removeTags("e", xml));
      // Offset 3 places the new element right after "<r>".
      assertEquals("<r><t>v</t></r>", XMLUtil.insertTag("t", "v", "<r></r>", 3));
      assertEquals("x y", XMLUtil.getAttributeValue("p", "k", "<r><p j='1' k=\"x y\">t</p></r>"));
      assertEquals("<s>1</s>", XMLUtil.makeStartTag("s") + "1" + XMLUtil.makeEndTag("s"));
      assertTrue(XMLUtil.hasElementValue("a", "1", xml));
      // The XML declaration is skipped and attributes are ignored when reading the root name.
      assertEquals("r", XMLUtil.getRootElementName("<?xml version='1.0'?>\n<r id='1'><a/></r>"));
      String prefixed = "<r><ab k='no'>k</ab><a k='yes'>1</a></r>";
      // A tag whose name only begins with the searched name, such as ab, is not matched.
      assertEquals("yes", XMLUtil.getAttributeValue("a", "k", prefixed));
      assertEquals("<r><ab k='no'>k</ab><a k='yes'>v</a></r>", XMLUtil.insertValueForTags("a", "v", prefixed));
      assertEquals("<r><ab k='no'>k</ab></r>", XMLUtil.removeTags("a", prefixed));
      String selfClosing = "<r><a id='1'/><b>keep</b><a>2</a></r>";
      // Expanding a self-closing tag keeps its attributes.
      assertEquals("<r><a id='1'>v</a><b>keep</b></r>", XMLUtil.insertValueForTag("a", "v", "<r><a id='1'/><b>keep</b></r>"));
      assertEquals("<r><a id='1'>v</a><b>keep</b><a>v</a></r>", XMLUtil.insertValueForTags("a", "v", selfClosing));
      assertEquals("<r><b>keep</b></r>", XMLUtil.removeTags("a", selfClosing));
      try {
         XMLUtil.insertValueForTag("a", "v", "<r><a>1</r>");
         fail();
      }
      catch (IllegalArgumentException expected) {
         // An unclosed element is rejected, and the message names the end tag that was expected.
         assertTrue(expected.getMessage().contains("</a>"));
      }
      try {
         XMLUtil.insertValueForTags("a", "v", "<r><a>1</r>");
         fail();
      }
      catch (IllegalArgumentException expected) {
         assertTrue(expected.getMessage().contains("</a>"));
      }
      try {
         XMLUtil.removeTags("a", "<r><a>1</r>");
         fail();
      }
      catch (IllegalArgumentException expected) {
         assertTrue(expected.getMessage().contains("</a>"));
      }
   }

   @Test
   public void documentToStringAndPrettify() throws Exception {
      String text = XMLUtil.documentToString(XMLUtil.createDocument("<r><a>1</a></r>"));
      // Serialization indents nested elements by two spaces on new lines.
      assertTrue(text, text.contains("<r>\n  <a>1</a>\n</r>"));
      assertEquals(XMLUtil.prettifyXml("<r><a>1</a></r>"), text);
      // Input that fails to parse is returned trimmed rather than raising an error.
      assertEquals("<broken", XMLUtil.prettifyXml(" <broken "));
      assertEquals("plain", XMLUtil.prettifyXml("plain"));
   }
}
