package activities;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import utils.TrackerUtils;

/**
 * Dagger binding that creates {@code SplashScreen} instances and injects
 * their members.
 */
public final class SplashScreen$$InjectAdapter extends Binding<SplashScreen> implements Provider<SplashScreen>, MembersInjector<SplashScreen> {
  private Binding<TrackerUtils> trackerUtils;

  public SplashScreen$$InjectAdapter() {
    // Keys are the class name and the "members/" form of it; NOT_SINGLETON means each get() builds
    // a new instance.
    super("activities.SplashScreen", "members/activities.SplashScreen", NOT_SINGLETON, SplashScreen.class);
  }

  /**
   * Requests the binding for the injected {@code TrackerUtils}.
   */
  @Override
  public void attach(Linker linker) {
    // Looked up by key string, so this must track the class name of TrackerUtils.
    trackerUtils = (Binding<TrackerUtils>) linker.requestBinding("utils.TrackerUtils", SplashScreen.class, getClass().getClassLoader());
  }

  /**
   * Adds the member injection dependencies to {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members injection has a dependency, since the constructor takes no arguments;
    // getBindings stays untouched.
    injectMembersBindings.add(trackerUtils);
  }

  /**
   * Creates a new instance of {@code SplashScreen} with its dependencies injected.
   */
  @Override
  public SplashScreen get() {
    SplashScreen result = new SplashScreen();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code trackerUtils} field of the given {@code SplashScreen}.
   */
  @Override
  public void injectMembers(SplashScreen object) {
    // trackerUtils is set only by attach, so the linker must attach this binding before injecting.
    object.trackerUtils = trackerUtils.get();
  }
}
