/*
 * Three license tiers declared as VIEWER, BASIC, PREMIUM, so ordinal order follows that sequence.
 */
package unnamed;

public enum LicenseTier {
    VIEWER,
    BASIC,
    PREMIUM
}
