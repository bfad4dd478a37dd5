/*
 * Members injector for FontTextView. The linker calls attach to resolve the TypefaceManager
 * binding, getDependencies reports that binding as a members dependency, and injectMembers copies
 * the bound instance into the view's package-private field. attach must run before injectMembers,
 * or the binding field is still null.
 */
package customviews;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import utils.TypefaceManager;

/**
 * Dagger binding that injects the members of {@code FontTextView}. Views are built by the
 * inflater, so there is no provide key.
 */
public final class FontTextView$$InjectAdapter extends Binding<FontTextView> implements MembersInjector<FontTextView> {
  private Binding<TypefaceManager> typefaceManager;

  public FontTextView$$InjectAdapter() {
    // The "members/" key names this as a members-injection binding, and the null provide key means
    // it cannot be asked for as an instance.
    super(null, "members/customviews.FontTextView", NOT_SINGLETON, FontTextView.class);
  }

  /**
   * Requests the binding for the injected {@code TypefaceManager}.
   */
  @Override
  public void attach(Linker linker) {
    // The binding is looked up by the class name string, with FontTextView as the requester and
    // this class's loader.
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("utils.TypefaceManager", FontTextView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(typefaceManager);
  }

  /**
   * Injects the {@code typefaceManager} field of the given {@code FontTextView}.
   */
  @Override
  public void injectMembers(FontTextView object) {
    object.typefaceManager = typefaceManager.get();
  }
}
