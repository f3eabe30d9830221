package app.util;

import static app.util.WaveUtils.bytesToInt;
import static app.util.WaveUtils.bytesToShort;
import static app.util.WaveUtils.bytesToString;
import static app.util.WaveUtils.intToBytes;
import static app.util.WaveUtils.readBytes;
import static app.util.WaveUtils.shortToBytes;
import static app.util.WaveUtils.stringToBytes;
import static kotlin.jvm.internal.Intrinsics.areEqual;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Wave 파일 헤더 구조를 분석하기위한 클래스.
 */
public final class WaveFile {
    /**
     * WaveFile의 인스턴스를 생성한다.
     * @param stream Wave 파일 입력.
     * @throws IOException `stream`에서 데이터 읽기 실패.
     */
    public WaveFile(final InputStream stream) throws IOException {
        // Chunks are read in file order, each step continuing where the previous one stopped, so
        // these steps cannot be reordered. Only the data chunk header is read, so on return the
        // stream sits at the first byte of PCM data.
        checkNotNullParameter(stream, "stream");
        // RIFF 섹션 읽음.
        final ChunkHeader riffChunkHeader = new ChunkHeader(stream);
        // Reads only the 4-byte format field after the RIFF header and throws WaveException unless
        // it is "WAVE".
        riff = new RiffChunk(riffChunkHeader, stream);
        // Format 섹션 읽음.
        final ChunkHeader fmtChunkHeader = new ChunkHeader(stream);
        // The chunk right after the RIFF header must be "fmt "; FmtChunk throws WaveException for
        // any other ID or for a size it cannot accept.
        fmt = new FmtChunk(fmtChunkHeader, stream);
        // "fact" 섹션 읽음.
        /** `this#data` (Data Chunk)를 저장하기 위한 변수. */
        ChunkHeader dataChunkHeader = new ChunkHeader(stream);
        // A "fact" chunk is recognised only directly after "fmt ". When present, this header
        // belongs to it and one more header is read for the data chunk. Any other chunk here
        // reaches DataChunk and fails its "data" ID check.
        if (areEqual(dataChunkHeader.getId(), FactChunk.FACT_ID)) {
            fact = new FactChunk(dataChunkHeader, stream);
            // Data Chunk가 있을 것으로 예상하여, 추가로 데이터를 읽음.
            dataChunkHeader = new ChunkHeader(stream);
        } else {
            // A missing fact chunk is kept as null; isCompatible, toBytes, hashCode and toString
            // all check for it.
            fact = null;
        }
        // Data 섹션 읽음.
        data = new DataChunk(dataChunkHeader);
    }

    /**
     * 각 섹션으로부터 WaveFile의 인스턴스를 생성한다.
     * @param riffChunk RIFF 섹션.
     * @param fmtSubChunk Format 섹션.
     * @param factSubChunk "fact" 섹션. (없으면 `null`)
     * @param dataSubChunk Data 섹션.
     */
    public WaveFile(final RiffChunk riffChunk, final FmtChunk fmtSubChunk, final FactChunk factSubChunk, final DataChunk dataSubChunk) {
        // fact is the only section allowed to be null; the other three are required.
        checkNotNullParameter(riffChunk, "riffChunk");
        checkNotNullParameter(fmtSubChunk, "fmtSubChunk");
        checkNotNullParameter(dataSubChunk, "dataSubChunk");
        riff = riffChunk;
        fmt = fmtSubChunk;
        fact = factSubChunk;
        data = dataSubChunk;
    }

    /**
     * 이 객체를 전달된 `WaveFile`의 파일 헤더값들을 제외하고 비교한다.
     * 여기서 파일 헤더값이란, RIFF 섹션, Format섹션, Data 섹션의 크기(`ckSize`)를 제외한 나머지 섹션의 값들을 의미한다.
     * @param other 다른 `WaveFile`
     * @return 두 `WaveFile`이 같은 오디오를 갖는것으로 판별될 수 있는지 여부를 리턴한다.
     */
    public boolean isCompatible(final WaveFile other) {
        checkNotNullParameter(other, "other");
        // The fact rule holds when neither file has a fact chunk, or both have one with the same
        // ID; one with and one without is incompatible. RIFF and data sizes are ignored, but
        // FmtChunk.isSameFormat does compare the fmt size.
        return riff.isSameFormat(other.riff) && fmt.isSameFormat(other.fmt) && data.isSameChunk(other.data) && ((fact != null || other.fact == null) && (fact == null || (other.fact != null && fact.isSameChunk(other.fact))));
    }

