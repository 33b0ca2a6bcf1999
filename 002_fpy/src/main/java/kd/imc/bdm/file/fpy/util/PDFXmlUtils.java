/*
 * Reads a class-path text resource as UTF-8 and closes the stream in every case.
 */
package kd.imc.bdm.file.fpy.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * 版式模板读取
 */
public class PDFXmlUtils {

    /**
     * 读取类路径下的模板文本(UTF-8)
     */
    public static String readTempFileStr(String path) throws IOException {
        // The class loader resolves the path from the class-path root.
        try (InputStream in = PDFXmlUtils.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                // A missing resource fails with the path in the message instead of reaching
                // IOUtils with null.
                throw new FileNotFoundException(path);
            }
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }
}
