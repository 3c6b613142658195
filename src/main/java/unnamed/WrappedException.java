/*
 * Unchecked exception that carries a DocsClient in its own field, while getCause() stays null.
 */
package unnamed;

public class WrappedException extends RuntimeException {

    final DocsClient cause;
    
    public WrappedException(DocsClient cause) {
        super();
        this.cause = cause;
    }
    
}
