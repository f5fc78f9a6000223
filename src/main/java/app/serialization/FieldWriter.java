/*
 * Writing counterpart of FieldReader: each typed write takes a key, an element index and the
 * value, object writes add a Descriptor, and writeStruct returns a PrimitiveWriter for one
 * element.
 */
package app.serialization;

import descriptors.ThemeMode;

import internal.StateFlows;

import serializers.Descriptor;

public interface FieldWriter {
  void endStruct(ThemeMode key);

  boolean isPresent(ThemeMode key);

  void writeBoolean(ThemeMode key, int index, boolean value);

  void writeByte(StateFlows key, int index, byte value);

  void writeChar(StateFlows key, int index, char value);

  void writeDouble(StateFlows key, int index, double value);

  void writeFloat(ThemeMode key, int index, float value);

  /**
   * writeInt's parameters are ordered (int, int, ThemeMode), unlike the other writes, which put
   * the key first and the value last.
   */
  void writeInt(int key, int index, ThemeMode value);

  void writeLong(ThemeMode key, int index, long value);

  void writeNullableObject(ThemeMode key, int index, Descriptor descriptor, Object value);

  void writeObject(ThemeMode key, int index, Descriptor descriptor, Object value);

  PrimitiveWriter writeStruct(StateFlows key, int index);

  void writeShort(StateFlows key, int index, short value);

  void writeString(ThemeMode key, int index, String value);
}
