/*
 * Sends XML requests for an employee clock-in service to a configured host and port, and returns
 * the server's raw reply strings. `initialize` must run first, because it stores the core object,
 * host and port that every request uses. Each request method builds its XML and opens a fresh
 * socket through `getConnection`. It then passes that socket to `Utility.sendRequest` and reports
 * any exception to the core. Secure mode builds one TLS context from bundled keystores and caches
 * it. `helloLocal` and `login` instead run a `SocketRequestor` on a new thread and poll its reply
 * every 100 ms.
 */
package mobile.accushift;

import android.app.Activity;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import mobile.dataobjects.Employee;

public class SocketConnector 
{
	/**
	 * Receives every reported exception and supplies the Android context used to open the keystore
	 * resources.
	 */
	AccuShiftCore core = null;
	Activity activity = null;
	int serverPort = 0;
	String serverHost = "";
	/**
	 * Holds the socket from the most recent `getConnection` call; each call replaces it.
	 */
	Socket socket = null;
	Thread listenerThread = null;
	/**
	 * Built on the first secure connection and reused by every later call.
	 */
	SSLContext ssl_ctx = null;
	/**
	 * True makes connections use TLS through `ssl_ctx`; false makes them use the plain default
	 * `SocketFactory`.
	 */
	boolean secure = true;
	
	/**
	 * Tries at most five times to connect, pausing 100 ms after each failure, so about 500 ms of
	 * waiting passes before it gives up and returns null. A timeout above zero becomes the socket
	 * read timeout in milliseconds, and zero keeps the default.
	 */
	public Socket getConnection(int timeout) throws Exception
	{
		// The truststore decides which server certificates are accepted, and the client keystore
		// supplies this device's own key for mutual TLS.
		if(secure && ssl_ctx == null)
		{
			KeyStore trustStore = KeyStore.getInstance("BKS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());  
			trustStore.load(this.core.getContext().getResources().openRawResource(R.raw.clienttruststore), "KEYSTORE_PASSWORD".toCharArray());			
			trustManagerFactory.init(trustStore);							
			KeyStore clientKeyStore = KeyStore.getInstance("BKS");
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());			
			clientKeyStore.load(this.core.getContext().getResources().openRawResource(R.raw.client), "KEYSTORE_PASSWORD".toCharArray());
			keyManagerFactory.init(clientKeyStore, "KEYSTORE_PASSWORD".toCharArray());
			ssl_ctx = SSLContext.getInstance("TLS");		    
			// Passing null for the random source lets the TLS provider pick its default.
			ssl_ctx.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
		}

		// Cleared so the loop starts, and so a socket from an earlier call is never returned.
		socket = null;
		int tries = 5;
		while (socket == null && tries > 0) 
		{
			try
			{
				SocketFactory factory = null;
				if(secure)
				{
					this.socket = ssl_ctx.getSocketFactory().createSocket(this.serverHost, this.serverPort);
				}
				else
				{
					factory = SocketFactory.getDefault();
					this.socket = factory.createSocket(this.serverHost, this.serverPort);
				}
			}
			catch(IOException ex)
			{
				// A timed-out connect stops at once and returns null instead of using up the
				// remaining attempts.
				if(ex.getMessage() != null && ex.getMessage().contains("The operation timed out"))
					return null;
				ex.printStackTrace();
			}
			if (this.socket != null && timeout > 0)
			{
				this.socket.setSoTimeout(timeout);
				if (this.socket.isInputShutdown())
					System.out.println("down");
			}

			if (this.socket == null) 
			{
				try 
				{
					Thread.sleep(100);
				} 
				catch (Exception ex) 
				{
					raiseException(ex);
				}
				// The counter only drops on failure; a successful connect ends the loop through
				// the non-null socket.
				tries--;
			}
		}
		return this.socket;
	}

