package LorviTro;

import java.util.HashMap;

public class Nuc44 extends ScoringMatrix {
    public Nuc44() {
        String codes[] = { "A", "C", "G", "T", "R", "Y", "K", "M", "S", "W", "B", "D", "H", "V", "N" };
        hash = new HashMap<String,Integer>();
        // Maps each code to its list position, e.g. "A" to 0 and "N" to 14.
        for(int i = 0; i < codes.length; i++) {
            hash.put(codes[i], i);
        }
    }
}
