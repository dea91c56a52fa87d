package app.crm;

/**
 * Provides default behavioral flags to {@link DomainController}.
 * @see {@link DomainController#setEnabledFlags(boolean[])}
 */
public interface DefaultFlags {
  /**
   * Index 0 enables the editing commands (edit, delete and new); the flags are filtered
   * through TrialLicense before use.
   */
  boolean [] defaultFlags = new boolean [] {true, true, false};
}
