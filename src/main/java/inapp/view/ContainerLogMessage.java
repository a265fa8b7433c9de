/*
 * Supplies one of two container-creation log texts when invoked. Kind 0 reports a container that
 * is skipped because its display flag is false, and prints the whole container. Any other kind
 * prints only the container's style.
 */
package inapp.view;

import kotlin.jvm.functions.Function0;

import model.Container;

public final class ContainerLogMessage implements Function0 {
    public final int kind;
    public final Container container;

    public ContainerLogMessage(Container container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final Object invoke() {
        // The container is read inside invoke, so the text shows the container as it is at that
        // moment.
        switch (kind) {
            case 0 -> {
                return "InApp_6.5.0_ViewEngine createContainer() : Display type of container is false. Will not create container. " + container;
            }
            default -> {
                return "InApp_6.5.0_ViewEngine createContainer() : " + container.style;
            }
        }
    }
}
