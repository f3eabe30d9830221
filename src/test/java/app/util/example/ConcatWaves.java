package app.util.example;

import app.util.WaveUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Example: concatenates the WAVE files named after the first argument into the file named first,
 * printing each progress call.
 */
public final class ConcatWaves {
    public static void main(final String[] args) throws IOException {
        WaveUtils.concat(
                Arrays.stream(args, 1, args.length).map(File::new).collect(Collectors.toList()),
                new FileOutputStream(args[0]),
                (total, file, fileProgress) -> {
                    System.out.println(total + "% " + file + " " + fileProgress + "%");
                    return true;
                });
    }
}