    /**
     * 이 `WaveFile`의 데이터 섹션이 `dataSize` 크기를 갖도록, 파일 헤더 값들을 수정하여 새로운 `WaveFile` 인스턴스를 생성한다.
     * @param dataSize Data 섹션의 크기. (단위: Byte)
     * @return Data 섹션 크기만 달라지고 나머지 필드의 값은 이 `WaveFile` 인스턴스와 같은 `WaveFile` 인스턴스.
     */
    public WaveFile withDataLength(final int dataSize) {
        final int fmtLen = fmt.getSize();
        final Integer factLen = fact != null ? fact.getSize() : null;

        // RIFF size counts everything after its own 8-byte header: the 4-byte "WAVE" field plus
        // the 8-byte "fmt " header (the 12), then each sub-chunk payload with its 8-byte header.
        // Example: fmt size 16, no fact, dataSize 1000 gives 12 + 16 + 1008 = 1036.
        final int riffLen = 12 + fmtLen + (factLen != null ? 8 + factLen : 0) + (8 + dataSize);

        final RiffChunk riff = this.riff.withSize(riffLen);
        // copy() hands the same extraParams array to the new chunk, because that constructor
        // stores the reference as given.
        final FmtChunk  fmt  = this.fmt.copy();
        final DataChunk data = this.data.withSize(dataSize);
        return new WaveFile(riff, fmt, fact, data);
    }

    /**
     * `riff` 필드를 응답한다.
     * @return `riff` 필드.
     */
    public RiffChunk getRiff() {
        return riff;
    }

    /**
     * Format 섹션(`fmt` 필드)을 응답한다.
     * @return Format 섹션(`fmt` 필드).
     */
    public FmtChunk getFmt() {
        return fmt;
    }

    /**
     * Data 섹션(`data` 필드)을 응답한다.
     * @return Data 섹션(`data` 필드).
     */
    public DataChunk getData() {
        return data;
    }

    @Override
    public boolean equals(final Object obj) {
        // Beyond isCompatible, the RIFF sizes must match, so two equal files have the same total
        // length.
        return obj instanceof WaveFile && isCompatible((WaveFile) obj) && this.riff.getSize() == ((WaveFile)obj).riff.getSize();
    }

    /**
     * Wave 파일 헤더에서 PCM 데이터를 제외한 부분의 크기.
     *
     * (단위: Byte)
     */
    public int headerSize() {
        // Total file length is RIFF size + 8. Subtracting the data payload leaves every header
        // byte, including the data chunk's own 8-byte header. Example: RIFF size 1036, data size
        // 1000 gives 1036 - 1000 + 8 = 44.
        return riff.getSize() - data.getSize() + 8;
    }

    /**
     * RIFF, Format, Data 섹션을 한볼에 갖는 바이트 배열 객체(`byte[]`)를 생성한다.
     * @return RIFF, Format, Data 섹션을 포함하는 바이트 배열 객체.
     */
    public byte[] toBytes() {
        // The array is sized by headerSize(), so it must hold exactly what the writeTo calls below
        // emit; each writeTo returns the offset for the next one.
        final byte[] result = new byte[headerSize()];
        // -----------------------------------------------------------
        // <Riff 섹션 쓰기>
        // Byte offset:        [0 ~ 11] (총 12B)
        // Section 크기:       총 12B.
        // -----------------------------------------------------------
        int offset = riff.writeTo(result, 0);
        // -----------------------------------------------------------
        // <Format 섹션 쓰기>
        // Byte offset:        [12 ~ 35] (Sub-chunk "fmt " 한정.)
        // Section 크기:       가변.
        // -----------------------------------------------------------
        offset = fmt.writeTo(result, offset);
        if (fact != null) {
            // -----------------------------------------------------------
            // <"fact" 섹션 쓰기>
            // Byte offset:        [36 ~ 47] (Sub-chunk "fact" 한정.)
            // Section 크기:       가변.
            // -----------------------------------------------------------
            offset = fact.writeTo(result, offset);
        }
        // -----------------------------------------------------------
        // <Data 섹션 쓰기>
        // Byte offset:        [36 ~ (가변)]
        // Section 크기:       총 `ckSize` + 8.
        // -----------------------------------------------------------
        data.writeTo(result, offset);
        return result;
    }

