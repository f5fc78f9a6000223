/*
 * Reads unkeyed single values in sequence; nestedReader and resolve switch to another
 * PrimitiveReader or a FieldReader for a key, and size reports a count for a key.
 */
package app.serialization;

import descriptors.ThemeMode;

import serializers.Descriptor;

import modules.Schema;

public interface PrimitiveReader {
  byte readByte();

  boolean readBoolean();

  char readChar();

  double readDouble();

  float readFloat();

  int readInt();

  int size(ThemeMode key);

  long readLong();

  String readString();

  short readShort();

  boolean isNull();

  PrimitiveReader nestedReader(ThemeMode key);

  Object decodeSequentially(Descriptor descriptor);

  FieldReader resolve(ThemeMode key);

  Schema getSchema();
}
