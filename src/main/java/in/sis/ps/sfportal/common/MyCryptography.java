package in.sis.ps.sfportal.common;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the values the app keeps in its session (customer id, PIN, password)
 * and of the payment values the server sends encrypted (merchant_code, iv_value): AES/CBC with
 * PKCS5 padding, Base64 text. The server uses the same scheme.
 */
public class MyCryptography {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "SFPortalKey@2019".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "SFPortalIv#20190".getBytes(StandardCharsets.UTF_8);

    private final Context mContext;

    public MyCryptography(Context context) {
        mContext = context;
    }

    public String encrypt(String plainText) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String encryptedText) throws Exception {
        if (encryptedText == null || encryptedText.isEmpty()) {
            return "";
        }
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
