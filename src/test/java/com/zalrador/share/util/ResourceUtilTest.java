/*
 * Exercises ResourceUtil's lookup and validation helpers against a properties file written under
 * target, an in-memory Properties object and a PropertyResourceBundle. The Properties and bundle
 * tests pin the same three-way contract: a trimmed value when present, the default when absent and
 * optional, and an IllegalArgumentException carrying the caller's message when absent and
 * required.
 */
package com.zalrador.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResourceUtilTest {

   @Test
   public void loadPropertiesFromAFile() throws Exception {
      // mkdirs reports false rather than throwing when the directory already exists, so reruns are
      // unaffected.
      new File("target/resourceutil").mkdirs();
      File f = new File("target/resourceutil/app.properties");
      StringUtil.writeCharacterFile(f, "timeout = 30\n");
      assertEquals("30", ResourceUtil.loadProperties(f.getPath()).getProperty("timeout"));
      // A missing file yields null instead of an exception.
      assertNull(ResourceUtil.loadProperties("target/resourceutil/missing.properties"));
   }

   @Test
   public void getResourceFromProperties() {
      Properties props = new Properties();
      props.setProperty("timeout", " 30 ");
      // The stored value " 30 " comes back trimmed.
      assertEquals("30", ResourceUtil.getResource(props, "timeout", "bad", "5", true));
      assertEquals("5", ResourceUtil.getResource(props, "missing", "bad", "5", false));
      try {
         // The fourth argument is a default, but required=true still makes a missing key fail
         // rather than fall back.
         ResourceUtil.getResource(props, "missing", "missing is required", "5", true);
         fail();
      }
      catch (IllegalArgumentException e) {
         assertEquals("missing is required", e.getMessage());
      }
   }

   @Test
   public void getResourceFromBundle() throws Exception {
      ResourceBundle rb = new PropertyResourceBundle(new StringReader("timeout= 30 \n"));
      assertEquals("30", ResourceUtil.getResource(rb, "timeout", "bad", "5", true));
      assertEquals("5", ResourceUtil.getResource(rb, "missing", "bad", "5", false));
      try {
         ResourceUtil.getResource(rb, "missing", "missing is required", "5", true);
         fail();
      }
      catch (IllegalArgumentException e) {
         assertEquals("missing is required", e.getMessage());
      }
   }

   @Test
   public void validateNumericResource() {
      // Both bounds are inclusive: 60 with range 1..60 is accepted, while 61 falls back to the
      // default 5 instead of throwing.
      assertEquals(60, ResourceUtil.validateNumericResource("timeout", "60", 1, 60, 5));
      assertEquals(5, ResourceUtil.validateNumericResource("timeout", "61", 1, 60, 5));
      try {
         // Unlike getResource, no trimming happens here, so a leading space makes the text
         // non-numeric and it raises an exception.
         ResourceUtil.validateNumericResource("timeout", " 30", 1, 60, 5);
         fail();
      }
      catch (IllegalArgumentException e) {
         assertEquals("Invalid value for resource timeout:  30", e.getMessage());
      }
   }
}
