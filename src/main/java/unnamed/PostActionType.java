/*
 * Three follow-up actions; copyValues returns a fresh clone of the constants array.
 */
package unnamed;

public enum PostActionType
{
  eLaunchIntent, eFinish, eDoNothing;
  
  public static PostActionType[] copyValues()
  {
	    return (PostActionType[])values().clone();
  }
}
