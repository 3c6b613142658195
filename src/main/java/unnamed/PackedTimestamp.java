/*
 * A record holding a label, index, size, checksum and offset, plus a date and time packed into one
 * int that the getters unpack.
 */
package unnamed;

public final class PackedTimestamp {
    public String label;
    public int index, size;
    // Bits 20-28: year since 1900, 16-19: month, 11-15: day, 6-10: hour, 0-5: minute.
    int packedTime;
    int checksum;
    int offset;

    public int getYear() {
        // For example, packedTime 0x07C58A5E unpacks to year 2024, month 5, day 17, hour 9 and
        // minute 30.
        return ((packedTime >> 20) & 0x1FF) + 1900;
    }

    public int getMonth() {
        return (packedTime >> 16) & 0xF;
    }

    public int getDay() {
        return (packedTime >> 11) & 0x1F;
    }

    public int getHour() {
        return (packedTime >> 6) & 0x1F;
    }

    public int getMinute() {
        return packedTime & 0x3F;
    }

    void copyFrom(PackedTimestamp src) {
        this.size = src.size;
        this.label = src.label;
        this.packedTime = src.packedTime;
        this.checksum = src.checksum;
        this.offset = src.offset;
        this.index = src.index;
    }

    void reset() {
        this.index = 0;
        // Unlike the other fields, size resets to -1.
        this.size = -1;
        this.label = null;
        this.packedTime = 0;
        this.checksum = 0;
        this.offset = 0;
    }
}
