// Stand-in for the maker's encryption library (com.evrovan.encryptwall), which no registry serves.
// The app only creates an Encryptor before building news list requests (the list URL is sent in
// the clear), so it carries no operation.
package com.evrovan.encryptwall;

public class Encryptor {
}
