package mobile.dataobjects;

/**
 * An RGB colour whose channels Utility writes to and reads from XML.
 */
public class Color {

	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	private int red = 0;
	private int green = 0;
	private int blue = 0;

}
