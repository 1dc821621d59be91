// Stand-in for the POS server that AccuShift clocks staff in and out against; the real server
// can't be had here. Start it as: java stubs/PosServer.java <port> <data file>
// It serves TLS with stubs/server.p12 (password KEYSTORE_PASSWORD), asks for the client's
// certificate, reads one <POSServerRequest> per connection, answers one <POSServerReply> and
// closes. Employees, breaks, literals and the client config come from the data file; who is
// clocked in, who is on a break and the punches are kept in memory.

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class PosServer {

	static final String PASSWORD = "KEYSTORE_PASSWORD";

	final String data;
	final Map<String, Long> clockInTimes = new HashMap<>();
	final Map<String, Integer> breaks = new HashMap<>();
	final List<String> punches = new ArrayList<>();

	PosServer(String data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		PosServer server = new PosServer(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server.p12")) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD.toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(Integer.parseInt(args[0]));
		listener.setNeedClientAuth(true);
		System.out.println("POS server stand-in listening on port " + args[0]);
		while (true) {
			Socket accepted = listener.accept();
			// One thread per connection: closing a TLS socket can wait for the client's own close.
			// The app probes with a plain connect and close first; that failed handshake only ends
			// its own connection.
			new Thread(() -> {
				try (Socket socket = accepted) {
					socket.setSoTimeout(10000);
					String request = read(socket.getInputStream());
					OutputStream out = socket.getOutputStream();
					out.write(("<POSServerReply>" + server.answer(request) + "</POSServerReply>\r\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception ex) {
					System.out.println("connection dropped: " + ex);
				}
			}).start();
		}
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!received.toString("UTF-8").contains("</POSServerRequest>")) {
			int count = in.read(buffer);
			if (count < 0)
				throw new Exception("request ended early");
			received.write(buffer, 0, count);
		}
		return received.toString("UTF-8");
	}

	/** The inner text of the first element, or "" when it is missing. */
	static String element(String name, String xml) {
		int start = xml.indexOf("<" + name + ">");
		int close = xml.indexOf("</" + name + ">", start);
		return start < 0 || close < 0 ? "" : xml.substring(start + name.length() + 2, close);
	}

	/** Every whole element of that name, tags included; a longer name such as EmployeeId is skipped. */
	static List<String> elements(String name, String xml) {
		List<String> found = new ArrayList<>();
		for (int start = xml.indexOf("<" + name); start >= 0; start = xml.indexOf("<" + name, start + 1)) {
			char next = xml.charAt(start + name.length() + 1);
			int close = xml.indexOf("</" + name + ">", start);
			if ((next == '>' || next == ' ') && close > 0) {
				found.add(xml.substring(start, close + name.length() + 3));
				start = close;
			}
		}
		return found;
	}

	String employee(String id) {
		for (String employee : elements("Employee", data))
			if (element("EmployeeId", employee).equals(id))
				return employee;
		return null;
	}

	String breakInfo(int id) {
		for (String info : elements("BreakInfo", data))
			if (element("ID", info).equals(String.valueOf(id)))
				return info;
		return null;
	}

	synchronized String answer(String request) {
		String action = element("Action", request);
		String ok = "<Status>OK</Status>";
		switch (action) {
			case "GetLiterals":
				return ok + String.join("", elements("Literal", data));
			case "GetAccuShiftClientConfig":
				return ok + String.join("", elements("Module", data));
			case "GetBreaks":
				return ok + String.join("", elements("BreakInfo", data));
			default:
		}
		String id = element("EmployeeId", request);
		String employee = employee(id);
		if (employee == null)
			return "<Status>Not Found</Status>";
		long clockIn = clockInTimes.getOrDefault(id, 0L);
		switch (action) {
			case "GetEmployeeInfo":
				return ok + employee.substring(employee.indexOf('>') + 1, employee.lastIndexOf("</Employee>"));
			case "GetEmployeeClockIn":
				return ok + "<ClockInTime>" + clockIn + "</ClockInTime>";
			case "IsClockedIntoBreak":
				return ok + "<ClockIntoBreak>" + breaks.containsKey(id) + "</ClockIntoBreak>";
			case "EmployeeClockIn": {
				int breakId = Integer.parseInt(element("BreakId", request));
				if (breakId > 0) {
					if (breakInfo(breakId) == null)
						return "<Status>Unknown break</Status>";
					breaks.put(id, breakId);
					return ok + punch(employee, "ON BREAK " + element("Type", breakInfo(breakId)));
				}
				int level = Integer.parseInt(element("PayLevelNumber", request));
				clockInTimes.put(id, System.currentTimeMillis());
				String levelName = level > 0 ? element("PayLevel" + level, employee) : "";
				return ok + punch(employee, "IN" + (levelName.isEmpty() ? "" : " as " + levelName));
			}
			case "EmployeeClockOut": {
				Integer breakId = breaks.remove(id);
				if (breakId != null)
					return ok + punch(employee, "BACK FROM " + element("Type", breakInfo(breakId)));
				clockInTimes.remove(id);
				return ok + punch(employee, clockIn > 0 ? "OUT" : "OUT (no open shift)");
			}
			default:
				return "<Status>Unknown action " + action + "</Status>";
		}
	}

	/** Records and prints the punch, and returns the slip text the app may print. */
	String punch(String employee, String what) {
		String when = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
		String slip = element("EmployeeName", employee) + " (" + element("EmployeeId", employee) + ")\n" + what + "\n" + when;
		punches.add(slip);
		System.out.println("PUNCH " + slip.replace('\n', ' '));
		return "<PrintData>" + slip + "</PrintData>";
	}
}
