package app.events;

import serialization.Serializer;

import descriptors.SerialDescriptor;

/**
 * deliver accepts a serializer declared for any supertype of T.
 */
public interface EventSink {
  <T> void deliver(SerialDescriptor eventDescriptor, int connectorIndex, Serializer<? super T> eventType, T value);
  void scheduleAt(SerialDescriptor eventDescriptor, int connectorIndex, long time);
}
