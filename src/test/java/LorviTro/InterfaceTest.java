package LorviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dd3d.rebuilt.MadeUpProtein;

class InterfaceTest {

    @TempDir
    Path dir;

    private final InputStream console = System.in;

    /** Hands out one answer a read, as a terminal does. */
    private static InputStream answers(String... lines) {
        Deque<byte[]> left = new ArrayDeque<>();
        for (String line : lines) {
            left.add((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return new InputStream() {
            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (left.isEmpty()) {
                    return -1;
                }
                byte[] line = left.poll();
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
        };
    }

    @AfterEach
    void restoreConsole() {
        System.setIn(console);
    }

    @Test
    void consoleAlignerWritesTheAlignedFilesAndReport() throws Exception {
        MadeUpProtein protein = new MadeUpProtein();
        Path in = Files.createDirectory(dir.resolve("in"));
        Path out = Files.createDirectory(dir.resolve("out"));
        protein.write(in.resolve("A.pdb"), false);
        protein.write(in.resolve("B.pdb"), true);
        System.setIn(answers(in.toString(), "A.pdb", in.toString(), "B.pdb", out.toString()));

        Interface.main(new String[0]);

        assertTrue(Files.readString(out.resolve("A_ALIGNED_B.pdb")).contains(protein.atomLines(false).get(0).substring(0, 54)));
        assertTrue(Files.readString(out.resolve("B_ALIGNED_A.pdb")).contains(protein.atomLines(true).get(0).substring(0, 54)));
        assertTrue(Files.readString(out.resolve("A_ALIGNED_B_REPORT.txt")).contains("one-to-one correspondence"));
    }

    @Test
    void emptyFolderAnswerIsRefused() {
        System.setIn(answers(""));
        Exception refused = assertThrows(Exception.class, () -> Interface.main(new String[0]));
        assertEquals("Please specify a valid file path", refused.getMessage());
    }
}
