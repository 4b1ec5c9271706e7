package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores the rescue information.
 */
public final class RescueStore
{
    /**
     * Init vector data.
     */
    public static final byte[] ivBytes = new byte[] { '0', '&', '#', '1', '!', 'C', '$', 'G', 'Z', '%', '9', '7', 'i', '<', 'r', 'u' };

    public static String cachedId = null;

    /** Provides the directory where rescue files are stored. */
    public RescueManager dataDir;

    /** TOTP algorithm. */
    public String totpAlgorithm;

    /** TOTP size. */
    public int totpSize;

    /** TOTP time step. */
    public int timeStep;

    /** Key. */
    public String key;

    /** Initial vector of algorithm. */
    public String iv;

    /** Encryption algorithm. */
    public String algorithm;

    /** Index cipher. */
    public String indexCipher;

    public String reserved;

    /** Creation date of rescue information. */
    public long creationDate;

    /**
     * Derive the secret key from the device identifier.
     * @param c is the context
     * @param functionPrefix is appended to the device identifier before deriving the key
     * @return the derived secret key
     */
    public static SecretKey deriveKey(Context c, String functionPrefix)
    {
        // The key depends on the device identifier plus the prefix. saveRescue and restoreFromFile
        // must be given the same prefix on the same device to read back what was written.
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return CryptoUtil.deriveKey(id + functionPrefix);
    }

    /**
     * Loads the rescue information from file.
     * @param c
     *            is the context
     * @param functionPrefix
     *            is used to derive the decryption key
     * @return true if the rescue information was restored
     */
    public final boolean restoreFromFile(Context c, String functionPrefix)
    {
        // Stays false on any failure, including a missing file or a failed decryption.
        boolean result = false;
        File containerDir = this.dataDir.getContainerDir();
        try
        {
            // Load file
            File file = new File(containerDir, "sngRescue");
            FileInputStream fis = new FileInputStream(file);
            byte[] dataBuf = new byte[fis.available()];
            fis.read(dataBuf);
            fis.close();

            // saveRescue writes Base64 text as UTF-8 bytes, so the file is read back as a string
            // before decryption.
            String data = new String(dataBuf, "UTF-8");

            // Decrypt content
            SecretKey secret = deriveKey(c, functionPrefix);

            data = CryptoUtil.decryptString(data, secret);

            // Get values
            if (data == null)
            {
                result = false;
            }
            else
            {
                // Fields not named in the XML keep their current values.
                result = this.parseParams(data.getBytes("UTF-8"));
            }
        }
        catch (Exception e)
        {
            AppLog.logger.error("Ip", "Unable to restore rescue information from file");
        }

        return result;
    }

    /**
     * Read current counter value.
     * 
     * @param c
     *            is the context.
     * @param isForPreviousKey
     *            decrypts with the key derived from a resource string instead of the cipher key.
     * @return the current counter.
     */
    public final int readCounter(Context c, boolean isForPreviousKey)
    {
        // Returned unchanged when the file is missing, cannot be decrypted, or has no counter that
        // parses as an int.
        int current = 5; // Initial counter value
        String content = "";

        // Load file
        File containerDir = this.dataDir.getContainerDir();
        try
        {
            File file = new File(containerDir, "sngRescueT");
            FileInputStream fis = new FileInputStream(file);
            byte[] dataBuf = new byte[fis.available()];
            fis.read(dataBuf);
            fis.close();

            // There are two stored formats. writeCounter only ever writes the second: Base64 of
            // the cipher-key encryption.
            if (isForPreviousKey)
            {
                // Decrypt content with the key derived from a resource string
                String data = new String(dataBuf, "UTF-8");
                SecretKey secret = deriveKey(c, StringResources.getString(c, 8996));
                content = CryptoUtil.decryptString(data, secret);
            }
            else
            {
                // Otherwise decode Base64 and decrypt with the cipher key
                byte[] decoded = Base64.decode(dataBuf, Base64.DEFAULT);
                AppState state = AppGlobals.appState;

                try
                {
                    // Must match the transformation in writeCounter. If they differ, saved
                    // counters stop decrypting and this method returns 5.
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                    cipher.init(Cipher.DECRYPT_MODE, state.getKey(c));
                    byte[] decrypted = cipher.doFinal(decoded);

                    // Convert UTF-8 to String
                    if (decrypted != null)
                    {
                        content = new String(decrypted, "UTF-8");
                    }
                }
                catch (Exception e)
                {
                    // A wrong key or bad padding ends here and yields the default counter.
                    content = null;
                }
            }
        }
        catch (Exception e)
        {
        }

        if (content == null)
        {
            return current;
        }

        // Unmarshall content
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = factory.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(content.getBytes("UTF-8")));
            doc.getDocumentElement().normalize();