    @Override
    public int hashCode() {
        // Only values that equals compares go in, so equal files give equal hash codes.
        int hash = 31 * riff.getSize() + fmt.getByteRate();
        hash *= 31;
        if (fact != null) hash += fact.getId().hashCode();
        hash *= 31;
        hash += data.getId().hashCode();
        return hash;
    }

    @Override
    public String toString() {
        String str =
            WaveFile.class.getSimpleName() + "(\n" +
            "\t" + riff + "\n" +
            "\t" + fmt + "\n";
        if (fact != null) {
            str += "\t" + fact + "\n";
        }
        str +=
            "\t" + data + "\n" +
            ")";
        return str;
    }

    /**
     * Wave 파일의 Data 섹션을 표현하기 위한 데이터 클래스.
     *
     * @param ckId 청크 ID 문자열.
     * @param size 청크 크기. (Data 크기)
     */
    public static final class DataChunk extends Chunk {
        public DataChunk(final String ckId, final int size) {
            super(ckId, size);
            checkNotNullParameter(ckId, "ckId");
            // Validating in the constructor means every DataChunk has the ID "data".
            validate();
        }

        public DataChunk(final ChunkHeader chunkHeader) {
            super(chunkHeader);
            checkNotNullParameter(chunkHeader, "chunkHeader");
            validate();
        }

        /**
         * Throws WaveException for any ID other than "data". Both constructors call this, so a
         * parse that meets an unexpected chunk in the data position fails here.
         */
        public void validate() {
            super.validate();
            if (!areEqual(getId(), "data")) {
                throw new WaveException("Unexpected RIFF sub-chunk " + getId());
            }
        }

        /**
         * 다른 `DataChunk`와 청크 크기를 무시하고 같은지 여부를 비교한다.
         * @param other 비교할 대상.
         * @return 두 청크 ID가 같을 경우 `true`, 아닐경우 `false`.
         */
        public boolean isSameChunk(final DataChunk other) {
            checkNotNullParameter(other, "other");
            // Sizes are ignored and only IDs are compared. Since validate() forces "data", this is
            // true for any two instances.
            return super.hasSameId(other);
        }

        /**
         * Chunk의 크기를 `size`로 적용한 새로운 `DataChunk` 객체를 생성한다.
         * @param size 새 청크 크기.
         * @return 같은 청크 ID와 `size` 크기를 갖는 새 `DataChunk` 객체.
         */
        public DataChunk withSize(int size) {
            return new DataChunk(getId(), size);
        }

        @Override
        public String toString() {
            return DataChunk.class.getSimpleName() + "(" + super.toString() + ")";
        }
    }

    /**
     * Wave 파일의 RIFF 섹션을 표현하기 위한 데이터 클래스.
     */
    public static final class RiffChunk extends Chunk {
        /**
         * @param ckId 청크 ID 문자열.
         * @param size 청크 크기.
         * @param format Format. (예: "WAVE")
         */
        public RiffChunk(final String ckId, final int size, final String format) {
            super(ckId, size);
            checkNotNullParameter(ckId, "ckId");
            checkNotNullParameter(format, "format");
            this.format = format;
            formatBytes = stringToBytes(format);
        }
        public RiffChunk(final ChunkHeader chunkHeader, final InputStream stream) throws IOException {
            super(chunkHeader);
            checkNotNullParameter(chunkHeader, "chunkHeader");
            checkNotNullParameter(stream, "stream");
            // The format bytes are kept exactly as read, so writeTo emits them unchanged.
            formatBytes = readBytes(stream, RIFF_FORMAT_SIZE);
            format = bytesToString(formatBytes);
            if (!areEqual(format, "WAVE")) {
                throw new WaveException("Input is \"" + format + "\", not WAVE format.");
            }
        }

