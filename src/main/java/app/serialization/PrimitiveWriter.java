/*
 * Writes unkeyed single values; encodeInlineElement and resolve switch to a nested PrimitiveWriter
 * or a FieldWriter for a key.
 */
package app.serialization;

import descriptors.ThemeMode;

import serializers.Descriptor;

import modules.Schema;

public interface PrimitiveWriter {
  void encodeBoolean(boolean value);

  void encodeByte(byte value);

  void encodeChar(char value);

  void encodeDouble(double value);

  void encodeFloat(float value);

  void encodeInt(int value);

  void encodeLong(long value);

  void encodeSerializableElement(Descriptor descriptor, Object value);

  void encodeShort(short value);

  void encodeString(String value);

  void encodeStructure(ThemeMode key, int index);

  void finish();

  /**
   * decodeSequentially returns a FieldWriter for the key and an int size, as resolve does without
   * the size.
   */
  FieldWriter decodeSequentially(ThemeMode key, int size);

  PrimitiveWriter encodeInlineElement(ThemeMode key);

  Schema getSchema();

  FieldWriter resolve(ThemeMode key);
}
