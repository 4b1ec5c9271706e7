/*
 * Holds push enrollment settings and stores them as an encrypted XML file named sngRescueP in the
 * container directory that the RescueManager supplies. saveEncrypted turns the fields into XML
 * with toXml, AES-encrypts it with the app key, Base64-encodes it and passes it to writeToFile.
 * loadFromFile reverses this, or for the legacy format uses a key derived from the device
 * ANDROID_ID plus a string resource, then hands the XML to parseXml, which fills the fields. The
 * file methods read storage, which only the first constructor sets, and they report failure by
 * logging and returning false.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PushInfo {
  
  public byte[] ivBytes;
  
  public String server;
  public String directory;
  public String login;
  public String user;
  public String name;
  public int enrollMode;
  public boolean oldContainer;
  /**
   * Defaults of 8 and 3 from the storage constructor stay in place unless the stored XML supplies
   * PWDMINCHARS or PWDMINCLASSES.
   */
  public int pwdMinChars;
  public int pwdMinClasses;
  /**
   * parseXml normalizes this to 0 or 1.
   */
  public int mode;
  public long creationDate;
  public String appId;
  public String cipherKey;
  public String cipherIv;
  public String signKey;
  
  public RescueManager storage;
  
  public PushInfo(RescueManager storage) {    
    this.server = null;
    this.directory = null;
    this.login = null;
    this.user = null;
    this.name = null;
    this.enrollMode = 0;
    this.oldContainer = false;
    this.pwdMinChars = 8;
    this.pwdMinClasses = 3;
    this.mode = 0;
    this.creationDate = 0;
    this.appId = null;
    this.cipherKey = null;
    this.cipherIv = null;
    this.signKey = null;
    this.ivBytes = new byte[] {0x30, 0x32, 0x23, 0x31, 0x21, 0x43, 0x46, 
                                      0x47, 0x5A, 0x25, 0x39, 0x37, 0x69, 
                                      0x62, 0x72, 0x75};
    this.storage = storage;
  }
  
  /**
   * Leaves storage null, so the file methods need it assigned before use; numeric fields start at
   * 0, not at the defaults of 8 and 3.
   */
  public PushInfo() {
  }
  
   
  /**
   * Only checks that the file exists, not that it decrypts; an exception while checking yields
   * false.
   */
  public boolean hasStoredInfo() {
    File containerDir = this.storage.getContainerDir();
    try {
      File file = new File(containerDir, "sngRescueP");
      return file.exists();
    } catch (Exception e) {      
    }
    return false;
  }
  
  
  /**
   * When alg_old is true, the raw file bytes are read as a UTF-8 string and decrypted with a key
   * derived from ANDROID_ID plus a string resource. Otherwise the file is treated as Base64 text
   * of AES/ECB ciphertext under the app key. It returns true only if decryption and parsing both
   * succeed.
   */
  public boolean loadFromFile(Context ctx, boolean alg_old) {
    byte[] fsData;
    String xml = null;
    File containerDir = this.storage.getContainerDir();
    
    try {    
      File file = new File(containerDir, "sngRescueP");
      FileInputStream fis= new FileInputStream(file);    
      // The buffer is sized from available() and filled by a single read.
      fsData = new byte[fis.available() ];	  
      fis.read(fsData);
      fis.close();
  
      if (alg_old) {
          
          String crypt = new String(fsData, "UTF-8");
          
          String functionPrefix;    
          functionPrefix =  StringResources.getString(ctx, 8996) ;
                 
          String androidIdString = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
          String keyMat = androidIdString + functionPrefix;
          SecretKey key = CryptoUtil.deriveKey(keyMat);
          xml = CryptoUtil.decryptString(crypt, key);
          // This is set before parsing, so an OLDCONTAINER param in the decrypted XML overrides
          // it.
          this.oldContainer = true;
      } else {   
          try {
            byte[] encryptedData;  
            encryptedData = Base64.decode(fsData, Base64.DEFAULT);
            
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, AppGlobals.appState.getKey(ctx));
            byte[] decryptedData;
            decryptedData = cipher.doFinal(encryptedData);
            
            if (decryptedData != null) {
              xml = new String(decryptedData, "UTF-8");
            }
          } catch (Exception e) {
            // Any decryption error, such as a wrong key or bad padding, becomes null and reaches
            // the shared warning below.
            xml = null;
          }
      }
      
      if (xml == null) {
          AppLog.logger.warn("fn", "Unable to decrypt stored push information!");
          return false;
      }
      
      // The XML is re-encoded as UTF-8 because parseXml takes a byte blob.
      if (!this.parseXml(xml.getBytes("UTF-8")) ) {
        return false;
      }
      
    } catch (Exception e) {
      AppLog.logger.warn("fn", "Unable to restore push information from file");
      return false;
    } 
    return true;
    
  }
  
  
  /**
   * Reads the name and value attributes of every param element in the document and matches names
   * case-insensitively. Unknown names are ignored, later duplicates overwrite earlier ones, and
   * absent params leave their fields unchanged. Any exception makes it return false, including a
   * non-numeric value for a numeric param or a param with a name but no value attribute. Fields
   * assigned before the failure keep their new values.
   */
  public boolean parseXml(byte[] xmlBlob) {
    DocumentBuilderFactory dbf;   
    try {
      dbf = DocumentBuilderFactory.newInstance();
      try {
        // Reject DOCTYPE declarations so no external entities are resolved
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException e) {
        // Fallback when the parser does not support the feature.
        dbf.setExpandEntityReferences(false);
      }
      DocumentBuilder db = dbf.newDocumentBuilder();
      InputStream is = new ByteArrayInputStream(xmlBlob);  
      Document doc = db.parse(is);
      // Merges adjacent text nodes so attribute and text content are read whole.
      doc.getDocumentElement().normalize();
      NodeList nList = doc.getElementsByTagName("param");
      if (nList != null) {
          for (int i=0; i<nList.getLength(); i++) {
              Node node = nList.item(i);
              NamedNodeMap nnm = node.getAttributes();
              Node nd = nnm.getNamedItem("name");
              // Params without a name attribute are skipped.
              if (nd != null) {
                  String name = nd.getTextContent();
                  nd = nnm.getNamedItem("value");
                  String value = nd.getTextContent();
                  if (name.equalsIgnoreCase("SERVER")) {
                      this.server = value;
                  } else if (name.equalsIgnoreCase("DIRECTORY")) {
                      this.directory = value;
                  } else if (name.equalsIgnoreCase("LOGIN")) {                 
                      this.login = value;
                  } else if (name.equalsIgnoreCase("USER")) {
                      this.user = value;
                  } else if (name.equalsIgnoreCase("NAME")) {
                      // An empty NAME takes the host of server, so it depends on a SERVER param
                      // appearing earlier in the document. A null or malformed server makes URL
                      // throw and leaves the name as "".
                      if (value == null || value.length() == 0) {
                        try {
                          URL u = new URL(server);
                          value = u.getHost();
                        } catch (Exception e1) {
                          value = "";
                        }
                      }
                      this.name = value;
                  } else if (name.equalsIgnoreCase("ENROLLMODE")) {
                      this.enrollMode = Integer.parseInt(value);
                  } else if (name.equalsIgnoreCase("OLDCONTAINER")) {
                      this.oldContainer = (Integer.parseInt(value) != 0);
                  } else if (name.equalsIgnoreCase("PWDMINCHARS")) {
                      this.pwdMinChars = Integer.parseInt(value);              
                  } else if (name.equalsIgnoreCase("PWDMINCLASSES")) {
                      this.pwdMinClasses = Integer.parseInt(value);              
                  } else if (name.equalsIgnoreCase("CREATIONDATE")) {
                      this.creationDate = Long.parseLong(value);
                  } else if (name.equalsIgnoreCase("MODE")) {
                      // Any value other than 1 becomes 0; for example, "2" gives mode 0.
                      if (Integer.parseInt(value) == 1) {
                        this.mode = 1;
                      }  else {
                        this.mode = 0;
                      }
                  } else if (name.equalsIgnoreCase("APPID")) {
                    // An empty APPID is stored as null, and a null value stays null.
                    if (value != null && value.length() == 0)
                      value = null;
                    this.appId = value;
                  } else if (name.equalsIgnoreCase("CIPHERIV")) {
                      this.cipherIv = value;      
                  } else if (name.equalsIgnoreCase("CIPHERKEY")) {
                      this.cipherKey = value;      
                  } else if (name.equalsIgnoreCase("SIGNKEY")) {
                      this.signKey = value;             
                  } 
              }           
          }
      }
    
      
      // Repeats the host fallback for when NAME was absent or came before SERVER; for example, a
      // SERVER https URL with host h and no NAME gives the name h.
      if (this.name == null || this.name.length() == 0) {
        try {
          URL u = new URL(this.server);
          this.name = u.getHost();
        } catch (Exception e1) {
          this.name = "";
        }
      }
      
    } catch (Exception e) {
        AppLog.logger.warn("fn", "Unable to parse data [" + e.getMessage() +"]");
        return false;
    }
    return true;
  }
  
  
  
  /**
   * Returns false if encryption fails, if the Base64 text cannot be re-encoded, or if writeToFile
   * fails. Base64.DEFAULT output includes line breaks, which Base64.decode in loadFromFile
   * accepts.
   */
  public boolean saveEncrypted(Context ctx) {
      byte[] bData;
      byte[] bCrypt = null;
      
      String encrData = null;

      try {
        String xml = this.toXml();
        bData = xml.getBytes();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, AppGlobals.appState.getKey(ctx));
        bCrypt = cipher.doFinal(bData);    
        encrData = Base64.encodeToString(bCrypt, Base64.DEFAULT);
      } catch (Exception e) {
        // The error is logged and encrData stays null, and the check below turns that into false.
        AppLog.logger.error("fn", "Unable to AES encrypt !", e);
      }
      
      if (encrData == null) {
        AppLog.logger.warn("fn", "Unable to encrypt push information!");
        return false;
      }
      
      // store data to file
      try {
        bData = encrData.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        return false;
      }
    
      return this.writeToFile(bData);
  }
  
  
  /**
   * Replaces the whole sngRescueP file with bData. The stream is closed by try-with-resources, and
   * any error is logged and returns false.
   */
  public boolean writeToFile(byte[] bData) {
      File containerDir = this.storage.getContainerDir();
      try {    
        File file = new File(containerDir, "sngRescueP");
        try (FileOutputStream fos = new FileOutputStream(file)) {
          fos.write(bData);
        }
        return true;
      } catch (Exception e) {
        AppLog.logger.warn("fn", "Unable to save push information to file  ["+e.getMessage()+"]");
      }
      return false;
  }
  
  
  /**
   * Wraps one element per field in a push root, using the same names that parseXml matches. The
   * element format itself comes from XmlWriter.
   */
  public String toXml() {
    StringBuffer xml = new StringBuffer();
    xml.append("<push>\n");
    XmlWriter.writeElement(xml, "SERVER", server);
    XmlWriter.writeElement(xml, "DIRECTORY", directory);
    XmlWriter.writeElement(xml, "LOGIN", login);
    XmlWriter.writeElement(xml, "USER", user);
    XmlWriter.writeElement(xml, "NAME", name);
    XmlWriter.writeInt(xml, "ENROLLMODE", enrollMode);
    // The boolean is written as "1" or "0", which parseXml reads back as parseInt(value) != 0.
    XmlWriter.writeElement(xml, "OLDCONTAINER", (oldContainer ? "1" : "0"));
    XmlWriter.writeInt(xml, "PWDMINCHARS", pwdMinChars);
    XmlWriter.writeInt(xml, "PWDMINCLASSES", pwdMinClasses);
    XmlWriter.writeInt(xml, "MODE", mode);
    // Only the value and the buffer are passed here; no element name is given at this call.
    XmlWriter.writeLong(this.creationDate, xml);
    XmlWriter.writeElement(xml, "APPID", appId);
    XmlWriter.writeElement(xml, "CIPHERKEY", cipherKey);
    XmlWriter.writeElement(xml, "CIPHERIV", cipherIv);
    XmlWriter.writeElement(xml, "SIGNKEY", signKey);
    return xml.append("</push>").toString();      
  }
}