        @Override
        public int writeTo(final byte[] array, int offset) {
            checkNotNullParameter(array, "array");
            offset = super.writeTo(array, offset);
            // Together with the 8 bytes from Chunk.writeTo, this writes 12 bytes in total.
            for (int index = 0; index < RIFF_FORMAT_SIZE; index++, offset++) { array[offset] = formatBytes[index]; }
            return offset;
        }

        public boolean isSameFormat(final RiffChunk other) {
            checkNotNullParameter(other, "other");
            return super.hasSameId(other) && areEqual(format, other.format);
        }

        public RiffChunk withSize(final int size) {
            return new RiffChunk(getId(), size, format);
        }

        @Override
        public String toString() {
            return RiffChunk.class.getSimpleName() + "(" + super.toString() + ", format=\"" + format + "\")";
        }

        // ------------------------------ 비공개 멤버 ------------------------------
        private static final int RIFF_FORMAT_SIZE = 4;

        private final byte[] formatBytes;
        private final String format;
    }


    /**
     * Wave 파일의 Fact 섹션(Fact Chunk)을 표현하기 위한 데이터 클래스.
     */
    public static final class FactChunk extends Chunk {
        /**
         * Fact 섹션 (`fact`) 청크 ID 문자열.
         */
        private static final String FACT_ID = "fact";

        /**
         * @param chunkHeader 이미 읽은 청크 헤더.
         * @param stream 청크 데이터를 읽을 입력.
         */
        public FactChunk(final ChunkHeader chunkHeader, final InputStream stream) throws IOException {
            super(chunkHeader);
            checkNotNullParameter(chunkHeader, "chunkHeader");
            checkNotNullParameter(stream, "stream");
            // The sample length is read only when the chunk declares at least 4 bytes. Otherwise
            // both fields stay null, and writeTo and toString skip them.
            if (getSize() >= 4) {
                sampleLengthBytes = readBytes(stream, 4);
                sampleLength = bytesToInt(sampleLengthBytes);
            } else {
                sampleLengthBytes = null;
                sampleLength = null;
            }
            validate();
        }

        public void validate() {
            super.validate();
            if (!areEqual(getId(), FACT_ID)) {
                throw new WaveException("Unexpected RIFF sub-chunk " + getId());
            }
        }

        @Override
        public int writeTo(final byte[] array, int offset) {
            checkNotNullParameter(array, "array");
            offset = super.writeTo(array, offset);
            if (getSize() >= 4) {
                for (int index = 0; index < 4; index++, offset++) {
                    array[offset] = sampleLengthBytes[index];
                }
            }
            return offset;
        }

        public boolean isSameChunk(final FactChunk other) {
            checkNotNullParameter(other, "other");
            // Only IDs are compared, so the sample length has no effect on compatibility.
            return super.hasSameId(other);
        }

        @Override
        public String toString() {
            String str = FactChunk.class.getSimpleName() + "(" + super.toString();
            if (getSize() >= 4) {
                str += ", sampleLength=" + sampleLength;
            }
            str += ")";
            return str;
        }

        // ------------------------------ 비공개 멤버 ------------------------------
        private final byte[] sampleLengthBytes;
        private final Integer sampleLength;
    }

    /**
     * Wave 파일의 Format 섹션(Format Chunk)을 표현하기 위한 데이터 클래스.
     */
    public static final class FmtChunk extends Chunk {
        /**
         * Format 섹션 (`fmt `) 청크 ID 문자열.
         */
        private static final String FMT_ID = "fmt ";

