/*
 * Base RecyclerView adapter in which each item holds a fragment instead of plain views, with
 * subclasses creating and destroying the fragments. A holder inflates a container layout whose
 * inner container gets a fresh random view id, and when the holder's view is attached to the
 * window a fragment for its position is placed into the view with the holder's id, restored from
 * any state saved for that item. On detach or recycling the fragment's instance state is saved in
 * a sparse array keyed by item id and the fragment is removed. A single transaction field is
 * shared by these paths and reset to null after each commit.
 */
package app.fragments;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.tecnichenuove.elettro.R;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public abstract class BaseIssueAdapter extends RecyclerView.Adapter {

    /**
     * Strategy for picking candidate view ids; it receives the set of ids already handed out.
     */
    public interface IdGenerator {
        int nextId(Set usedIds);
    }

    public abstract Fragment createFragment(int position, Fragment.SavedState savedState);

    public abstract void destroyItem(int position, Fragment fragment);

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    /**
     * Fragment saved states keyed by resolved item id, so a fragment's state outlives its holder
     * and is handed back to createFragment.
     */
    private SparseArray savedStates = new SparseArray();
    /**
     * Ids given to container views so far; passed to the id generator on each draw.
     */
    private Set usedViewIds = new HashSet();

    /**
     * Default generator returns the absolute value of a random int and ignores the passed set, so
     * uniqueness comes only from the window check in generateViewId.
     */
    private IdGenerator idGenerator = new IdGenerator() {
        private Random random = new Random();

        @Override
        public int nextId(Set usedIds) {
            return Math.abs(random.nextInt());
        }
    };

    public BaseIssueAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Draws ids until none matches a view already in the activity's window; when the context is
     * not an activity the first draw is used unchecked.
     */
    private int generateViewId(ViewGroup parent) {

        int id = idGenerator.nextId(usedViewIds);
        if (parent.getContext() instanceof Activity) {
            Activity activity = (Activity) parent.getContext();
            while (activity.getWindow().getDecorView().findViewById(id) != null) {
                id = idGenerator.nextId(usedViewIds);
            }
        }
        return id;
    }

    /**
     * Maps a position to the key used for saved states and fragment tags: the adapter's stable id
     * truncated to int, or else position plus one, so position 0 becomes key 1.
     */
    private int resolveItemId(int position) {

        final long id = getItemId(position);
        if (id == RecyclerView.NO_ID) {
            // if no id is provided, we need to have increment > 0 since we use
            // item id as TAG
            return position + 1;
        } else {
            return (int) id;
        }
    }

    /**
     * Inflates the container layout without attaching it, gives the inner container a fresh id and
     * records that id, so each holder's fragment goes into a distinct container.
     */
    public BaseViewHolder createDelegateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvp_fragment_container, parent, false);
        int viewId = generateViewId(parent);
        view.findViewById(R.id.rvp_fragment_container).setId(viewId);
        usedViewIds.add(viewId);
        return new BaseViewHolder(view);
    }

    /**
     * Runs on recycling: looks up the fragment by the bare key string, saves its state, removes it
     * and then empties the holder's view.
     */
    public void releaseFragment(BaseViewHolder holder) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        int pos = resolveItemId(holder.getAdapterPosition());
        Fragment fr = fragmentManager.findFragmentByTag("" + pos);
        if (fr != null) {
            savedStates.put(pos, fragmentManager.saveFragmentInstanceState(fr));
            transaction.remove(fr);
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, and executePendingTransactions makes the fragment leave before the
            // container is emptied below.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
        // empty the fragment container before the holder is reused
        if (holder.itemView instanceof ViewGroup) {
            ((ViewGroup) holder.itemView).removeAllViews();
        }
        // Calls the base adapter's hook directly, because calling this class's onViewRecycled
        // would re-enter releaseFragment.
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseFragment((BaseViewHolder) holder);
    }

    public BaseViewHolder createViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * Holder that listens for its own view's attach and detach events, which drive fragment
     * creation and removal.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // Key for the saved state; createFragment still receives the raw layout position.
            int pos = resolveItemId(getLayoutPosition());
            Fragment fr = createFragment(getLayoutPosition(), (Fragment.SavedState) savedStates.get(pos));
            if (fr != null) {
                // Tag joins this holder's string form and the key, so the detach handler of the
                // same holder finds the same fragment.
                transaction.replace(itemView.getId(), fr, this.toString() + pos);
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

            int pos = resolveItemId(getLayoutPosition());
            Fragment fr = fragmentManager.findFragmentByTag(toString() + pos);
            if (fr == null) {
                return;
            }
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // State is saved before removal so the next attach for this key restores it.
            savedStates.put(pos, fragmentManager.saveFragmentInstanceState(fr));
            transaction.remove(fr);
            try {
                transaction.commit();
                fragmentManager.executePendingTransactions();
            } catch (Exception ignore) {
                // commit failures are ignored
            } finally {
                // Cleared in finally so a failed commit still frees the shared field for the next
                // path to begin a new transaction.
                transaction = null;
            }

            // destroyItem runs even when the commit threw.
            destroyItem(getLayoutPosition(), fr);
        }
    }
}
