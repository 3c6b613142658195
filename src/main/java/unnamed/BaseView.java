/*
 * Concrete subclass of Interval that adds no fields or behaviour.
 */
package unnamed;

public class BaseView extends Interval {

    public BaseView() {
    }

}
