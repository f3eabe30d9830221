package app.util;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wave 파일 헤더를 읽고, PCM 데이터 시작 위치에 놓인 입력을 제공하는 클래스.
 */
public final class WaveReader {
    /**
     * @param stream Wave 파일 입력.
     * @throws IOException `stream`에서 데이터 읽기 실패.
     */
    public WaveReader(final InputStream stream) throws IOException {
        checkNotNullParameter(stream, "stream");
        // WaveFile reads up to the data chunk header, so the stream is left at the first PCM byte.
        waveFile = new WaveFile(stream);
        this.stream = stream;
    }

    /**
     * 읽은 Wave 파일 헤더를 응답한다.
     * @return Wave 파일 헤더.
     */
    public WaveFile getWaveFile() {
        return waveFile;
    }

    /**
     * PCM 데이터 시작 위치에 놓인 입력을 응답한다.
     * @return PCM 데이터 입력.
     */
    public InputStream getStream() {
        return stream;
    }

    private final WaveFile waveFile;
    private final InputStream stream;
}
