/*
 * Mutable holder of write fields; start and end begin at -1.
 */
package unnamed;

final class PartWriteState
{

	WorkbookModel	owner;
	int				slot;
	int				count;
	int				start	= -1;
	int				end		= -1;
	ProgressSmoother	entry;
	ByteStorage		sink;

	PartWriteState()
	{
	}
}
