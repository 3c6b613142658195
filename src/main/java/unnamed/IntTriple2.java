/*
 * Plain mutable holder of three int fields, with no behavior of its own.
 */
package unnamed;

class IntTriple2 {

  int length;
  int start;
  int end;
  
}
