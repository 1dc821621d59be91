/*
 * Checks the helpers that requests and replies rest on, each against literal input built in the
 * test itself. Utility finds elements in strings, and ByteVector searches and edits raw bytes.
 * Employee numbers its pay-level slots, and BreakInfo reads back its own XML. Only the writeXml
 * and getXml round trip needs the Robolectric application as its Context.
 */
package mobile.accushift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import mobile.dataobjects.BreakInfo;
import mobile.dataobjects.Color;
import mobile.dataobjects.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data helpers that the requests and replies rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void utilityReadsElementsAndAttributes() {
		// The tag must match exactly: <AB> is passed over and the first <A> element is returned.
		assertEquals("1", Utility.getElement("A", "<AB>2</AB><A>1</A>"));
		assertEquals("v", Utility.getElement("A", "<A x=1>v</A>"));
		assertEquals("", Utility.getElement("A", "<B>1</B>"));
		// A missing element, or a close tag before the open tag, yields "" rather than null.
		assertEquals("", Utility.getElement("A", "</A><A>"));

		Hashtable attributes = new Hashtable();
		// Attributes are split at commas and spaces: a's trailing comma is dropped, while b keeps
		// its quotes.
		assertEquals("M", Utility.getElement("Item", "<Item a=1, b=\"x\">M</Item>", attributes));
		assertEquals("1", attributes.get("a"));
		assertEquals("\"x\"", attributes.get("b"));
	}

	@Test
	public void utilityListsElementsWithTheirAttributes() {
		assertEquals(Arrays.asList("a", "b"), Utility.getElementList("L", "<L>a</L>x<L>b</L><M>c</M>"));
		// The second <L> has no close tag, so only the complete first element is listed.
		assertEquals(Arrays.asList("a"), Utility.getElementList("L", "<L>a</L><L>b"));

		Vector attributes = new Vector();
		// One Hashtable of attributes is added per element, in the same order as the returned
		// values.
		Vector modules = Utility.getElementList("Module",
				"<Module Orientation=portrait AutoQuit=true>Main</Module><Module Orientation=landscape>Other</Module>", attributes);
		assertEquals(Arrays.asList("Main", "Other"), modules);
		assertEquals("portrait", ((Hashtable) attributes.get(0)).get("Orientation"));
		assertEquals("true", ((Hashtable) attributes.get(0)).get("AutoQuit"));
		assertEquals("landscape", ((Hashtable) attributes.get(1)).get("Orientation"));
	}

	@Test
	public void utilityParsesNumbersFlagsAndColours() {
		assertEquals(42, Utility.getIntElement("N", "<N>42</N>"));
		// The text null reads as 0, as empty input does, but any other non-number throws
		// NumberFormatException, as the try block below expects.
		assertEquals(0, Utility.getIntElement("N", "<N>null</N>"));
		assertEquals(0, Utility.getIntElement("N", ""));
		// A value past the int range, so it needs the long reader.
		assertEquals(1797000000000L, Utility.getLongElement("T", "<T>1797000000000</T>"));
		assertEquals(2.5, Utility.getDoubleElement("D", "<D>2.5</D>"), 0);
		// TRUE is accepted in any case, while yes reads as false.
		assertTrue(Utility.getBooleanElement("F", "<F>TRUE</F>"));
		assertFalse(Utility.getBooleanElement("F", "<F>yes</F>"));
		try {
			Utility.getIntElement("N", "<N>x</N>");
			throw new AssertionError("parsed x");
		} catch (NumberFormatException expected) {
		}

		// Channels are written as Red, Green, Blue elements in that order, and colorFromXml reads
		// the same three back.
		String xml = Utility.getColorXml(new Color(255, 0, 128));
		assertEquals("<Red>255</Red><Green>0</Green><Blue>128</Blue>", xml);
		Color back = Utility.colorFromXml(xml);
		assertEquals(255, back.getRed());
		assertEquals(0, back.getGreen());
		assertEquals(128, back.getBlue());
	}

	@Test
	public void byteVectorFindsReplacesAndExtracts() {
		ByteVector bytes = new ByteVector();
		bytes.appendBytes("<R><S>OK</S>".getBytes());
		// The count 22 covers "<P>hello world</P></R>" (3 + 11 + 4 + 4 bytes) and drops "xyz".
		bytes.appendBytes("<P>hello world</P></R>xyz".getBytes(), 22);
		// Offset 1 skips the leading dash, and a count of 99 past the end takes only the 5 bytes
		// left, "tail-".
		bytes.appendBytes("-tail-".getBytes(), 1, 99);
		assertEquals("<R><S>OK</S><P>hello world</P></R>tail-", bytes.toString());

		// "<R><S>OK</S>" is 12 bytes long, so "<P>" starts at index 12.
		assertEquals(12, bytes.find("<P>"));
		assertEquals(-1, bytes.find("</Q>"));
		assertArrayEquals("hello world".getBytes(), bytes.getElement("P"));
		assertNull(bytes.getElement("Q"));

		// Only the first match is replaced: the l in world and the one in tail stay lowercase.
		bytes.replace("l", "L");
		assertEquals("<R><S>OK</S><P>heLlo world</P></R>tail-", bytes.toString());
		// A longer replacement shifts the later bytes, and getElement still finds S around the new
		// text.
		bytes.replace("OK", "Failed");
		assertEquals(-1, bytes.find("OK"));
		assertArrayEquals("Failed".getBytes(), bytes.getElement("S"));

		ByteVector name = new ByteVector();
		// A non-ASCII character survives appendString and getElement when the bytes are read back
		// as a String.
		name.appendString("<N>Zo\u00eb</N>");
		assertEquals("Zo\u00eb", new String(name.getElement("N")));
	}

	@Test
	public void utilityReadsBackTheWholeXmlItWrote() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A document of over 5000 characters and an empty one must both read back exactly as they
		// were written.
		StringBuilder big = new StringBuilder("<Big>");
		while (big.length() < 5000)
			big.append("<Item>x</Item>");
		Utility.writeXml(context, "big.xml", big + "</Big>");
		assertEquals(big + "</Big>", Utility.getXml(context, "big.xml"));
		Utility.writeXml(context, "empty.xml", "");
		assertEquals("", Utility.getXml(context, "empty.xml"));
	}

	@Test
	public void employeePayLevelsSkipEmptySlots() {
		// Twenty slot strings follow the -1 and are numbered by position: Cook is in 1 and 20,
		// Host in 3. The list skips empty slots but keeps the repeated Cook. The repeated Cook
		// gives 20, and an empty name matches no slot and gives -1.
		Employee employee = new Employee("7", "Gus", -1, "Cook", "", "Host", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "Cook", false);
		assertEquals(Arrays.asList("Cook", "Host", "Cook"), Employee.getEmployeePayLevels(employee));
		assertEquals(3, Employee.getPayLevelNumber(employee, "Host"));
		assertEquals(20, Employee.getPayLevelNumber(employee, "Cook"));
		assertEquals(-1, Employee.getPayLevelNumber(employee, ""));
	}

	@Test
	public void breakInfoReadsBackItsXml() {
		BreakInfo lunch = new BreakInfo("<BreakInfo><ID>4</ID><Type>Lunch</Type><AppliesAfter>240</AppliesAfter>"
				+ "<BreakTime>30</BreakTime><MinimumTime>20</MinimumTime><IsPaid>true</IsPaid><TextColor>Red</TextColor></BreakInfo>");
		// Parsing the output of toXml must give back every field of the original.
		BreakInfo back = new BreakInfo(lunch.toXml());
		assertEquals(4, back.id);
		assertEquals("Lunch", back.type);
		assertEquals(240, back.appliesAfter);
		assertEquals(30, back.breakTime);
		assertEquals(20, back.minimumTime);
		assertTrue(back.isPaid);
		assertEquals("Red", back.textColor);
		// A missing TextColor reads as "".
		assertEquals("", new BreakInfo("<BreakInfo></BreakInfo>").textColor);
	}
}
