/*
 * Computes MD5 digests with one MessageDigest per thread, so concurrent callers never share digest
 * state.
 */
package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Coder {

    private static Logger logger = LoggerFactory.getLogger(Coder.class);

    private static ThreadLocal<MessageDigest> messageDigest = new ThreadLocal<MessageDigest>() {
        @Override
        protected MessageDigest initialValue() {
            try {
                // A missing MD5 provider is logged and rethrown unchecked the first time each
                // thread asks for a digest.
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex) {
                logger.error("MD5 doesn't exist", ex);
                throw new RuntimeException(ex);
            }
        }
    };


    public static byte[] getMD5(byte[] input) {
        MessageDigest md = messageDigest.get();
        // Clears anything left over from an earlier call on this thread.
        md.reset();
        md.update(input);
        return md.digest();
    }


}
