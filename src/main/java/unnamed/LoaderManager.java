/*
 * getInstance builds a new LoaderManagerImpl for an owner that is both a LifecycleHost and a
 * ViewModelStoreOwner, passing it the owner's view model store.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {

  public static <T extends LifecycleHost & ViewModelStoreOwner> LoaderManager getInstance(T owner) {
    return new LoaderManagerImpl(owner, owner.getViewModelStore());
  }

  public abstract void markForRedelivery();

  @Deprecated
  public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
      String[] args);
}
