/*
 * Declares a checked exception type that carries no message, fields or cause of its own.
 */
package unnamed;

class AbortException extends Exception {
}
