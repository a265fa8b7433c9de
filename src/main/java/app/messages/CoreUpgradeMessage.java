/*
 * Supplies upgrade and diagnostic log text lazily: a shared instance fixes an index, and invoke
 * returns the message for it only when called. Indexes 0 to 10 map to constant strings about
 * database upgrades, in-app view handling and JSON conversion. Index 11 and every other value
 * delegate to static fragment methods.
 */
package app.messages;

import com.moengage.pushbase.internal.fragments.DatePickerFragment;
import com.moengage.pushbase.internal.fragments.LaterDialogFragment;

public final class CoreUpgradeMessage implements kotlin.jvm.functions.Function0 {

  public static final CoreUpgradeMessage dbUpdating = new CoreUpgradeMessage(0);

  public static final CoreUpgradeMessage messagesColumnsFailed = new CoreUpgradeMessage(1);

  public static final CoreUpgradeMessage upgradeToV17 = new CoreUpgradeMessage(2);

  public static final CoreUpgradeMessage inAppV3Missing = new CoreUpgradeMessage(3);

  public static final CoreUpgradeMessage tableExists = new CoreUpgradeMessage(4);

  public static final CoreUpgradeMessage gifSupportMissing = new CoreUpgradeMessage(5);

  public static final CoreUpgradeMessage backPressHandling = new CoreUpgradeMessage(6);

  public static final CoreUpgradeMessage onKeyMessage = new CoreUpgradeMessage(7);

  public static final CoreUpgradeMessage gifImageWarning = new CoreUpgradeMessage(8);

  public static final CoreUpgradeMessage campaignToJsonMessage = new CoreUpgradeMessage(9);

  public static final CoreUpgradeMessage rulesToJson = new CoreUpgradeMessage(10);

  public static final CoreUpgradeMessage datePickerMessage = new CoreUpgradeMessage(11);

  public static final CoreUpgradeMessage laterDialogFallback = new CoreUpgradeMessage(12);

  /**
   * Set at construction; only 0 to 11 have their own case, so 12, negative numbers and larger
   * numbers all return the LaterDialogFragment value.
   */
  public final int index;

  public CoreUpgradeMessage(int index) {
    this.index = index;
  }

  @Override
  public final Object invoke() {
    // Each case returns directly, so control never falls through into the next branch.
    switch (index) {
      case 0:
        return "Core_MoEDatabaseHelper onUpgrade() Updating DB";
      case 1:
        return "Core_MoEDatabaseHelper failed to add columns to MESSAGES";
      case 2:
        return "Core_MoEDatabaseHelperonUpgrade() Upgrading to version 17";
      case 3:
        return "Core_MoEDatabaseHelper portInAppV2ToV3() : InAppV3 table does not exist. Cannot migrate data";
      case 4:
        return "Core_MoEDatabaseHelper isTableExists(): ";
      case 5:
        return "Core_MoEUtils hasGifSupport() Glide library not found";
      case 6:
        return "InApp_6.5.0_ViewEngine handleBackPress() : will set back press handling.";
      case 7:
        return "InApp_6.5.0_ViewEngine onKey() : ";
      case 8:
        // The two literals form one constant string, so nothing is concatenated at run time.
        return "InApp_6.5.0_ViewEngine createImageView() : Image is of gif type, gif dependency not"
            + " add";
      case 9:
        return "CampaignMetatoJson()";
      case 10:
        return "Rules toJson() ";
      case 11:
        // Computed on each invoke from the static call, not cached in this object.
        return DatePickerFragment.F();
      default:
        return LaterDialogFragment.F();
    }
  }
}
