/*
 * Stack of ints backed by a java.util.Stack: each value is boxed into an Integer on push and
 * unboxed on pop or peek.
 */
package unnamed;

import java.util.Stack;

public class IntStack {
    
    private Stack values = new Stack();
    
    /**
     * pop and peek throw EmptyStackException when the stack is empty.
     */
    public int pop() {
        int ret = 0;
        Integer integer = (Integer)values.pop();
        ret = integer.intValue();
        return ret;
    }
    
    public void push(int newValue) {
        Integer newInteger = new Integer(newValue);
        values.push(newInteger);
    }
    
    public int peek() {
        int ret = 0;
        Integer integer = (Integer)values.peek();
        ret = integer.intValue();
        return ret;
    }
    
    /**
     * indexOf gives a 0-based position counted from the bottom (the first value pushed), or -1 if
     * the value is absent, unlike Stack.search, which counts from the top starting at 1.
     */
    public int search(int searchValue) {
        int ret = 0;
        Integer integer = new Integer(searchValue);
        ret = values.indexOf(integer);
        return ret;
    }
    
    public void clear() {
        values.removeAllElements();
    }
}
