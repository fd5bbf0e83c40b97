/*
 * Plain holder for a label and a timestamp, both set through setters.
 */
package app.sdk.core;

public class RecordInfo {
    public long timestamp;
    public String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
