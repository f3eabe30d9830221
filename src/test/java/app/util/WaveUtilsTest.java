/*
 * Tests WaveUtils.concat, which writes one header sized for all inputs and then each file's PCM
 * while reporting progress through a ProgressHandler. It also tests the little-endian and ASCII
 * codec helpers. Inputs are written to a temporary folder, and output goes to an in-memory stream.
 * Each test gets a fresh instance, so out and calls start empty unless a test clears calls itself.
 */
package app.util;

import static app.util.WaveFileTest.wav;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WaveUtilsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<String> calls = new ArrayList<>();

    private File file(final String name, final byte[] bytes) throws IOException {
        final File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Records each progress call and answers false from call number `stopAt` on. */
    private ProgressHandler handler(final int stopAt) {
        // Each call is logged as total, file name (or null) and file progress, so whole callback
        // sequences can be compared as strings.
        return (total, file, fileProgress) -> {
            calls.add(total + " " + (file != null ? file.getName() : null) + " " + fileProgress);
            // The handler answers true while fewer than stopAt calls are logged: handler(1)
            // refuses the first call, and handler(3) refuses the third.
            return calls.size() < stopAt;
        };
    }

    @Test
    public void concatWritesOneHeaderThenEachFilesPcm() throws IOException {
        // a is a plain 48-byte mono file holding four PCM bytes.
        final File a = file("a.wav", wav(1, new byte[0], false, new byte[] {1, 2, 3, 4}));
        // b ends with a LIST chunk after its data, which is no audio and stays out.
        final File b = file("b.wav", ByteBuffer.allocate(58).order(ByteOrder.LITTLE_ENDIAN)
                .put(wav(1, new byte[0], false, new byte[] {5, 6})).putInt(4, 50)
                .put("LIST".getBytes(US_ASCII)).putInt(4).put("INFO".getBytes(US_ASCII)).array());
        assertTrue(WaveUtils.concat(asList(a, b), out, handler(99)));
        // The output is a single header sized for six PCM bytes. Neither a's header nor b's LIST
        // chunk is copied.
        assertArrayEquals(wav(1, new byte[0], false, new byte[] {1, 2, 3, 4, 5, 6}), out.toByteArray());
        // The expected totals match bytes written over the 50 output bytes: 44 of 50 is 88, 48 of
        // 50 is 96, and 50 of 50 is 100.
        assertEquals(asList("0 a.wav 0", "88 a.wav 0", "96 a.wav 100", "96 b.wav 0", "100 b.wav 100"), calls);
    }

    @Test
    public void concatKeepsFactChunkAndCopiesAFileListedTwice() throws IOException {
        final File a = file("a.wav", wav(1, new byte[0], true, new byte[] {1, 2}));
        // The same file listed twice is copied twice, and the fact chunk from its header is kept
        // in the output.
        assertTrue(WaveUtils.concat(asList(a, a), out, handler(99)));
        assertArrayEquals(wav(1, new byte[0], true, new byte[] {1, 2, 1, 2}), out.toByteArray());
    }

    @Test
    public void concatStopsWhenHandlerAnswersFalse() throws IOException {
        final File a = file("a.wav", wav(1, new byte[0], false, new byte[] {1, 2}));
        final File b = file("b.wav", wav(1, new byte[0], false, new byte[] {3, 4}));
        // The first call, made before any bytes are written, is refused, so concat returns false
        // with nothing written.
        assertFalse(WaveUtils.concat(asList(a, b), out, handler(1)));
        assertEquals(0, out.size());
        calls.clear();
        assertFalse(WaveUtils.concat(asList(a, b), out, handler(3)));
        // For 48 output bytes, 44 of 48 truncates to 91 and 46 of 48 to 95. The third call is
        // refused, so b is never reported.
        assertEquals(asList("0 a.wav 0", "91 a.wav 0", "95 a.wav 100"), calls);
    }

    @Test
    public void concatRejectsIncompatibleFilesBeforeWriting() throws IOException {
        final File mono = file("mono.wav", wav(1, new byte[0], false, new byte[] {1, 2}));
        final File stereo = file("stereo.wav", wav(2, new byte[0], false, new byte[] {1, 2, 3, 4}));
        // Mono against stereo fails the compatibility check before any header byte reaches out.
        assertThrows(WaveException.class, () -> WaveUtils.concat(asList(mono, stereo), out, handler(99)));
        assertEquals(0, out.size());
    }

    @Test
    public void concatOfNoFilesReportsDone() throws IOException {
        // With no files, progress goes from 0 to 100 with a null file. handler(2) refuses the
        // second call, and concat returns false.
        assertFalse(WaveUtils.concat(emptyList(), out, handler(2)));
        assertEquals(asList("0 null 0", "100 null 100"), calls);
    }

    @Test
    public void codecIsLittleEndianAndAscii() {
        // 272 is 256 + 16, so the little-endian bytes are 16 then 1.
        assertArrayEquals(new byte[] {16, 1, 0, 0}, WaveUtils.intToBytes(272));
        assertEquals(272, WaveUtils.bytesToInt(new byte[] {16, 1, 0, 0}));
        // -2 as a short is 0xFFFE, so its low byte 0xFE (-2) comes first, followed by 0xFF (-1).
        assertArrayEquals(new byte[] {-2, -1}, WaveUtils.shortToBytes((short) -2));
        assertEquals(-2, WaveUtils.bytesToShort(new byte[] {-2, -1}));
        assertArrayEquals(new byte[] {'W', 'A', 'V', 'E'}, WaveUtils.stringToBytes("WAVE"));
        assertEquals("WAVE", WaveUtils.bytesToString(new byte[] {'W', 'A', 'V', 'E'}));
        // Byte 200 lies outside the 0 to 127 ASCII range, so decoding it is refused.
        assertThrows(IllegalArgumentException.class, () -> WaveUtils.bytesToString(new byte[] {(byte) 200}));
    }
}
