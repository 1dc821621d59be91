/*
 * Static helpers cover tagged-text messaging over sockets, string-search XML reading and writing,
 * private file storage, an Android confirm dialog and font style names. The XML readers find tags
 * with indexOf rather than a parser. getElement and getElementList return the text between a start
 * tag and a close tag of the same name, and the typed getters convert that text, using 0 or false
 * when it is empty or missing. sendRequest and readSocketBytes are the only instance methods: the
 * request is written raw and the reply is collected until "</POSServerReply>" has arrived.
 */
package mobile.accushift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import mobile.dataobjects.Color;

public class Utility {
	 /**
	  * Writes the request as raw text, then blocks in readSocketBytes until a reply containing
	  * "</POSServerReply>" has arrived or the peer closes the stream.
	  */
	 public String sendRequest(Socket sock, String request) throws Exception {
		// The stream is flushed but not closed, because closing a PrintStream closes the socket's
		// output stream and with it the socket, before the reply could be read.
		final PrintStream printStream = new PrintStream(sock.getOutputStream());
	
		printStream.print(request);
		printStream.flush();
		
		return readSocketBytes(sock, "POSServerReply").toString();
	
	}
	 
		/**
		 * Produces three sibling elements with no wrapper: Color(255, 0, 0) gives
		 * "<Red>255</Red><Green>0</Green><Blue>0</Blue>", which colorFromXml reads back.
		 */
		public static String getColorXml(Color color)
		{
			String xml = "";
			xml += "<Red>" + color.getRed() + "</Red>";
			xml += "<Green>" + color.getGreen() + "</Green>";
			xml += "<Blue>" + color.getBlue() + "</Blue>";
			return xml;
		}
		/**
		 * Any channel whose element is missing or empty comes back as 0, so an empty string yields
		 * Color(0, 0, 0).
		 */
		public static Color colorFromXml(String xml)
		{
			int red = getIntElement("Red", xml);
			int green = getIntElement("Green", xml);
			int blue = getIntElement("Blue", xml);
			return new Color(red, green, blue);
		}
	 
		/**
		 * Collects the inner text of each element whose tag starts with "<" + elementName, in
		 * document order. For "<A>1</A><A>2</A>" the first pass finds start 0, end 2, close 4 and
		 * adds "1". The next search begins at 4, where "</A>" does not match "<A", and adds "2".
		 * The third search finds nothing and ends the loop.
		 */
		public static Vector getElementList(String elementName, String xml)
		{
			Vector nodes = new Vector();
			boolean terminate = false;
			int minIdx = 0;
			
			
			while (!terminate) {
				int start = xml.indexOf("<" + elementName, minIdx);
				int end = xml.indexOf(">", start);
				int close = xml.indexOf("</" + elementName + ">", start);
				// continue searching after this element's closing tag
				minIdx = close;
				if (end > start && start >= 0 && close > start)
					nodes.add(xml.substring(end+1, close));
				else
					terminate = true;
			}
			
			return(nodes);
		}
		
		
		
