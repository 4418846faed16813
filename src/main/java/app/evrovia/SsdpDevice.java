/*
 * Holds what is known about one SSDP-discovered device. parseHeader pulls a single header value
 * out of a raw message, and parseDescription fills the description fields from a device
 * description XML document and then logs the result. The fields hostAddress, location, server,
 * usn, st and notificationType are not written by these methods.
 */
package app.evrovia;

import java.io.StringReader;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.log.AppLog;

public final class SsdpDevice {
   public String friendlyName;
   public String modelName;
   public String hostAddress;
   public String location;
   public String server;
   public String usn;
   public String st;
   public String deviceType;
   public String presentationURL;
   public String serialNumber;
   public String modelURL;
   public String modelNumber;
   public String modelDescription;
   public String manufacturer;
   public String manufacturerURL;
   public String udn;
   public String notificationType;
   public String upc;


   // the message is matched in upper case; the header name is expected in upper case already
   public static String parseHeader(String message, String name) {
      String str = "";
      String msg = message.toUpperCase(Locale.US);
      // The name is found anywhere in the message, not just at a line start. The value runs from
      // right after the name to the next CRLF and is cut from the original text, so its case is
      // kept: with name "ST:" and "ST: upnp:rootdevice\r\n" the result is " upnp:rootdevice",
      // leading space included. Without a CRLF after the name, substring throws; without the name,
      // the result is empty.
      int n = msg.indexOf(name);
      if (n != -1) {
         n += name.length();
         int n1 = msg.indexOf("\r\n", n);
         str = message.substring(n, n1);
      }
      return str;
   }

   public final void parseDescription(String message) {
      try {
         XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
         XmlPullParser xmlParser = xmlFactory.newPullParser();
         // Namespace processing is off, so tag names are matched exactly as written in the
         // document.
         xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
         xmlParser.setInput(new StringReader(message));
         boolean foundDevice = false;
         int type = xmlParser.getEventType();
         while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
               String name = xmlParser.getName();
               if ("device".equals(name)) {
                  // stop at the first nested device
                  if (foundDevice) {
                     break;
                  }
                  foundDevice = true;
               } else if ("deviceType".equals(name)) {
                  // nextText reads the element's text and leaves the parser on its end tag; a
                  // repeated tag before the second device overwrites the earlier value.
                  this.deviceType = xmlParser.nextText();
               } else if ("presentationURL".equals(name)) {
                  this.presentationURL = xmlParser.nextText();
               } else if ("friendlyName".equals(name)) {
                  this.friendlyName = xmlParser.nextText();
               } else if ("manufacturer".equals(name)) {
                  this.manufacturer = xmlParser.nextText();
               } else if ("manufacturerURL".equals(name)) {
                  this.manufacturerURL = xmlParser.nextText();
               } else if ("modelDescription".equals(name)) {
                  this.modelDescription = xmlParser.nextText();
               } else if ("modelName".equals(name)) {
                  this.modelName = xmlParser.nextText();
               } else if ("modelNumber".equals(name)) {
                  this.modelNumber = xmlParser.nextText();
               } else if ("modelURL".equals(name)) {
                  this.modelURL = xmlParser.nextText();
               } else if ("serialNumber".equals(name)) {
                  this.serialNumber = xmlParser.nextText();
               } else if ("UDN".equals(name)) {
                  this.udn = xmlParser.nextText();
               } else if ("UPC".equals(name)) {
                  this.upc = xmlParser.nextText();
               }
            }
            type = xmlParser.next();
         }

         // Logged only after a full parse; on an exception the fields set so far stay and the
         // error is logged instead.
         AppLog.logMessage(this.toString());

      } catch (Exception e) {
         AppLog.logException(e);
      }
   }

   @Override
   public final String toString() {
      // location is printed twice, as Location and as BaseURL, and notificationType is not
      // printed.
      return "|FriendlyName=" + this.friendlyName + "|ModelName=" + this.modelName + "|HostAddress=" + this.hostAddress + "|Location=" + this.location + "|Server=" + this.server + "|USN=" + this.usn + "|ST=" + this.st + "|DeviceType=" + this.deviceType + "|PresentationURL=" + this.presentationURL + "|SerialNumber=" + this.serialNumber + "|ModelURL=" + this.modelURL + "|ModelNumber=" + this.modelNumber + "|ModelDescription=" + this.modelDescription + "|Manufacturer=" + this.manufacturer + "|ManufacturerURL=" + this.manufacturerURL + "|BaseURL=" + this.location + "|UDN=" + this.udn + "|UPC=" + this.upc;
   }
}
