package personal.medication.diary.android.utilities;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This is main class for encryption and decryption using AES Algorithm
 */
public class CRAESencrp
{
    private static final String ALGO = "AES";
    private static final byte[] keyValue =
    {
        'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K',
        'E', 'Y', '!'
    };

    // encrypts the data and returns it Base64 encoded
    public static String encrypt(String Data) throws Exception
    {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes());
        String encryptedValue = Base64.encode(encVal);
        return encryptedValue;
    }

    // decodes the Base64 data and decrypts it
    public static String decrypt(String encryptedData) throws Exception
    {
        Key key = generateKey();
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decordedValue = Base64.decode(encryptedData);
        byte[] decValue = c.doFinal(decordedValue);
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }

    // generate Key using default key values given above
    private static Key generateKey() throws Exception
    {
        return new SecretKeySpec(keyValue, ALGO);
    }

}
