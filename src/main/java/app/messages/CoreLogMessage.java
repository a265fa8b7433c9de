/*
 * Supplies log text on demand: each shared instance holds a fixed index, and invoke maps that
 * index through a switch to a message, so no text is produced until a caller runs the Function0.
 * Cases 0 to 10 return constant strings, while case 11 and the default call static methods of two
 * fragment classes instead.
 */
package app.messages;

import com.moengage.pushbase.internal.fragments.LaterDialogFragment;
import com.moengage.pushbase.internal.fragments.TimePickerFragment;

public final class CoreLogMessage implements kotlin.jvm.functions.Function0 {

  public static final CoreLogMessage dbCreated = new CoreLogMessage(0);

  public static final CoreLogMessage columnAddFailed = new CoreLogMessage(1);

  public static final CoreLogMessage upgradeToV16 = new CoreLogMessage(2);

  public static final CoreLogMessage inboxTagMigration = new CoreLogMessage(3);

  public static final CoreLogMessage inAppV2Port = new CoreLogMessage(4);

  public static final CoreLogMessage sha1Message = new CoreLogMessage(5);

  public static final CoreLogMessage viewEngineCreate = new CoreLogMessage(6);

  public static final CoreLogMessage viewEngineBackPress = new CoreLogMessage(7);

  public static final CoreLogMessage viewEngineStyle = new CoreLogMessage(8);

  public static final CoreLogMessage campaignToString = new CoreLogMessage(9);

  public static final CoreLogMessage toJsonMessage = new CoreLogMessage(10);

  public static final CoreLogMessage laterDialogMessage = new CoreLogMessage(11);

  public static final CoreLogMessage timePickerMessage = new CoreLogMessage(12);

  /**
   * Set once at construction; any value other than 0 to 11, such as 12 or -1, reaches the default
   * branch.
   */
  public final int index;

  public CoreLogMessage(int index) {
    this.index = index;
  }

  @Override
  public final Object invoke() {
    switch (index) {
      case 0:
        return "Core_MoEDatabaseHelper onCreate() Database Created";

      case 1:
        return "Core_MoEDatabaseHelper: failed to add column INAPPS";

      case 2:
        return "Core_MoEDatabaseHelperonUpgrade() Upgrading to version 16";

      case 3:
        return "Core_MoEDatabaseHelper addMSGTagIfRequiredInbox()  updating inbox table";

      case 4:
        return "Core_MoEDatabaseHelper portInAppV2ToV3() ";

      case 5:
        return "Core_MoEUtilsgetSha1ForString()";

      case 6:
        return "InApp_6.5.0_ViewEngine createInApp() : ";

      case 7:
        return "InApp_6.5.0_ViewEngine handleBackPress() : on back button pressed";

      case 8:
        return "InApp_6.5.0_ViewEngine styleContainer() : ";

      case 9:
        return "CampaignMeta toString() ";

      case 10:
        return " toJson()";

      case 11:
        // Evaluated on each invoke, so the result comes from the static call at that moment rather
        // than from a stored value.
        return LaterDialogFragment.G();

      // Covers index 12, the timePickerMessage instance, and any out-of-range index passed to the
      // public constructor.
      default:
        return TimePickerFragment.G();
    }
  }
}
