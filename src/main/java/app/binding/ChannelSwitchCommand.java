/*
 * Opens the channel whose id is the second slash-separated argument. execute shows loading and
 * asks the loader for the feed list. onSuccess finds the feed with that channel id and has the
 * navigator open it with the feed's title. A missing channel or a non-numeric id becomes a
 * BillingError, shown as a long toast by onError. navigator and contentLoader must be set before
 * execute runs.
 */
package app.binding;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.catalog.FeedChannel;
import app.catalog.FeedList;
import app.home2.NavigationHub;
import app.reader2.PublicationsInteractor;
import errors.BillingError;
import navigation.Navigator;

import java.util.List;

public class ChannelSwitchCommand extends ActivityCommand implements PublicationsInteractor.PublicationsInteractorCallback {

    Navigator navigator;

    PublicationsInteractor contentLoader;

    private final int firstArgIndex = 1;

    private final int secondArgIndex = 2;

    ChannelSwitchCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeHistoryPanel(this);
    }

    @Override
    public void execute() {
        navigator.showLoading(activity);
        contentLoader.loadPublications(this, true);
    }

    @Override
    public void onSuccess(FeedList list) {
        List<FeedChannel> feeds = list.getFeeds();

        // Acts only with exactly two arguments. "channel/7" selects channel 7, while "channel/7/x"
        // or a bare "channel" does nothing.
        if (!hasAtLeastThreeArgs() && hasAtLeastTwoArgs()) {
            selectChannel(feeds);
        }
    }

    @Override
    public void onError(BillingError result) {
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEmpty() {

    }

    private void selectChannel(List<FeedChannel> feeds) {
        try {
            FeedChannel channel = findChannel(feeds);
            switchChannel(channel);
        } catch (CommandException | NumberFormatException e) {
            onError(toErrorResult(e));
        }
    }

    /**
     * Wraps the exception so that its message becomes the toast text.
     */
    private BillingError toErrorResult(final Exception e) {
        return new BillingError() {
            @Override
            public String getMessage() {
                return e.getMessage();
            }
        };
    }

    protected void switchChannel(FeedChannel channel) {
        navigator.openChannel(activity, getChannelId(), channel.getFeedTitle());
    }

    /**
     * Parses argument 1 as an int. A non-numeric value throws NumberFormatException, which
     * selectChannel reports through onError.
     */
    public int getChannelId() {
        List args = getArgList();
        return Integer.valueOf((String) args.get(secondArgIndex - 1));
    }

    /**
     * Returns the first feed whose id matches. If none matches, it throws
     * CommandException("Channel not found"), which selectChannel reports through onError.
     */
    private FeedChannel findChannel(List<FeedChannel> feeds) throws CommandException {
        int channelId = getChannelId();
        for (FeedChannel feed : feeds) {
            if (feed.getChannelId().intValue() == channelId) {
                return feed;
            }
        }

        throw new CommandException("Channel not found");
    }

    private boolean hasAtLeastTwoArgs() {
        List list = getArgList();
        // size() > 1 means at least two arguments.
        return !list.isEmpty() && list.size() > firstArgIndex;
    }

    private boolean hasAtLeastThreeArgs() {
        List list = getArgList();
        return !list.isEmpty() && list.size() > secondArgIndex;
    }
}
