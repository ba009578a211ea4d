/*
 * Checked exception that Reflector throws when finding, reading or writing a field fails, usually
 * wrapping the reflection error.
 */
package com.evrovan.toptennews.common.util.reflect;

public class ReflectException extends Exception {

  public ReflectException() {
    super();
  }

  public ReflectException(String message) {
    super(message);
  }

  public ReflectException(String message, Throwable cause) {
    super(message, cause);
  }

  public ReflectException(Throwable cause) {
    super(cause);
  }
}
