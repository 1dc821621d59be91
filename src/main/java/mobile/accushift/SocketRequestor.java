/*
 * Carries one command to the server on a background thread for `SocketConnector`. The caller calls
 * `setCommand` before starting the thread, then polls `getReply`. An empty reply means nothing has
 * arrived yet. `run` reads the `Command` element, builds the matching server request and sends it
 * over a connection from the parent. Failures are handled per command: some store a FAILED status,
 * Login stores an `Error` element, and others report to the parent and leave the reply empty.
 */
package mobile.accushift;

import java.io.PrintStream;
import java.net.Socket;

public class SocketRequestor implements Runnable 
{
	SocketConnector parentModule;
	String commandXml = "";
	/**
	 * An empty string means no answer yet; the polling loops in `SocketConnector` depend on this.
	 */
	String reply = "";
	public SocketRequestor(SocketConnector parentModule) 
	{
		this.parentModule = parentModule;
	}
	public void setCommand(String commandXml) 
	{
		this.commandXml = commandXml;
	}
	public String getReply() 
	{
		return this.reply;
	}

	/**
	 * Writes the request with no added line ending, then reads the answer with `POSReply` passed
	 * as the tag argument to `readSocketBytes`.
	 */
	public String sendLocalRequest(Socket s, String request) throws Exception 
	{
		PrintStream out = new PrintStream(s.getOutputStream());
		out.print(request);
		out.flush();
		Utility u = new Utility();
		return u.readSocketBytes(s, "POSReply").toString();
	}

	@Override
	public void run()
	{
		// Reset first so a caller polling during the request sees no stale answer.
		this.reply = "";
		// The branches are separate `if` statements, but each compares against a different name,
		// so at most one of them runs.
		String action = Utility.getElement("Command", this.commandXml);
		if (action.compareToIgnoreCase("GetItem") == 0) 
		{
			String request = "<POSServerRequest><Action>GetItem</Action><Code>"
					+ Utility.getElement("Code", commandXml)
					+ "</Code></POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				reply = u.sendRequest(parentModule.getConnection(2000), request);
			} 
			catch (Exception ex) 
			{
				// A failure leaves a FAILED status rather than an empty reply, so a poller stops
				// waiting.
				reply = "<Status>FAILED</Status>";
				return;
			}
		}
		if (action.compareToIgnoreCase("GetMenuKeys") == 0) 
		{
			String request = "<POSServerRequest><Action>GetMenuKeys</Action><KeySet>"
					+ Utility.getElement("KeySet", commandXml)
					+ "</KeySet></POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				reply = u.sendRequest(parentModule.getConnection(3000), request);
			} 
			catch (Exception ex) 
			{
				reply = "<Status>FAILED</Status>";
				return;
			}
		}
		if (action.compareToIgnoreCase("Login") == 0) 
		{
			String request = "<POSServerRequest><Action>Login</Action><Passcode>"
					+ Utility.getElement("Passcode", commandXml)
					+ "</Passcode></POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				// Uses a 300 ms read timeout. The null check is needed because `getConnection`
				// returns null after a timeout or after its retries run out.
				Socket s = parentModule.getConnection(300);
				if(s == null)
				{
					reply = "<Error>Connection to Server could not be made</Error>";		
					Exception ex  = new RuntimeException("Connection to Server could not be made");
					parentModule.raiseException(ex);					
					return;
				}				
				reply = u.sendRequest(s, request);
			} 
			catch (Exception ex) 
			{
				// The exception text goes into the reply and is also reported, so both the poller
				// and the core see it.
				reply = "<Error>" + Utility.getExceptionText(ex) + "</Error>";		
				parentModule.raiseException(ex);
				return;
			}
		}
		if (action.compareToIgnoreCase("GetItems") == 0) 
		{
			String request = "<POSServerRequest><Action>GetItems</Action><Code>"
					+ Utility.getElement("Code", commandXml)
					+ "</Code></POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				reply = u.sendRequest(parentModule.getConnection(0), request);
			} 
			catch (Exception ex) 
			{
				// Only reports the error, so the reply stays empty.
				parentModule.raiseException(ex);
				return;
			}
		}
		
		if (action.compareToIgnoreCase("GetChoiceGroups") == 0) 
		{
			Socket s;
			String request;
			Utility u;
			try 
			{
				request = "<POSServerRequest><Action>GetChoiceGroups</Action></POSServerRequest>";
				u = new Utility();
				s = parentModule.getConnection(0);
				reply = u.sendRequest(s, request);
			} 
			catch (Exception ex) 
			{
				parentModule.raiseException(ex);
				return;
			}
		}
		if (action.compareToIgnoreCase("UpdateOrder") == 0) 
		{
			String request = "<POSServerRequest><Action>UpdateOrder</Action><Order>"
					+ Utility.getElement("Order", commandXml)
					+ "</Order></POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				reply = u.sendRequest(parentModule.getConnection(0), request);
			} 
			catch (Exception ex) 
			{
				// This failure is not reported to the parent; only the FAILED status records it.
				reply = "<Status>FAILED</Status>";
				return;
			}
		}
		if (action.compareToIgnoreCase("GetOrder") == 0) 
		{
			String request = "<POSServerRequest><Action>GetOrder</Action><OrderId>"
					+ Utility.getElement("OrderId", commandXml)
					+ "</OrderId></POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				reply = u.sendRequest(parentModule.getConnection(0), request);
			} 
			catch (Exception ex) 
			{
				parentModule.raiseException(ex);
				return;
			}
		}
		
		
		if (action.compareToIgnoreCase("GetOpenOrders") == 0) 
		{
			// Copies the `OrderId`, `TableId` and `UserId` elements from the command into the
			// request.
			String request = "<POSServerRequest><Action>GetOpenOrders</Action>"
					+ "<OrderId>" + Utility.getElement("OrderId", commandXml)
					+ "</OrderId><TableId>"
					+ Utility.getElement("TableId", commandXml)
					+ " </TableId><UserId>"
					+ Utility.getElement("UserId", commandXml) + "</UserId>"
					+ "</POSServerRequest>";
			Utility u = new Utility();
			try 
			{
				reply = u.sendRequest(parentModule.getConnection(0), request);
			} 
			catch (Exception ex) 
			{
				parentModule.raiseException(ex);
				return;
			}
		}
		if (action.compareToIgnoreCase("GetOpenOrderCounts") == 0) 
		{
			String by = Utility.getElement("By", commandXml);

			Utility u = new Utility();
		}
	}

}
