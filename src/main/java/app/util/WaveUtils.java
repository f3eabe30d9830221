package app.util;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

import kotlin.collections.CollectionsKt;

import kotlin.ranges.IntRange;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wave 패키지용 추가 기능(Utility) 정의.
 */
public abstract class WaveUtils {
    public static final byte[] readBytes(final InputStream in, final int length) throws IOException {
        return readFull(in, length);
    }
    /**
     * 바이트 배열(`byte[]`) 객체를 문자열(`String`)로 변경한다.
     * @param array `readBytes` 함수로 생성된 배열 객체.
     * @return 바이트 배열과 1:1 매칭되는 문자열.
     */
    public static final String bytesToString(final byte[] array) {
        return decodeString(array);
    }

    /**
     * 문자열(`String`)을 바이트 배열(`byte[]`)로 변환한다.
     * [주의]:  Wave 파일의 문자열은 ANSI(ASCII) 인코딩이다. (UTF가 아님!!)
     * @param string 변환할 문자열.
     * @return 문자열과 1:1 대응되는 인코딩(ASCII) 바이트 배열.
     */
    public static final byte[] stringToBytes(final String string) {
        return encodeString(string);
    }
    public static final byte[] intToBytes(final int value) {
        return encodeInt(value);
    }

    /**
     * 바이트 배열(`byte[]`)을 숫자(`int`)로 변환한다.
     * @param array 변환할 바이트 배열 (ex: Riff Header 의 크기 부분)
     * @return 바이트 배열과 1:1 매칭되는 수.
     */
    public static final int bytesToInt(final byte[] array) {
        return decodeInt(array);
    }

    public static final byte[] shortToBytes(final short value) {
        return encodeShort(value);
    }

    public static final short bytesToShort(final byte[] array) {
        return decodeShort(array);
    }

