/*
 * Dagger binding that creates NotificationsIntentService objects and sets their trackerUtils
 * field. The linker calls attach first to resolve the TrackerUtils binding. getDependencies then
 * reports it as a members-injection dependency, and get and injectMembers use it afterwards.
 */
package services;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import utils.TrackerUtils;

public final class NotificationsIntentService$$InjectAdapter extends Binding<NotificationsIntentService> implements Provider<NotificationsIntentService>, MembersInjector<NotificationsIntentService> {
  private Binding<TrackerUtils> trackerUtils;

  public NotificationsIntentService$$InjectAdapter() {
    // The binding is registered under both the class key and the "members/" key; NOT_SINGLETON
    // marks it as not a singleton.
    super("services.NotificationsIntentService", "members/services.NotificationsIntentService", NOT_SINGLETON, NotificationsIntentService.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerUtils = (Binding<TrackerUtils>) linker.requestBinding("utils.TrackerUtils", NotificationsIntentService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because get builds the service with its no-argument
    // constructor and so needs no constructor dependencies.
    injectMembersBindings.add(trackerUtils);
  }

  @Override
  public NotificationsIntentService get() {
    NotificationsIntentService result = new NotificationsIntentService();
    // Fields are set right after construction, so get never returns an instance without
    // trackerUtils.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationsIntentService object) {
    object.trackerUtils = trackerUtils.get();
  }

}
