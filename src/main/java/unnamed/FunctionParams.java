package unnamed;

/**
 * The parameters a FinancialFunctions root search hands to the function whose root it seeks:
 * a SampleHolder for cash-flow series or a Margins for loan terms.
 */
interface FunctionParams {
}
