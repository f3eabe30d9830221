package app.util;

/**
 * Wave 파일 형식이 올바르지 않거나 지원되지 않을 때 발생하는 예외.
 */
public final class WaveException extends RuntimeException {
    /**
     * @param message 예외 메시지.
     */
    public WaveException(final String message) {
        super(message);
    }
}
