/*
 * Element-wise reading contract: each typed read takes a key and an element index, object reads
 * also take a Descriptor and a value, and readStruct hands off to a PrimitiveReader.
 */
package app.serialization;

import descriptors.ThemeMode;

import internal.StateFlows;

import serializers.Descriptor;

import modules.Schema;

public interface FieldReader {
  void endStruct(ThemeMode key);

  boolean readBoolean(ThemeMode key, int index);

  /**
   * Byte, char, double and short reads and readStruct take a StateFlows key; the others take a
   * ThemeMode key.
   */
  byte readByte(StateFlows key, int index);

  char readChar(StateFlows key, int index);

  int readCount(ThemeMode key);

  double readDouble(StateFlows key, int index);

  float readFloat(ThemeMode key, int index);

  int readInt(ThemeMode key, int index);

  long readLong(ThemeMode key, int index);

  Object readNullableObject(ThemeMode key, int index, Descriptor descriptor, Object value);

  Object readObject(ThemeMode key, int index, Descriptor descriptor, Object value);

  PrimitiveReader readStruct(StateFlows key, int index);

  short readShort(StateFlows key, int index);

  String readString(ThemeMode key, int index);

  Schema getSchema();
}
