package activities;

import baseclasses.BaseActivitySocial;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import utils.ProgramaCache;

/**
 * A manifest of {@code inject}able members of {@link ProgramaActivityPlus}.
 */
public final class ProgramaActivityPlus$$InjectAdapter extends Binding<ProgramaActivityPlus>
    implements Provider<ProgramaActivityPlus>, MembersInjector<ProgramaActivityPlus> {
  private Binding<ProgramaCache> programaCache;
  private Binding<BaseActivitySocial> supertype;

  public ProgramaActivityPlus$$InjectAdapter() {
    // The provide key and members key for this activity. NOT_SINGLETON means each get() builds a
    // new instance.
    super("activities.ProgramaActivityPlus", "members/activities.ProgramaActivityPlus", NOT_SINGLETON, ProgramaActivityPlus.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    programaCache = (Binding<ProgramaCache>)linker.requestBinding("utils.ProgramaCache", ProgramaActivityPlus.class, getClass().getClassLoader());
    // Resolves the superclass member binding so its fields are injected too.
    supertype = (Binding<BaseActivitySocial>)linker.requestBinding("members/baseclasses.BaseActivitySocial", ProgramaActivityPlus.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member bindings, so they go to injectMembersBindings and not to getBindings.
    injectMembersBindings.add(programaCache);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@code activities.ProgramaActivityPlus}.
   */
  @Override public ProgramaActivityPlus get() {
    ProgramaActivityPlus result = new ProgramaActivityPlus();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * optionally including fields on superclasses.
   */
  @Override public void injectMembers(ProgramaActivityPlus object) {
    // Sets this class's field first, then passes the object on for the superclass fields.
    object.programaCache = programaCache.get();
    supertype.injectMembers(object);
  }
}