            // Parse XML
            NodeList elems = doc.getElementsByTagName("counter");
            if (elems != null)
            {
                // Only the first counter element is read. A non-numeric value makes parseInt
                // throw, so current stays 5.
                Node elem = elems.item(0);
                if (elem != null)
                {
                    NamedNodeMap atts = elem.getAttributes();
                    Node param = atts.getNamedItem("value");

                    // Parse value and convert it to integer
                    if (param != null)
                    {
                        content = param.getTextContent();
                        current = Integer.parseInt(content);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        return current;
    }

    /**
     * Parse parameters.
     * @param params is a byte array that contains the UTF-8 encoding for the parameters.
     * @return true if parameters are correctly processed
     */
    public final boolean parseParams(byte[] params)
    {
        // Parameter names are matched case-insensitively, and unknown names are ignored. Fields
        // assigned before an exception stay assigned even though false is returned.
        try
        {
            // Init XML
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = factory.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(params));
            doc.getDocumentElement().normalize();

            // Parse XML
            NodeList param = doc.getElementsByTagName("param");
            if (param != null)
            {
                // Every param element counts, wherever it sits in the document and whatever the
                // root element is called.
                int count = param.getLength();
                for (int i = 0; i < count; ++i)
                {
                    Node elem = param.item(i);
                    NamedNodeMap atts = elem.getAttributes();
                    Node name = atts.getNamedItem("name");
                    if (name != null)
                    {
                        String n = name.getTextContent();
                        Node valueNode = atts.getNamedItem("value");

                        // A param with a name but no value attribute stops parsing here and makes
                        // the method return false.
                        String v = valueNode.getTextContent();
                        if (n.equalsIgnoreCase("ALGO"))
                        {
                            this.algorithm = v;
                        }
                        else if (n.equalsIgnoreCase("IV"))
                        {
                            this.iv = v;
                        }
                        else if (n.equalsIgnoreCase("KEY"))
                        {
                            this.key = v;
                        }
                        else if (n.equalsIgnoreCase("INDEXCIPHER"))
                        {
                            this.indexCipher = v;
                        }
                        else if (n.equalsIgnoreCase("CREATIONDATE"))
                        {
                            // A non-numeric date or size stops parsing, and the remaining params
                            // are not read.
                            this.creationDate = Long.parseLong(v);
                        }
                        else if (n.equalsIgnoreCase("TIMESTEP"))
                        {
                            this.timeStep = Integer.parseInt(v);
                        }
                        else if (n.equalsIgnoreCase("TOTPALGO"))
                        {
                            this.totpAlgorithm = v;
                        }
                        else if (n.equalsIgnoreCase("TOTPSIZE"))
                        {
                            this.totpSize = Integer.parseInt(v);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppLog.logger.error("Ip", "Unable to parse data [" + e.getMessage() + "]");
            return false;
        }

        return true;
    }

    /**
     * Reads the content of a file inside the container folder.
	 * @param filename is the name of the file
	 * @param error is the message logged on failure
	 * @return the file content, or null on failure
	 */
	public final byte[] readFile(String filename, String error)
    {
        byte[] content = null;
        File containerDir = this.dataDir.getContainerDir();
        try
        {
            File file = new File(containerDir, filename);
            FileInputStream fis = new FileInputStream(file);
            // An empty file gives a zero-length array. Null is returned only on failure.
            content = new byte[fis.available()];
            fis.read(content);
            fis.close();
        }
        catch (Exception e)
        {
            AppLog.logger.error("Ip", error);
            content = null;
        }

        return content;
    }

    /**
     * Save counter value on disk.
     * @param c is the context
     * @param counter is the counter value
     */
    public final void writeCounter(Context c, int counter)
    {
		// Encrypt data with the cipher key
		String content = MessageFormat.format("<meta><counter value=\"{0}\"/></meta>", counter);
		try
		{
		    AppState state = AppGlobals.appState;

		    // Same transformation as the cipher-key branch of readCounter, so the two stay
		    // readable by each other.
		    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		    cipher.init(Cipher.ENCRYPT_MODE, state.getKey(c));
		    byte[] encryptedCounter = cipher.doFinal(content.getBytes("UTF-8"));
		    content = Base64.encodeToString(encryptedCounter, Base64.DEFAULT);
		}
		catch (Exception e)
		{
		    // With content null nothing is written, and the previous counter file stays as it was.
		    content = null;
		}

		// Write data
		if (content != null)
		{
		    File containerDir = this.dataDir.getContainerDir();
		    try
		    {
		        File file = new File(containerDir, "sngRescueT");
		        // Creates the file or truncates it, replacing the earlier counter.
		        FileOutputStream fos = new FileOutputStream(file);
		        fos.write(content.getBytes("UTF-8"));
		        fos.close();
		    }
		    catch (Exception e)
		    {
		        // The counter is left unsaved
		    }
		}
    }

    /**
     * Saves rescue information.
     * @param c is the context
     * @param functionPrefix is used to derive the encryption key.
     * @return true if rescue information was successfully saved
     */
    public final boolean saveRescue(Context c, String functionPrefix)
    {
        // Build content
        String content = this.buildXml();

        // Encrypt
        SecretKey key = deriveKey(c, functionPrefix);
        try
        {
            // restoreFromFile decodes this through CryptoUtil.decryptString, so both must agree on
            // transformation and Base64 form.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            content = Base64.encodeToString(cipher.doFinal(content.getBytes()), Base64.DEFAULT);
        }
        catch (Exception e)
        {
            AppLog.logger.error("qg", e.getMessage());
            content = null;
        }

        // The existing rescue file is left untouched when encryption fails.
        if (content == null)
        {
            AppLog.logger.error("Ip", "Unable to encrypt rescue information!");
            return false;
        }

        // Write data
        try
        {
            return this.writeFile("sngRescue", "Unable to save rescue information to content file.", content.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            return false;
        }
    }

    /**
     * Build XML document.
     * @return an XML document as a string.
     */
    public final String buildXml()
    {
        StringBuffer b = new StringBuffer();
        b.append("<rescue>\n");

        // Element order does not matter to parseParams, which matches by name.
        XmlWriter.writeElement(b, "ALGO", this.algorithm);
        XmlWriter.writeElement(b, "KEY", this.key);
        XmlWriter.writeElement(b, "IV", this.iv);
        XmlWriter.writeElement(b, "INDEXCIPHER", this.indexCipher);
        XmlWriter.writeLong(this.creationDate, b);
        XmlWriter.writeInt(b, "TIMESTEP", this.timeStep);
        XmlWriter.writeElement(b, "TOTPALGO", this.totpAlgorithm);
        XmlWriter.writeInt(b, "TOTPSIZE", this.totpSize);

        b.append("</rescue>");
        return b.toString();
    }

	/**
	 * Save content.
	 * @param filename is the name of the file
	 * @param error is the message logged on failure
	 * @param content is the data to write
	 * @return true if the content was saved
	 */
	public final boolean writeFile(String filename, String error, byte[] content)
    {
        boolean saved = false;
        File containerDir = this.dataDir.getContainerDir();
        try
        {
            File file = new File(containerDir, filename);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content);
            fos.close();
            // Set only after both write and close succeed.
            saved = true;
        }
        catch (Exception e)
        {
            AppLog.logger.error("Ip", error);
        }

        return saved;
    }
}
