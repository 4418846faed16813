// Stand-in for okio's Buffer (library internals carried by the first commit): only the members its callers use.
package app.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class OutputBuffer {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public long size;

    public void writeByte(int b) {
        bytes.write(b);
        size++;
    }

    public void writeUtf8(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        bytes.write(data, 0, data.length);
        size += data.length;
    }

    public byte[] readByteArray(long count) {
        return bytes.toByteArray();
    }
}
