/*
 * Unchecked exception that carries an integer error code in a public field.
 */
package unnamed;

public class HttpException extends RuntimeException {

    public int errorCode;

    public HttpException(int errorCode) {
        this.errorCode = errorCode;
    }
}
