/*
 * Describes a run of length positions from start that share one character.
 */
package unnamed;

class CharRun {
	int start;
	int length;
	char character;
}
