package obnotia.administration.renderers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/** Base64 text of binary data, as data: URIs need it. */
public class TextUtils {

    public static String toText(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String toText(InputStream in) throws IOException {
        return toText(in.readAllBytes());
    }
}
