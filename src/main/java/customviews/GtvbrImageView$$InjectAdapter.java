/*
 * Members injector for GtvbrImageView. attach resolves the ImageHelper binding, getDependencies
 * reports it, and injectMembers writes the bound instance into the view's field. attach must run
 * before injectMembers.
 */
package customviews;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import utils.ImageHelper;

/**
 * Dagger binding that injects the members of {@code GtvbrImageView}. Views are built by the
 * inflater, so there is no provide key.
 */
public final class GtvbrImageView$$InjectAdapter extends Binding<GtvbrImageView> implements MembersInjector<GtvbrImageView> {
  private Binding<ImageHelper> imageHelper;

  public GtvbrImageView$$InjectAdapter() {
    // Members-only key with a null provide key, so the view itself is never supplied by the graph.
    super(null, "members/customviews.GtvbrImageView", NOT_SINGLETON, GtvbrImageView.class);
  }

  /**
   * Requests the binding for the injected {@code ImageHelper}.
   */
  @Override
  public void attach(Linker linker) {
    // The binding is looked up by the class name string, with GtvbrImageView as the requester.
    imageHelper = (Binding<ImageHelper>) linker.requestBinding("utils.ImageHelper", GtvbrImageView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageHelper);
  }

  /**
   * Injects the {@code imageHelper} field of the given {@code GtvbrImageView}.
   */
  @Override
  public void injectMembers(GtvbrImageView object) {
    object.imageHelper = imageHelper.get();
  }
}
