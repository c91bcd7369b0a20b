package app.di.factory;

import app.home2.IssueUpdateChecker;
import com.ralsavia.reader.util.DradaVoListener;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Static helper that exposes IssueUpdateChecker as DradaVoListener, rejecting null with a
 * NullPointerException.
 */
public abstract class ReaderUtilProvider implements Provider<DradaVoListener> {
  public static DradaVoListener bindDradaVoListener(AppModule instance,
      IssueUpdateChecker updateChecker) {
    return Preconditions.checkNotNull(instance.bindDradaVoListener(updateChecker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
