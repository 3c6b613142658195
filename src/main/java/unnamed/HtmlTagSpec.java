/*
 * ItemList that also carries a string value and an index, starting as null and -1.
 */
package unnamed;

public class HtmlTagSpec extends ItemList
{

	public String value;

	public int index;

	public HtmlTagSpec()
	{
		this.value = null;
		this.index = -1;
	}
}
