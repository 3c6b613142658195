/*
 * Expression record with public flag, value and color fields; getCount always reports zero.
 */
package unnamed;

public class TitleShape extends ExpressionRecord {
	public boolean enabled= false;
	public int value= 100;
	public int maxValue= -1;
	public BitTable color= null;

	@Override
	public int getCount() {
		return 0;
	}
}
