/*
 * Runtime-retained Dagger qualifier that separates the application Context binding from any
 * unqualified Context binding.
 */
package modules;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