    /**
     * Wave 파일을 이어붙인다.
     * @param inFiles 이어붙일 Wave 파일들을 담은 컬렉션.
     * @param outStream 결과를 저장할 출력.
     * @param handler 작업 진행상황을 콜백 받기 위한 핸들러.
     * @return 작업 완료 여부.
     */
    public static final boolean concat(final List<? extends File> inFiles, final OutputStream outStream, final ProgressHandler handler) throws IOException {
        checkNotNullParameter(inFiles, "inFiles");
        checkNotNullParameter(outStream, "outStream");
        checkNotNullParameter(handler, "handler");
        // 시작 작업 개수 비율 %
        final File firstFile = CollectionsKt.firstOrNull(inFiles);
        // Whenever the handler returns false, the work stops and concat returns false.
        if (!handler.onProgress(0, firstFile, 0)) return false;
        // 첫번째 입력 Wave 파일이 없다면, 완료한 것으로 응답.
        if (inFiles.size() == 0) {
            return handler.onProgress(100, firstFile, 100);
        }
        // 파일 형식 비교하기위해 모든 파일이 읽음.
        final List<WaveFile> headers = new ArrayList<WaveFile>(); // 이미 읽은 파일을 위한 리스트
        // Keyed by File, so a file listed more than once is parsed only once and its header is
        // reused.
        final Map<File, WaveFile> headerMap = new LinkedHashMap<File, WaveFile>(); // 이미 중복됐는지 확인하기 위해 파일명-헤더 맵.
        for (final File inFile : inFiles) {
            final WaveFile knownHeader = headerMap.get(inFile);
            if (knownHeader != null) {
                // 이미 읽었던 경우.
                headers.add(knownHeader);
            } else {
                // 아직 읽지 않았던 경우.
                try (final BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(inFile), 60)) {
                    final WaveFile newHeader = new WaveFile(inStream);
                    headers.add(newHeader);
                    headerMap.put(inFile, newHeader);
                    // Every new header is checked against the first one, which for the first file
                    // means comparing it with itself. A mismatch throws WaveException before
                    // anything is written.
                    if (!newHeader.isCompatible(CollectionsKt.first(headers))) {
                        throw new WaveException("Wave files with incompatible headers are not supported: " + newHeader + " ~ " + CollectionsKt.first(headers));
                    }
                }
            }
        }
        // 모든 파일들의 data 섹션의 크기를 구함.
        int totalDataSize = 0;
        // Sizes are summed over headers, which keeps repeats, so a file listed twice counts twice.
        for (final WaveFile header : headers) {
            totalDataSize += header.getData().getSize();
        }
        // 이어붙인 파일의 헤더를 계산함.
        final WaveFile  concatHeader =  CollectionsKt.last(headers).withDataLength(totalDataSize);
        // The full output length is the RIFF size plus the 8-byte RIFF header, and it serves as
        // the 100% mark for progress.
        final int        concatTotalSize = concatHeader.getRiff().getSize() + 8;
        // 출력이 `BufferedOutputStream`이 아닐경우, 별도로 버퍼 출력을 생성함.
        final BufferedOutputStream    out;
        // Closing out at the end of the try also closes outStream, wrapped or not, including on
        // the early false returns.
        if (outStream instanceof BufferedOutputStream) {
            out = (BufferedOutputStream) outStream;
        } else {
            out = new BufferedOutputStream(outStream, BUF_SIZE);
        }
        // 버퍼 출력을 통해 파일 이어붙이기 (끝나면 출력을 닫음)
        try (out) {
            // 이어붙인 파일의 헤더를 저장함.
            out.write(concatHeader.toBytes());
            // 나머지는 PCM data를 출력으로 저장함.
            float readBytes = concatHeader.headerSize();
            // Progress starts at the header's share: a 44-byte header in 1044 bytes gives (int)(44
            // / 1044f * 100) = 4.
            int prevProg = (int)(readBytes / concatTotalSize * 100);
            for (final File inFile : inFiles) {
                // 파일 시작 작업 개수 비율 %
                if (!handler.onProgress(prevProg, inFile, 0)) return false;
                try (final BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile), BUF_SIZE)) {
                    // 파일 포맷이 Wave format이 맞는지 여부와, 데이터 섹션의 시작 위치를 찾아 이동한다.
                    final WaveReader waveIn = new WaveReader(in);
                    final int dataLength = waveIn.getWaveFile().getData().getSize();
                    // 읽기 시작위치로 이동완료 했으므로, 해당 읽기 가능 포인터위치로부터 data 섹션 크기만큼 파일복붙을 수행함.
                    int nextByte = 0;
                    int copied = 0;
                    // Copies byte by byte up to the declared data size or end of stream, so chunks
                    // after the data are left out. The buffered streams keep each read and write
                    // off the file.
                    while (copied++ < dataLength && (nextByte = waveIn.getStream().read()) >= 0) {
                        out.write(nextByte);
                    }
                    waveIn.getStream().close();
                    // Progress advances by the declared data size, not by the count of bytes
                    // copied.
                    readBytes += dataLength;
                }
                // 완료된 파일에 대한 작업 개수 비율 %
                prevProg = (int)(readBytes / concatTotalSize * 100);
                if (!handler.onProgress(prevProg, inFile, 100)) return false;
            }
        }
        return true;
    }

    // ------------------------------ 비공개 멤버 ------------------------------

    private static final int BUF_SIZE = 8192;

    /**
     * 스트림에서 `byteCount` 바이트를 한 바이트씩 읽는다.
     * @param in 읽기를 시작할 스트림.
     * @param  byteCount 읽을 바이트 수.
     * @return 읽은 바이트들을 저장하는 바이트 배열 객체를 리턴. (길이가 `byteCount`와 같음 보장)
     * @throws IOException 스트림 읽기 실패.
     */
    private static byte[] readFull(final InputStream in, final int byteCount) throws IOException {
        final List<Byte> bytes = new ArrayList<Byte>();
        // IntRange is inclusive, so the loop runs exactly byteCount times; for 0 or less the range
        // is empty and an empty array comes back.
        for (final int _index : new IntRange(1, byteCount)) {
            final int nextByte = in.read();
            // A short stream raises EOFException instead of yielding fewer bytes.
            if (nextByte < 0) {
                throw new java.io.EOFException("Unexpected end of stream");
            }
            bytes.add((byte) nextByte);
        }
        return CollectionsKt.toByteArray(bytes);
    }

    private static String decodeString(final byte[] array) {
        String str = "";
        for (final byte byteCode : array) {
            // Java bytes are signed, so bytes from 128 up are negative and rejected; only 7-bit
            // ASCII decodes.
            if (byteCode < 0 || byteCode > Character.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid Char code: " + byteCode);
            }
            str += (char) byteCode;
        }
        return str;
    }

    /**
     * 문자열(`String`)을 바이트 배열(`byte[]`)로 변환한다.
     * @param string 변환할 문자열.
     * @return 문자열과 1:1 대응되는 인코딩 바이트 배열.
     */
    private static byte[] encodeString(final String string) {
        final ByteBuffer buffer = ByteBuffer.allocate(string.length());
        for (int index = 0, length = string.length(); index < length; index += 1) {
            final char character = string.charAt(index);
            // The cast keeps only the low 8 bits of each char, one byte per char, so "WAVE"
            // becomes 4 bytes. Chars above 127 do not round-trip through decodeString.
            final byte charCode = (byte) character;
            buffer.put(charCode);
        }
        return buffer.array();
    }

    /**
     * 바이트 배열(`byte[]`)을 숫자(`int`)로 변환한다.
     * @param array 변환할 바이트 배열 (ex: Riff Header 의 크기 부분)
     * @return 바이트 배열과 1:1 매칭되는 수.
     */
    private static int decodeInt(final byte[] array) {
        // Reads the first 4 bytes as little-endian, e.g. bytes 16, 0, 0, 0 give 16. Fewer than 4
        // bytes throws BufferUnderflowException.
        return wrapLittleEndian(array).getInt();
    }

    private static byte[] encodeInt(final int value) {
        // This is the inverse of decodeInt: 16 becomes bytes 16, 0, 0, 0.
        final ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value);
        return buffer.array();
    }

    private static byte[] encodeShort(final short value) {
        final ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);
        return buffer.array();
    }

    private static ByteBuffer wrapLittleEndian(final byte[] array) {
        return ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN);
    }
    private static short decodeShort(final byte[] array) {
        // The result is signed, e.g. bytes 255, 255 give -1, which is why FmtChunk rejects a
        // negative extraParamSize.
        return wrapLittleEndian(array).getShort();
    }
}
