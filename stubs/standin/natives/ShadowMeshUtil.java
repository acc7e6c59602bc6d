// Stand-in for the BLE mesh SDK's vendor native library (libmeshsdk), which hands out the two
// 16-byte keys the mesh and printer commands are scrambled with. Its keys are the vendor's and can't
// be had, so this stand-in gives fixed stand-in keys (the same on both ends of a test link).
package standin.natives;

import com.ralrorex.meshsdk.MeshUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@Implements(value = MeshUtil.class, isInAndroidSdk = false)
public class ShadowMeshUtil {

    private static byte[] key(String name) {
        try {
            return MessageDigest.getInstance("MD5").digest(("meshsdk-standin-" + name).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static byte[] getMeshKey() {
        return key("mesh");
    }

    @Implementation
    protected static byte[] getPrintfKey() {
        return key("printf");
    }
}
