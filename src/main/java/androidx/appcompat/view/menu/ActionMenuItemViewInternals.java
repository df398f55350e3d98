package androidx.appcompat.view.menu;

/**
 * The package-private item invoker and popup callback of an ActionMenuItemView, for forwarding its
 * touches from outside this package.
 */
public final class ActionMenuItemViewInternals {
    private ActionMenuItemViewInternals() {
    }

    public static MenuBuilder.ItemInvoker itemInvoker(ActionMenuItemView view) {
        return view.mItemInvoker;
    }

    public static ActionMenuItemView.PopupCallback popupCallback(ActionMenuItemView view) {
        return view.mPopupCallback;
    }
}
