/*
 * Contract for receiving an event value with its serialization strategy, or a scheduled time, each
 * addressed by descriptor and connector index.
 */
package app.events;

import kotlinx.serialization.SerializationStrategy;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface EventSink {
  <T> void deliver(SerialDescriptor eventDescriptor, int connectorIndex, SerializationStrategy<? super T> eventType, T value);
  void scheduleAt(SerialDescriptor eventDescriptor, int connectorIndex, long time);
}
