// Stand-in for Refined Storage's package annotation marking fields and methods non-null by default.
package com.refinedmods.refinedstorage.api.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PACKAGE, ElementType.TYPE})
public @interface FieldsAndMethodsAreNonnullByDefault {
}
