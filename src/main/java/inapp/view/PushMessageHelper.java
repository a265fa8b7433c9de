/*
 * Produces one of two in-app creation log texts from the shared PayloadHandler, reading its fields
 * only when invoke runs. Kind 0 names the payload's campaign id. Any other kind gives the device
 * dimensions and the status bar height.
 */
package inapp.view;

import kotlin.jvm.functions.Function0;

public final class PushMessageHelper implements Function0 {
    public final int kind;
    public final PayloadHandler engine;

    public PushMessageHelper(PayloadHandler engine, int kind) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                PayloadHandler payloadHandler = engine;
                return "InApp_6.5.0_ViewEngine createInApp() : Will try to create in-app view for campaign-id: " + payloadHandler.payload.campaignId;
            }
            default -> {
                PayloadHandler payloadHandler = engine;
                return "InApp_6.5.0_ViewEngine createInApp() : Device Dimensions: " + payloadHandler.deviceDimensions + " Status Bar height: " + payloadHandler.statusBarHeight;
            }
        }
    }
}
