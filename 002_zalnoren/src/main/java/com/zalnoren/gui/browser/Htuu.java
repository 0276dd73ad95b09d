package com.zalnoren.gui.browser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encoding, for the credentials of HTTP basic authentication.
 */
final class Htuu {

  /**
   * Encodes the ISO-8859-1 bytes of a string, e.g. "user:pw" gives "dXNlcjpwdw==".
   */
  static String encode(String s) {
    return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
  }
}