        /**
         * @param ckId 청크 ID 문자열: "fmt ".
         * @param size 청크 크기. (청크 데이터의 크기)
         * @param audioFormat Audio format
         * @param numChannels 채널 수
         * @param sampleRate 샘플링 레이트 (sampling rate)
         * @param byteRate `sampleRate * 채널 수 * #Bytes/sample`
         * @param blockAlign 블록 크기: `#Channel * #Bytes/sample`
         * @param bitsPerSample Cut bit 필드 ('wBitsPerSample')
         * @param extraParamSize Extra 파라미터 블록 크기.
         * @param extraParams Extra 파라미터 데이터.
         */
        public FmtChunk(final String ckId, final int size,
                final short audioFormat,   final short numChannels,
                final int   sampleRate,    final int   byteRate,
                final short blockAlign,    final short bitsPerSample,
                final Short extraParamSize, final byte[] extraParams)
        {
            super(ckId, size);
            checkNotNullParameter(ckId, "ckId");

            this.audioFormat       = audioFormat;
            this.audioFormatBytes  = shortToBytes(audioFormat);

            this.numChannels       = numChannels;
            this.numChannelsBytes  = shortToBytes(numChannels);

            this.sampleRate       = sampleRate;
            this.sampleRateBytes  = intToBytes(sampleRate);

            this.byteRate       = byteRate;
            this.byteRateBytes  = intToBytes(byteRate);

            this.blockAlign       = blockAlign;
            this.blockAlignBytes  = shortToBytes(blockAlign);

            this.bitsPerSample       = bitsPerSample;
            this.bitsPerSampleBytes  = shortToBytes(bitsPerSample);

            this.extraParamSize       = extraParamSize;
            this.extraParamSizeBytes  = extraParamSize != null ? shortToBytes(extraParamSize) : null;

            this.extraParams          = extraParams;

            // Runs after all fields are set; the ID must be "fmt ".
            validate();
        }
        public FmtChunk(final ChunkHeader chunkHeader, final InputStream stream) throws IOException {
            super(chunkHeader);
            checkNotNullParameter(chunkHeader, "chunkHeader");
            checkNotNullParameter(stream, "stream");
            // 16 bytes is the minimum: 2+2+4+4+2+2 for the six fixed fields read below.
            if (getSize() < 16) {
                throw new WaveException("Invalid fmt chunk size " + getSize());
            }

            audioFormatBytes  = readBytes(stream, 2);
            numChannelsBytes  = readBytes(stream, 2);
            sampleRateBytes   = readBytes(stream, 4);
            byteRateBytes     = readBytes(stream, 4);
            blockAlignBytes   = readBytes(stream, 2);
            bitsPerSampleBytes = readBytes(stream, 2);

            audioFormat = bytesToShort(audioFormatBytes);
            numChannels = bytesToShort(numChannelsBytes);
            sampleRate  = bytesToInt(sampleRateBytes);
            byteRate    = bytesToInt(byteRateBytes);
            blockAlign = bytesToShort(blockAlignBytes);
            bitsPerSample = bytesToShort(bitsPerSampleBytes);

            if (getSize() > 16) {
                // Any size above 16 must hold at least the 2-byte extra size field, so a size of
                // 17 is rejected.
                if (getSize() < 18) {
                    throw new WaveException("Invalid fmt chunk size " + getSize());
                }
                extraParamSizeBytes = readBytes(stream, 2);
                extraParamSize  = bytesToShort(extraParamSizeBytes);
                // bytesToShort is signed, so an extra size of 32768 or more reads as negative and
                // is rejected here. The extra block must also fit in the chunk, e.g. size 22
                // allows at most 4 extra bytes.
                if (extraParamSize < 0 || 18 + extraParamSize > getSize()) {
                    throw new WaveException("Invalid fmt extra parameter size " + extraParamSize);
                }
                extraParams     = readBytes(stream, extraParamSize);
            } else {
                extraParamSizeBytes = null;
                extraParamSize = null;
                extraParams = null;
            }

            validate();
        }

        @Override
        public void validate() {
            super.validate();
            if (!areEqual(getId(), FMT_ID)) {
                throw new WaveException("Unexpected RIFF sub-chunk " + getId());
            }
        }

