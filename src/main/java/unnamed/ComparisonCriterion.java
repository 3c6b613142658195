package unnamed;

/**
 * One criterion such as ">=5" or "abc", tested against values by matches. The operator codes as
 * parsed are 0 "<>", 1 "=", 2 ">", 3 ">=", 4 "<" and 5 "<=".
 */
public class ComparisonCriterion {
  private int       operator;
  private Object    operand;
  private SpreadsheetController evaluator;
  private EvalScope scope;
  
  
  public ComparisonCriterion(SpreadsheetController evaluator, EvalScope scope, Object value)
    throws AbortException 
  {
    this.evaluator = evaluator;
    this.scope = scope;
    
    DebugLog.logWithFlag(!(value instanceof CellAddress || value instanceof Bounds3D),
        "Criteria was passed an incorrect type. Should only receive values");
    
    setValue(value);
  }
  
  /**
   * Splits criterion into operator and operand. opLen is the operator length: 2, reduced to 1 for
   * single-character operators and set to 0 when there is none. ">=5" gives operator 3 with "5"
   * parsed as a number, "abc" gives equality with "abc", and "<" alone compares against blank. An
   * empty string means equal to blank.
   */
  private void parseCriterion(String criterion) 
    throws AbortException
  {
    int opLen = 2;
    int length = criterion.length();
    
    if (length > 0) {
      switch (criterion.charAt(0)) {
        // <, <= or <>
        case '<':
          if (1 < length && criterion.charAt(1) == '=') {
            operator = 5;
          }
          else if (1 < length && criterion.charAt(1) == '>') {
            operator = 0;
          }
          else {
            operator = 4;
            --opLen;
          }
          break;
        
        // > or >=
        case '>':
          if (1 < length && criterion.charAt(1) == '=') {
            operator = 3;
          }
          else {
            operator = 2;
            --opLen;
          }
          break;
        
        // =
        case '=':
          operator = 1;
          --opLen;
          break;
        
        // if anything else was specified then assume we are equality
        // without the equal sign
        default:
          operator = 1;
          opLen = 0;
          break;
      }
      
      // if we have no operand then compare against blank
      if (opLen == criterion.length()) {
        operand = CellEvaluator.blankValue();
      }
      // an operand starting with '=' is matched as a text pattern
      else if (criterion.charAt(opLen) == '=') {
        operand = new WildcardPattern(criterion.substring(opLen, criterion.length()));
      }
      else {
        // otherwise parse the operand to find its type
        MatchState state = new MatchState();
        StringBuffer buf = new StringBuffer();
        String value = criterion.substring(opLen, criterion.length());
        
        buf.append(value);
        
        // determine what type of value we have
        ValueParser.parseInput(evaluator, buf, null, state);
        
        // take action based on the type
        switch (state.kind) {
          case 3:
            operand = CellEvaluator.newNumber(state.value);
            break;
          case 2:
            operand = new WildcardPattern(value);
            break;
          case 5:
            operand = CellEvaluator.newBoolean(state.value > 0);
            break;
          case 4:
            operand = LevelCode.fromCode((int)state.value);
            break;
          default:
            // we were not a known type so set the operand to blank
            operand = CellEvaluator.blankValue();
        }
      }
    }
    // we had no operand
    else {
      // compare for equality with blank
      operator = 1;
      operand = CellEvaluator.blankValue();
    }
  }
  
  // sets the value we will compare against
  private void setValue(Object value) 
    throws AbortException 
  {
    // Values that are not strings are matched by plain equality.
    if (value instanceof String) {
      String criterion = (String)value;
  
      // parse the operators on the string
      parseCriterion(criterion);
    }
    else {
      // it was not a string so just set the operator and value
      operator = 1;
      operand = value;
    }
  }
 
  private boolean isNotEqual(Object lhs) {
    return !isEqual(lhs);
  }
  
