package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The debug sample's transport encoding for its in-app broadcast (Base64 of the UTF-8 JSON), and
 * the SDK's upload mode (128 adds one extra passive upload per stored sample).
 */
public final class PayloadCodec {
    public static int mode;

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
