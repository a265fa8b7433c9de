/*
 * Builds the upgrade-failure text only when invoked; versions 16 and 17 give "...from DB
 * version16to DB version17", with no separating spaces.
 */
package app.messages;

public final class DbUpgradeFailedMessage implements kotlin.jvm.functions.Function0 {

  public final int fromVersion, toVersion;

  public DbUpgradeFailedMessage(int fromVersion, int toVersion) {
    this.fromVersion = fromVersion;
    this.toVersion = toVersion;
  }

  @Override
  public final Object invoke() {
    return "Core_MoEDatabaseHelper" + "Failed to upgrade from DB version" + fromVersion + "to DB version" + toVersion;
  }
}
