/*
 * StreamOptions subclass that declares no members of its own.
 */
package unnamed;

public class DefaultPanel extends StreamOptions
{
}
