package unnamed;

/**
 * Captures the feature state once at construction; hasChanged compares it with the current state.
 */
class StateSnapshot {
   boolean value = false;

   StateSnapshot() {
      this.value = DeviceFeatures.isFeature1Enabled();
   }

   boolean hasChanged() {
      return this.value != DeviceFeatures.isFeature1Enabled();
   }
}