		/**
		 * Shows an OK/Cancel dialog titled with the message. Both buttons only close it, and
		 * show() returns at once, so the method returns without waiting for a choice.
		 */
		public static boolean confirmMessage(Activity activity, String message) {
		boolean confirmed = true;
			
		  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		  builder.setTitle(message);
		  builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		   
		  }});
		  builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.cancel();
		   
		  }});
		  
		  builder.show();		
		
		
		return confirmed;		
		  
		}
		
		
		
		/**
		 * Reads a whole file into an array sized from File.length(). A file that does not exist
		 * gives a one-element array instead of an exception.
		 */
		public static byte[] getBytesFromFile(File f) throws IOException
		{
			if (!f.exists())
				return(new byte[1]);
			
			// The stream is closed on every way out, a failed read included.
			try (InputStream is = new FileInputStream(f))
			{
			    // Get the size of the file
			    long length = f.length();
		
			    // Create the byte array to hold the data
			    byte[] bytes = new byte[(int)length];
		
			    // Read in the bytes
			    int offset = 0;
			    int numRead = 0;
			    // read may return fewer bytes than asked for, so the loop keeps filling the rest
			    // of the array until it is full or read returns -1 at end of file.
			    while (offset < bytes.length
			           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			        offset += numRead;
			    }
		
			    // Ensure all the bytes have been read in
			    if (offset < bytes.length) {
			        throw new IOException("Could not completely read file "+f.getName());
			    }
		
			    return bytes;
			}
		}
	
		/**
		 * MODE_PRIVATE replaces any existing file of that name, and the text is encoded with the
		 * platform default charset, the same one getXml decodes with.
		 */
		public static void writeXml(Context cont, String filename, String xml) throws IOException
		{		
		    FileOutputStream fos = cont.openFileOutput(filename, Context.MODE_PRIVATE);
		    fos.write(xml.getBytes());
		    fos.close();
		}
		
		public static String getXml(Context cont, String filename) throws IOException
		{
			// A plain name is read from the app's private files directory, where writeXml puts it;
			// a full path is read as it stands.
			File file = new File(filename).isAbsolute() ? new File(filename) : cont.getFileStreamPath(filename);
		    byte[] buffer = new byte[(int)file.length()];
		    // The whole file is read, whatever its length, and an empty file gives "".
		    try (FileInputStream fis = new FileInputStream(file))
		    {
		        new DataInputStream(fis).readFully(buffer);
		    }
		    return new String(buffer);
		}
		
		
		
		/**
		 * Returns the text inside the first element whose tag starts with "<" + elementName. It
		 * also puts the element's comma-separated key=value attributes into the caller's table,
		 * trimming keys but keeping values as written. For "<Item a=1,b=2>x</Item>" it stores a=1
		 * and b=2 and returns "x"; pieces without '=' are ignored.
		 */
		public static String getElement(String elementName, String xml, Hashtable attributes)
		{
		    String startName = "<" + elementName;
			int start = xml.indexOf(startName);
			if (start < 0)
				return("");
			
			int end = xml.indexOf(">", start);
			
			if (end < start)
				return("");
			
			String a = xml.substring(start + startName.length(), end );
			String[] attribs = a.split(",");
			for (int i = 0; i < attribs.length; i++)
			{
				String[] keyVal = attribs[i].split("=");
				if (keyVal.length > 1)
					attributes.put(keyVal[0].trim(), keyVal[1]);
			}
			
			// The closing tag is searched from the string's start. If the first one does not come
			// after the start tag, the result is "", though the attributes have already been
			// stored.
			int close = xml.indexOf("</" + elementName + ">");

			if (close > start)
				return(xml.substring(end+1,close));
			else
				return("");
		}
		
		/**
		 * Empty text, a missing element and the text "null" in any case all give 0. Other
		 * non-numeric text makes Integer.parseInt throw NumberFormatException.
		 */
		public static int getIntElement(String elementName, String xml)
		{
			String result = getElement(elementName, xml);
			if (result != null && result.length() > 0 && !(result.compareToIgnoreCase("null") == 0))
				return(Integer.parseInt(result));
			else
				return(0);
		}
		
		public static long getLongElement(String elementName, String xml)
		{
			String result = getElement(elementName, xml);
			if (result != null && result.length() > 0)
				return(Long.parseLong(result));
			else
				return(0);
		}
		
		public static boolean getBooleanElement(String elementName, String xml)
		{
			String result = getElement(elementName, xml);
			if (result != null && result.length() > 0)
			{
				if (result.compareToIgnoreCase("TRUE") == 0)
					return(true);
				else
					return(false);
			}
			else
				return(false);
		}
		
		public static double getDoubleElement(String elementName, String xml)
		{
			String result = getElement(elementName, xml);
			if (result != null && result.length() > 0)
				return(Double.parseDouble(result));
			else
				return(0);
		}
		/**
		 * Trying "<name>" before "<name " keeps a search for ID from landing on a longer tag such
		 * as "<IDX>", while still allowing attributes. "<ID>5</ID>" gives start 0, end 3, close 5
		 * and returns "5".
		 */
		public static String getElement(String elementName, String xml)
		{
			int start = 0;
			int end = 0;
			int close = 0;
			
			start = xml.indexOf("<" + elementName + ">");
			if (start < 0)
				start = xml.indexOf("<" + elementName + " ");
				
			if (start < 0)
				return("");
			
			end = xml.indexOf(">", start);
			
			if (end < start)
				return("");
			
			close = xml.indexOf("</" + elementName + ">");

			if (close > start)
				return(xml.substring(end+1,close));
			else
				return("");
		}
		
		/**
		 * Works like the two-argument getElementList, but also appends one attribute table per
		 * element to attributeList, so nodes.get(i) and attributeList.get(i) describe the same
		 * element. Here attributes are separated by spaces.
		 */
		public static Vector getElementList(String elementName, String xml, Vector attributeList)
		{
			Vector nodes = new Vector();
			boolean terminate = false;
			int minIdx = 0;
			
			
			while (!terminate) {
				int start = xml.indexOf("<" + elementName, minIdx);
				int close = xml.indexOf("</" + elementName + ">", start);
				// continue searching after this element's closing tag
				minIdx = close;
				if (start < 0 || close <= start)
				{
					terminate = true;
					continue;
				}
				else
				{
					int end = xml.indexOf(">", start);
					if (end > start)
					{
						Hashtable attributes = new Hashtable();
					    
		                // For "<Emp id=3 lvl=2>" the text is " id=3 lvl=2". Its leading empty
		                // piece has no '=' and is skipped, leaving id=3 and lvl=2.
		                String a = xml.substring(start + elementName.length() + 1, end);
		                String[] attribs = a.split(" ");
		                for (int i = 0; i < attribs.length; i++)
		                {
		                        String[] keyVal = attribs[i].split("=");
		                        if (keyVal.length > 1)
		                                attributes.put(keyVal[0].trim(), keyVal[1]);
		                }
		                
		                attributeList.add(attributes);
		                
						nodes.add(xml.substring(end+1, close));
					}
						
				}
				
			}
			
			return(nodes);
		}
		
		/**
		 * Reads the socket in chunks of up to 32000 bytes into a ByteVector, until the closing tag
		 * for beginTag is present or the peer closes the stream.
		 */
		public ByteVector readSocketBytes(Socket sock, String beginTag) throws Exception {
              String endTag = "</" + beginTag + ">";
              ByteVector bv = new ByteVector();
              
              
              
              BufferedInputStream bis = new BufferedInputStream(sock.getInputStream());
              int count = 0;
              byte[] buff = new byte[32000];       
              //Start read
              boolean endFound = false;
                 
              while(!endFound) {
                     try {
                           
                    	 
                         count = bis.read(buff);
                     } catch(Exception ex) {
                    	 String fail = "count = 0";
                    	 bv.appendBytes(fail.getBytes());
                           endFound=true;
                           break;
                     }
                     if (count > -1) {
                           bv.appendBytes(buff,count);
                           // An empty buffer only means nothing more has arrived yet, so the loop
                           // also needs the end tag before it stops. Without that check, a reply
                           // split across reads would be cut short.
                           if (bis.available() == 0)
                                  endFound = true;
                           else
                                  endFound = false;
                           
                           
                           
                           
                           if (endFound) {
                                  if (bv.find(endTag) < 0)
                                         endFound = false;
                           }
                     } else {
                           // stream closed by the peer, nothing more will arrive
                           endFound = true;
                     }
              }
              
              return bv;
       }
		public static String getExceptionText (Exception ex) {
			  StackTraceElement[] eList = ex.getStackTrace();
			  int ecount = eList.length;
			  String s = ex.getLocalizedMessage() + "\r\n";
			  for (int i = 0; i < ecount; i++) {
			    s += eList[i] + "\n";
			  }
			  return s;
			}
		/**
		 * Wraps status and message in a POSReply element, Status first. println adds a line
		 * separator after the final newline, and the stream is left open along with the socket.
		 */
		public static void sendReply(Socket socket, String message, String status) throws IOException
		{
		    String reply = "<POSReply>\n";
		    reply += "    <Status>" + status + "</Status>\n";
		    reply += "    <Message>" + message + "</Message>\n";
		    reply += "</POSReply>\n";
		 
		    PrintStream ps = new PrintStream(socket.getOutputStream());
		    ps.println(reply);
		    ps.flush();
		}
		
		/**
		 * Matching ignores case; any other name, an empty one included, maps to Typeface.NORMAL.
		 */
		public static int getFontStyleValue(String style)
		{
			if (style.equalsIgnoreCase("Bold"))
				return(Typeface.BOLD);
			else if (style.equalsIgnoreCase("BoldItalic"))
				return(Typeface.BOLD_ITALIC);
			else if (style.equalsIgnoreCase("italic"))
				return(Typeface.ITALIC);
			else
				return(Typeface.NORMAL);
		}
	 
	 

}