        @Override
        public int writeTo(final byte[] array, int offset) {
            checkNotNullParameter(array, "array");

            // 청크 ID와 크기 쓰기
            offset = super.writeTo(array, offset);
            // WAVE 표준 포맷과 동일한 형태로 쓰기 (little-Endian)
            for (int index = 0; index < 2; index++, offset++) { array[offset] = audioFormatBytes[index]; }
            for (int index = 0; index < 2; index++, offset++) { array[offset] = numChannelsBytes[index]; }
            for (int index = 0; index < 4; index++, offset++) { array[offset] = sampleRateBytes[index]; }
            for (int index = 0; index < 4; index++, offset++) { array[offset] = byteRateBytes[index]; }
            for (int index = 0; index < 2; index++, offset++) { array[offset] = blockAlignBytes[index]; }
            for (int index = 0; index < 2; index++, offset++) { array[offset] = bitsPerSampleBytes[index]; }
            // 필요한 경우 Extra 파라미터 블록을 쓰기
            if (extraParamSizeBytes != null && extraParams != null) {
                for (int index = 0; index < 2; index++, offset++) { array[offset] = extraParamSizeBytes[index]; }
                // The loop is bounded by extraParamSize, so extraParams must hold at least that
                // many bytes.
                for (int index = 0; index < extraParamSize.shortValue(); index++, offset++) { array[offset] = extraParams[index]; }
            }
            return offset;
        }

        /**
         * 이 FMT 섹션과 `other` FMT 섹션이 같은지 여부를 비교한다.
         * @param other 비교 대상.
         * @return 두 FMT 섹션이 같을 경우 `true`, 아닐 경우 `false`.
         */
        public boolean isSameFormat(final FmtChunk other) {
            checkNotNullParameter(other, "other");
            // Unlike the RIFF and data chunks, the fmt chunk size is part of this comparison.
            return super.hasSameId(other)  &&
                    this.getSize()        == other.getSize() &&
                    this.audioFormat      == other.audioFormat &&
                    this.numChannels      == other.numChannels &&
                    this.sampleRate       == other.sampleRate &&
                    this.byteRate         == other.byteRate &&
                    this.blockAlign       == other.blockAlign &&
                    this.bitsPerSample    == other.bitsPerSample &&
                    // extraParams 필드 동등성 비교
                    Arrays.equals(this.extraParams, other.extraParams);
        }

        /**
         * 이 객체의 값들을 모두 갖는 `FmtChunk` 객체를 새로 생성한다.
         * @return 새로은 `FmtChunk` 객체.
         */
        public FmtChunk copy() {
            return new FmtChunk(
                    getId(),      getSize(),      audioFormat,
                    numChannels,  sampleRate,     byteRate,
                    blockAlign,   bitsPerSample,  extraParamSize, extraParams);
        }

        /**
         * `byteRate` 필드를 응답한다.
         * @return `byteRate` 필드.
         */
        public int getByteRate() {
            return byteRate;
        }

        /**
         * `numChannels` 필드를 응답한다.
         * @return `numChannels` 필드.
         */
        public short getNumChannels() {
            return numChannels;
        }

        @Override
        public String toString() {
            String str =
                    FmtChunk.class.getSimpleName() + "(" + super.toString() +
                    ", audioFormat=" + audioFormat +
                    ", numChannels=" + numChannels +
                    ", sampleRate=" + sampleRate +
                    ", byteRate=" + byteRate +
                    ", blockAlign=" + blockAlign +
                    ", bitsPerSample=" + bitsPerSample;
            if (getSize() > 16) {
                str += ", extraParamSize=" + extraParamSize;
            }
            str += ")";
            return str;
        }

        // ------------------------------ 비공개 필드 ------------------------------

        private final byte[] audioFormatBytes;
        private final byte[] numChannelsBytes;
        private final byte[] sampleRateBytes;
        private final byte[] byteRateBytes;
        private final byte[] blockAlignBytes;
        private final byte[] bitsPerSampleBytes;

        private final short audioFormat;
        private final short numChannels;
        private final int sampleRate;
        private final int byteRate;
        private final short blockAlign;
        private final short bitsPerSample;
        private final byte[] extraParamSizeBytes;
        private final Short extraParamSize;
        private final byte[]  extraParams;
    }

