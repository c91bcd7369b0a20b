/*
 * Always opens the matched link through the navigator, with a null title and FALSE, without first
 * trying to open it as an in-app link.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

public final class ForcedOpenItemCommand extends OpenItemByIdCommand {

    public ForcedOpenItemCommand(FragmentActivity activity, String params) {
        super(activity, params);
    }

    @Override
    protected void openItemLink(String title, String link) {
        navigator.openItem(activity, null, link, Boolean.FALSE);
    }
}
