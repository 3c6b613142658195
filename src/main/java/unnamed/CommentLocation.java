/*
 * Holds two int positions that the constructor sets together. Each field's -1 default is replaced
 * on construction.
 */
package unnamed;

class CommentLocation {
  int first  = -1;
  int second = -1;

  CommentLocation(int first, int second) {
    this.first  = first;
    this.second = second;
  }
}