	/**
	 * Uses a 2000 ms read timeout; on failure the error goes to the core and an empty string is
	 * returned.
	 */
	public String getClientConfig( String deviceId)
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>GetAccuShiftClientConfig</Action><DeviceId>" + deviceId + "</DeviceId></POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(2000);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return returnVal;
	}
	
	/**
	 * Unlike the other requests, a failure here also returns an `Error` element holding the
	 * exception text.
	 */
	public String getBreaks() 
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>GetBreaks</Action></POSServerRequest>";
		try 
		{
			Socket s = this.getConnection(0);
			returnVal = u.sendRequest(s, requestXml);
		}
		catch(Exception ex)
		{
			returnVal = "<Error>" + Utility.getExceptionText(ex) + "</Error>";
			this.core.raiseException(ex);
		}
		return returnVal;
	}

	/**
	 * Uses a 10000 ms read timeout.
	 */
	public String getEmployeeInfo(String code) 
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>GetEmployeeInfo</Action><EmployeeId>" + code + "</EmployeeId></POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(10000);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return returnVal;
	}
	
	public String getEmployeeClockIn(Employee employee) 
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>GetEmployeeClockIn</Action>" +
				"<EmployeeId>" + employee.id  + "</EmployeeId>" + 
				"<PayLevelNumber>" + employee.payLevelNumber + "</PayLevelNumber>" + 
				"</POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(0);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return returnVal;
	}
	
	/**
	 * The `ClockIntoBreak` element of the reply gives the result; after a failure, the empty reply
	 * is what gets parsed.
	 */
	public boolean isClockedIntoBreak(String employeeId) 
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>IsClockedIntoBreak</Action><EmployeeId>" + employeeId  + "</EmployeeId></POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(0);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return Utility.getBooleanElement("ClockIntoBreak", returnVal);
	}

	
	/**
	 * Clocks in as oneself: the login id is the employee's own id and the break id is 0.
	 */
	public String setEmployeeClockIn(Employee employee) 
	{
		return this.setEmployeeClockIn(employee, employee.id, 0); 
	}


	public String setEmployeeClockIn(Employee employee, String loginId, int breakId) 
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>EmployeeClockIn</Action>" + 
				"<EmployeeId>" + employee.id + "</EmployeeId>" + 
				"<LoginId>" + loginId + "</LoginId>" + 
				"<PayLevelNumber>" + employee.payLevelNumber + "</PayLevelNumber>" + 
				"<BreakId>" + breakId + "</BreakId>" + 
				"</POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(2000);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return returnVal;
	}


	/**
	 * Sends the employee id as both `EmployeeId` and `LoginId`, with no `BreakId` element.
	 */
	public String setEmployeeClockOut(Employee employee)
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>EmployeeClockOut</Action>" + 
				"<EmployeeId>" + employee.id + "</EmployeeId>" + 
				"<LoginId>" + employee.id + "</LoginId>" + 
				"</POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(0);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			 this.core.raiseException(e);
		}
		return returnVal;
	}
	
	/**
	 * Same request as the single-argument form, plus a `BreakId` element.
	 */
	public String setEmployeeClockOut(Employee employee, int breakId)
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>EmployeeClockOut</Action>" + 
				"<EmployeeId>" + employee.id + "</EmployeeId>" + 
				"<LoginId>" + employee.id + "</LoginId>" + 
				"<BreakId>" + breakId + "</BreakId>" + 
				"</POSServerRequest>\r\n";
		try 
		{
			Socket s = this.getConnection(0);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return returnVal;
	}

	public void raiseException(Exception ex) 
	{
		this.core.raiseException(ex);
	}


	public void close() 
	{
		if (this.listenerThread != null && this.listenerThread.isAlive())
			this.listenerThread.interrupt();
	}

	/**
	 * If the port text does not parse, the error is reported and the port keeps its earlier value,
	 * 0 for a new connector. The host is still stored and the connector still registers itself
	 * with the core.
	 */
	public void initialize(AccuShiftCore core, String ip, String sport) 
	{
		this.core = core;
		try 
		{
			this.serverPort = Integer.parseInt(sport);
		} 
		catch (Exception e) 
		{
			core.raiseException(e);
		}
		this.serverHost = ip;
		core.setServerConnector(this);
	}

	/**
	 * Blocks the caller until the worker's reply is non-empty. It returns true for any `Status`
	 * other than FAILED, compared case-insensitively.
	 */
	public boolean helloLocal() 
	{
		boolean hello = false;
		boolean accepted = false;
		SocketRequestor req = new SocketRequestor(this);
		req.setCommand("<Command>Hello</Command>");
		new Thread(req).start();
		while (! accepted) 
		{
			String reply = req.getReply();
			if (reply == null || reply.length() <= 0) 
			{
				try 
				{
					Thread.sleep(100);
				} 
				catch (Exception ex) 
				{
					this.raiseException(ex);
				}
				continue;
			}
			String status = Utility.getElement("Status", reply);
			if (status.compareToIgnoreCase("FAILED") != 0) 
				hello = true;
			accepted = true;
		}				
		return hello;
	}

	/**
	 * Blocks and polls every 100 ms until the worker stores a non-empty reply, then returns it
	 * unparsed. An interrupt during the sleep propagates to the caller.
	 */
	public String login(String passcode) throws InterruptedException 
	{
		boolean accepted = false;
		String returnVal = "";
		SocketRequestor req = new SocketRequestor(this);
		String requestXml = "<Command>Login</Command><Passcode>" + passcode + "</Passcode>";
		req.setCommand(requestXml);
		new Thread(req).start();
		while (!accepted) 
		{
			String reply = req.getReply();
			if (reply == null || reply.length() <= 0) 
			{
				Thread.sleep(100);
			} 
			else 
			{
				accepted = true;
				returnVal = reply;
			}
		}
		return returnVal;
	}
	
	/**
	 * Uses the longest read timeout of these requests, 15000 ms.
	 */
	public String getLiterals() 
	{
		Utility u = new Utility();
		String returnVal = "";
		String requestXml = "<POSServerRequest><Action>GetLiterals</Action></POSServerRequest>\r\n";
		try 
		{
			int timeout = 15000;
			Socket s = this.getConnection(timeout);
			returnVal = u.sendRequest(s, requestXml);
		} 
		catch (Exception e) 
		{
			this.core.raiseException(e);
		}
		return returnVal; 
	}

	/**
	 * Registers this connector with the core again, for use after `initialize` has set the core.
	 */
	public void setServerConnector() 
	{
		this.core.setServerConnector(this);		
	}


}
