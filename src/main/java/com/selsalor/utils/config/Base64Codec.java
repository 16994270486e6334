/*
 * Encodes bytes to standard Base64 text with the usual alphabet and '=' padding, and decodes such
 * text back to bytes. encode works through whole three-byte groups, then a one- or two-byte tail,
 * and inserts a space after every fifteen groups. decodeTo skips whitespace between four-character
 * groups and maps each character through decodeSextet, stopping at padding.
 */
package com.selsalor.utils.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec
{
  private static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  private static int decodeSextet(char c)
  {
    if (('A' <= c) && (c <= 'Z'))
      return c - 'A';
    if (('a' <= c) && (c <= 'z'))
      return 26 + c - 'a';
    if (('0' <= c) && (c <= '9')) {
      return 26 + 26 + c - '0';
    }
    switch (c)
    {
    // Padding decodes as zero so a padded group can be combined like any other; decodeTo then
    // drops the bytes it stands for.
    case '=':
      return 0;
    case '+':
      return 62;
    case '/':
      return 63;
    }

    throw new RuntimeException("unexpected code: " + c);
  }

  
  public static String encode(byte[] data)
  {
    int idx_max = data.length;
    int line_count = 0;

    int idx = 0;
    int idx_end = idx_max - 3;

    StringBuffer sb = new StringBuffer(3 * data.length / 2);

    // Example: for bytes 0x4D 0x61 0x6E, val is 0x4D616E and its four six-bit fields are 19, 22, 5
    // and 46.
    while (idx <= idx_end)
    {
      int i0 = data[(idx++)] & 0xFF;
      int i1 = data[(idx++)] & 0xFF;
      int i2 = data[(idx++)] & 0xFF;

      int val = i0 << 16 | i1 << 8 | i2;
      sb.append(ENCODE_TABLE[(val >> 18 & 0x3F)]);
      sb.append(ENCODE_TABLE[(val >> 12 & 0x3F)]);
      sb.append(ENCODE_TABLE[(val >> 6 & 0x3F)]);
      sb.append(ENCODE_TABLE[(val & 0x3F)]);

      // a space after every 15 groups
      if (line_count++ >= 14) {
        // The separator is added only inside this loop, so input whose length is a multiple of 45
        // bytes ends the output with a trailing space.
        line_count = 0;
        sb.append(" ");
      }
    }
    // idx_end is length minus 3, so two or one bytes can remain after the loop. For 5 bytes the
    // loop stops at idx 3, which equals length minus 2 and gives one '='. For 4 bytes idx 3 equals
    // length minus 1 and gives '=='. Empty input matches neither and yields an empty string.
    if (idx == idx_max - 2)
    {
      int i0 = data[(idx++)] & 0xFF;
      int i1 = data[idx] & 0xFF;

      int val = i0 << 16 | i1 << 8;
      sb.append(ENCODE_TABLE[(val >> 18 & 0x3F)]);
      sb.append(ENCODE_TABLE[(val >> 12 & 0x3F)]);
      sb.append(ENCODE_TABLE[(val >> 6 & 0x3F)]);
      sb.append("=");
    }
    else if (idx == idx_max - 1)
    {
      int i0 = data[idx] & 0xFF;

      int val = i0 << 16;
      sb.append(ENCODE_TABLE[(val >> 18 & 0x3F)]);
      sb.append(ENCODE_TABLE[(val >> 12 & 0x3F)]);
      sb.append("==");
    }

    return sb.toString();
  }

  private static void decodeTo(String target, OutputStream os)
    throws IOException
  {
    int len = target.length();

    int idx = 0;

    while (true)
    {
      // skip whitespace before each group
      while ((idx < len) && (target.charAt(idx) <= ' ')) {
        idx++;
      }
      if (idx == len)
        break;

      // Reads four characters at once, so a truncated final group throws
      // StringIndexOutOfBoundsException instead of being ignored.
      int val = decodeSextet(target.charAt(idx + 0)) << 18 | decodeSextet(target.charAt(idx + 1)) << 12 | decodeSextet(target.charAt(idx + 2)) << 6 | decodeSextet(target.charAt(idx + 3));

      os.write(val >> 16 & 0xFF);
      // A '=' in the third position means the group held one byte, and in the fourth position two
      // bytes; anything after a padded group is never read.
      if (target.charAt(idx + 2) == '=')
        break;
      os.write(val >> 8 & 0xFF);
      if (target.charAt(idx + 3) == '=')
        break;
      os.write(val & 0xFF);
      idx += 4;
    }
  }

  public static byte[] decode(String target)
  {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    try
    {
      decodeTo(target, bo);
    }
    catch (IOException e)
    {
      // The checked IOException is rethrown unchecked without the original as its cause; bad
      // characters already surface as RuntimeException from decodeSextet.
      throw new RuntimeException();
    }
    byte[] bytes = bo.toByteArray();
    try {
      bo.close();
    } catch (IOException e) {
      System.err.println("Error while decoding BASE64: " + e.toString());
    }
    return bytes;
  }
}
