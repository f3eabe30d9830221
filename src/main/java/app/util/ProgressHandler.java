package app.util;

import java.io.File;

/**
 * `WaveUtils.concat`의 작업 진행상황을 콜백 받기 위한 핸들러.
 */
public interface ProgressHandler {
    /**
     * @param totalProgress 전체 작업 진행률 %.
     * @param file 작업 중인 파일. (입력 파일이 없으면 `null`)
     * @param fileProgress `file`의 작업 진행률 %.
     * @return 작업을 계속할 경우 `true`, 중단할 경우 `false`.
     */
    boolean onProgress(int totalProgress, File file, int fileProgress);
}
