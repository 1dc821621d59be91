/*
 * Holds one break rule and converts it to and from tagged text through Utility's element getters.
 * toXml writes the same element names the XML constructor reads, so new BreakInfo(b.toXml())
 * restores each field.
 */
package mobile.dataobjects;

import mobile.accushift.Utility;

public class BreakInfo {

	public BreakInfo() {
	}

	/**
	 * Every field is overwritten here, so an element absent from xml leaves 0, false or "" rather
	 * than the defaults below, textColor included.
	 */
	public BreakInfo(String xml) {
		this.id = Utility.getIntElement("ID", xml);
		this.type = Utility.getElement("Type", xml);
		this.appliesAfter = Utility.getIntElement("AppliesAfter", xml);
		this.breakTime = Utility.getIntElement("BreakTime", xml);
		this.minimumTime = Utility.getIntElement("MinimumTime", xml);
		this.isPaid = Utility.getBooleanElement("IsPaid", xml);
		this.textColor = Utility.getElement("TextColor", xml);
	}
	
	public String toXml() {
		String xml = "<BreakInfo>\r\n";
		xml += "  <ID>" + id + "</ID>\r\n";
		xml += "  <Type>" + type + "</Type>\r\n";
		xml += "  <AppliesAfter>" + appliesAfter + "</AppliesAfter>\r\n";
		xml += "  <BreakTime>" + breakTime + "</BreakTime>\r\n";
		xml += "  <MinimumTime>" + minimumTime + "</MinimumTime>\r\n";
		xml += "  <IsPaid>" + isPaid + "</IsPaid>\r\n";
		xml += "  <TextColor>" + textColor + "</TextColor>\r\n";		
		xml += "</BreakInfo>\r\n";
		
		return xml;
	}

	public int id = 0;
	public String type = "";
	public int appliesAfter = 0;
	public int breakTime = 0;
	public int minimumTime = 0;
	public boolean isPaid = false;
	public String textColor = "1Black";

}
