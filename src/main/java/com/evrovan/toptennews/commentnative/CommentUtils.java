package com.evrovan.toptennews.commentnative;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of a comment request: the lower-case hex MD5 of the sorted "key=value&..." string
 * (which already holds the secret key), in UTF-8.
 */
public class CommentUtils {
    public static String signCommentParams(String signSource) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signSource.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
