/*
 * A Dagger binding for ParseDeepLinkActivity. attach asks the linker for the TrackerUtils binding,
 * getDependencies reports it as a members dependency, and get builds a new, non-singleton activity
 * and fills its trackerUtils field. attach must run before get or injectMembers, because until
 * then the binding field is null.
 */
package activities;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import utils.TrackerUtils;

/**
 * A binding representing the constructor of type {@link ParseDeepLinkActivity}.
 * Dependencies of the constructor are hard-coded, and will not change if the backend objects change
 */
public final class ParseDeepLinkActivity$$InjectAdapter extends Binding<ParseDeepLinkActivity>
    implements Provider<ParseDeepLinkActivity>, MembersInjector<ParseDeepLinkActivity> {
  private Binding<TrackerUtils> trackerUtils;

  public ParseDeepLinkActivity$$InjectAdapter() {
    super("activities.ParseDeepLinkActivity", "members/activities.ParseDeepLinkActivity", NOT_SINGLETON, ParseDeepLinkActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerUtils = (Binding<TrackerUtils>) linker.requestBinding("utils.TrackerUtils", ParseDeepLinkActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(trackerUtils);
  }

  @Override
  public ParseDeepLinkActivity get() {
    ParseDeepLinkActivity result = new ParseDeepLinkActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ParseDeepLinkActivity object) {
    // Each call asks the binding for the current TrackerUtils instance.
    object.trackerUtils = trackerUtils.get();
  }

}
