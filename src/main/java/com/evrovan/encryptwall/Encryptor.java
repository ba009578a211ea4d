package com.evrovan.encryptwall;

/**
 * Request encryptor of the maker's encryption library. The app only creates one before building
 * news list requests (the list URL is sent in the clear), so it carries no operation.
 */
public class Encryptor {
}