    /**
     * Wave 파일 청크(Chunk) 클래스.
     */
    public abstract static class Chunk {
        /**
         * 청크 데이터만 갖는 청크 데이터 객체를 생성한다.
         * @param ckId Chunk ID.
         * @param size 청크 크기.
         */
        public Chunk(final String ckId, final int size) {
            checkNotNullParameter(ckId, "ckId");
            idBytes = stringToBytes(ckId);
            sizeBytes = intToBytes(size);
            id = ckId;
            this.size = size;
        }
        public Chunk(final ChunkHeader chunkHeader) {
            checkNotNullParameter(chunkHeader, "chunkHeader");
            // Keeps the raw bytes from the stream, so writeTo reproduces the header byte for byte.
            idBytes = chunkHeader.getIdBytes();
            sizeBytes = chunkHeader.getSizeBytes();
            id = chunkHeader.getId();
            size = chunkHeader.getSize();
        }

        /**
         * There are no checks at this level; subclasses override this to enforce their chunk ID.
         */
        public void validate() {

        }

        /**
         * Chunk를 수신자가 바이트 배열(`byte[]`)로 변환한다.
         * @param array 결과를 쓸 바이트 배열
         * @param offset `array`에서, 이 data를 쓰기 시작할 오프셋(=인덱스)
         * @return `array`에서의 다음 쓰기 offset.
         */
        public int writeTo(final byte[] array, int offset) {
            checkNotNullParameter(array, "array");
            // Writes the 4 ID bytes and then the 4 size bytes, returning offset + 8.
            for (int index = 0; index < ID_SIZE; index += 1, offset += 1) { array[offset] = this.idBytes[index]; }
            for (int index = 0; index < SIZE_SIZE; index += 1, offset += 1) { array[offset] = this.sizeBytes[index]; }
            return offset;
        }

        /**
         * 다른 청크의 청크 ID와 이 객체의 그것을 비교한다.
         * @param other 다른 WaveFile.Chunk
         * @return 두 청크의 ID값이 같을 경우 `true`, 아닐경우 `false`.
         */
        public boolean hasSameId(final Chunk other) {
            checkNotNullParameter(other, "other");
            return areEqual(this.id, other.id);
        }

        /**
         * Chunk ID를 응답한다.
         * @return Chunk ID.
         */
        public String getId() {
            return id;
        }

        /**
         * 청크 크기를 응답한다.
         * @return 청크 크기.
         */
        public int getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "ckId=\"" + id + "\", ckSize=" + size;
        }

        // ------------------------------ 비공개 멤버 ------------------------------

        /** Wave 파일 청크 id 바이트 */
        private final byte[] idBytes;
        /** Wave 파일 청크 크기 바이트 */
        private final byte[] sizeBytes;

        /** Wave 파일 청크 id */
        private final String id;
        /** Wave 파일 청크 크기 */
        private final int size;
    }

    /**
     * Wave 파일 청크(Chunk)의 헤더 클래스.
     * (청크 ID와 데이터 크기가 한볼에 있는 부분)
     */
    public static final class ChunkHeader {

        /**
         * 청크 헤더를 표현하는 인스턴스를 생성한다.
         * @param stream 읽을 음원 입력
         */
        public ChunkHeader(final InputStream stream) throws IOException {
            checkNotNullParameter(stream, "stream");
            // The 4 ID bytes come first, then a 4-byte little-endian size. The size covers only
            // the chunk payload; the code everywhere adds 8 for this header itself.
            idBytes = readBytes(stream, ID_SIZE);
            sizeBytes = readBytes(stream, SIZE_SIZE);
            id = bytesToString(idBytes);
            size = bytesToInt(sizeBytes);
        }

        public byte[] getIdBytes() {
            return idBytes;
        }

        public byte[] getSizeBytes() {
            return sizeBytes;
        }

        public String getId() {
            return id;
        }

        public int getSize() {
            return size;
        }

        private final byte[] idBytes;
        private final byte[] sizeBytes;

        private final String id;
        private final int size;
    }

    private static final int SIZE_SIZE = 4;
    private static final int ID_SIZE = 4;
    private final RiffChunk riff;
    /** Format Chunk (최소 1회 필수, 두 번 이상 출현할 수 없음) */
    private final FmtChunk   fmt;
    /** Fact Chunk (선택, 중복 불가) */
    private final FactChunk  fact;
    /** Data Chunk (최소 1회 필수) */
    private final DataChunk  data;

}
