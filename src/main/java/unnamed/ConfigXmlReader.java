/*
 * Reads a configuration DOM document by tag name through AppLog helpers. Text tags take the first
 * matching element's text, and numeric tags go through AppLog.readInt. Of all the tags read, only
 * four values are kept in fields: the authenticator password minimum length and classes, the PIN
 * rescue-mode flag and the site name. A field keeps its earlier value when its tag yields -1 or,
 * for the site name, is absent. Calling parseConfig again therefore layers a second document over
 * the first.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/* Reader for the configuration XML. */
public final class ConfigXmlReader
{
	/**
	 * Stays 0 until a document supplies a value other than -1.
	 */
	public int authenticatorPasswordMinLength;
	public int authenticatorPasswordClasses;
	public boolean pinProtectRescueMode;
	public String i18nSiteName;
	
	
	/**
	 * Reads the configuration xml.
	 */
	public final void parseConfig(final Document doc)
	{
		// normalize merges adjacent text nodes, so getTextContent returns each element's text as a
		// single value.
		doc.getDocumentElement().normalize();
		 		
		NodeList nList = doc.getElementsByTagName("UserPortal");
		// Only the first element with the tag is used; item(0) is null when the tag is absent,
		// which skips the read.
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		nList = doc.getElementsByTagName("TSEServer");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
		AppLog.readInt(doc, "TSEPort");
		
		nList = doc.getElementsByTagName("TSEDomain");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		// The older tag RFIDIdentification is read only when RFIDIdentificationAllowed reads as
		// -1.
		if(AppLog.readInt(doc, "RFIDIdentificationAllowed") == -1)
		{
			AppLog.readInt(doc, "RFIDIdentification");
		}
		
		AppLog.readInt(doc, "SecureDocuments");
		AppLog.readInt(doc, "WebSearch");
		
		nList = doc.getElementsByTagName("AllowedDomains");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
		AppLog.readInt(doc, "SessionTimeOut");		
		AppLog.readInt(doc, "CheckOldPassword");
		AppLog.readInt(doc, "ShakeLevel");
		AppLog.readInt(doc, "DMPasswordMinLength");
		AppLog.readInt(doc, "DMPasswordClasses");
		
		int authenticatorPasswordMinLength = AppLog.readInt(doc, "AuthenticatorPasswordMinLength");
		// -1 means the value was not set, so an earlier value survives; for the same reason a
		// literal -1 in the XML can never be stored.
		if(authenticatorPasswordMinLength != -1)
		{
			this.authenticatorPasswordMinLength = authenticatorPasswordMinLength;
		}
		int authenticatorPasswordClasses = AppLog.readInt(doc, "AuthenticatorPasswordClasses");
		if(authenticatorPasswordClasses != -1)
		{
			this.authenticatorPasswordClasses = authenticatorPasswordClasses;
		}

		nList = doc.getElementsByTagName("DocConverterUrl");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
		nList = doc.getElementsByTagName("ExpiredTokenUrl");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}

		AppLog.readInt(doc, "ApiLevel");
		AppLog.readInt(doc, "CreateLocalAccount");
		
		nList = doc.getElementsByTagName("CookieName");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
		int pinProtectRescueMode = AppLog.readInt(doc, "PinProtectRescueMode");
		if(pinProtectRescueMode != -1) {
			// Any nonzero value enables the flag: 2 gives true and 0 gives false, while -1 leaves
			// the field unchanged.
			this.pinProtectRescueMode = pinProtectRescueMode != 0;
		}
		
		nList = doc.getElementsByTagName("AndroidAuthorizedPackages");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
		AppLog.readInt(doc, "AuthenticatorMinLifetime");
		AppLog.readInt(doc, "AuthenticatorMaxLifetime");
		AppLog.readInt(doc, "AuthenticationMode");
		
		nList = doc.getElementsByTagName("WebAuthenticationUrl");
		if(nList != null && nList.item(0) != null)
		{
			AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
		nList = doc.getElementsByTagName("I18nSiteName");
		if(nList != null && nList.item(0) != null)
		{
			// The only text value kept in a field; an absent tag leaves the earlier name, or null
			// if none was ever read.
			i18nSiteName = AppLog.cleanText(nList.item(0).getTextContent());				
		}
		
	}
}
