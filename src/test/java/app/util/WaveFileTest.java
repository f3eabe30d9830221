/*
 * Tests that WaveFile parses a WAVE header and leaves the stream at the first PCM byte. It also
 * checks that malformed headers are rejected, that the header is rebuilt byte for byte, and that
 * formats compare while ignoring lengths. Every input comes from wav(), which WaveUtilsTest also
 * imports. A plain mono file lays out a 12-byte RIFF header, then a 24-byte fmt chunk, then an
 * 8-byte data header, so PCM starts at offset 44.
 */
package app.util;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class WaveFileTest {
    /**
     * Builds a 16-bit, 8000 Hz PCM WAVE file whose fmt chunk holds `fmtExtra` after its 16 bytes,
     * with a fact chunk (sample length 0) when `fact` is set.
     */
    static byte[] wav(final int channels, final byte[] fmtExtra, final boolean fact, final byte[] pcm) {
        // The capacity matches the content exactly, so array() later returns the whole file. With
        // fact and four PCM bytes, for example, 44 + 0 + 12 + 4 = 60.
        final ByteBuffer b = ByteBuffer.allocate(44 + fmtExtra.length + (fact ? 12 : 0) + pcm.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size excludes the 8 bytes of its own id and size field, so a 48-byte file
        // stores 40.
        b.put("RIFF".getBytes(US_ASCII)).putInt(b.capacity() - 8).put("WAVE".getBytes(US_ASCII));
        // Byte rate is 8000 Hz times 2 bytes times channels, and block align is 2 bytes per
        // channel. The fmt size counts the 16 fixed bytes plus the extra bytes.
        b.put("fmt ".getBytes(US_ASCII)).putInt(16 + fmtExtra.length).putShort((short) 1).putShort((short) channels)
                .putInt(8000).putInt(16000 * channels).putShort((short) (2 * channels)).putShort((short) 16).put(fmtExtra);
        // A fact chunk is a 4-byte id, a size of 4 and a sample length of 0, which gives the 12
        // bytes counted above.
        if (fact) b.put("fact".getBytes(US_ASCII)).putInt(4).putInt(0);
        return b.put("data".getBytes(US_ASCII)).putInt(pcm.length).put(pcm).array();
    }

    static WaveFile parse(final byte[] bytes) throws IOException {
        return new WaveFile(new ByteArrayInputStream(bytes));
    }

    /**
     * PCM starts with 1, so reading 1 after parsing proves the stream sits at the data start.
     */
    private static final byte[] PCM = {1, 2, 3, 4};

    @Test
    public void readsHeaderAndLeavesStreamAtPcm() throws IOException {
        final InputStream in = new ByteArrayInputStream(wav(1, new byte[0], false, PCM));
        final WaveFile wave = new WaveFile(in);
        assertEquals(1, wave.getFmt().getNumChannels());
        assertEquals(16000, wave.getFmt().getByteRate());
        assertEquals(4, wave.getData().getSize());
        assertEquals(44, wave.headerSize());
        assertEquals(1, in.read());
    }

    @Test
    public void readsExtraFmtParametersAndFactChunk() throws IOException {
        // These extra bytes begin with 2,0 and are followed by two more bytes. An extra of 4,0
        // with only two bytes after it is rejected in rejectsWhatIsNotWave.
        final byte[] bytes = wav(1, new byte[] {2, 0, 7, 9}, true, PCM);
        final InputStream in = new ByteArrayInputStream(bytes);
        final WaveFile wave = new WaveFile(in);
        // 44 header bytes plus 4 extra fmt bytes plus the 12-byte fact chunk make 60, so toBytes
        // must reproduce every byte before the PCM.
        assertArrayEquals(Arrays.copyOf(bytes, 60), wave.toBytes());
        assertEquals(1, in.read());
    }

    @Test
    public void rejectsWhatIsNotWave() {
        final byte[] notWave = wav(1, new byte[0], false, PCM);
        // Offset 11 is the last letter of the form type at offsets 8 to 11.
        notWave[11] = 'X';
        final byte[] listForFmt = wav(1, new byte[0], false, PCM);
        // Offset 12 is where the fmt chunk id belongs.
        System.arraycopy("LIST".getBytes(US_ASCII), 0, listForFmt, 12, 4);
        final byte[] listForData = wav(1, new byte[0], false, PCM);
        // Offset 36 is the data chunk id, right after the 24-byte fmt chunk.
        System.arraycopy("LIST".getBytes(US_ASCII), 0, listForData, 36, 4);
        final byte[] fmtSize12 = wav(1, new byte[0], false, PCM);
        // Offset 16 is the low byte of the fmt size. A size of 12 is shorter than the 16 fixed fmt
        // bytes.
        fmtSize12[16] = 12;
        // The last two inputs carry a lone extra byte, and an extra that starts 4,0 but has only
        // two bytes after it.
        for (final byte[] bytes : new byte[][] {notWave, listForFmt, listForData, fmtSize12,
                wav(1, new byte[] {0}, false, PCM), wav(1, new byte[] {4, 0, 1, 2}, false, PCM)}) {
            assertThrows(WaveException.class, () -> parse(bytes));
        }
    }

    @Test
    public void shortStreamThrowsEof() {
        // Cutting the file at 30 bytes ends it inside the fmt chunk, so the failure is running out
        // of input rather than a format error.
        assertThrows(EOFException.class, () -> parse(Arrays.copyOf(wav(1, new byte[0], false, PCM), 30)));
    }

    @Test
    public void writesHeaderForNewDataLength() throws IOException {
        // The RIFF size is 36, which is 44 minus 8 for empty PCM. With the last two FmtChunk
        // arguments and the fact chunk null, toBytes must match the 44 bytes that wav builds with
        // no PCM.
        final WaveFile built = new WaveFile(new WaveFile.RiffChunk("RIFF", 36, "WAVE"),
                new WaveFile.FmtChunk("fmt ", 16, (short) 1, (short) 1, 8000, 16000, (short) 2, (short) 16, null, null),
                null, new WaveFile.DataChunk("data", 0));
        assertArrayEquals(wav(1, new byte[0], false, new byte[0]), built.toBytes());

        // withDataLength leaves the header length at 44 and changes only sizes: data becomes 1000
        // and RIFF becomes 1036.
        final WaveFile longer = parse(wav(1, new byte[0], false, PCM)).withDataLength(1000);
        assertEquals(44, longer.headerSize());
        assertArrayEquals(Arrays.copyOf(wav(1, new byte[0], false, new byte[1000]), 44), longer.toBytes());
        // The header with a fact chunk is 56 bytes, and its sample length stays 0.
        assertArrayEquals(Arrays.copyOf(wav(1, new byte[0], true, new byte[1000]), 56),
                parse(wav(1, new byte[0], true, PCM)).withDataLength(1000).toBytes());
    }

    @Test
    public void comparesFormatsIgnoringSizes() throws IOException {
        final WaveFile wave = parse(wav(1, new byte[0], false, PCM));
        final WaveFile longer = parse(wav(1, new byte[0], false, new byte[8]));
        // A different data length does not break compatibility, but it does break equality.
        assertTrue(wave.isCompatible(longer));
        assertNotEquals(wave, longer);
        final WaveFile same = parse(wav(1, new byte[0], false, PCM));
        // Two parses of identical bytes must be equal and hash alike.
        assertEquals(wave, same);
        assertEquals(wave.hashCode(), same.hashCode());
        // A different channel count makes the formats incompatible.
        assertFalse(wave.isCompatible(parse(wav(2, new byte[0], false, PCM))));
        final WaveFile withFact = parse(wav(1, new byte[0], true, PCM));
        // Having a fact chunk on only one side makes them incompatible in both directions.
        assertFalse(wave.isCompatible(withFact));
        assertFalse(withFact.isCompatible(wave));
    }
}
