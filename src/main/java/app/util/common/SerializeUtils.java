package app.util.common;

import com.welrevio.client.utils.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from Base64 text, for storing objects in SharedPreferences.
 */
public class SerializeUtils {

    /**
     * Base64 of the serialized object (null serializes too). Returns null when the object is not
     * serializable.
     */
    public static String serialize(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.flush();
            return Base64Codec.encode(bytes.toByteArray());
        } catch (Exception e) {
            LogUtils.errorWithThrowable("serialize failed", e);
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * The object read back from serialize's text; null for null text or unreadable data.
     */
    public static Object deserialize(String text) {
        if (text == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(Base64Codec.decode(text)));
            return in.readObject();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("deserialize failed", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
