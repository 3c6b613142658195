/*
 * Writes device status to a stream as XML under one SYSINFO element. Inside it come an optional
 * pairing block, one STORAGE_DEVICE per stored entry, an optional sync location, feature blocks
 * chosen by DeviceFeatures bits, and an MSMode block. writeDeviceInfo produces all of it, calling
 * the private writers in that fixed order, and turns an IOException into a true return value. The
 * pairing, storage list and sync location fields are read as they stand at call time; the
 * constructor leaves them null and empty.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public final class DeviceInfoWriter {
    private Vector storageDevices;
    private ViewOptions pairing;
    private String syncLocation;

    public DeviceInfoWriter() {
        pairing = null;
        syncLocation = null;
        storageDevices = new Vector();
    }

    /**
     * Nothing is written unless DeviceFeatures.isActive(). Each hasFlag test then adds one block
     * on its own, in the order 1, 2, 4, 8, 16, so any mix of blocks may appear.
     */
    private void writeFeatures(XmlWriter writer) throws IOException {
        if (DeviceFeatures.isActive()) {
            if (DeviceFeatures.hasFlag(1)) {
                writeKasDtSync(writer);
            }
            if (DeviceFeatures.hasFlag(2)) {
                writeKasKeys(writer);
            }
            if (DeviceFeatures.hasFlag(4)) {
                writeDemoState(writer);
            }
            if (DeviceFeatures.hasFlag(8)) {
                writeSubscriptionState(writer);
            }
            if (DeviceFeatures.hasFlag(16)) {
                writePdfFeatures(writer);
            }
        }
    }

    private void writeMsSection(XmlWriter writer) throws IOException {
        writeMsMode(writer);
    }

    private void writeKasDtSync(XmlWriter writer) throws IOException {
        writer.startTag("KASDTSync");
        writer.writeAttribute("canUse", DeviceFeatures.isFeature1Enabled() ? "YES" : "NO");
        writer.endTag();
    }

    /**
     * Each list element is cast to String and becomes one KASKey child; an empty list gives
     * KASKeys with no children.
     */
    private void writeKasKeys(XmlWriter writer) throws IOException {
        writer.startTag("KASKeys");
        Vector features = DeviceFeatures.getFeatureList();
        for (int i = 0; i < features.size(); i++) {
            writer.startTag("KASKey");
            writer.writeText((String) features.elementAt(i));
            writer.endTag();
        }
        writer.endTag();
    }

    private void writeDemoState(XmlWriter writer) throws IOException {
        writer.startTag("DemoState");
        writer.writeAttribute("inDemo", DeviceFeatures.isFeature2Enabled() ? "YES" : "NO");
        writer.writeAttribute("daysRemaining", String.valueOf(DeviceFeatures.getFeatureCount()));
        writer.endTag();
    }

    private void writeSubscriptionState(XmlWriter writer) throws IOException {
        writer.startTag("SubscriptioState");
        writer.writeAttribute("inSubscriptionMode", DeviceFeatures.isFeature3Enabled() ? "YES" : "NO");
        writer.writeAttribute("endDate", DeviceFeatures.getFeatureName());
        writer.endTag();
    }

    private void writePdfFeatures(XmlWriter writer) throws IOException {
        writer.startTag("PDFFeatures");
        writer.writeAttribute("enabled", DeviceFeatures.isFeature4Enabled() ? "YES" : "NO");
        writer.endTag();
    }

    private void writeMsMode(XmlWriter writer) throws IOException {
        writer.startTag("MSMode");
        writer.writeAttribute("active", FeatureProbe.isSupported() ? "YES" : "NO");
        writer.endTag();
    }

    // Returns true when writing failed.
    public boolean writeDeviceInfo(OutputStream outputStream) {
        // The flag is set only in the catch. A failure partway leaves whatever was already written
        // in the stream and still returns true.
        boolean hasError = false;
        try {
            XmlWriter writer = new XmlWriter(outputStream);
            writer.startTag("SYSINFO");
            // Each nested startTag gets its endTag before the next block begins, so PATH closes
            // inside PAIRING_STATUS, which closes before any storage entry starts.
            if (pairing != null) {
                writer.startTag("PAIRING_STATUS");
                writer.writeAttribute("PAIRED", pairing.paired ? "YES" : "NO");
                writer.writeAttribute("AVAILABLE", pairing.available ? "YES" : "NO");
                writer.writeAttribute("TYPE", String.valueOf(pairing.type));
                writer.startTag("PATH");
                writer.writeText(pairing.path);
                writer.endTag();
                writer.endTag();
            }
            // One STORAGE_DEVICE per entry, in list order; a non-StorageDevice element throws
            // ClassCastException, which this catch does not handle.
            for (int i = 0; i < storageDevices.size(); i++) {
                StorageDevice entry = (StorageDevice) storageDevices.elementAt(i);
                writer.startTag("STORAGE_DEVICE");
                writer.writeAttribute("TYPE", String.valueOf(entry.type));
                writer.writeAttribute("SIZE", String.valueOf(entry.size));
                writer.writeAttribute("FREE_SPACE", String.valueOf(entry.freeSpace));
                writer.startTag("PATH");
                writer.writeText(entry.path);
                writer.endTag();
                writer.endTag();
            }
            if (syncLocation != null) {
                writer.startTag("SYNC_LOCATION");
                writer.writeText(syncLocation);
                writer.endTag();
            }
            writeFeatures(writer);
            // MSMode is written whether or not DeviceFeatures is active, unlike the feature
            // blocks.
            writeMsSection(writer);
            // This final endTag closes SYSINFO and is reached only when no earlier write threw.
            writer.endTag();
        } catch (IOException e) {
            hasError = true;
            SyncLogger.log("writeDeviceInfoToStreamInXmlFormat failed : " + e.getMessage());
        }
        return hasError;
    }
}