  /**
   * Types must agree. A wildcard only matches strings, level codes compare by code, and other
   * values need the same class or a NumericPlaceholder and String pair. Any other pairing, or a
   * result that is not a BoolValue, is false, which makes "<>" true for it.
   */
  private boolean isEqual(Object lhs) {
    boolean result = false;
        
    // check for wildcard string
    if (operand instanceof WildcardPattern && 
        lhs instanceof String) {
      result = ((WildcardPattern)operand).matches((String)lhs);
    }
    // check level code
    else if (operand instanceof LevelCode && lhs instanceof LevelCode) {
      result = ((LevelCode)operand).getCode() == ((LevelCode)lhs).getCode();
    }
    // check for a valid comparison
    else if ((operand.getClass() == lhs.getClass()) ||
             (lhs instanceof NumericPlaceholder && operand instanceof String) ||
             (lhs instanceof String && operand instanceof NumericPlaceholder))  {
      Object answer = FormulaEvaluator.evalBinary(evaluator, scope, 11, lhs, operand);
      
      // get the boolean if we can translate to a boolean
      if (answer instanceof BoolValue) {
        result = ((BoolValue)answer).value;
      }
    }
    
    return result;
  }
  
  // if the lhs value is greater than this we match
  private boolean isGreaterThan(Object lhs) {
    boolean result = false;
        
    if (lhs instanceof String && operand instanceof WildcardPattern) {
      Object answer = FormulaEvaluator.evalBinary(
          evaluator, scope, 13, lhs, ((WildcardPattern)operand).getPattern());
      
      // get the boolean if we can translate to a boolean
      if (answer instanceof BoolValue) {
        result = ((BoolValue)answer).value;
      }
    }
    // check level code
    else if (operand instanceof LevelCode && lhs instanceof LevelCode) {
      result = ((LevelCode)lhs).getCode() > ((LevelCode)operand).getCode();
    }
    // check for a valid comparison
    else if (operand.getClass() == lhs.getClass()) {
      Object answer = FormulaEvaluator.evalBinary(evaluator, scope, 13, lhs, operand);
      
      // get the boolean if we can translate to a boolean
      if (answer instanceof BoolValue) {
        result = ((BoolValue)answer).value;
      }
    }
    
    return result;
  }
  
  /**
   * ">=" runs both tests, so it can call evalBinary twice.
   */
  private boolean isGreaterOrEqual(Object lhs) {
    return (isGreaterThan(lhs) || isEqual(lhs));
  }
  
  private boolean isLessThan(Object lhs) {
    boolean result = false;
        
    if (lhs instanceof String && operand instanceof WildcardPattern) {
      Object answer = FormulaEvaluator.evalBinary(evaluator, scope, 9, lhs, ((WildcardPattern)operand).getPattern());
      
      // get the boolean if we can translate to a boolean
      if (answer instanceof BoolValue) {
        result = ((BoolValue)answer).value;
      }
    }
    // check level code
    else if (operand instanceof LevelCode && lhs instanceof LevelCode) {
      result = ((LevelCode)lhs).getCode() < ((LevelCode)operand).getCode();
    }
    // check for a valid comparison
    else if (operand.getClass() == lhs.getClass()) {
      Object answer = FormulaEvaluator.evalBinary(evaluator, scope, 9, lhs, operand);
      
      // get the boolean if we can translate to a boolean
      if (answer instanceof BoolValue) {
        result = ((BoolValue)answer).value;
      }
    }
    
    return result;
  }
  
  private boolean isLessOrEqual(Object lhs) {
    return (isLessThan(lhs) || isEqual(lhs));
  }
  
  /**
   * Any operator outside 0 to 5 matches nothing; parsing and setValue only produce 0 to 5.
   */
  public boolean matches(Object lhs) {
    boolean result = false;
    
    // take action based on the logic type
    switch (operator) {
      case 0:
          result = isNotEqual(lhs);
          break;
      
      case 1:
          result = isEqual(lhs);
          break;
        
      case 2:
          result = isGreaterThan(lhs);
          break;
        
      case 3:
          result = isGreaterOrEqual(lhs);
          break;
        
      case 4:
          result = isLessThan(lhs);
          break;
        
      case 5:
          result = isLessOrEqual(lhs);
          break;
    }
    
    return result;
  }
}
