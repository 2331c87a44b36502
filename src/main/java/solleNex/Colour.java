package solleNex;

/**
 * A named colour, with its red, green and blue parts from 0 to 255.
 */
public class Colour {

    private final int[] rgb;
    private final String name;

    public Colour(int[] rgb, String name) {
        this.rgb = rgb;
        this.name = name;
    }

    public int[] getRgb() {
        return rgb;
    }

    public String getName() {
        return name;
    }
}
