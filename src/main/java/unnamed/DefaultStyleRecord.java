/*
 * A BufferedBlockRecord that differs only in having its type set to 2.
 */
package unnamed;

class DefaultStyleRecord extends BufferedBlockRecord {
    DefaultStyleRecord() {
        this.type = 2;
    }
}
