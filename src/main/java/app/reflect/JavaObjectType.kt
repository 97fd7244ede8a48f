package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Returns the boxed wrapper class for a primitive KClass, e.g. Int::class gives java.lang.Integer;
 * any other class is returned unchanged.
 */
public inline val <T : Any> KClass<T>.javaObjectType: java.lang.Class<T>
    get() {
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        // Non-primitive classes, arrays included, are already object types.
        if (!jClass.isPrimitive) return jClass as java.lang.Class<T>

        // Map primitive classes to their boxed wrapper classes
        return boxedClass(jClass) as java.lang.Class<T>
    }

// Out of the getter, where `java` would name KClass.java of the receiver instead of the package.
@PublishedApi
internal fun boxedClass(jClass: java.lang.Class<*>): java.lang.Class<*> {
    return when (jClass.name) {
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "int" -> java.lang.Integer::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "void" -> java.lang.Void::class.java
        else -> jClass
    }
}
