/*
 * Declares a choice's count, label, enabled and visible state, and selection setter.
 */
package unnamed;

public interface ChoiceSource {
	int getCount();

	String getLabel();

	boolean isEnabled();

	boolean isVisible();

	void setSelected(boolean selected);
}
