/*
 * Turns a string into an int array with a repeating-key XOR, the reversible step applied before
 * scores are sent.
 */
package acitivty.util;

/**
 * Scrambles the score JSON for the score server: each character is XORed with the character at the
 * same place of the repeated key key + private_key + deviceId. The server, holding the same
 * private key, undoes it with the same call's key stream.
 */
public class XORCrypt {
    public static final String private_key = "f7c1e94b2d0a";

    public static int[] generate(String data, String deviceId, String key) {
        String stream = key + private_key + deviceId;
        int[] out = new int[data.length()];
        // Input char i uses stream char i mod the stream length, so with a 20-char stream, char 23
        // is paired with stream char 3. XORing again with the same stream restores the input.
        for (int i = 0; i < out.length; i++) {
            out[i] = data.charAt(i) ^ stream.charAt(i % stream.length());
        }
        return out;
    }
}
